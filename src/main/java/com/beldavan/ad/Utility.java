/*
 * Static helpers that convert pixels to dp and run work on the current Unity activity's UI thread,
 * skipping the work when no activity is set.
 */
package com.beldavan.ad;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class Utility {
	/**
	 * ピクセルを画面密度でdpに変換する.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		// At densityDpi 320 the divisor is 2, so 128 px gives 64 dp.
		return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * カレントページのUIスレッドで実行する.
	 */
	static void runOnUiThread(Runnable action) {
		if (UnityPlayer.currentActivity != null) {
			try {
				UnityPlayer.currentActivity.runOnUiThread(action);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
