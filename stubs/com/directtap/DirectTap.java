/* A plain stand-in for the DirectTap ad service: starting logs the app code, an icon is a solid square. */
package com.directtap;

import android.app.Activity;
import android.util.Log;

public class DirectTap {
	public static class Starter {
		private final String appCode;

		public Starter(Activity activity, String appCode) {
			this.appCode = appCode;
		}

		public void start() {
			Log.i("DirectTap", "started " + appCode);
		}
	}

	public static class Icon {
		private final Activity activity;
		private int iconSize;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		/** 辺の長さ(dp). */
		public Icon setIconSize(int iconSize) {
			this.iconSize = iconSize;
			return this;
		}

		public DirectTapIcon build() {
			return new DirectTapIcon(activity, iconSize);
		}
	}
}
