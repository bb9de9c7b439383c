/*
 * Lists the countries of one continent from a database cursor and opens Cities for the tapped
 * country. onCreate needs the continent_id extra. Without it, or when the query returns no cursor,
 * it shows a toast and leaves the list empty.
 */
package com.quavevan.SyneRio;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.adapters.AlphabetizedAdapter;
import com.quavevan.SyneRio.db.SqliteDbhelper;

public class Countries extends ListActivity implements AdapterView.OnItemClickListener
{
	private final String COUNTRIES_NAME="name";
	private final String CONTINENT_ID="continent_id";	
	private SqliteDbhelper dbHelper;	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getListView().setBackgroundResource(R.color.bg_light);
		if(getIntent().hasExtra(CONTINENT_ID))
		{
			dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);
			Cursor cursor = dbHelper.getCountriesofContinent(getIntent().getIntExtra(CONTINENT_ID, 0));
			// A failed query gives no cursor.
			if(cursor == null)
			{
				Toast.makeText(getApplicationContext(), "No Country found!", Toast.LENGTH_LONG).show();
				return;
			}
			// Hands the cursor to the activity, which deactivates, requeries and closes it in step
			// with its own lifecycle.
			startManagingCursor(cursor);
			setListAdapter(new AlphabetizedAdapter(this,
					android.R.layout.simple_list_item_1, cursor,
					new String[] { COUNTRIES_NAME },
					new int[] { android.R.id.text1 }));
			getListView().setFastScrollEnabled(true);
			getListView().setOnItemClickListener(this);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Country found!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// The cast relies on the adapter returning the cursor moved to the tapped row. That row's
		// _id goes to Cities as the int extra CID.
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		if(c != null && c.getCount() > 0)
		{
			Intent intent = new Intent(this, Cities.class);
			int rowId = c.getInt(c.getColumnIndex("_id"));
			intent.putExtra("CID", rowId);
			Log.e("CID", ""+rowId);
			startActivity(intent);
		}else
		{
			Toast.makeText(this, "Unable to show states", Toast.LENGTH_LONG).show();
		}
	}
}
