/*
 * Runs each ad type and then the install referrer flow once, making the calls the Unity game and
 * the Play Store would make. It prints the placed view tree, the log lines and each POST the local
 * services receive.
 */
package com.beldavan.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.unity3d.player.UnityPlayer;

import webservices.ReferrerServices;

/** The start: does the hosts' part (Unity's player, the Play Store's broadcast) and prints what came back. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Sends Robolectric's log, including the Unity, DirectTap and Exchanger lines, to standard
		// output.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Utility.runOnUiThread drops every ad action until this is set.
		UnityPlayer.currentActivity = activity;

		MediationManager banner = new MediationManager();
		banner.create("banner-unit", 0, 0, 320, 50);
		AdMobInterstitial interstitial = new AdMobInterstitial();
		interstitial.create("interstitial-unit", "Ads", "onAdClosed", "Ads", "onAdFailedToLoad", "Ads", "onAdLeftApplication", "Ads", "onAdLoaded", "Ads", "onAdOpened");
		interstitial.show();
		DirectTapIcon icon = new DirectTapIcon();
		icon.create(0, 100, 64, 164, "icon-app");
		ExchangerDialog exchanger = new ExchangerDialog();
		exchanger.create("exchange-app", "1");
		exchanger.show();
		// Runs queued main-looper work, such as the interstitial's load, before the tree is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		// Printing starts at the content view, so the interstitial's and exchanger's dialogs,
		// which sit in their own windows, do not appear.
		print(activity.findViewById(android.R.id.content), "");
		banner.allDestroy();
		icon.allDestroy();

		// Started before the broadcast so that the receiver's posts find a listener on port 8080,
		// which must be free.
		ReferrerServices services = new ReferrerServices(8080);
		// setPackage keeps the broadcast inside this app; the referrer is the URL-encoded form of
		// utm_source=5&utm_medium=banner.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName()).putExtra("referrer", "utm_source%3D5%26utm_medium%3Dbanner"));
		shadowOf(Looper.getMainLooper()).idle();
		// The posts are answered off the main thread, so this waits up to 50 × 100 ms = 5 s for
		// both rows.
		for (int i = 0; i < 50 && services.rows.size() < 2; i++) {
			Thread.sleep(100);
		}
		// Frees port 8080.
		services.stop();
	}

	/** Prints each placed view with its frame. */
	private void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
