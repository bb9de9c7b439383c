package com.quavevan.SyneRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends AppTest {
	@Test
	public void startShowsFourTabsAndCopiesTheDatabase() {
		MainTabWidget main = Robolectric.buildActivity(MainTabWidget.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost tabs = shadowOf(host);
		String[] labels = { "Browse", "Search", "Itinerary", "Offline" };
		Class<?>[] screens = { Continents.class, Search.class, Itinerary.class, Offline.class };
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			assertEquals(labels[i], shadowOf(tabs.getCurrentTabSpec()).getIndicatorLabel());
			assertTrue(shadowOf(tabs.getCurrentTabSpec()).getIndicatorIcon() != null);
			assertEquals(screens[i].getName(), shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		}
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("SyneRio.db").length() > 0);
	}
}
