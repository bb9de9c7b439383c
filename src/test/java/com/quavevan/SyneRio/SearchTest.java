/*
 * Robolectric tests of the Search tab. Picking a category, a country, then a state and a city
 * refills the spinners that follow, and the search button starts Places with the chosen ids and
 * names, whose rows open details marked fromSearch. Other tests drop database tables to check that
 * a failed query leaves a spinner empty or shows a toast instead of crashing. One test checks that
 * a country without states hides the state row. Spinner positions such as 9 and 1 point at fixed
 * rows of the database, so they move with its contents.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
	/**
	 * The settle after setSelection lets the selection's work finish before the caller reads this
	 * spinner or the ones after it.
	 */
	private Spinner choose(Search screen, int id, int position) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		spinner.setSelection(position);
		settle();
		return spinner;
	}

	/**
	 * Returns null if the click started no activity.
	 */
	private Intent search(Search screen) {
		screen.findViewById(R.id.btnSearch).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void searchByStateAndCityListsPlacesThatOpenForSearch() {
		Search screen = start(Search.class, intent(Search.class));
		choose(screen, R.id.spinCat, 1);
		choose(screen, R.id.spinCountery, 9);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.spinState).getVisibility());
		// The country at 9 offers two states, and the state at 1 has one city.
		assertEquals(2, choose(screen, R.id.spinState, 1).getCount());
		assertEquals(1, ((Spinner) screen.findViewById(R.id.spinCity)).getCount());
		Intent found = search(screen);
		assertEquals(Places.class.getName(), found.getComponent().getClassName());
		int[] ids = { found.getIntExtra("COUNTRYID", 0), found.getIntExtra("STATEID", 0), found.getIntExtra("CITYID", 0),
				found.getIntExtra("CATID", 0) };
		// The extras carry the ids of the chosen rows, not their spinner positions.
		assertEquals("[7, 4, 9, 40]", java.util.Arrays.toString(ids));
		assertEquals("Attractions", found.getStringExtra("CATNAME"));

		Places places = start(Places.class, found);
		ListView list = (ListView) places.findViewById(R.id.listControl);
		// Rows must be laid out before getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Central Park", text(list.getChildAt(0), R.id.txtName));
		Intent details = click(places, list, 0);
		assertEquals("111", details.getStringExtra("placeId"));
		// fromSearch tells the details screen it came from a search listing; PlaceTest checks that
		// the category path leaves it out.
		assertTrue(details.getBooleanExtra("fromSearch", false));
	}

	@Test
	public void failedQueriesLeaveChoicesEmptyInsteadOfCrashing() {
		SqliteDbhelper db = SqliteDbhelper.getInstance(RuntimeEnvironment.getApplication(), null, null, 1);
		// With the states table gone, every later state query fails.
		db.getWritableDatabase().execSQL("DROP TABLE states");
		Search screen = start(Search.class, intent(Search.class));
		assertEquals("India", ((TextView) choose(screen, R.id.spinCountery, 2).getSelectedView()).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.spinState).getVisibility());
		// The state row is shown but holds nothing, because the failed query gives an empty list
		// instead of throwing.
		assertEquals(0, ((Spinner) screen.findViewById(R.id.spinState)).getCount());

		db.getWritableDatabase().execSQL("DROP TABLE countries");
		// With the countries table gone too, the Countries screen must fall back to its toast.
		start(Countries.class, intent(Countries.class).putExtra("continent_id", 1));
		assertEquals("No Country found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countryWithoutStatesHidesStateRowAndSearchesItsCities() {
		Search screen = start(Search.class, intent(Search.class));
		choose(screen, R.id.spinCountery, 9);
		// Picking a country with states first and then France checks that the state row is hidden
		// again, not merely never shown.
		choose(screen, R.id.spinCountery, 1);
		assertEquals(View.GONE, screen.findViewById(R.id.spinState).getVisibility());
		Intent found = search(screen);
		// -1 marks that no state was chosen.
		assertEquals(-1, found.getIntExtra("STATEID", 0));
		assertEquals(5, found.getIntExtra("CITYID", 0));
		assertEquals("France", found.getStringExtra("COUNTRYNAME"));
	}
}
