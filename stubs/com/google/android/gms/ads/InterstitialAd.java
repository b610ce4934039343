/* A plain stand-in for the ad service's interstitial: it loads on the main looper and shows a full-screen placeholder. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails only on a missing or empty unit id and never uses the network, unlike Google's
	 * InterstitialAd, which requests an ad from its servers.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			TextView ad = new TextView(context);
			ad.setText("Ad " + adUnitId);
			ad.setTextColor(Color.WHITE);
			ad.setBackgroundColor(Color.rgb(200, 60, 0));
			ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onAdLeftApplication();
				}
			});
			Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(ad);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					listener.onAdClosed();
				}
			});
			dialog.show();
			listener.onAdOpened();
		}
	}
}
