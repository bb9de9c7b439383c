/*
 * Shows a city's category tree as a single list and sends each tap to the matching screen.
 * onCreate reads the city and offline extras, then setupList builds CategoryAdapter from the
 * top-level rows of SqliteDbhelper plus added General Info and Feedback rows. A tap on a category
 * with children swaps the adapter's rows in place and saves the previous rows so onBackPressed can
 * put them back; a category with no children opens Places. The onParentList and parentCategory
 * fields are shared by the activity and the adapter, and they decide what Back does and which icon
 * each row shows.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.Utils.DownloadCityData;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Categories extends Activity
{
	/**
	 * True while the top-level rows are showing. setData clears it and restoreParent sets it, and
	 * onBackPressed reads it to choose between closing the screen and going back up.
	 */
	boolean onParentList = true;
	private CategoryAdapter listAdapter;
	private ListView listView;
	private ImageView btnDeals,btnDownloadData;
	private SqliteDbhelper dbHelper;
	private Context mContext;
	/**
	 * city_id holds the id as a string from the intent. parentCategory is the name of the category
	 * whose children are shown, or "" at the top level, and it switches getView's icon rule.
	 */
	private String city_id = "",city_name = "",parentCategory="";
	/**
	 * Set when the offline extra is present, whatever its value. It hides the deals and download
	 * buttons, drops the Feedback row and makes taps forward place_desc and image.
	 */
	boolean isOffline = false;
	private String place_desc,image;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continents);		
		mContext = this;		
		if(getIntent().hasExtra("name")){
			city_name = getIntent().getStringExtra("name");
			getWindow().setTitle(city_name);
		}
		if(getIntent().hasExtra("ID")){
			city_id = getIntent().getStringExtra("ID");
		}
		if(getIntent().hasExtra("offline")){
			isOffline = true;
			place_desc = getIntent().getStringExtra("place_desc");
			image = getIntent().getStringExtra("image");
		}
		// The helper must exist before setupList because the adapter constructor queries it.
		// isOffline is already set at this point, and both the constructor and the button setup
		// read it.
		dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);										
		setupList();				
	}
	
	@Override
	public void onBackPressed() 
	{		
		// Only one earlier list is kept. After two nested taps, the first Back shows the middle
		// level with onParentList true, so the next Back closes the screen.
		if(onParentList)
		{
			super.onBackPressed();
			parentCategory = "";
		}else{
			parentCategory = "";
			listAdapter.restoreParent();
		}
	}
	
	private void setupList()
	{
		listView = (ListView) findViewById(R.id.listContinent);		
		// The arguments true and -1 ask for the top-level rows with General Info prepended.
		// Feedback is also added because the parent is below zero.
		listAdapter = new CategoryAdapter(true,-1);		
		listView.setAdapter(listAdapter);
		listView.setFastScrollEnabled(true);		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				HashMap<String, String> map = listAdapter.getItem(position);
				// tid arrives as a string in the row map. The two fixed values checked below are
				// the ones the adapter constructor gives its General Info and Feedback rows.
				int tid = Integer.parseInt(map.get("tid"));				
				String category = map.get("name");
				
				if((tid == 102481) || (tid == 102482)){
				if(tid == 102481){
					Intent intent = new Intent(Categories.this, GeneralInfo.class);
					intent.putExtra("ID", city_id);
					if(isOffline){
						intent.putExtra("offline", "offline");
						intent.putExtra("place_desc", place_desc);
						intent.putExtra("image", image);
						intent.putExtra("city_name", city_name);
					}
					startActivity(intent); 
				}else if(tid == 102482){
					Log.e("Clicked", "feedback");
					Intent intent = new Intent(Categories.this, Feedback.class);
					startActivity(intent);
				}
				}else{
					// A category with children replaces the list in place, and one without
					// children opens Places. For example, a tid with three child rows shows those
					// three rows, while a leaf starts Places with the city id, tid, category name
					// and city name.
					ArrayList<HashMap<String, String>> temp = dbHelper.getCategories(tid);
					if(temp != null && temp.size() > 0)
					{
						listAdapter.setData(temp,category);
						// setData has already copied the rows into the adapter, so clearing temp
						// leaves the shown list unchanged.
						temp.clear();
					}else
					{
						Intent intent = new Intent(Categories.this, Places.class);
						intent.putExtra("CID", city_id);
						intent.putExtra("TID", String.valueOf(tid));
						intent.putExtra("CAT", category);
						intent.putExtra("CITY", city_name);
						if(isOffline){
							intent.putExtra("offline", "offline");
							intent.putExtra("place_desc", place_desc);
							intent.putExtra("image", image);
						}
						startActivity(intent);
					}
				}								
			}});
		btnDeals = (ImageView)findViewById(R.id.btnDeals);
		if(isOffline)
	    	btnDeals.setVisibility(View.GONE);
	    else
	    	btnDeals.setVisibility(View.VISIBLE);
		btnDeals.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showToast("Clicked on Deals");
			}
		});
		
		btnDownloadData = (ImageView) findViewById(R.id.btnDownloadData);
		if(isOffline)
			btnDownloadData.setVisibility(View.GONE);
	    else
	    	btnDownloadData.setVisibility(View.VISIBLE);
		
		btnDownloadData.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// city_id must hold an integer string here, since it is parsed before the task is
				// built.
				DownloadCityData downloadOfflineData = new DownloadCityData(mContext,
						Integer.parseInt(city_id), city_name, place_desc, image);
				downloadOfflineData.execute();
			}
		});
	}									
	
	private void showToast(String message)
	{
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
	
	private class CategoryAdapter extends BaseAdapter
	{
		/**
		 * data is what the list shows. backupData holds the rows that were showing before the last
		 * setData, one level only.
		 */
		ArrayList<HashMap<String, String>> data=null;	
		ArrayList<HashMap<String, String>> backupData=null;
		/**
		 * Loads the children of parent from the database. With isParent it puts General Info at
		 * index 0, and when parent is below zero and the screen is online it appends Feedback. The
		 * top-level list therefore reads General Info, then the stored categories, then Feedback.
		 */
		public CategoryAdapter(boolean isParent,int parent)
		{
			if(data == null)
			{				
				data = new ArrayList<HashMap<String,String>>();				
				data.addAll(dbHelper.getCategories(parent));
				
				if(isParent)
				{
					HashMap<String, String> currentItem = new HashMap<String, String>();
					
					currentItem.put("tid", "102481");
					currentItem.put("parent", "-1");
					currentItem.put("image", "general_info");
					currentItem.put("weight", "0");
					currentItem.put("vid", "0");
					currentItem.put("description", "General Info");
					currentItem.put("name", "General Info");
					data.add(0, currentItem);					
				}
				if(parent < 0 && !isOffline){
					HashMap<String, String> currentItem = new HashMap<String, String>();					
					currentItem.put("tid", "102482");
					currentItem.put("parent", "-1");
					currentItem.put("image", "feedback");
					currentItem.put("weight", "0");
					currentItem.put("vid", "0");
					currentItem.put("description", "Feedback");
					currentItem.put("name", "Feedback");
					data.add(currentItem);
				}
			}
		}
		
		/**
		 * Ignores null or empty input, so a tap never blanks the list. Otherwise it saves the
		 * current rows to backupData, records the parent name for the icons, shows the new rows
		 * and marks the list as a child level.
		 */
		public void setData(ArrayList<HashMap<String, String>> _data,String parent)
		{						
			if(_data != null && _data.size() > 0)
			{
				if(backupData == null)
				{
					backupData = new ArrayList<HashMap<String,String>>();
				}
				parentCategory = parent;
				backupData.clear();
				backupData.addAll(data);				
				data.clear();
				data.addAll(_data);				
				onParentList = false;				
				notifyDataSetChanged();				
			}
		}
		
		/**
		 * Does nothing when no rows are saved. Otherwise it puts the saved rows back and empties
		 * the backup, so a second call changes nothing.
		 */
		public void restoreParent()
		{
			if(backupData != null && backupData.size()>0)
			{
				data.clear();
				data.addAll(backupData);
				backupData.clear();
				onParentList = true;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() 
		{
			return data.size();
		}
		
		@Override
		public HashMap<String, String> getItem(int position) 
		{
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			// Ids are not used; the click listener finds rows by position.
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			// Reuses the row view when the list passes one in, so only the text and the icon are
			// reset.
			if(view == null)
			{
				LayoutInflater inflater = (LayoutInflater) Categories.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.continent_item_light, null);
			}
			TextView txtName = (TextView) view.findViewById(R.id.txtName);			
			String name = data.get(position).get("name");
			txtName.setText(name);
			
			ImageView image = (ImageView) view.findViewById(R.id.imageContinent);
			
			// At the top level each row's icon comes from its own name. Inside a subcategory,
			// every row shares the parent's icon.
			if(parentCategory.equalsIgnoreCase(""))
				image.setImageResource(getResourceFlag(name));
			else
				image.setImageResource(getResourceFlag(parentCategory));
			
			return view;
		}
		
		/**
		 * Builds a drawable name from the first four letters with spaces removed, lowercased, so
		 * "Shopping" looks up "shop"; a shorter name is taken whole. Falls back to def when no such
		 * drawable exists.
		 */
		private int getResourceFlag(String name)
		{
			String image_flag = name.replace(" ", "");
			image_flag = image_flag.substring(0, Math.min(4, image_flag.length()));
			int resourceId = mContext.getResources().getIdentifier(image_flag.toLowerCase(),
					"drawable", mContext.getPackageName());
			if (resourceId == 0) {
				resourceId = R.drawable.def; // default icon of category
			}
			return resourceId;
		}
	}	
	
}
