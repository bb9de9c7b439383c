/*
 * Lists the places of one category, loaded in one of three ways that onCreate picks from the
 * launching intent. The offline path reads them at once from the local subscribed_cities_places
 * table. The other two post a request in the background: LoadData asks for one city and category,
 * and LoadPlaces runs a search. Every path fills the shared data list of CityInfo rows that
 * PlacesAdapter draws; the background tasks parse into their own list and only append to data in
 * onPostExecute on the main thread. Tapping a row opens PlaceDetails with that row's fields, and
 * the shared dialog pd is shown by whichever task runs.
 */
package com.quavevan.SyneRio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Entities.CityInfo;
import com.quavevan.SyneRio.Utils.Utils;
import com.quavevan.SyneRio.db.SqliteDbhelper;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Places extends Activity {

	Context mContext;
	ListView listControl;
	String tId, cityId, catName, cityName;
	/**
	 * Backing list for PlacesAdapter; it is only changed on the main thread, in onCreate for
	 * offline rows or in a task's onPostExecute.
	 */
	List<CityInfo> data = new ArrayList<CityInfo>();
	PlacesAdapter placesAdapter;
	/**
	 * True only on the COUNTRYID search path; the click handler then adds a fromSearch extra.
	 */
	boolean fromSearch = false;
	private SqliteDbhelper dbHelper;
	/**
	 * Set only when rows come from the database; setUpViews then shows the empty message at once,
	 * because no task will do it later.
	 */
	boolean isOffline = false;
	/**
	 * Ids from the search intent, each -1 when its extra is absent; -1 for state or city later
	 * drops that filter from the request.
	 */
	int scityId, scatId, scountryId, sstateId;
	TextView txtNoCityData;
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places);
		mContext = this;
		dbHelper= SqliteDbhelper.getInstance(mContext, null, null, 1);
		
		if (getIntent().hasExtra("offline")) {
			isOffline = true;
			tId = getIntent().getStringExtra("TID");
			cityId = getIntent().getStringExtra("CID");
			catName = getIntent().getStringExtra("CAT");
			cityName = getIntent().getStringExtra("CITY");
			getWindow().setTitle(catName);
			fromSearch = false;
			// Both ids go through sqlEscapeString, which wraps them as quoted SQL literals, so
			// city_id and category_id are compared as strings, and rows come back already sorted
			// by name.
			ArrayList<HashMap<String, String>> offlineData = dbHelper.selectData("SELECT * FROM subscribed_cities_places where city_id= "+DatabaseUtils.sqlEscapeString(String.valueOf(cityId))+" AND category_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(tId))+" ORDER BY place_name ASC");

			for (int j = 0; j < offlineData.size(); j++) {
				CityInfo item = new CityInfo();
				item.nid = offlineData.get(j).get("place_id");
				item.title = offlineData.get(j).get("place_name");
				item.tag = offlineData.get(j).get("tagline");
				item.image = offlineData.get(j).get("image");
				item.lat = offlineData.get(j).get("lat");
				item.lng = offlineData.get(j).get("lng");
				item.destination = item.lat + "," + item.lng;
				item.place_desc = offlineData.get(j).get("place_desc");
				item.location=offlineData.get(j).get("contact_address");
				item.contact_info=offlineData.get(j).get("contact_phone");
				// complete_address joins whichever of phone and address exist, phone first:
				// contact "P" and location "L" give "P \nL", only one gives that one alone, and
				// neither leaves it empty.
				item.complete_address="";
				if(item.location!=null &&  item.contact_info!=null)
				{
					item.complete_address=item.contact_info+" \n"+item.location;
				}
				else if(item.location==null&&  item.contact_info!=null)
				{
					item.complete_address=item.contact_info;
				}
				else if(item.location!=null&&  item.contact_info==null)
				{
					item.complete_address=item.location;
				}
				data.add(item);
			}
		}else if (!getIntent().hasExtra("ID") && !getIntent().hasExtra("CID")) {

			if (getIntent().hasExtra("COUNTRYID")) {
				scityId = getIntent().getIntExtra("CITYID", -1);
				scatId = getIntent().getIntExtra("CATID", -1);
				scountryId = getIntent().getIntExtra("COUNTRYID", -1);
				sstateId = getIntent().getIntExtra("STATEID", -1);
				catName = getIntent().getStringExtra("CATNAME");
				cityName = getIntent().getStringExtra("COUNTRYNAME");
				fromSearch = true;
				getWindow().setTitle(catName);
				LoadPlaces loadPlaces = new LoadPlaces();
				// Parameters go in the order category, country, state, city, and LoadPlaces reads
				// them by that index.
				loadPlaces.execute(String.valueOf(scatId),String.valueOf(scountryId),String.valueOf(sstateId),String.valueOf(scityId));
			}
		}  else {
			tId = getIntent().getStringExtra("TID");
			cityId = getIntent().getStringExtra("CID");
			catName = getIntent().getStringExtra("CAT");
			cityName = getIntent().getStringExtra("CITY");
			getWindow().setTitle(catName);
			fromSearch= false;
			LoadData loadData = new LoadData();
			// LoadData reads params[0] as the city id and params[1] as the category id.
			loadData.execute(cityId, tId);
		}

		// This runs after any task's execute call, but still before that task's onPostExecute,
		// which is posted to this same main thread and cannot run until onCreate returns; so
		// listControl and placesAdapter exist by the time it uses them.
		setUpViews();

	}

	@Override
	protected void onDestroy() {
		// A load still running leaves its dialog showing; it goes with the screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	private void setUpViews() {
		listControl = (ListView) findViewById(R.id.listControl);
		txtNoCityData = (TextView) findViewById(R.id.txtNoCityData);
		placesAdapter = new PlacesAdapter();
		listControl.setAdapter(placesAdapter);
		listControl.setFastScrollEnabled(true);

		listControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// getItemAtPosition goes through PlacesAdapter.getItem, so this is the CityInfo
				// stored in data.
				CityInfo item = (CityInfo) parent.getItemAtPosition(position);
				// Both branches send the same extras, and search mode only adds fromSearch; on the
				// search path tId and cityId are never assigned in this class, so catId and cityId
				// carry null.
				if(fromSearch){
					Intent i = new Intent(Places.this, PlaceDetails.class);
					i.putExtra("location", item.location);
					i.putExtra("placeId", item.nid);
					i.putExtra("catId", tId);
					i.putExtra("category",catName);
					i.putExtra("cityId", cityId);
					i.putExtra("cityName", cityName);
					i.putExtra("place_desc", item.place_desc);
					i.putExtra("title", item.title);
					i.putExtra("image", item.image);
					i.putExtra("contactInfo", item.contact_info);
					i.putExtra("tag", item.tag);
					i.putExtra("complete_address", item.complete_address);
					i.putExtra("lat", item.lat);
					i.putExtra("lng", item.lng);
					i.putExtra("fromSearch", true);
					startActivity(i);
				}else {
				Intent i = new Intent(Places.this, PlaceDetails.class);
				i.putExtra("location", item.location);
				i.putExtra("placeId", item.nid);
				i.putExtra("catId", tId);
				i.putExtra("category",catName);
				i.putExtra("cityId", cityId);
				i.putExtra("cityName", cityName);
				i.putExtra("place_desc", item.place_desc);
				i.putExtra("title", item.title);
				i.putExtra("image", item.image);
				i.putExtra("contactInfo", item.contact_info);
				i.putExtra("tag", item.tag);
				i.putExtra("complete_address", item.complete_address);
				i.putExtra("lat", item.lat);
				i.putExtra("lng", item.lng);
				startActivity(i);
				}
			}
		});
		// Background loads set the empty message in their onPostExecute; the offline path has no
		// such step, so it is done here.
		if(isOffline)
		{
			if(data == null || data.size()<=0){
				listControl.setVisibility(View.GONE);
				txtNoCityData.setVisibility(View.VISIBLE);
			}
			
		}
	}

	/**
	 * Fetches the places of one city and category from the JSON service and parses its "#data"
	 * array into CityInfo rows.
	 */
	private class LoadData extends AsyncTask<String, String, Boolean> {

		/** Filled on the worker thread and handed to the adapter's data on the main thread. */
		List<CityInfo> parsed = new ArrayList<CityInfo>();

		public LoadData() {

		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the main thread before the request and dismissed in
			// onPostExecute only if it is still showing, or in onDestroy if the screen goes first.
			pd = ProgressDialog.show(mContext, "", "Loading...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method",
						"m.location.getPlace"));
				nameValuePairs.add(new BasicNameValuePair("city_nid",
						params[0]));
				nameValuePairs.add(new BasicNameValuePair("cat_term_id",
						params[1]));
				JSONObject dataObject = Utils.getInstance()
						.sendHttpPostRequest("http://www.placeguide.example/api/services/json", nameValuePairs, false,
								true);
				// Any JSONException in the parse, including a missing "#data" key, ends up as
				// false.
				return parseCityPlaces(dataObject);

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			// Rows are appended even when result is false, but the list is then hidden, so partial
			// rows are not seen.
			data.addAll(parsed);

			// False covers a null response, an empty or missing "#data" array and any parse
			// failure; each of these shows the empty message instead of the list.
			if (!result) {
				listControl.setVisibility(View.GONE);
				txtNoCityData.setVisibility(View.VISIBLE);
			} else {
				placesAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@SuppressWarnings({ "unused" })
		private boolean parseCityPlaces(JSONObject json) throws JSONException {
			boolean isOK = false;
			if (json != null) {
				JSONArray array = json.getJSONArray("#data");
				if (array != null && array.length() > 0) {
					int length = array.length();
					for (int i = 0; i < length; i++) {

						// getString throws on any missing field, so one incomplete entry makes the
						// whole result false; items parsed before it still reach data.
						JSONObject placesObject = array.getJSONObject(i);
						CityInfo item = new CityInfo();
						item.nid = placesObject.getString("nid");
						item.title = placesObject.getString("title");
						item.tag = placesObject.getString("tag");
						item.image = placesObject.getString("image");
						item.lat = placesObject.getString("lat");
						item.lng = placesObject.getString("lng");
						item.destination = item.lat + "," + item.lng;
						item.place_desc = placesObject.getString("description");
						item.location=placesObject.getString("location");
						item.contact_info=placesObject.getString("contact_info");
						item.complete_address="";
						if(item.location!=null &&  item.contact_info!=null)
						{
							item.complete_address=item.contact_info+" \n"+item.location;
						}
						else if(item.location==null&&  item.contact_info!=null)
						{
							item.complete_address=item.contact_info;
						}
						else if(item.location!=null&&  item.contact_info==null)
						{
							item.complete_address=item.location;
						}
						parsed.add(item);
					}
					isOK = true;
				}
			}
			return isOK;
		}
	}

	/**
	 * Search version of LoadData, with the same dialog and result handling but a different request
	 * and different response field names.
	 */
	private class LoadPlaces extends AsyncTask<String, String, Boolean> {

		List<CityInfo> parsed = new ArrayList<CityInfo>();

		public LoadPlaces() {

		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, "", "Loading...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method",
						"m.location.searchPlaces"));
				nameValuePairs.add(new BasicNameValuePair("keywords",
						""));
				nameValuePairs.add(new BasicNameValuePair("category",
						params[0]));
				nameValuePairs.add(new BasicNameValuePair("country",
						params[1]));
				// -1 means no state / city was chosen
				if (Integer.decode(params[2]) != -1) {
					nameValuePairs.add(new BasicNameValuePair(
							"state", params[2]));
				}
				if (Integer.decode(params[3]) != -1) {
					nameValuePairs
							.add(new BasicNameValuePair("city", params[3]));
				}
				// Keywords and radius are always sent empty, so the search filters only by
				// category, country and any chosen state or city.
				nameValuePairs.add(new BasicNameValuePair("radius",
						""));
				JSONObject dataObject = Utils.getInstance()
						.sendHttpPostRequest("http://www.placeguide.example/api/services/json", nameValuePairs, false,
								true);
				return parsePlaces(dataObject);

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			// As in LoadData, results reach the shared list only here on the main thread, where
			// the adapter reads it.
			data.addAll(parsed);

			if (!result) {
				listControl.setVisibility(View.GONE);
				txtNoCityData.setVisibility(View.VISIBLE);
			} else {
				placesAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		/**
		 * Same success rule as parseCityPlaces: true only after every entry of a non-empty "#data"
		 * array has parsed.
		 */
		private boolean parsePlaces(JSONObject json) throws JSONException {
			boolean isOK = false;
			if (json != null) {
				JSONArray array = json.getJSONArray("#data");
				if (array != null && array.length() > 0) {
					int length = array.length();
					for (int i = 0; i < length; i++) {

						JSONObject placesObject = array.getJSONObject(i);
						CityInfo item = new CityInfo();
						// Search results use the keys place_id, place_title, tagline and
						// place_desc and carry no location or contact keys, so the address fields
						// are not set here.
						item.nid = placesObject.getString("place_id");
						item.title = placesObject.getString("place_title");
						item.tag = placesObject.getString("tagline");
						item.image = placesObject.getString("image");
						item.lat = placesObject.getString("lat");
						item.lng = placesObject.getString("lng");
						item.destination = item.lat + "," + item.lng;
						item.place_desc = placesObject
								.getString("place_desc");
						parsed.add(item);
					}
					isOK = true;
				}
			}
			return isOK;
		}
	}

	private class PlacesAdapter extends BaseAdapter {

		public PlacesAdapter() {

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler finds rows by position, not by id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Row views are recycled, so every field below is set on each call to overwrite what
			// the previous row left.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.places_item, null);
			}
			TextView txtPlacesName = (TextView) v.findViewById(R.id.txtName);
			txtPlacesName.setText(data.get(position).title);

			TextView txtCategory = (TextView) v.findViewById(R.id.txtCategory);
			// All rows show the same category, the one this screen was opened for.
			txtCategory.setText(catName);

			WebImageView imgViewPlaces = (WebImageView) v
					.findViewById(R.id.imageContinent);
			// A non-empty image URL is loaded through WebImageView; otherwise a bundled drawable
			// is set.
			if (data.get(position).image != null
					&& data.get(position).image.length() > 0) {
				imgViewPlaces.setImageUrl(data.get(position).image);
				imgViewPlaces.setPadding(5, 5, 0, 5);
				imgViewPlaces.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			} else {
				imgViewPlaces.setImageResource(R.drawable.a_search_09);
			}

			return v;
		}
	}

}
