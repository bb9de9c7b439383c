/*
 * Holds a list of map markers for a balloon-aware itemized overlay and keeps the base overlay in
 * sync by calling populate() after every change to that list, since the base class reads items
 * back only through size() and createItem(). The constructor records the map view, which
 * animateToCenterPoint() later uses to pan toward the middle of the markers' bounding box. Drawing
 * goes through an override that prints and swallows index and null errors raised by the base
 * drawing code.
 */
package com.quavevan.SyneRio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quavevan.SyneRio.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	/**
	 * Backing store read by size() and createItem(); any change to it must be followed by
	 * populate() so the overlay's cached items match it.
	 */
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	/**
	 * Static, so every instance shares it and it holds the context of the most recently
	 * constructed overlay.
	 */
	private static Context context;
	private MapView mapView = null;

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		populate();
	}

	public void clearOverlay() {
		m_overlays.clear();
		populate();
	}

	public void populateNow() {
		populate();
	}

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenter sets the marker's bounds so the drawable is centred on its point rather than
		// hanging from it.
		super(boundCenter(defaultMarker), mapView);
		context = mapView.getContext();
		this.mapView = mapView;
		populate();

	}

	// Used when we want to set our own custom drawable for
	// markers than the default one which we provide in constructor
	public static Drawable setCustomBoundCenter(Drawable defaultMarker) {
		return boundCenter(defaultMarker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	public int size() {
		return m_overlays.size();
	}

	protected boolean onBalloonTap(int index, OverlayItem item) {
		return true;
	}

	@Override
	public synchronized void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		try {
			// The shadow argument is ignored and the non-shadow pass is always requested; an array
			// index or null error from the base drawing is printed and that draw is skipped rather
			// than thrown.
			super.draw(canvas, mapView, false);
		} catch (java.lang.ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException np) {
			np.printStackTrace();
		}
	}

	public void animateToCenterPoint() {

		int centerLat = 0;
		int centerLon = 0;

		int minLat = 0;
		int maxLat = 0;
		int minLon = 0;
		int maxLon = 0;

		if (m_overlays != null && m_overlays.size() > 0) {
			for (int i = 0; i < m_overlays.size(); i++) {
				if (m_overlays.get(i) != null && m_overlays.get(i).getPoint() != null) {
					GeoPoint point = m_overlays.get(i).getPoint();

					int lat = point.getLatitudeE6();
					int lon = point.getLongitudeE6();

					// Zero marks an unset bound, so while a bound is still zero the next point
					// seeds both min and max; a coordinate of exactly zero is never taken as a new
					// extreme.
					if (minLat == 0) {
						minLat = lat;
						maxLat = lat;
					}
					if (minLon == 0) {
						minLon = lon;
						maxLon = lon;
					}

					if (lat != 0 && lat < minLat) {
						minLat = lat;
					}
					if (lat != 0 && lat > maxLat) {
						maxLat = lat;
					}

					if (lon != 0 && lon < minLon) {
						minLon = lon;
					}
					if (lon != 0 && lon > maxLon) {
						maxLon = lon;
					}
				}
				// These steps run once per list entry, so the map is asked to animate once per
				// marker, each time toward the centre of the points seen so far; latitudes
				// 10000000 and 20000000 (E6) give a centre of 15000000.
				centerLat = (minLat + maxLat) / 2;
				centerLon = (minLon + maxLon) / 2;
				GeoPoint centerGeoPoint = new GeoPoint(centerLat, centerLon);
				mapView.getController().animateTo(centerGeoPoint);				
			}
		}
		
	}
}
