/*
 * onTap records the tapped index, builds the balloon on first use and adds it to the map, then
 * fills its title and snippet and places it at the item's screen point. The same view is reused
 * for every later tap. Both click listeners read currentIndex, so a tap on the balloon reports the
 * item shown last through onBalloonTap, which subclasses override.
 */
package com.quavevan.SyneRio.mapviewballoons;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.SyneRio.free.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An ItemizedOverlay that opens a balloon with the item's title and snippet over the map when an
 * item is tapped. The balloon's close button hides it; a tap on the balloon itself goes to
 * onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private View balloonView;
	/**
	 * Set on every tap before the balloon is shown, and read by the balloon's click listener.
	 */
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	protected boolean onBalloonTap(int index, Item item) {
		// By default nothing happens and the tap is reported as unhandled.
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		currentIndex = index;
		Item item = getItem(index);
		if (balloonView == null) {
			// Inflated with the map as parent but not attached, so it gets the map's layout params
			// before addView.
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
			balloonView.findViewById(R.id.balloon_main_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBalloonTap(currentIndex, getItem(currentIndex));
				}
			});
			mapView.addView(balloonView);
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// The balloon's corner stands on the item's point.
		Point point = mapView.getProjection().toPixels(item.getPoint(), null);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) balloonView.getLayoutParams();
		params.leftMargin = point.x;
		params.topMargin = point.y;
		balloonView.setLayoutParams(params);
		balloonView.setVisibility(View.VISIBLE);
		// true tells the map the tap was handled.
		return true;
	}
}
