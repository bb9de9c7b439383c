/*
 * Tests the browse path from continents to countries, cities, categories and subcategories against
 * the bundled database. Each test opens a screen with start and populates its list so rows exist
 * as child views. It then checks row texts, icons and the intent a click starts. icon identifies a
 * row's picture by the resource it was created from, which tells a bundled flag from the default
 * and from a downloaded bitmap.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.adapters.AlphabetizedAdapter;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {
	private int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageContinent)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void continentsListedByNameWithIconsAndOpenCountries() {
		Continents screen = start(Continents.class, intent(Continents.class));
		ListView list = (ListView) screen.findViewById(R.id.listContinent);
		shadowOf(list).populateItems();
		String[] names = { "Africa", "Asia", "Europe", "North America" };
		int[] icons = { R.drawable.africa, R.drawable.asia, R.drawable.europe, R.drawable.north_america };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.txtName));
			assertEquals(icons[i], icon(list.getChildAt(i)));
		}
		Intent next = click(screen, list, 2);
		assertEquals(Countries.class.getName(), next.getComponent().getClassName());
		// Row 2 is Europe, which sends continent_id 2.
		assertEquals(2, next.getIntExtra("continent_id", 0));
	}

	@Test
	public void countriesUnderLetterHeadersWithFlagsAndOpenCities() {
		Countries screen = start(Countries.class, intent(Countries.class).putExtra("continent_id", 1));
		ListView list = screen.getListView();
		shadowOf(list).populateItems();
		// I, India, J, Japan, S, South Korea
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("S", text(list.getChildAt(4), R.id.header));
		assertEquals("South Korea", text(list.getChildAt(5), R.id.txtName));
		assertEquals(R.drawable.sk, icon(list.getChildAt(5)));
		assertEquals(R.drawable.indi, icon(list.getChildAt(1)));
		Intent next = click(screen, list, 1);
		assertEquals(Cities.class.getName(), next.getComponent().getClassName());
		// Row 1 is India, the first country under its header, which sends CID 2.
		assertEquals(2, next.getIntExtra("CID", 0));
	}

	@Test
	public void flagsFallBackToTheRemoteImageOrTheDefault() {
		Countries screen = start(Countries.class, intent(Countries.class).putExtra("continent_id", 4));
		ListView list = screen.getListView();
		shadowOf(list).populateItems();
		// K, Kenya, U, Uganda, Z, Zambia
		assertEquals(R.drawable.keny, icon(list.getChildAt(1)));
		// Row 3 is Uganda, whose flag falls back to the default.
		assertEquals(R.drawable.def, icon(list.getChildAt(3)));
		// The remote flag for Zambia, row 5, arrives only after the queued download runs.
		settle();
		assertTrue(((ImageView) list.getChildAt(5).findViewById(R.id.imageContinent)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void countriesWithoutContinentSayNoCountryFound() {
		start(Countries.class, intent(Countries.class));
		// With no continent_id extra, the screen finds no countries and says so in a toast.
		assertEquals("No Country found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alphabetizedAdapterMapsSectionsAndPositions() {
		Countries screen = start(Countries.class, intent(Countries.class).putExtra("continent_id", 2));
		// France, Italy, Slovenia: F=5, I=8, S=18
		AlphabetizedAdapter adapter = (AlphabetizedAdapter) screen.getListAdapter();
		// Three letter headers and three countries make six rows.
		assertEquals(6, adapter.getCount());
		assertEquals(1, adapter.getItemViewType(2));
		assertEquals(0, adapter.getItemViewType(3));
		// Italy's section is I, index 8 counting A as 0, and that section starts at header row 2.
		assertEquals(8, adapter.getSectionForPosition(3));
		assertEquals(2, adapter.getPositionForSection(8));
		// A letter with no country leads to the next used one, or past the end.
		assertEquals(4, adapter.getPositionForSection(10));
		assertEquals(6, adapter.getPositionForSection(20));
		// Header rows have no item and can't be clicked.
		assertNull(adapter.getItem(4));
		assertTrue(!adapter.isEnabled(0) && adapter.isEnabled(5));
	}

	@Test
	public void citiesOfCountryOpenCategories() {
		Cities screen = start(Cities.class, intent(Cities.class).putExtra("CID", 7));
		ListView list = (ListView) screen.findViewById(R.id.listContinent);
		shadowOf(list).populateItems();
		// Country 7 has three cities.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Los Angeles", text(list.getChildAt(0), R.id.txtName));
		Intent next = click(screen, list, 1);
		assertEquals(Categories.class.getName(), next.getComponent().getClassName());
		// The ID and name extras travel as strings, and row 1 is New York City with id 9.
		assertEquals("9", next.getStringExtra("ID"));
		assertEquals("New York City", next.getStringExtra("name"));
	}

	@Test
	public void citiesByStateOrElseByCountry() {
		SqliteDbhelper db = SqliteDbhelper.getInstance(RuntimeEnvironment.getApplication(), null, null, 1);
		// State 3 of country 7 has two cities, the second being San Francisco, while state 0 falls
		// back to all three cities of the country.
		ArrayList<HashMap<String, String>> california = db.getCitiesOfState(3, 7);
		assertEquals(2, california.size());
		assertEquals("San Francisco", california.get(1).get("name"));
		assertEquals(3, db.getCitiesOfState(0, 7).size());
	}

	@Test
	public void categoriesWithShortOrSpacedNamesTakeTheDefaultIcon() {
		SqliteDbhelper db = SqliteDbhelper.getInstance(RuntimeEnvironment.getApplication(), null, null, 1);
		// Each row is tid, name, parent and weight. Spa and Car Hire are top-level with parent 0,
		// and Day Spa sits under Spa.
		String[][] rows = { { "50", "Spa", "0", "5" }, { "51", "Day Spa", "50", "1" }, { "60", "Car Hire", "0", "6" } };
		for (String[] row : rows) {
			ContentValues category = new ContentValues();
			category.put("tid", row[0]);
			category.put("name", row[1]);
			category.put("weight", row[3]);
			// The category row and its parent link go to two separate tables.
			db.insertData("categories", category);
			ContentValues link = new ContentValues();
			link.put("tid", row[0]);
			link.put("parent", row[2]);
			db.insertData("subcategories", link);
		}
		Categories screen = start(Categories.class, intent(Categories.class, "ID", "5", "name", "Paris"));
		ListView list = (ListView) screen.findViewById(R.id.listContinent);
		shadowOf(list).populateItems();
		// Spa and Car Hire appear at rows 5 and 6, and both take the default icon.
		assertEquals("Spa", text(list.getChildAt(5), R.id.txtName));
		assertEquals(R.drawable.def, icon(list.getChildAt(5)));
		assertEquals("Car Hire", text(list.getChildAt(6), R.id.txtName));
		assertEquals(R.drawable.def, icon(list.getChildAt(6)));
		// Clicking Spa replaces the list with its subcategory, Day Spa, in the same screen.
		click(screen, list, 5);
		assertEquals("Day Spa", text(list.getChildAt(0), R.id.txtName));
		assertEquals(R.drawable.def, icon(list.getChildAt(0)));
	}

	@Test
	public void categoriesDrillIntoSubcategoriesBackRestoresAndLeafOpensPlaces() {
		Categories screen = start(Categories.class, intent(Categories.class, "ID", "5", "name", "Paris"));
		ListView list = (ListView) screen.findViewById(R.id.listContinent);
		shadowOf(list).populateItems();
		String[] names = { "General Info", "Food", "Shopping", "Accommodation", "Attractions", "Feedback" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.txtName));
		}
		assertEquals(R.drawable.gene, icon(list.getChildAt(0)));
		assertEquals(R.drawable.feed, icon(list.getChildAt(5)));
		// The download button shows on the online categories screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDownloadData).getVisibility());

		// A category with subcategories starts no activity, and the list shows its two
		// subcategories instead.
		assertNull(click(screen, list, 1));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Cafes", text(list.getChildAt(1), R.id.txtName));
		assertEquals(R.drawable.food, icon(list.getChildAt(1)));
		// Back restores the six top-level rows.
		screen.onBackPressed();
		shadowOf(list).populateItems();
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(R.drawable.shop, icon(list.getChildAt(2)));

		click(screen, list, 1);
		// Row 0 under Food has no subcategories, so it opens Places with category id 11 and city
		// id 5.
		Intent places = click(screen, list, 0);
		assertEquals(Places.class.getName(), places.getComponent().getClassName());
		assertEquals("11", places.getStringExtra("TID"));
		assertEquals("5", places.getStringExtra("CID"));
		screen.onBackPressed();
		assertEquals(GeneralInfo.class.getName(), click(screen, list, 0).getComponent().getClassName());
		// The General Info and Feedback rows open their own screens instead of Places.
		assertEquals(Feedback.class.getName(), click(screen, list, 5).getComponent().getClassName());
		screen.findViewById(R.id.btnDeals).performClick();
		assertEquals("Clicked on Deals", ShadowToast.getTextOfLatestToast());
	}
}
