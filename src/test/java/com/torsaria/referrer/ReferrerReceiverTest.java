package com.torsaria.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservices.ReferrerServices;

/** The install referrer broadcast as Play sends it, with the two services replaced on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
	/**
	 * Path the install-info POST arrives on; each row records the path of its POST.
	 */
	private static final String INSTALL = "/CFReward/rest/user/insert_install_info";
	private ReferrerServices services;
	private Application app;
	private SharedPreferences preferences;

	@Before
	public void startServices() throws Exception {
		services = new ReferrerServices(8080);
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE; this is the preferences file whose keys the receiver's constants
		// name.
		preferences = app.getSharedPreferences(ReferrerReceiver.SHARED_PREF_REFERRER, 0);
	}

	@After
	public void stopServices() {
		// Stopping frees port 8080 so that the next test's server can bind it again.
		services.stop();
	}

	@Test
	public void referrerIsStoredAndReportedToBothServices() throws Exception {
		// The extra decodes to utm_source=5&utm_medium=banner; the register POST is expected
		// before the install POST.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3D5%26utm_medium%3Dbanner"));
		assertEquals(2, services.rows.size());
		Map<String, String> register = services.rows.get(0);
		assertEquals("/register_referrer", register.get("path"));
		assertEquals("5", register.get("referrer_type"));
		Map<String, String> install = services.rows.get(1);
		assertEquals(INSTALL, install.get("path"));
		// Both posts carry the same device id.
		assertEquals(register.get("device_id"), install.get("device_id"));
		assertEquals("com.beldavan.ad", install.get("package_name"));
		assertEquals("5", install.get("referrer_string"));
		// After both posts the source is kept and the sent flag is set.
		assertEquals("5", preferences.getString(ReferrerReceiver.KEY_SOURCE_TYPE_STRING, null));
		assertTrue(preferences.getBoolean(ReferrerReceiver.KEY_SOURCE_SENT_STATUS, false));
	}

	@Test
	public void parametersWithoutValuesDoNotStopTheReport() throws Exception {
		// Decoded, this is utm_term with an empty value, then utm_source=5, then gclid with no
		// equals sign at all.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_term%3D%26utm_source%3D5%26gclid"));
		assertEquals(2, services.rows.size());
		assertEquals("5", services.rows.get(0).get("referrer_type"));
	}

	@Test
	public void withoutANumericSourceOnlyTheInstallServiceGetsMinusOne() throws Exception {
		// With no referrer extra, only the install POST is sent, and it carries -1.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		// Clearing removes the sent flag the first broadcast set; the last test shows that a set
		// flag stops all posting.
		preferences.edit().clear().commit();
		// A non-numeric source also gives one install POST with -1 and no register POST.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google"));
		assertEquals(2, services.rows.size());
		for (Map<String, String> row : services.rows) {
			assertEquals(INSTALL, row.get("path"));
			assertEquals("-1", row.get("referrer_string"));
		}
	}

	@Test
	public void nothingIsPostedOnceSentOrForAnotherAction() throws Exception {
		preferences.edit().putBoolean(ReferrerReceiver.KEY_SOURCE_SENT_STATUS, true).commit();
		// With the flag already set, the source is still stored but nothing is posted.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=7"));
		assertEquals("7", preferences.getString(ReferrerReceiver.KEY_SOURCE_TYPE_STRING, null));
		// The explicit component delivers the other action to the receiver, which posts nothing
		// for it.
		broadcast(new Intent("other").setComponent(new ComponentName(app, ReferrerReceiver.class)));
		assertTrue(services.rows.isEmpty());
	}

	/** Sends the broadcast to the package and waits until its posts are answered. */
	private void broadcast(Intent intent) throws InterruptedException {
		// Idling delivers the broadcast to the receiver on the main looper.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this task runs only after the
		// work queued before it, such as the receiver's posts, has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// Fails after 10 s rather than hanging.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}
}
