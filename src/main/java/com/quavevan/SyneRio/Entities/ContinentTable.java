/*
 * Gives the column names used for continent rows: name, image and id.
 */
package com.quavevan.SyneRio.Entities;

public class ContinentTable {

	public static final String NAME= "continent_name" ;
	public static final String IMAGE= "image" ;
	public static final String ID= "id" ;
}
