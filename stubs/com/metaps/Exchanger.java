/* A plain stand-in for the Metaps exchange service: starting logs the app code, the finish screen is a placeholder dialog. */
package com.metaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class Exchanger {
	private static String appCode;

	public static void start(Activity activity, String applicationCode, int screenOrientation, boolean flag) {
		appCode = applicationCode;
		Log.i("Exchanger", "started " + applicationCode + " orientation " + screenOrientation);
	}

	public static void showFinishScreen(Activity activity, DialogInterface.OnDismissListener listener, boolean flag) {
		new AlertDialog.Builder(activity).setMessage("Exchange " + appCode).setOnDismissListener(listener).setPositiveButton("OK", null).show();
	}
}
