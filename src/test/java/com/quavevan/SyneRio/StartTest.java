/*
 * Starts MainTabWidget and checks its four tabs in order: each tab's label, its icon and the
 * screen its content intent opens. It also checks that the first tab is current and that the
 * database already holds the four continents.
 */
package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {
	@Test
	public void startShowsFourTabsAndCopiesTheDatabase() {
		MainTabWidget main = Robolectric.buildActivity(MainTabWidget.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost tabs = shadowOf(host);
		String[] labels = { "Browse", "Search", "Itinerary", "Offline" };
		Class<?>[] screens = { Continents.class, Search.class, Itinerary.class, Offline.class };
		// tabSpecs is a private field of ShadowTabHost, read by name.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabs, "tabSpecs");
		assertEquals(4, specs.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], shadowOf(specs.get(i)).getIndicatorLabel());
			assertTrue(shadowOf(specs.get(i)).getIndicatorIcon() != null);
			assertEquals(screens[i].getName(), shadowOf(specs.get(i)).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, host.getCurrentTab());
		// The four continents are read back, so the database is in place as soon as the main
		// screen is set up.
		assertEquals(4, SqliteDbhelper.getInstance(main, null, null, 1).getAllContinents().size());
	}
}
