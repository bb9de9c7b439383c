/*
 * draw walks routePoints in pairs. It projects both ends to screen pixels and draws one line
 * between them with the shared paint, recoloured for each segment from grade.
 */
package com.quavevan.SyneRio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Draws a route as segments between its points, each coloured by the grade of the point it starts
 * from: flat in blue, the steeper the redder.
 */
public class RouteSegmentOverlay extends Overlay {
	private final GeoPoint[] routePoints;
	private final int[] grade;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteSegmentOverlay(GeoPoint[] routePoints, int[] grade) {
		this.routePoints = routePoints;
		this.grade = grade;
		paint.setStrokeWidth(4);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// A route that failed partway has fewer points than it announced.
		for (int i = 1; i < routePoints.length && routePoints[i] != null; i++) {
			Point from = mapView.getProjection().toPixels(routePoints[i - 1], null);
			Point to = mapView.getProjection().toPixels(routePoints[i], null);
			// Each grade step adds 25 red and takes away 25 blue, capped at 255. Grade 4 or -4
			// gives rgb(100, 0, 155), and grade 11 or more is pure red.
			int steepness = Math.min(255, Math.abs(grade[i - 1]) * 25);
			paint.setColor(Color.rgb(steepness, 0, 255 - steepness));
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		}
	}
}
