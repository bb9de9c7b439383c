/*
 * Loads a place's photo list from a JSON web service and shows the thumbnails in a grid; tapping
 * one opens Preview at that position. onCreate starts LoadData only when a "placeId" extra is
 * present, otherwise the grid stays empty. LoadData collects rows into its own items list on the
 * background thread. Then, on the UI thread, it copies them into DataAdapter, which owns the list
 * the grid draws from. Preview receives that same adapter list through its static setData before
 * the intent starts.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.Utils;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesGallery extends Activity {
	//*************************** Variables ***********************************//
	private Context mContext;
	private ProgressDialog pd;
	private GridView grid;
	private DataAdapter adapter;
	private String placeId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_gallery);
		mContext = this;
		
		grid = (GridView) findViewById(R.id.grid);
		adapter = new DataAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImagesGallery.this, Preview.class);
				// getData returns the adapter's own list rather than a copy, and it is handed over
				// before startActivity so Preview has data when it opens.
				Preview.setData(adapter.getData());
				intent.putExtra("pos", position);
				startActivity(intent);
			}
		});
		
		if(getIntent().hasExtra("placeId")){
			placeId = getIntent().getStringExtra("placeId");
			LoadData loadData = new LoadData();
			loadData.execute(placeId);
		}
	}

	@Override
	protected void onDestroy() {
		// A load still running leaves its dialog showing; it goes with the screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	

	private class LoadData extends AsyncTask<String, String, Boolean> {
		/**
		 * Filled only by parseResponse on the worker thread and read in onPostExecute;
		 * onPreExecute makes a fresh list for each run.
		 */
		List<HashMap<String, String>> items;
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(mContext, "", "Loading...");
			items = new ArrayList<HashMap<String,String>>();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method", "m.location.getPlaceImages"));
				nameValuePairs.add(new BasicNameValuePair("place_id", params[0]));
				// A missing "#data" key makes getJSONArray throw, which is caught below, so the
				// task reports false just as it does when no reply came.
				success = parseResponse(Utils.getInstance().sendHttpPostRequest("http://www.travelguide.example/services/json", nameValuePairs, false, true));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			if(result){
				adapter.setData(items);
				// setData has already copied the entries into the adapter's own list, so clearing
				// items leaves the grid unchanged.
				items.clear();
			}
			super.onPostExecute(result);
		}
		
		private boolean parseResponse(JSONObject object) throws JSONException{
			boolean success = false;
			
			if(object != null){
				JSONArray arrayList = object.getJSONArray("#data");
				// An empty array also yields false, so the grid keeps whatever it showed before.
				if (arrayList!= null && arrayList.length() > 0) {
					HashMap<String, String> item;
					int j = arrayList.length();
					for(int i = 0; i < j; i++){
						JSONObject itemObject = arrayList.getJSONObject(i);
						item = new HashMap<String, String>();
						// optString stores "" for a missing key, so every map always holds all
						// three keys.
						item.put("thumb_filepath", itemObject.optString("thumb_filepath"));
						item.put("preview_filepath", itemObject.optString("preview_filepath"));
						item.put("description", itemObject.optString("description"));
						
						items.add(item);
					}
					success = true;
				}
			}
			return success;
		}
	}
	
	
	private class DataAdapter extends BaseAdapter {
		List<HashMap<String, String>> data = null;
		
		public DataAdapter() {
			data = new ArrayList<HashMap<String, String>>();
		}
		
		public void setData(List<HashMap<String, String>> _data) {
			// Null or empty input is ignored, so the current data is never replaced with nothing.
			if (_data != null && _data.size() > 0) {
				data.clear();
				data.addAll(_data);
				notifyDataSetChanged();
			}
		}
		public List<HashMap<String, String>> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			String url= data.get(position).get("thumb_filepath");
			// Only the first inflation builds a WebImageView; a recycled cell keeps its view and
			// just gets a new URL and a fresh load.
			if (view == null) {
				view = new WebImageView(mContext, url, true, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			} else {
				((WebImageView)view).setImageUrl(url);
				((WebImageView)view).loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			}
			
			return view;
		}
		
	}
	

}
