/* A plain stand-in for the ad service's banner: once loaded it shows a solid block of its size, labelled with its unit id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Fills in at once and notifies no one; Google's AdView loads asynchronously and calls its
	 * AdListener.
	 */
	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		TextView block = new TextView(getContext());
		block.setText(adUnitId);
		block.setTextColor(Color.WHITE);
		block.setBackgroundColor(Color.rgb(0, 120, 200));
		removeAllViews();
		addView(block, new LayoutParams((int)(adSize.width * density), (int)(adSize.height * density), Gravity.CENTER));
	}

	public void destroy() {
		removeAllViews();
	}
}
