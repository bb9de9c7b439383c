/*
 * Tests the city screens with and without a network. It covers GeneralInfo built from the service
 * or from intent extras, downloading a city into the database from Categories, and browsing that
 * downloaded city from the Offline tab. count reads a table's row count through the database
 * singleton, and body reads the HTML last loaded into the details WebView. list finds a list and
 * populates its rows.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CityTest extends AppTest {
	private String count(Activity screen, String table) {
		return SqliteDbhelper.getInstance(screen, null, null, 1)
				.selectData("SELECT COUNT(*) AS n FROM " + table).get(0).get("n");
	}

	private String body(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.details)).getLastLoadData().data;
	}

	private ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void generalInfoFetchedOnlineOrTakenFromExtras() {
		GeneralInfo online = start(GeneralInfo.class, intent(GeneralInfo.class, "ID", "5"));
		assertEquals("Paris", shadowOf(online.getWindow()).getTitle().toString());
		assertEquals("<p>Paris, the city of the café.</p>", body(online));
		assertTrue(((ImageView) online.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, online.findViewById(R.id.btnDownloadData).getVisibility());

		GeneralInfo offline = start(GeneralInfo.class,
				intent(GeneralInfo.class, "ID", "6", "offline", "offline", "place_desc", "<p>Old town</p>", "city_name", "Ljubljana"));
		assertEquals("<p>Old town</p>", body(offline));
		// Offline, the picture is the bundled splash drawable and the download button is hidden.
		assertEquals(R.drawable.splash, shadowOf(((ImageView) offline.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, offline.findViewById(R.id.btnDownloadData).getVisibility());
	}

	@Test
	public void cityDownloadedOnceIntoTheDatabase() throws Exception {
		Categories screen = start(Categories.class, intent(Categories.class, "ID", "5", "name", "Paris"));
		// The first download attempt fails and must leave no subscribed city behind.
		serviceUnreachable();
		screen.findViewById(R.id.btnDownloadData).performClick();
		settle();
		assertEquals("Downloading failed. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", count(screen, "subscribed_cities"));
		reachServiceAgain();
		screen.findViewById(R.id.btnDownloadData).performClick();
		settle();
		assertEquals("Downloading is complete.", ShadowToast.getTextOfLatestToast());
		// A completed download stores five places, three pictures and one subscribed city.
		assertEquals("5", count(screen, "subscribed_cities_places"));
		assertEquals("3", count(screen, "subscribed_place_pics"));
		assertEquals("1", count(screen, "subscribed_cities"));
		screen.findViewById(R.id.btnDownloadData).performClick();
		settle();
		// A repeated download is refused and adds no places.
		assertEquals("You have already downloaded this city data.", ShadowToast.getTextOfLatestToast());
		assertEquals("5", count(screen, "subscribed_cities_places"));
	}

	@Test
	public void offlineTabBrowsesTheDownloadedCity() {
		// The city is downloaded first through GeneralInfo's button, not from Categories.
		start(GeneralInfo.class, intent(GeneralInfo.class, "ID", "5")).findViewById(R.id.btnDownloadData).performClick();
		settle();
		Offline offline = start(Offline.class, intent(Offline.class));
		ListView cities = list(offline, R.id.listContinent);
		assertEquals("Paris", text(cities.getChildAt(0), R.id.txtName));
		Categories categories = start(Categories.class, click(offline, cities, 0));
		ListView rows = list(categories, R.id.listContinent);
		// The offline category list has five rows and hides the deals and download buttons.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("Attractions", text(rows.getChildAt(4), R.id.txtName));
		assertEquals(View.GONE, categories.findViewById(R.id.btnDeals).getVisibility());
		assertEquals(View.GONE, categories.findViewById(R.id.btnDownloadData).getVisibility());

		GeneralInfo info = start(GeneralInfo.class, click(categories, rows, 0));
		assertEquals("<p>Paris, the city of the café.</p>", body(info));
		// The description matches what the service sent at download time.
		assertTrue(((ImageView) info.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		// Row 1 opens Food's subcategories, and row 0 of those lists the city's one place.
		click(categories, rows, 1);
		Places places = start(Places.class, click(categories, rows, 0));
		ListView placeRows = list(places, R.id.listControl);
		assertEquals(1, placeRows.getAdapter().getCount());
		assertEquals("Le Petit Bistro", text(placeRows.getChildAt(0), R.id.txtName));
		Intent details = click(places, placeRows, 0);
		assertEquals(PlaceDetails.class.getName(), details.getComponent().getClassName());
		// The address extra joins the phone, a space and a newline, then the street address.
		assertEquals("+33 1 42 00 00 01 \n12 Rue de Rivoli, Paris", details.getStringExtra("complete_address"));

		categories.onBackPressed();
		// Row 3, Accommodation, then its row 1, a subcategory with no downloaded places, shows the
		// no-data text.
		click(categories, rows, 3);
		Places hostels = start(Places.class, click(categories, rows, 1));
		assertEquals(View.VISIBLE, hostels.findViewById(R.id.txtNoCityData).getVisibility());
	}
}
