package com.quavevan.SyneRio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shows one place as a pin on a MapView, centred on it; RouteLoader can later add a route overlay
 * from XML.
 */
public class PlaceMap extends MapActivity {
	MapView mapView;
	MyItemizedOverlay itemizedOverlay;
	Drawable drawable;
	List<Overlay> mapOverlays;
	String title, slat, slng;
	Double lat, lng;
	String data = "?";
	String latlongs;
	long lastTouchTime = -1;
	/**
	 * Bounds are in microdegrees (degrees × 1E6) and start inverted, so a point inside them moves
	 * both min and max onto it.
	 */
	private int minLatitude = 81000000;
	private int maxLatitude = -81000000;
	private int minLongitude = 181000000;
	private int maxLongitude = -181000000;
	
	RouteSegmentOverlay route;
	int[] routeGrade;	// grade of each route point
	GeoPoint[] routePoints;
	int numberRoutePoints;
	String lat1, long1;
	
	/** called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// lat and lng are read only when a title extra is present; otherwise they stay null and
		// become "0" below, so parseDouble never gets null.
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
			slat = getIntent().getStringExtra("lat");
			slng = getIntent().getStringExtra("lng");
			
		}
		// Sanity check
		if (slat == null)
			slat = "0";
		if (slng == null)
			slng = "0";

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.pin);
		itemizedOverlay = new MyItemizedOverlay(drawable, mapView);
		// A non-numeric extra throws NumberFormatException here.
		lat = Double.parseDouble(slat);
		lng = Double.parseDouble(slng);
		// A coordinate of exactly 0 on either axis counts as absent and leaves the bounds at their
		// seeds.
		if (lat != 0 && lng != 0) {
			// With one point, min and max both become that point, e.g. lat 31.5 gives 31500000 for
			// each, so the span is 0 and the centre is the point.
			minLatitude = (int) (minLatitude > lat.doubleValue() * 1E6 ? lat
					.doubleValue() * 1E6 : minLatitude);
			maxLatitude = (int) (maxLatitude < lat.doubleValue() * 1E6 ? lat
					.doubleValue() * 1E6 : maxLatitude);

			minLongitude = (int) (minLongitude > lng.doubleValue() * 1E6 ? lng
					.doubleValue() * 1E6 : minLongitude);
			maxLongitude = (int) (maxLongitude < lng.doubleValue() * 1E6 ? lng
					.doubleValue() * 1E6 : maxLongitude);

		}

		// Draw the markers on the map.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		// The title is used as both title and snippet and is null when no title extra was passed.
		OverlayItem overlayItem = new OverlayItem(point, title, title);
		itemizedOverlay.addOverlay(overlayItem);

		mapOverlays.add(itemizedOverlay);

		// Center and zoom in on the place.
		MapController mc = mapView.getController();
		// Spans are in microdegrees; a single point gives spans of 0.
		mc.zoomToSpan(maxLatitude - minLatitude, maxLongitude - minLongitude);
		// The centre is the midpoint of the bounds, truncated by integer division.
		mc.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2,
				(maxLongitude + minLongitude) / 2));
		mapView.postInvalidate();
	}

	/**
	 * Renders the text into a bitmap: measure at natural size, lay out at that size, then draw
	 * onto a canvas.
	 */
	private Drawable makePushpinDrawable(String store_Name) {
		TextView tv = new TextView(this);
		tv.setText(store_Name);
		tv.setTextColor(Color.WHITE);
		Log.e("Store  name", store_Name);
		tv.setBackgroundResource(R.color.bg_dark);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);

		// An UNSPECIFIED spec lets the view report its wrap-content size.
		tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int width = tv.getMeasuredWidth();
		int height = tv.getMeasuredHeight();
		Log.e("width and height of bitmap", "width=" + width + "  height="
				+ height);
		// createBitmap throws IllegalArgumentException if the measured width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// Layout must come before draw, or the view draws with zero bounds.
		tv.layout(0, 0, width, height);

		Canvas canvas = new Canvas(bitmap);
		tv.draw(canvas);

		return new BitmapDrawable(bitmap);

	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this flag; this map reports no route as displayed.
		return false;
	}

	/*
	 * This class connects to a URL, parses the XML, and creates a route overlay
	 * from the parsed points
	 */
	private class RouteLoader extends AsyncTask<URL, String, String> {
		private String TAG = "RouteLoader";

		@Override
		protected String doInBackground(URL... params) {
			InputStream stream = null;
			try {
				
				// Get XML from URL
				URL url = params[0];
				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				XmlPullParser parser = parserCreator.newPullParser();
				// A null encoding lets the parser detect it from the stream.
				stream = url.openStream();
				parser.setInput(stream, null);
				publishProgress("Parsing XML...");

				// Parse the XML as points of the route and populate the overlay
				// Counters for the arrays below
				int eventType = parser.getEventType();
				// Counters start at -1 so the first increment yields index 0.
				int trackpoint = -1;
				int waypoint = -1;

				// Loop through all the events in the XML
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						// Determine the name of the XML tag and act accordingly
						String tagName = parser.getName();

						// Read the details of the route
						if (tagName.compareTo("number") == 0) {
							// The arrays are sized here, so "number" must come before any trkpt; a
							// trkpt before it, or more trkpts than numpoints, throws and ends the
							// parse with failure.
							numberRoutePoints = Integer.parseInt(parser.getAttributeValue(null,"numpoints"));
							int numberWaypoints = Integer.parseInt(parser.getAttributeValue(null, "numwpts"));
							routePoints = new GeoPoint[numberRoutePoints];
							routeGrade = new int[numberRoutePoints];
							Log.i(TAG,"   Total points = " + numberRoutePoints+ " Total waypoints = "+ numberWaypoints);
						}

						// Read the details of a trackpoint and add it to the
						// array
						if (tagName.compareTo("trkpt") == 0) {
							trackpoint++;
							// lat and lon are integer microdegrees passed straight to GeoPoint.
							int latitude = Integer.parseInt(parser.getAttributeValue(null, "lat"));
							int longitude = Integer.parseInt(parser.getAttributeValue(null, "lon"));
							int grade = Integer.parseInt(parser.getAttributeValue(null, "grade"));
							routePoints[trackpoint] = new GeoPoint(latitude, longitude);
							routeGrade[trackpoint] = grade;
							Log.i(TAG, "   trackpoint=" + trackpoint+ " latitude=" + latitude + " longitude="+ longitude + " grade=" + grade);
						}

						// Read the details of a waypoint and log it
						if (tagName.compareTo("wpt") == 0) {
							// Waypoints are only counted and logged, never stored.
							waypoint++;
							int latitude = Integer.parseInt(parser.getAttributeValue(null, "lat"));
							int longitude = Integer.parseInt(parser.getAttributeValue(null, "lon"));
							String waypointDescription = parser.getAttributeValue(null, "description");
							Log.i(TAG, "   waypoint="+ waypoint + " latitude=" + latitude	+ " longitude=" + longitude + " "+ waypointDescription);
						}

						break;

					}

					// Get the next event
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any failure (network, XML, number format, array index) returns the failure
				// string; onPostExecute still runs.
				Log.i("RouteLoader","Failed in parsing XML", e);
				return "Finished with failure.";
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}

			return "Done...";
		}

		protected void onCancelled() {
			Log.i("RouteLoader", "GetRoute task Cancelled");
		}

		/**
		 * Runs whatever the result, so the route is built from the points parsed so far; a failure
		 * before any point count leaves no route, and the next load may add one.
		 */
		protected void onPostExecute(String result) {
			Log.i(TAG, "Route data transfer complete");

			// Turn on the route overlay
			if (routePoints != null)
				overlayRoute();
		}

		/*
		 * Overlays the route if it is not already overlaid
		 */
		public void overlayRoute() {

			// Make sure the overlay is not already there
			if (route == null) {

				// Set up the characteristics of the route
				route = new RouteSegmentOverlay(routePoints, routeGrade);

				// Add the route and notify the map that it is invalid
				mapOverlays = mapView.getOverlays();
				mapOverlays.add(route);
				mapView.postInvalidate();

			}

		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "Ready to load URL");
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
		}
	}
}
