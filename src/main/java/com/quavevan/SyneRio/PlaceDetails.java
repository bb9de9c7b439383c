/*
 * Shows one place: its description rendered as HTML in a WebView, plus rows linking to pictures,
 * map, menu, videos and contact screens, all fed by intent extras from the caller. After the
 * layout is wired, an AsyncTask asks a JSON web service which of those features the place has and
 * hides the rows and paired views it lacks, keeping a progress dialog in the pd field meanwhile. A
 * separate button copies the place into the local itinerary table once, then rewrites weights on
 * part of that table.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.Utils;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetails extends Activity {

	private Context mContext;
	private ProgressDialog pd;
	private WebView information;
	private TableRow contactRow;
	private TableRow videosRow;
	private TableRow menuRow;
	private TableRow picsRow;
	private TableRow mapRow;
	private ImageView addToItenrery;
	private String placeId;
	private View row1;
	private View row2;
	private View row3;
	private View row4;
	private View row5;
	private SqliteDbhelper dbHelper;
	private String catId;
	private String category;
	private String cityId;
	private String placeDesc;
	private String title;
	private String complete_address;
	private String cityName;
	private String image;
	private String tag;
	private String lat, lng;
	private boolean fromSearch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_details);
		mContext = this;

		dbHelper = SqliteDbhelper.getInstance(PlaceDetails.this, null, null, 1);

		placeId = getIntent().getStringExtra("placeId");
		catId = getIntent().getStringExtra("catId");
		category = getIntent().getStringExtra("category");
		cityId = getIntent().getStringExtra("cityId");
		cityName = getIntent().getStringExtra("cityName");
		placeDesc = getIntent().getStringExtra("place_desc");
		title = getIntent().getStringExtra("title");
		image = getIntent().getStringExtra("image");
		tag = getIntent().getStringExtra("tag");
		complete_address = getIntent().getStringExtra("complete_address");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		fromSearch = getIntent().getBooleanExtra("fromSearch", false);
		getWindow().setTitle(title);
		String data = placeDesc;

		information = (WebView) findViewById(R.id.details);
		information.getSettings().setBuiltInZoomControls(false);
		information.getSettings().setSaveFormData(true);
		information.getSettings().setLoadsImagesAutomatically(true);
		information.getSettings().setPluginsEnabled(true);
		information.getSettings().setSupportMultipleWindows(true);
		information.getSettings().setLightTouchEnabled(true);
		information.getSettings().setAllowFileAccess(true);
		// Only a non-empty description goes through Utils.convertUTF8Units; a missing extra leaves
		// data null and that null is passed to loadData.
		if (data != null && data.length() > 0) {
			data = Utils.convertUTF8Units(data);
		}
		
		information.loadData(data, "text/html", "utf-8");
		setupRows();
		LoadData loadData = new LoadData();
		// placeId is the only parameter; the task reports back in onPostExecute on the UI thread.
		loadData.execute(placeId);
	}

	@Override
	protected void onDestroy() {
		// A load still running leaves its dialog showing; it goes with the screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	private void setupRows() {
		picsRow = (TableRow) findViewById(R.id.rowPictures);
		mapRow = (TableRow) findViewById(R.id.rowMap);
		menuRow = (TableRow) findViewById(R.id.rowMenu);
		videosRow = (TableRow) findViewById(R.id.rowVideos);
		contactRow = (TableRow) findViewById(R.id.rowContactInfo);
		addToItenrery = (ImageView) findViewById(R.id.imageAddToItenrery);
		row1 = findViewById(R.id.row1);
		row2 = findViewById(R.id.row2);
		row3 = findViewById(R.id.row3);
		row4 = findViewById(R.id.row4);
		row5 = findViewById(R.id.row5);
		// The menu and videos rows only log on tap; whether any row is shown at all is decided
		// later by LoadData.
		picsRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceDetails.this,
						ImagesGallery.class);
				intent.putExtra("placeId", placeId);
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
		menuRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("menuRow", "Clicked");
			}
		});
		mapRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceDetails.this, PlaceMap.class);
				Log.e("title", "" + title);
				Log.e("lat", "" + lat);
				Log.e("lng", "" + lng);
				intent.putExtra("title", title);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			}
		});
		videosRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("videosRow", "Clicked");
			}
		});
		contactRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceDetails.this, ContactInfo.class);
				// Coming from search, the contact screen gets only the place id; otherwise it gets
				// the title and address already in hand.
				if (fromSearch) {
					intent.putExtra("fromSearch", fromSearch);
					intent.putExtra("placeId", placeId);
				} else {
					intent.putExtra("title", title);
					intent.putExtra("complete_address", complete_address);
				}
				startActivity(intent);
			}
		});

		addToItenrery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				// placeId must parse as an integer or parseInt throws before anything is stored; a
				// non-empty result means the place is already in the itinerary.
				ArrayList<HashMap<String, String>> data = dbHelper
						.getPlaceData(Integer.parseInt(placeId));

				if (data == null || data.size() <= 0) {
					// This local dialog hides the pd field and is shown and dismissed within this
					// same click handler.
					ProgressDialog pd = ProgressDialog.show(mContext, "",
							"Please wait...");
					String imagepath;
					// An image string longer than one character goes to Utils.getImage together
					// with the title and its result is stored; otherwise the name default_logo is
					// stored.
					if (image != null && image.length() > 1) {
						imagepath = Utils
								.getImage(image, mContext, title);
					} else {
						imagepath = "default_logo";
					}
					ContentValues values = new ContentValues();
					values.put("id", placeId);
					values.put("place_name", title);
					values.put("tag_line", tag);
					values.put("image", imagepath);
					// A new entry always starts at weight 0, which the renumbering loop below
					// looks for.
					values.put("weight", 0);
					values.put("destination", complete_address);
					values.put("city_name", cityName);
					values.put("cat_id", catId);
					values.put("city_id", cityId);
					values.put("cat_name", category);
					values.put("place_desc", placeDesc);
					dbHelper.insertData("itinerary", values);
					ArrayList<HashMap<String, String>> intenreryData = dbHelper
							.selectData("SELECT * FROM itinerary ORDER BY weight DESC");
					int len = intenreryData.size();
					int i = 1;
					int index = 0;
					int db_id;
					// Visits rows at index 0, 1, 2 while giving them weights 1, 3, 5, stopping
					// once the weight reaches the row count, so only about the first half of the
					// weight-descending list is visited and only rows still at weight 0 change.
					// Example: two rows both at weight 0 gives len 2; i=1 sets the row at index 0
					// to 1, then i=3 ends the loop and the other row stays at 0.
					while (i < len) {
						db_id = Integer.parseInt(intenreryData.get(index).get(
								"id"));
						values.clear();
						values.put("weight", i);
						// The UPDATE is issued through selectData as SQL built by concatenating
						// the integer weight and id.
						dbHelper.selectData("UPDATE itinerary SET weight='" + i
								+ "' WHERE id= '" + db_id + "' AND weight='0'");
						i = i + 2;
						index = index + 1;
					}
					intenreryData.clear();
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(PlaceDetails.this,
							"You have sucessfuly added this place to itinerary", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PlaceDetails.this,
							"You have already added this place to itinerary.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private class LoadData extends AsyncTask<String, String, Boolean> {
		private boolean map = false;
		private boolean menu = false;
		private boolean contactInfo = false;
		private boolean pics = false;
		private boolean videos = false;

		@Override
		protected void onPreExecute() {
			// Stored in the field rather than a local so that onPostExecute and onDestroy can
			// dismiss it.
			pd = ProgressDialog.show(mContext, "", "Loading...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any JSONException, including one from a response without a #data array, leaves the
			// result false, and then no row visibility is changed.
			Boolean flag = false;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method",
						"m.location.getPlacesInfoExists"));
				nameValuePairs.add(new BasicNameValuePair("place_id", params[0]));
				JSONObject jObj = Utils.getInstance().sendHttpPostRequest(
						"http://www.placeguide.example/api/services/json",
						nameValuePairs, false, true);

				flag = parseResponse(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// Each feature flag drives a TableRow together with its paired view: pictures with
			// row1, contact with row2, menu with row3, map with row4, videos with row5.
			if (result) {
				if (map) {
					mapRow.setVisibility(View.VISIBLE);
					row4.setVisibility(View.VISIBLE);
				} else {
					mapRow.setVisibility(View.GONE);
					row4.setVisibility(View.GONE);
				}
				if (menu) {
					menuRow.setVisibility(View.VISIBLE);
					row3.setVisibility(View.VISIBLE);
				} else {
					menuRow.setVisibility(View.GONE);
					row3.setVisibility(View.GONE);
				}
				if (contactInfo) {
					contactRow.setVisibility(View.VISIBLE);
					row2.setVisibility(View.VISIBLE);
				} else {
					contactRow.setVisibility(View.GONE);
					row2.setVisibility(View.GONE);
				}
				if (pics) {
					picsRow.setVisibility(View.VISIBLE);
					row1.setVisibility(View.VISIBLE);
				} else {
					picsRow.setVisibility(View.GONE);
					row1.setVisibility(View.GONE);
				}
				if (videos) {
					videosRow.setVisibility(View.VISIBLE);
					row5.setVisibility(View.VISIBLE);
				} else {
					videosRow.setVisibility(View.GONE);
					row5.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}

		private boolean parseResponse(JSONObject jsonObject)
				throws JSONException {
			boolean flag = false;
			// A null response gives false, so the rows keep their layout visibility.
			if (jsonObject != null) {
				JSONArray arrayData = jsonObject.getJSONArray("#data");
				if (arrayData != null && arrayData.length() > 0) {
					JSONObject jData;
					int len = arrayData.length();
					// Every entry overwrites all five flags, so with several entries only the last
					// one counts; optBoolean yields false for a missing key.
					for (int i = 0; i < len; i++) {
						jData = arrayData.getJSONObject(i);
						map = jData.optBoolean("map");
						menu = jData.optBoolean("menu");
						contactInfo = jData.optBoolean("contact");
						pics = jData.optBoolean("place_images");
						videos = jData.optBoolean("place_videos");
					}
					// True whenever #data is non-empty, even if every flag came out false, in
					// which case all five rows are hidden.
					flag = true;
				}
			}
			return flag;
		}
	}
}
