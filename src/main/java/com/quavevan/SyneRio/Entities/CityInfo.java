/*
 * Holds one place's text fields, each starting as an empty string, so an unset field reads as
 * empty rather than null.
 */
package com.quavevan.SyneRio.Entities;

public class CityInfo {
	public String nid = "";
	public String title = "";
	public String tag = "";
	public String image = "";
	public String lat = "";
	public String lng = "";
	public String destination = "";
	public String place_desc= "";
	public String location= "";
	public String contact_info = "";
	public String complete_address = "";
}
