/* A plain stand-in for the Unity engine's player: it holds the current activity and logs each message sent to Unity. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Unityのゲームオブジェクトにメッセージを送る.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Only logs; Unity calls that object's method.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
