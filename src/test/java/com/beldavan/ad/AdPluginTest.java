/*
 * Exercises the plug-in's banner, interstitial, icon and exchanger classes through their public
 * calls under Robolectric at density 2. Results are read from the activity's view tree and from
 * log lines under the Unity, DirectTap and Exchanger tags. Each test builds a fresh activity and
 * makes it Unity's current activity. Interstitial loads are posted to the main looper, so tests
 * idle it before checking what those loads trigger.
 */
package com.beldavan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

/** The game's calls into the plug-in, on a screen of density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdPluginTest {
	private Activity activity;

	@Before
	public void startPlayer() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without this, Utility.runOnUiThread drops every action and nothing is created.
		UnityPlayer.currentActivity = activity;
	}

	@Test
	public void bannerShowsInItsFrameIsReplacedAndDestroyed() {
		MediationManager banner = new MediationManager();
		banner.create("banner-1", 10, 20, 650, 120);
		banner.create("banner-2", 10, 20, 650, 120);
		// The second create replaces the first, so only one AdView, labelled banner-2, is left.
		List<AdView> banners = find(AdView.class);
		assertEquals(1, banners.size());
		assertEquals("banner-2", ((TextView) banners.get(0).getChildAt(0)).getText().toString());
		// The frame keeps pixel units: left 10, top 20, width 650 - 10 = 640, height 120 - 20 =
		// 100.
		assertFrame(banners.get(0), 10, 20, 640, 100);

		banner.allDestroy();
		assertTrue(find(AdView.class).isEmpty());
	}

	@Test
	public void interstitialShownBeforeLoadOpensOnLoadAndReloadsWhenClosed() {
		// show is called before the posted load has run; the expected log has opened after loaded,
		// so the show waits for the load.
		AdMobInterstitial interstitial = createInterstitial("unit-1");
		interstitial.show();
		idle();
		// The dialog's content child is the ad, and clicking it reports leaving the app.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Dismissing reports closed, and the idle then lets the reload report loaded a second
		// time.
		dialog.dismiss();
		idle();
		assertEquals(Arrays.asList("loaded.onAdLoaded()", "opened.onAdOpened()", "left.onAdLeftApplication()", "closed.onAdClosed()", "loaded.onAdLoaded()"), messages("Unity"));
	}

	@Test
	public void interstitialShowsWhenLoadedAndReportsFailures() {
		// An interstitial created with only a unit id has no listener names, and its events add
		// nothing to the Unity log.
		new AdMobInterstitial().create("unit-1");
		AdMobInterstitial interstitial = createInterstitial("unit-1");
		idle();
		// The idle above has loaded this interstitial, so it opens straight away.
		interstitial.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An empty unit id fails to load, and the invalid-request error reaches Unity as the text
		// Invalid request.
		createInterstitial("");
		idle();
		assertEquals(Arrays.asList("loaded.onAdLoaded()", "opened.onAdOpened()", "failed.onAdFailedToLoad(Invalid request)"), messages("Unity"));
	}

	@Test
	public void iconStartsDirectTapAndIsPlacedInDpThenDestroyed() {
		DirectTapIcon icon = new DirectTapIcon();
		icon.create(30, 40, 94, 104, "app-1");
		assertEquals("started app-1", ShadowLog.getLogsForTag("DirectTap").get(0).msg);
		List<com.directtap.DirectTapIcon> icons = find(com.directtap.DirectTapIcon.class);
		// The 64-pixel square is 64 / 2 = 32 dp at this density, and DirectTapIcon multiplies that
		// back by 2, so both the frame and the icon come out at 64 px.
		assertFrame(icons.get(0), 30, 40, 64, 64);
		assertEquals(64, icons.get(0).getChildAt(0).getLayoutParams().width);

		icon.allDestroy();
		assertTrue(find(com.directtap.DirectTapIcon.class).isEmpty());
	}

	@Test
	public void iconWithoutCodeReusesTheLastOrShowsNothing() {
		DirectTapIcon icon = new DirectTapIcon();
		// Neither a missing code nor an empty one, with no earlier code, creates an icon or logs a
		// start.
		icon.create(0, 0, 64, 64);
		icon.create(0, 0, 64, 64, "");
		assertTrue(find(com.directtap.DirectTapIcon.class).isEmpty());
		icon.create(0, 0, 64, 64, "app-1");
		// An empty code now reuses app-1: two icons exist, and the second start log names app-1
		// again.
		icon.create(100, 0, 164, 64, "");
		assertEquals(2, find(com.directtap.DirectTapIcon.class).size());
		assertEquals("started app-1", ShadowLog.getLogsForTag("DirectTap").get(1).msg);
	}

	@Test
	public void exchangerStartsWithOrientationAndShowsItsFinishScreen() {
		ExchangerDialog exchanger = new ExchangerDialog();
		// A numeric second value becomes the orientation, here 3; a missing or non-numeric one
		// gives 0, as the log below shows.
		exchanger.create("app-9", "3");
		exchanger.show();
		// The finish screen names the app code from the last start.
		assertEquals("Exchange app-9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		exchanger.create("app-9");
		exchanger.create("app-9", "landscape");
		assertEquals(Arrays.asList("started app-9 orientation 3", "started app-9 orientation 0", "started app-9 orientation 0"), messages("Exchanger"));
	}

	private AdMobInterstitial createInterstitial(String unitId) {
		AdMobInterstitial interstitial = new AdMobInterstitial();
		// After the unit id come game-object and method pairs for closed, failed, left, loaded and
		// opened; UnityPlayer logs each event under the Unity tag as object.method(message).
		interstitial.create(unitId, "closed", "onAdClosed", "failed", "onAdFailedToLoad", "left", "onAdLeftApplication", "loaded", "onAdLoaded", "opened", "onAdOpened");
		return interstitial;
	}

	private void assertFrame(View ad, int left, int top, int width, int height) {
		// The ad's parent is the frame that holds the RelativeLayout margins and size.
		RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
		assertEquals(Arrays.asList(left, top, width, height), Arrays.asList(frame.leftMargin, frame.topMargin, frame.width, frame.height));
	}

	private List<String> messages(String tag) {
		List<String> returnValue = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			returnValue.add(item.msg);
		}
		return returnValue;
	}

	private <T> List<T> find(Class<T> type) {
		List<T> returnValue = new ArrayList<T>();
		// The search is depth-first from this activity's decor view, so views in other windows,
		// such as dialogs, are not found.
		collect(activity.getWindow().getDecorView(), type, returnValue);
		return returnValue;
	}

	private <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private void idle() {
		// Runs every task queued on the main looper, such as the interstitial's posted load and
		// its reload.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
