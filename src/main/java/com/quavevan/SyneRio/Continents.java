/*
 * Lists every continent from the database with an icon and opens Countries for the tapped one.
 * ContinentAdapter loads all rows once in its constructor. getView picks each icon from the first
 * three letters of continent_name, and the click handler forwards the row's id as an int.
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

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Continents extends Activity 
{
	ListView listContinent;
	ContinentAdapter continentAdapter;
	private SqliteDbhelper dbHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continents);
		// The helper is needed before setupList, because its adapter queries the database in the
		// constructor.
		dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);
		setupList();
	}
	
	private void setupList()
	{
		listContinent = (ListView) findViewById(R.id.listContinent);
		continentAdapter = new ContinentAdapter();
		listContinent.setAdapter(continentAdapter);
		listContinent.setFastScrollEnabled(true);
		listContinent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Intent intent = new Intent(Continents.this, Countries.class);
				HashMap<String, String> map = continentAdapter.getItem(position);
				// id is stored as a string, so it is parsed here. Countries reads it back with
				// getIntExtra under continent_id.
				intent.putExtra("continent_id", Integer.parseInt(map.get("id")));
				Log.e("Continent_ID", ""+map.get("id"));
				startActivity(intent);
			}});
	}
	
	private class ContinentAdapter extends BaseAdapter
	{
		ArrayList<HashMap<String, String>> data=null;
		public ContinentAdapter()
		{
			if(data==null)
			{				
				data = new ArrayList<HashMap<String,String>>();
				data.addAll(dbHelper.getAllContinents());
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
			// Ids are not used; the click listener reads the row map by position.
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			if(view == null)
			{
				LayoutInflater inflater = (LayoutInflater) Continents.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.continent_item_light, null);
			}
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			String name = data.get(position).get("continent_name");
			txtName.setText(name);
			
			ImageView image = (ImageView) view.findViewById(R.id.imageContinent);
			// Only the first three letters decide the icon, so "Asia" and "asian" both match asi.
			// The name needs at least three characters for substring.
			image.setImageResource(getImageResource((name.substring(0,3))));
			return view;
		}
		
		private int getImageResource(String continentName)
		{
			// Starts from the browse icon, which stays for any prefix not listed below. For
			// example, "Oceania" gives oce and the australia icon, while "Antarctica" gives ant
			// and keeps browse.
			int drawableId = R.drawable.browse;
			if("asi".equalsIgnoreCase(continentName))
			{
				drawableId = R.drawable.asia;
			}else if("nor".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.north_america;
			}else if("sou".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.south_america;
			}else if("eur".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.europe;
			}else if("aus".equalsIgnoreCase(continentName)||"oce".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.australia;
			}else if("mid".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.middle_east;
			}else if("afr".equalsIgnoreCase(continentName))
			{
				drawableId= R.drawable.africa;
			}					
			return drawableId;
		}
	}
}
