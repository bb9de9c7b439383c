package com.quavevan.SyneRio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevan.SyneRio.db.SqliteDbhelper;

import guideservice.GuideService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app against its bundled database and the service stand-in; background work runs in settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Tasks queue here and run only when settle calls runAll.
	 */
	protected final PausedExecutorService background = new PausedExecutorService();
	protected GuideService service;
	private String servicePort;

	@Before
	public void startApp() throws Exception {
		service = GuideService.start();
		servicePort = System.getProperty("http.proxyPort");
		ShadowPausedAsyncTask.overrideExecutor(background);
		// A new application gets a new database, copied as at the first start.
		SqliteDbhelper old = ReflectionHelpers.getStaticField(SqliteDbhelper.class, "instance");
		if (old != null) {
			old.close();
			ReflectionHelpers.setStaticField(SqliteDbhelper.class, "instance", null);
		}
		Robolectric.buildActivity(MainTabWidget.class).setup();
	}

	@After
	public void reachServiceAgain() {
		System.setProperty("http.proxyPort", servicePort);
	}

	/** Points the app's requests at a loopback port that nothing answers, until the test ends. */
	protected void serviceUnreachable() throws IOException {
		// Port 0 picks a free loopback port, and closing the socket leaves nothing listening
		// there, so connections are refused.
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
	}

	/** Runs the background work and what it hands to the main thread, until nothing is left. */
	protected void settle() {
		// Each round idles the main looper and then runs queued tasks. It repeats while any task
		// ran, because results posted back can queue more work.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	protected Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent().setClassName("com.SyneRio.free", screen.getName());
		// extras are name, value pairs, and an odd count throws when the loop reads past the end.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** Clicks row position of the list and returns the activity it started. */
	protected Intent click(Activity activity, ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, 0);
		settle();
		// This is null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
