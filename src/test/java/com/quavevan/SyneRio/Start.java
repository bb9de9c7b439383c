/*
 * Runs under Robolectric with native graphics, so the drawn screen holds real pixels. It finds the
 * launcher class through the package manager and builds it by reflection, then reads the tab list
 * from a private field of ShadowTabHost. It builds the current tab's content intent as an activity
 * and idles the main looper before reading rows. Finally it draws the window's decor view into an
 * ARGB bitmap for the PNG.
 */
package com.quavevan.SyneRio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import guideservice.GuideService;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start in its host (README): the service stand-in on loopback, the manifest's launcher
 * activity, then the current tab's screen as an activity of its own, since the host keeps tabs as
 * specs. Prints the tabs and the screen's rows and saves the screen as target/start.png. Not part
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// This must come before any screen starts, so that their HTTP requests go through the
		// proxy it sets; later calls reuse the running server.
		GuideService.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost tabs = shadowOf(host);
		// The field is private and read by name, so a Robolectric change to ShadowTabHost breaks
		// this line.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabs, "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			System.out.println("Tab: " + shadowOf(spec).getIndicatorLabel());
		}
		Intent tab = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
		Activity screen = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
				.setup().get();
		ListView list = (ListView) screen.findViewById(com.SyneRio.free.R.id.listContinent);
		// Runs the tasks posted to the main thread, so the list has its rows before they are
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Row: " + ((TextView) list.getChildAt(i).findViewById(com.SyneRio.free.R.id.txtName)).getText());
		}
		View root = screen.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException if the decor view was not laid out to a
		// non-zero size.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png");
	}
}
