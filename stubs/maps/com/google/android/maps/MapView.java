/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which is a device
 * library and cannot be had here. Only the members the app calls; see README.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds overlays, draws them over a plain background and hands a tap to them, top one
 * first. Child views (such as a balloon) lie over the map. No map tiles are drawn.
 */
public class MapView extends FrameLayout {
	/** The span shown when none, or a span of 0, was asked for. */
	private static final int MIN_SPAN_E6 = 10000;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int latitudeSpan;
	int longitudeSpan;

	/**
	 * There is no context check here, unlike the library, which throws unless the view is created
	 * within a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * Ignored here; the library shows zoom controls when on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		final double pxPerLat = getHeight() / (double) Math.max(latitudeSpan, MIN_SPAN_E6);
		final double pxPerLon = getWidth() / (double) Math.max(longitudeSpan, MIN_SPAN_E6);
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out != null ? out : new Point();
				p.x = (int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) * pxPerLon);
				p.y = (int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) * pxPerLat);
				return p;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) / pxPerLat),
						(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) / pxPerLon));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Every ACTION_UP counts as a tap here, even after a drag; the library pans the map on drags.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}
}
