/*
 * onCreate fills the category and country spinners from the database, and selection listeners
 * chain the rest. A country shows or hides the state row and loads either its states or its
 * cities, and a chosen state loads its cities. The search button reads each spinner's selected row
 * id and name through selectedId and selectedName and passes them as extras to Places. Every
 * spinner is backed by a SimpleCursorAdapter over a "name" column, built in namesOf.
 */
package com.quavevan.SyneRio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;

/**
 * Search tab: pick a category, a country, its state when it has states, and a city, then list the
 * matching places in Places.
 */
public class Search extends Activity {
	private Spinner spinCat, spinCountery, spinState, spinCity;
	private TextView txtState;
	private SqliteDbhelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		dbHelper = SqliteDbhelper.getInstance(this, null, null, 1);
		spinCat = (Spinner) findViewById(R.id.spinCat);
		spinCountery = (Spinner) findViewById(R.id.spinCountery);
		spinState = (Spinner) findViewById(R.id.spinState);
		spinCity = (Spinner) findViewById(R.id.spinCity);
		txtState = (TextView) findViewById(R.id.txtState);

		spinCat.setAdapter(namesOf(dbHelper.getSearchCategories()));
		spinCountery.setAdapter(namesOf(dbHelper.getSearchCountries()));
		spinCountery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Cursor country = (Cursor) parent.getItemAtPosition(position);
				// A country with states lists its cities once a state is chosen.
				int stateRow = country.getInt(country.getColumnIndex("has_states")) == 1 ? View.VISIBLE : View.GONE;
				txtState.setVisibility(stateRow);
				spinState.setVisibility(stateRow);
				if (stateRow == View.VISIBLE) {
					// The city list is refilled by the state listener below, not here.
					spinState.setAdapter(namesOf(dbHelper.getSearchStates((int) id)));
				} else {
					spinCity.setAdapter(namesOf(dbHelper.getSearchCities((int) id)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinCity.setAdapter(namesOf(dbHelper.getSearchCitiesOfState((int) id)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Search.this, Places.class);
				intent.putExtra("COUNTRYID", selectedId(spinCountery));
				// A hidden state row sends -1, so a country without states carries no stale state
				// id.
				intent.putExtra("STATEID", spinState.getVisibility() == View.VISIBLE ? selectedId(spinState) : -1);
				intent.putExtra("CITYID", selectedId(spinCity));
				intent.putExtra("CATID", selectedId(spinCat));
				intent.putExtra("CATNAME", selectedName(spinCat));
				intent.putExtra("COUNTRYNAME", selectedName(spinCountery));
				startActivity(intent);
			}
		});
	}

	/** A failed query gives no cursor, and an empty list. */
	private SimpleCursorAdapter namesOf(Cursor cursor) {
		if (cursor != null) {
			// Managed cursors follow the activity's lifecycle, so they are not closed by hand
			// here.
			startManagingCursor(cursor);
		}
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/** The chosen row's id, or -1 when nothing is chosen. */
	private int selectedId(Spinner spinner) {
		// getSelectedItemId gives a long, which is narrowed to int for the extras.
		return spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? -1 : (int) spinner.getSelectedItemId();
	}

	private String selectedName(Spinner spinner) {
		// The selected item is the adapter's cursor moved to the chosen row. With no selection it
		// is null, and so is the name.
		Cursor row = (Cursor) spinner.getSelectedItem();
		return row == null ? null : row.getString(row.getColumnIndex("name"));
	}
}
