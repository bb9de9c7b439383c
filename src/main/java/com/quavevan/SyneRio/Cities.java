/*
 * Lists the cities for a state or country and opens Categories for the tapped city. onCreate reads
 * the ID and CID int extras, each 0 when absent, and builds the list only when at least one of
 * them is present. CityAdapter loads its rows once from getCitiesOfState and never reloads them.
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

public class Cities extends Activity 
{
	ListView listControl;
	CityAdapter cityAdapter;
	private SqliteDbhelper dbHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continents);
		// Countries sends only CID, so id is 0 on that path. With neither extra the screen stays
		// empty.
		if(getIntent().hasExtra("ID") || getIntent().hasExtra("CID"))
		{
			dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);
			setupList(getIntent().getIntExtra("ID", 0), getIntent().getIntExtra("CID", 0));
		}
	}
	
	private void setupList(int id,int cid)
	{
		listControl = (ListView) findViewById(R.id.listContinent);
		cityAdapter = new CityAdapter(id,cid);
		listControl.setAdapter(cityAdapter);
		listControl.setFastScrollEnabled(true);
		listControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Intent intent = new Intent(Cities.this, Categories.class);
				HashMap<String, String> map = cityAdapter.getItem(position);
				// The row's _id goes on as a string under ID and its name under name. These are
				// the keys Categories reads for its city id and window title.
				intent.putExtra("ID", map.get("_id"));
				intent.putExtra("name", map.get("name"));
				Log.e("CityID-CityName", map.get("_id")+"-"+map.get("name"));
				startActivity(intent);
			}});
	}
	
	private class CityAdapter extends BaseAdapter
	{
		ArrayList<HashMap<String, String>> data=null;
		public CityAdapter(int id,int cid)
		{
			if(data==null)
			{				
				data = new ArrayList<HashMap<String,String>>();
				data.addAll(dbHelper.getCitiesOfState(id,cid));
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
				LayoutInflater inflater = (LayoutInflater) Cities.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.continent_item_light, null);
			}
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(data.get(position).get("name"));
			ImageView image = (ImageView) view.findViewById(R.id.imageContinent);
			// City rows show text only, and the icon view is hidden in every row.
			image.setVisibility(View.GONE);
			return view;
		}
	}
}
