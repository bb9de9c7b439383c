/*
 * Copies one subscribed city's places into the local database in the background, unless that city
 * is already stored there. onPreExecute runs first, on the UI thread: it shows a progress dialog,
 * asks the db helper for saved rows for cityId and sets isDownloaded, which doInBackground and
 * onPostExecute then read. doInBackground posts the city id to the JSON service, writes each place
 * and its pictures into two tables, and then writes one city row. onPostExecute closes the dialog
 * and picks its message from isDownloaded and the returned string.
 */
package com.quavevan.SyneRio.Utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quavevan.SyneRio.Constants.Constants;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCityData extends AsyncTask<String, String, String> {
	Context mContext;
	/**
	 * Set only in onPreExecute; when it is true, doInBackground skips all network and database
	 * work.
	 */
	boolean isDownloaded = false;
	int cityId;
	ProgressDialog pd;
	private String title;
	private String body;
	/**
	 * Starts as the image value passed in and is replaced by the Utils.getImage result just before
	 * the city row is stored.
	 */
	private String imagePath;
	private SqliteDbhelper dbHelper;

	public DownloadCityData(Context context, int cityId, String title,
			String body, String image) {
		this.mContext = context;
		this.cityId = cityId;
		this.title = title;
		this.body = body;
		this.imagePath = image;
		dbHelper = SqliteDbhelper.getInstance(mContext, null, null, 1);
		isDownloaded = false;
	}

	@Override
	protected void onPreExecute() {

		// This first dialog covers the database check and is swapped for the download message only
		// when nothing is saved yet.
		pd = ProgressDialog.show(mContext, "", "Checking...");
		ArrayList<HashMap<String, String>> data = dbHelper
				.getCityDownloadedData(cityId);
		// A null list and an empty list both count as not yet downloaded; any saved row counts as
		// downloaded.
		if (data != null && data.size() > 0) {
			Log.e("Downloaded City DI", data.get(0).get("city_id"));
			isDownloaded = true;
		} else
			isDownloaded = false;
		if (!isDownloaded) {
			// The check dialog is closed before the second one opens, so only one dialog is open
			// at a time.
			if (pd != null && pd.isShowing())
				pd.dismiss();
			pd = ProgressDialog
					.show(mContext,
							"",
							"Downloading city data. Once the download is completed, you can browse offline data on Offline tab.");
		}
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {

		// Depends on onPreExecute having set the flag first; an already saved city goes straight
		// to returning null.
		if (!isDownloaded) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("method",
					Constants.METHOD_SUBSCRIBEDCITY));
			nameValuePairs.add(new BasicNameValuePair("city_id", String
					.valueOf(cityId)));
			JSONObject object = Utils.getInstance().sendHttpPostRequest(
					Constants.BASE_URL, nameValuePairs, false, true);

			// No answer, or one that was no JSON object, comes as null.
			if (object == null)
				return "No answer";
			// The reply is turned back into text and parsed again; getJSONArray throws when
			// "#data" is missing, so that case ends in the catch below with the exception text as
			// the result.
			if (object.toString() != null && object.toString().length() > 0) {
				JSONObject jsonResponse;
				try {
					jsonResponse = new JSONObject(object.toString());
					JSONArray array = jsonResponse.getJSONArray("#data");

					// When "#data" is empty, no rows are written at all, not even the city row,
					// and the method still returns null.
					if (array != null && array.length() > 0) {
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject current = array.getJSONObject(i);

							// optString returns an empty string for a missing key, so absent
							// fields are stored as empty text instead of stopping the download.
							String place_id = current.optString("place_id");
							String city_id = current.optString("city_id");
							String place_title = current.optString("place_title");
							String tagline = current.optString("tagline");
							String place_desc = current.optString("place_desc");
							String image = current.optString("image");
							String lat = current.optString("lat");
							String lng = current.optString("lng");
							String contact_number = current
									.optString("contact_number");
							String contact_address = current
									.optString("contact_address");
							String contact_place_postcode = current
									.optString("contact_place_postcode");
							String menu = current.optString("menu");
							String is_sponsor = current.optString("is_sponsor");
							String category_id = current
									.optString("category_id");

							if (place_desc != null && place_desc.length() > 0) {

								// The UTF-8 unit conversion runs before the entity and quote
								// replacements, so those replacements see the converted text.
								place_desc = Utils.convertUTF8Units(place_desc);

								place_desc = place_desc.replace("&nbsp;", " ");
								place_desc = place_desc.replace("\"", "'");
							}

							// The stored image column holds whatever Utils.getImage returns for
							// the server value, with the city title passed along, not the raw
							// server value.
							image = Utils.getImage(image, mContext, title);

							ContentValues values = new ContentValues();

							values.put("place_id", place_id);
							values.put("city_id", city_id);
							values.put("place_name", place_title);
							values.put("tagline", tagline);
							values.put("place_desc", place_desc);
							values.put("image", image);
							values.put("lat", lat);
							values.put("lng", lng);
							values.put("contact_address", contact_address);
							values.put("contact_phone", contact_number);
							values.put("contact_postcode",
									contact_place_postcode);
							values.put("category_id", category_id);
							values.put("menu", menu);
							values.put("is_sponsor", is_sponsor);

							// The place row is inserted before its pictures, which are linked to
							// it only through place_id.
							dbHelper.insertData("subscribed_cities_places",
									values);

							JSONArray imagesArray = current
									.optJSONArray("place_images");

							if (imagesArray != null && imagesArray.length() > 0) {
								int sz = imagesArray.length();
								// Each place_images entry becomes one subscribed_place_pics row; a
								// missing or empty array adds none.
								for (int k = 0; k < sz; k++) {
									JSONObject currentimage = imagesArray
											.getJSONObject(k);
									ContentValues values2 = new ContentValues();
									String description = currentimage
											.optString("description");
									String preview_path = currentimage
											.optString("preview_path");
									String thumbnail = currentimage
											.optString("thumbnail");

									values2.put("filepath_thumb", thumbnail);
									values2.put("filepath_preview",
											preview_path);
									values2.put("image_desc", description);
									values2.put("place_id", place_id);
									dbHelper.insertData(
											"subscribed_place_pics", values2);
								}
							}
						}

						// The city row is written once, after every place has been handled;
						// last_update_date holds the current time in milliseconds.
						ContentValues values3 = new ContentValues();
						imagePath = Utils.getImage(imagePath, mContext, title);

						values3.put("city_id", cityId);
						values3.put("city_name", title);
						values3.put("info", body);
						values3.put("image", imagePath);
						values3.put("last_update_date",
								System.currentTimeMillis());
						dbHelper.insertData("subscribed_cities", values3);

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					return e1.toString();
				}
			}

		}

		// Reached on success, when the city was already saved, and when "#data" held no entries.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog from onPreExecute may still be open; it is closed before any toast is shown.
		if (pd != null && pd.isShowing())
			pd.dismiss();

		// result is null unless the download failed.
		if (isDownloaded)
			Toast.makeText(mContext, "You have already downloaded this city data.", Toast.LENGTH_LONG).show();
		else if (result != null)
			Toast.makeText(mContext, "Downloading failed. Please try again.", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(mContext, "Downloading is complete.", Toast.LENGTH_LONG).show();
		super.onPostExecute(result);
	}

}
