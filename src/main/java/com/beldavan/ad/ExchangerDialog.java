/*
 * Starts the exchanger service for the current activity with an application code and an optional
 * orientation, and shows its finish screen when asked. Both calls need UnityPlayer.currentActivity
 * and do nothing without it.
 */
package com.beldavan.ad;

import com.metaps.Exchanger;
import com.unity3d.player.UnityPlayer;

public class ExchangerDialog extends DialogBase {
	@Override
	protected void createExecute(String... params) {

		if (params != null && params.length > 0) {
			String applicationCode = params[0];
			// Orientation stays 0 when there is no second parameter, when it does not parse, or
			// when more than two parameters are given, since only exactly two are checked.
			int screenOrientation = 0;
			if (params.length == 2) {
				try {
					screenOrientation = Integer.parseInt(params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			createExecuteCustom(applicationCode, screenOrientation);
		}

	}

	private void createExecuteCustom(String applicationCode, int screenOrientation) {
		if (UnityPlayer.currentActivity != null) {
			Exchanger.start(UnityPlayer.currentActivity, applicationCode, screenOrientation, false);
		}
	}

	/**
	 * 表示する.
	 */
	@Override
	protected void showExecute() {
		if (UnityPlayer.currentActivity != null) {
			// The null and false arguments are passed as they stand; no listener is supplied.
			Exchanger.showFinishScreen(UnityPlayer.currentActivity, null, false);
		}
	}

	/**
	 * 背景の画面に対する表示向き.
	 */
	public class Screen {
		public static final int ORIENTATION_AUTO			= 1;	/** 背景自動. */
		public static final int ORIENTATION_PORTRAIT		= 2;	/** 縦向き. */
		public static final int ORIENTATION_LANDSCAPE		= 3;	/** 横向き. */
	}
}
