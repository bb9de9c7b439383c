/*
 * Prepares the bundled database, then builds four tabs whose contents are child activities run by
 * this group's local activity manager. setupTabHost must run after setContentView and before any
 * setupTab, since it binds the TabHost to that manager. Tabs appear in the order they are added,
 * and index 0, the continents browser, is selected at start.
 */
package com.quavevan.SyneRio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TabHost;

import com.SyneRio.free.R;
import com.quavevan.SyneRio.db.SqliteDbhelper;

import java.io.IOException;

/**
 * Main tab container hosting the browse, search, itinerary and offline tabs.
 */
public class MainTabWidget extends ActivityGroup {

	Context mContext;
	Button btnSelectShop;
	AlertDialog alertDialog;
	public int optionNumberSelected; 
	private TabHost mTabHost;

	private void setupTabHost() {
		 mTabHost = (TabHost)findViewById(android.R.id.tabhost);
         mTabHost.setup(this.getLocalActivityManager());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		try {
			// The database is prepared before any tab activity starts and can read it. An
			// IOException is only logged, and the tabs are still built.
			SqliteDbhelper.getInstance(this, null, null, 1).createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_tabs);
		setupTabHost();
		
		// Create Continent Tab
		Intent continentIntent = new Intent().setClass(this, Continents.class);
		setupTab(getString(R.string.tab_continent), continentIntent ,R.drawable.browse);
		
		// Create Search Tab
		Intent searchIntent = new Intent().setClass(this, Search.class);
		setupTab(getString(R.string.tab_search), searchIntent, R.drawable.search);

		// Create Itinerary Tab
		Intent itineraryIntent = new Intent().setClass(this, Itinerary.class);
		setupTab(getString(R.string.tab_itinerary), itineraryIntent, R.drawable.itinerary);

		// Create Offline Tab
		Intent offlineIntent = new Intent().setClass(this, Offline.class);
		setupTab(getString(R.string.tab_offline), offlineIntent, R.drawable.subscribed_cities);
			
		mTabHost.setCurrentTab(0);
	}
	
	private void setupTab(final String text, Intent intent, int iconId) {
        // Each tab shows the given label and drawable and starts its intent's activity when it is
        // selected.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Windows").setIndicator(text, getResources().getDrawable(iconId)).setContent(intent);
        mTabHost.addTab(tabSpec);
    }
}
