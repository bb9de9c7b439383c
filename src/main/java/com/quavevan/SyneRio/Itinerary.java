/*
 * Lists the places saved in the local itinerary table, sorted by name, and opens PlaceDetails for
 * a tapped row. The adapter reads all rows once when it is constructed, so dbHelper must be
 * assigned in onCreate before setupList runs. Rows added later appear only when the activity is
 * created again. Each row is a map from column name to string, and the click handler copies
 * selected columns into intent extras.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;
import com.quavevan.SyneRio.droidfu.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Itinerary extends Activity{
	//*************************** Variables ***********************************//
	private Context mContext;
	ListView listControl;
	ItineraryAdapter itineraryAdapter;
	private  SqliteDbhelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continents);
		mContext = this;
		dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);
		setupList();
	}
		
	
	private void setupList() {
		listControl = (ListView)findViewById(R.id.listContinent);		
		itineraryAdapter = new ItineraryAdapter();		
		listControl.setAdapter(itineraryAdapter);
		listControl.setFastScrollEnabled(true);
		listControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Itinerary.this, PlaceDetails.class);
				HashMap<String, String> map = itineraryAdapter.getItem(position);
				// Extra names do not always match column names: "id" goes out as "placeId",
				// "place_name" as "title", "tag_line" as "tag" and "destination" as
				// "complete_address".
				intent.putExtra("location", map.get("location"));
				intent.putExtra("placeId", map.get("id"));
				intent.putExtra("catId", map.get("cat_id"));
				intent.putExtra("category", map.get("cat_name"));
				intent.putExtra("cityId", map.get("city_id"));
				intent.putExtra("cityName", map.get("city_name"));
				intent.putExtra("place_desc", map.get("place_desc"));
				intent.putExtra("title", map.get("place_name"));
				intent.putExtra("image", map.get("image"));
				intent.putExtra("tag", map.get("tag_line"));
				intent.putExtra("complete_address", map.get("destination"));

				startActivity(intent);
			}
		});
	}
	
	private class ItineraryAdapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> data = null;
		
		public ItineraryAdapter(){
			if (data == null){
				data = new ArrayList<HashMap<String,String>>();
				// The whole table is loaded here through the helper's getOfflineCities query
				// method and kept for the adapter's life.
				data.addAll(dbHelper.getOfflineCities("SELECT * FROM itinerary ORDER BY place_name ASC") );
			}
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
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent. Recycled rows skip this step and only have their
				// texts and image reset below.
				view = inflater.inflate(R.layout.places_item, null);
			}
			
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(data.get(position).get("place_name"));
			
			TextView txtcategory = (TextView) view.findViewById(R.id.txtCategory);
			txtcategory.setText(data.get(position).get("cat_name"));
			txtcategory.setTextColor(Color.rgb(0, 162, 232));
			
			WebImageView image = (WebImageView) view.findViewById(R.id.imageContinent);
			String tempImage = data.get(position).get("image");
			// A null image or "default_logo" is treated as a drawable name looked up in this
			// package. Any other value is loaded as a web image with padding.
			if(tempImage != null && !tempImage.equalsIgnoreCase("default_logo")){
				image.setImageUrl(tempImage);
				image.setPadding(5, 5, 0, 5);
				image.loadImage(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			}else{
				int resId = mContext.getResources().getIdentifier(tempImage, "drawable", mContext.getPackageName());
				image.setImageResource(resId);
			}
			return view;
		}
	}
	
}
