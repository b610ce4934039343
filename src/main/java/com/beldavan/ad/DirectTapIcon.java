/*
 * Builds an icon ad view whose icon size comes from the width of the requested frame, after
 * starting the SDK with an app code. The last non-empty code is kept in id, so a later call with
 * an empty code reuses it. The destroy hooks do nothing here.
 */
package com.beldavan.ad;

import android.view.Gravity;
import android.view.View;

import com.directtap.DirectTap;
import com.unity3d.player.UnityPlayer;

public class DirectTapIcon extends IconBase {
	private String id;

	@Override
	protected View createExecute(int left, int top, int right, int bottom, String... params) {
		View returnValue = null;

		// With no parameters no view is built and null is returned.
		if (params != null && params.length > 0) {
			returnValue = createExecuteCustom(left, top, right, bottom, params[0]);
		}

		return returnValue;
	}

	private View createExecuteCustom(int left, int top, int right, int bottom, String appCode) {
		View returnValue = null;

		if (appCode != null && appCode.length() > 0) {
			id = appCode;
		}

		// Null is returned when neither this call nor an earlier one supplied a non-empty code.
		if (id != null && id.length() > 0) {
			try {
				new DirectTap.Starter(UnityPlayer.currentActivity, id).start();
				// The frame width right minus left, in pixels, is converted with
				// Utility.convertPixelsToDp and truncated to an int.
				com.directtap.DirectTapIcon icon = new DirectTap.Icon(UnityPlayer.currentActivity).setIconSize((int)Utility.convertPixelsToDp(right - left, UnityPlayer.currentActivity)).build();
				icon.setGravity(Gravity.CENTER);

				returnValue = icon;
			} catch (Exception e) {
				returnValue = null;
				e.printStackTrace();
			}
		}

		return returnValue;
	}

	/**
	 * 全ADパーツを破棄する.
	 */
	@Override
	protected void allDestroyExecute() {

	}

	@Override
	protected void destroyExecute(View ad) {

	}
}
