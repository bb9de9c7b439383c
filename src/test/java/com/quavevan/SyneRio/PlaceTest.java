/*
 * Robolectric tests that walk the place screens through their intents: the Places list for a
 * category or a search, PlaceDetails and its rows, adding places to the itinerary and listing
 * them, ContactInfo, the picture grid with its Preview pager, and PlaceMap with its pin and
 * balloon. Each test starts a screen with AppTest's helpers and forces list and grid rows into
 * being with populateItems. It then checks row texts, visibility, toasts, database rows and the
 * intent that a click starts. The expected names and ids, such as place 101 'Le Petit Bistro',
 * must stay in step with the data the screens are fed. The itinerary test writes to the database,
 * and its row checks depend on the order of its adds.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaceTest extends AppTest {
	/**
	 * Every extra goes in as a string through intent(). Three tests start from this intent, so
	 * these extras decide which places their lists hold (one, place 101), and changing them shifts
	 * all their expectations.
	 */
	private Intent restaurantsOfParis() {
		return intent(Places.class, "CID", "5", "TID", "11", "CAT", "Restaurants", "CITY", "Paris");
	}

	/**
	 * The cast throws ClassCastException for an id that is not an ImageView. An unset (null)
	 * drawable gives false, as instanceof always does for null.
	 */
	private boolean showsPicture(View view, int id) {
		return ((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void placesOfCategoryListedOnlineAndOpenDetails() {
		Places screen = start(Places.class, restaurantsOfParis());
		ListView list = (ListView) screen.findViewById(R.id.listControl);
		// Without populateItems the ListView has laid out no rows, and getChildAt(0) would be
		// null.
		shadowOf(list).populateItems();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Le Petit Bistro", text(list.getChildAt(0), R.id.txtName));
		assertEquals("Restaurants", text(list.getChildAt(0), R.id.txtCategory));
		assertTrue(showsPicture(list.getChildAt(0), R.id.imageContinent));
		// click performs the row click and hands back the intent it started; the extras below are
		// what PlaceDetails is opened with.
		Intent details = click(screen, list, 0);
		assertEquals(PlaceDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("placeId"));
		// The address extra is the number, then a space and a newline, then the street address.
		assertEquals("+33 1 42 00 00 01 \n12 Rue de Rivoli, Paris", details.getStringExtra("complete_address"));
		// Only a search listing marks the details with fromSearch; SearchTest checks that side.
		assertFalse(details.hasExtra("fromSearch"));
	}

	@Test
	public void loadedPlacesReachTheListWithItsNoticeAndTheDialogGoesWithTheScreen() {
		// The same check runs for a category listing and for a search listing, which the screen
		// tells apart only by its extras.
		Intent search = intent(Places.class, "CATNAME", "Attractions").putExtra("COUNTRYID", 7).putExtra("STATEID", 4)
				.putExtra("CITYID", 9).putExtra("CATID", 40);
		for (Intent load : new Intent[] { restaurantsOfParis(), search }) {
			// A controller, unlike start(), lets the test destroy the screen part-way through,
			// between the background work and the settle below.
			ActivityController<Places> screen = Robolectric.buildActivity(Places.class, load).setup();
			// This is taken right after setup, so it is the loading dialog that the screen opened
			// there.
			Dialog loading = ShadowDialog.getLatestDialog();
			ListView list = (ListView) screen.get().findViewById(R.id.listControl);
			background.runAll();
			// ListView.getCount is the count recorded at setAdapter or at the last data-change
			// notice. Equality with the adapter's count therefore shows the list was told of any
			// rows the background work added.
			assertEquals(list.getCount(), list.getAdapter().getCount());
			// Destroying the screen must dismiss the loading dialog; a dialog still showing after
			// its activity ends would leak its window.
			screen.destroy();
			assertFalse(loading.isShowing());
			// Work still queued after the destroy runs here, and the adapter must still end with
			// the one place.
			settle();
			assertEquals(1, list.getAdapter().getCount());
		}
	}

	@Test
	public void placesWithNoneFromServiceShowNoDataText() {
		// Hostels (TID 32) with no CITY extra gives no places, so the no-data text takes the
		// list's place and the list is GONE, not just empty.
		Places screen = start(Places.class, intent(Places.class, "CID", "5", "TID", "32", "CAT", "Hostels"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoCityData).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listControl).getVisibility());
	}

	@Test
	public void placeDetailsShowDescriptionAndRowsPerService() {
		// The Java literal escapes the backslash, so the extra holds a literal backslash-u escape.
		// The screen must turn it into é before loading it into the WebView.
		PlaceDetails screen = start(PlaceDetails.class, intent(PlaceDetails.class, "placeId", "101", "place_desc", "<p>caf\\u00e9</p>"));
		assertEquals("<p>café</p>", shadowOf((WebView) screen.findViewById(R.id.details)).getLastLoadData().data);
		// Place 101 has every service but videos, so every row but rowVideos shows.
		int[] shown = { R.id.rowPictures, R.id.row1, R.id.rowContactInfo, R.id.rowMenu, R.id.rowMap, R.id.row4 };
		for (int id : shown) {
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, screen.findViewById(R.id.rowVideos).getVisibility());

		// For place 102, with no description extra, the rows follow its own services: no map or
		// menu, but contact info.
		PlaceDetails cafe = start(PlaceDetails.class, intent(PlaceDetails.class, "placeId", "102"));
		assertEquals(View.GONE, cafe.findViewById(R.id.rowMap).getVisibility());
		assertEquals(View.GONE, cafe.findViewById(R.id.rowMenu).getVisibility());
		assertEquals(View.VISIBLE, cafe.findViewById(R.id.rowContactInfo).getVisibility());
	}

	@Test
	public void placeAddedToItineraryOnceAndListedThere() {
		Places places = start(Places.class, restaurantsOfParis());
		PlaceDetails screen = start(PlaceDetails.class, click(places, (ListView) places.findViewById(R.id.listControl), 0));
		// The first add stores the place, including a local copy of its picture, whose path goes
		// in the image column.
		screen.findViewById(R.id.imageAddToItenrery).performClick();
		assertEquals("You have sucessfuly added this place to itinerary", ShadowToast.getTextOfLatestToast());
		String saved = SqliteDbhelper.getInstance(screen, null, null, 1).getPlaceData(101).get(0).get("image");
		// isFile is false if the path is empty or the picture was never written to disk.
		assertTrue(new File(saved).isFile());
		// A second add of the same placeId must be refused, so the itinerary keeps one row per
		// place.
		screen.findViewById(R.id.imageAddToItenrery).performClick();
		assertEquals("You have already added this place to itinerary.", ShadowToast.getTextOfLatestToast());
		// An empty image extra adds a place with no picture, which the itinerary shows with the
		// default logo (checked below).
		start(PlaceDetails.class, intent(PlaceDetails.class, "placeId", "103", "title", "Galeries Lafayette", "image", ""))
				.findViewById(R.id.imageAddToItenrery).performClick();

		Itinerary itinerary = start(Itinerary.class, intent(Itinerary.class));
		ListView list = (ListView) itinerary.findViewById(R.id.listContinent);
		shadowOf(list).populateItems();
		settle();
		// Place 103 was added after 101 yet lists first, so the row indexes below depend on the
		// order of the adds above.
		assertEquals("Galeries Lafayette", text(list.getChildAt(0), R.id.txtName));
		assertEquals(R.drawable.default_logo,
				shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imageContinent)).getDrawable()).getCreatedFromResId());
		assertEquals("Restaurants", text(list.getChildAt(1), R.id.txtCategory));
		// 0xFF00A2E8 is an opaque ARGB colour; the int literal and getCurrentTextColor are both
		// negative ints, so they compare equal.
		assertEquals(0xFF00A2E8, ((TextView) list.getChildAt(1).findViewById(R.id.txtCategory)).getCurrentTextColor());
		assertTrue(showsPicture(list.getChildAt(1), R.id.imageContinent));
		// A saved row opens PlaceDetails by the placeId it was stored with.
		Intent details = click(itinerary, list, 1);
		assertEquals(PlaceDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("placeId"));

		// Two more adds bring the table to four rows for the weight check below.
		for (String placeId : new String[] { "104", "105" }) {
			start(PlaceDetails.class, intent(PlaceDetails.class, "placeId", placeId, "image", ""))
					.findViewById(R.id.imageAddToItenrery).performClick();
		}
		// With four rows, the weight pass reaches the second row as well as the first.
		assertEquals("2", SqliteDbhelper.getInstance(itinerary, null, null, 1)
				.selectData("SELECT COUNT(*) AS n FROM itinerary WHERE weight > 0").get(0).get("n"));
	}

	@Test
	public void contactInfoFromExtrasOrFetchedForSearch() {
		// With title and complete_address in the extras the screen shows them as given, and the
		// address text must become exactly one link.
		ContactInfo screen = start(ContactInfo.class, intent(ContactInfo.class, "title", "Louvre", "complete_address", "info@louvre.example"));
		assertEquals("Louvre", text(screen.getWindow().getDecorView(), R.id.txtLabel));
		assertEquals(1, ((TextView) screen.findViewById(R.id.txtAddress)).getUrls().length);

		// With fromSearch and only a placeId, the screen has no title or address at hand and must
		// fetch them.
		ContactInfo fetched = start(ContactInfo.class, intent(ContactInfo.class, "placeId", "105").putExtra("fromSearch", true));
		assertEquals("Louvre Museum", text(fetched.getWindow().getDecorView(), R.id.txtLabel));
		TextView address = (TextView) fetched.findViewById(R.id.txtAddress);
		// The fetched text joins the contact info and the location with a space and a newline.
		assertEquals("info@louvre.example \nRue de Rivoli, Paris", address.getText().toString());
		assertEquals(1, address.getUrls().length);
	}

	@Test
	public void picturesShownAsThumbnailsOpenPreviewAtTheTappedOne() {
		// Place 101 has two pictures, so the grid holds two thumbnail cells.
		ImagesGallery screen = start(ImagesGallery.class, intent(ImagesGallery.class, "placeId", "101"));
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		shadowOf(grid).populateItems();
		settle();
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		// performItemClick takes the view, its position and an id; position 1 is what must reach
		// the Preview intent as pos.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("pos", 0));

		// Preview pages through the same two pictures and must open at pos, not at the first
		// picture.
		Preview pages = start(Preview.class, preview);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The last page view the pager holds must show a decoded picture.
		assertTrue(showsPicture(pager.getChildAt(pager.getChildCount() - 1), R.id.galleryImg));
	}

	@Test
	public void mapCentredOnThePinWhoseTapOpensTheBalloon() {
		// Coordinates come in as decimal-degree strings.
		PlaceMap screen = start(PlaceMap.class, intent(PlaceMap.class, "title", "Louvre Museum", "lat", "48.8606", "lng", "2.3376"));
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		// In microdegrees, 48.8606 × 1E6 = 48860600 and 2.3376 × 1E6 = 2337600.
		assertEquals(48860600, map.getMapCenter().getLatitudeE6());
		assertEquals(2337600, map.getMapCenter().getLongitudeE6());
		// The test sends a down and then an up at the view's centre. MapView treats the up as a
		// tap at fromPixels of that point, which is the map centre, where the pin stands.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		}
		// The balloon lies inside the MapView's own view tree.
		View balloon = map.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Louvre Museum", text(balloon, R.id.balloon_item_title));
		// The close button must hide the balloon with GONE, not just INVISIBLE.
		balloon.findViewById(R.id.close_img_button).performClick();
		assertEquals(View.GONE, balloon.getVisibility());

		// An overlay built by hand with two pins far from the map's own pin, so that only its
		// centring is checked.
		MyItemizedOverlay southWest = new MyItemizedOverlay(screen.getResources().getDrawable(R.drawable.pin), map);
		southWest.addOverlay(new OverlayItem(new GeoPoint(-33000000, -70000000), "Santiago", ""));
		southWest.addOverlay(new OverlayItem(new GeoPoint(-34000000, -58000000), "Buenos Aires", ""));
		// The centre must be the midpoint of the two pins: (-33000000 + -34000000) / 2 = -33500000
		// and (-70000000 + -58000000) / 2 = -64000000.
		southWest.animateToCenterPoint();
		assertEquals(-33500000, map.getMapCenter().getLatitudeE6());
		assertEquals(-64000000, map.getMapCenter().getLongitudeE6());
	}
}
