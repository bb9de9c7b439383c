/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is a device
 * library and cannot be had here. Only the members the app calls; see README.
 */
package com.google.android.maps;

/** Keeps the centre and the span the map shows. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Jumps at once; the library animates there over time.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
		mapView.invalidate();
	}
}
