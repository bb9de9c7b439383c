/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is a device
 * library and cannot be had here. Only the members the app calls; see README.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may take taps. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap at p was taken. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
