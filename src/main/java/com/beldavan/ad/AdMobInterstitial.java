/*
 * Loads an interstitial ad for the current Unity activity and reports each ad event to a Unity
 * game object method chosen by the caller. createExecute unpacks the ad unit id and five
 * object/method pairs, which the listener keeps for every event. showExecute shows the ad at once
 * if it is loaded, or sets the show flag so that onAdLoaded shows it when loading finishes.
 * Closing an ad builds and loads a fresh one with the same parameters, so a later show has an ad
 * ready or on the way.
 */
package com.beldavan.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdMobInterstitial extends InterstitialBase {
	private InterstitialAd interstitialAd;
	private boolean show;

	/**
	 * インタースティシャル広告を作成する.
	 */
	@Override
	protected void createExecute(String... params) {
		// Eleven strings are required: the unit id, then object and method for closed, failed,
		// left application, loaded and opened, in that order; fewer are ignored without notice.
		if (params != null && params.length >= 11) {
			createExecuteCustom(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10]);
		}
	}

	private void createExecuteCustom(final String adUnitId, final String gameobjectName1, final String onAdClosed, final String gameobjectName2, final String onAdFailedToLoad, final String gameobjectName3, final String onAdLeftApplication, final String gameobjectName4, final String onAdLoaded, final String gameobjectName5, final String onAdOpened) {
		// Without an activity nothing is built and interstitialAd keeps its previous value, which
		// may be null, making showExecute a no-op.
		if (UnityPlayer.currentActivity != null) {

			// A new ad starts with no pending show request, so a request made for the replaced ad
			// is dropped.
			show = false;

			interstitialAd = new InterstitialAd(UnityPlayer.currentActivity);
			interstitialAd.setAdUnitId(adUnitId);

			// Set an AdListener.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// The replacement ad starts loading before Unity hears of the close.
					createExecuteCustom(adUnitId, gameobjectName1, onAdClosed, gameobjectName2, onAdFailedToLoad, gameobjectName3, onAdLeftApplication, gameobjectName4, onAdLoaded, gameobjectName5, onAdOpened);
					UnityPlayer.UnitySendMessage(gameobjectName1, onAdClosed, "");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					UnityPlayer.UnitySendMessage(gameobjectName2, onAdFailedToLoad, getErrorReason(errorCode));
				}

				@Override
				public void onAdLeftApplication() {
					UnityPlayer.UnitySendMessage(gameobjectName3, onAdLeftApplication, "");
				}

				@Override
				public void onAdLoaded() {
					UnityPlayer.UnitySendMessage(gameobjectName4, onAdLoaded, "");

					// The flag is cleared before showing, so one request shows at most one ad.
					if (show && interstitialAd != null) {
						show = false;
						interstitialAd.show();
					}
				}

				@Override
				public void onAdOpened() {
					UnityPlayer.UnitySendMessage(gameobjectName5, onAdOpened, "");
				}
			});


			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);

		}
	}


	@Override
	protected void showExecute() {
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				show = false;
				interstitialAd.show();
			} else {
				// The request is deferred until onAdLoaded; if loading fails the flag stays set
				// for the next successful load.
				show = true;
			}
		}
	}

	/**
	 * エラーコードに対応するメッセージを取得する.
	 * @param errorCode エラーコード
	 * @return メッセージ
	 */
	private String getErrorReason(int errorCode) {
		// Codes other than the four handled keep this initial empty reason.
		String errorReason = "";
		switch(errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}
}
