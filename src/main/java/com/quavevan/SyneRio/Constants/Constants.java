/*
 * Collects the fixed strings the app shares: request parameter keys, the remote method names that
 * are sent as the value of the "method" post parameter, a table name, site login values, a local
 * image directory and the JSON service endpoint.
 */
package com.quavevan.SyneRio.Constants;

public class Constants {

	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_METHOD= "method";
	/**
	 * Each METHOD_ value names one remote call; DownloadCityData posts METHOD_SUBSCRIBEDCITY to
	 * BASE_URL together with a city id.
	 */
	public static final String METHOD_GETCITYLOCATION= "m.location.getCityLocation";
	public static final String METHOD_GETPLACES= "m.location.getPlace";
	public static final String METHOD_GETPLACESINFOEXISTS= "m.location.getPlacesInfoExists";
	public static final String METHOD_SEARCHPLACES= "m.location.searchPlaces";
	public static final String METHOD_GETPLACESCONTACT = "m.location.getPlaceInfo";
	public static final String METHOD_SUBSCRIBEDCITY = "m.location.getSubscribedCityPlaces";
	public static final String METHOD_LOGIN = "user.login";
	public static final String METHOD_FEEDBACK = "m.location.sendEmail";
	public static final String METHOD_GENERALINFO = "m.location.getSubscribedCityDetail";
	public static final String METHOD_GETPLACESIMAGES ="m.location.getPlaceImages";
	
	
	public static final String TABLE_CONTINENTS= "continents" ;	
	
	public static final String SITE_USERNAME     = "admin";
	public static final String SITE_PASSWORD     = "YOUR_SITE_PASSWORD";
	public static final String PATH = "/data/data/com.quavevan.SyneRio/app_data/images/";
	/**
	 * All service posts in DownloadCityData go to this endpoint through Utils.sendHttpPostRequest.
	 */
	public static final String BASE_URL = "http://www.cityguide.example/services/json";
	
}
