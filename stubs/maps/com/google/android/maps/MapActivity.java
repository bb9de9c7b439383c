/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is a device
 * library and cannot be had here. Only the members the app calls; see README.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
