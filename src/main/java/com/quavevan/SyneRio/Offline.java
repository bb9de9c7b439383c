/*
 * Shows the cities stored in the local subscribed_cities table as a name-sorted list and opens the
 * Categories screen for the tapped city. onCreate must obtain the database helper before calling
 * setupList(), because the adapter's constructor queries it at once and loads the whole result a
 * single time; the list is not reloaded while the activity lives. Each row's map supplies the
 * extras passed on, with an "offline" marker added.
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

public class Offline extends Activity {
	ListView listControl;
	CityAdapter cityAdapter;
	private SqliteDbhelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continents);

		dbHelper = SqliteDbhelper.getInstance(Offline.this, null, null, 1);
		setupList();
	}

	private void setupList() {
		listControl = (ListView) findViewById(R.id.listContinent);
		cityAdapter = new CityAdapter();
		listControl.setAdapter(cityAdapter);
		listControl.setFastScrollEnabled(true);
		listControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				Intent intent = new Intent(Offline.this, Categories.class);
				// The row's map is keyed by subscribed_cities column names; a key absent from it
				// gives a null extra.
				HashMap<String, String> map = cityAdapter.getItem(position);
				intent.putExtra("ID", map.get("city_id"));
				intent.putExtra("name", map.get("city_name"));
				intent.putExtra("place_desc", map.get("info"));
				intent.putExtra("image", map.get("image"));
				intent.putExtra("offline", "offline");
				Log.e("CityID-CityName",map.get("_id")+"-"+ map.get("name"));
				startActivity(intent);
			}

		});
	}

	private class CityAdapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> data = null;
		public CityAdapter() {
			if (data == null) {
				data = new ArrayList<HashMap<String, String>>();
				// Rows are copied into the adapter's own list once; an empty table gives an empty
				// list and a count of zero.
				data.addAll(dbHelper.getOfflineCities("SELECT * FROM subscribed_cities ORDER BY city_name ASC"));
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
			// Every row reports id 0, so clicks are resolved by position only.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as is; only its text and image visibility are reset on each
			// bind, and the image is always hidden because these rows show no picture.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.continent_item_light, null);
			}
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			txtName.setText(data.get(position).get("city_name"));

			ImageView imageControl = (ImageView) view
					.findViewById(R.id.imageContinent);
			imageControl.setVisibility(View.GONE);

			return view;
		}
	}

}
