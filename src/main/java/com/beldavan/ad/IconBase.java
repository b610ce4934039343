/*
 * Base for icon ads placed in pixel rectangles over the current Unity activity. On the UI thread,
 * create asks the subclass for a view. If it gets one, it adds the view to a layout that
 * MediationManager builds for that rectangle inside a single page layout, made on first use, and
 * records the view. allDestroy passes each recorded view to destroyExecute, forgets them, empties
 * the page layout and ends with allDestroyExecute. The page layout itself is kept for later
 * creates.
 */
package com.beldavan.ad;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.unity3d.player.UnityPlayer;

/**
 * アイコン広告の基底クラス.
 */
public abstract class IconBase {
	private final MediationManager layouts = new MediationManager();
	private final List<View> ads = new ArrayList<View>();
	private RelativeLayout pageLayout;

	/**
	 * 広告を作成して指定の領域に表示する.
	 */
	public void create(final int left, final int top, final int right, final int bottom, final String... params) {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View ad = createExecute(left, top, right, bottom, params);
				if (ad != null) {
					if (pageLayout == null) {
						pageLayout = layouts.createPageRelativeLayout(UnityPlayer.currentActivity);
					}
					layouts.createAdLayout(UnityPlayer.currentActivity, pageLayout, new Rect(left, top, right, bottom)).addView(ad);
					ads.add(ad);
				}
			}
		});
	}

	/**
	 * 全ADパーツを破棄する.
	 */
	public void allDestroy() {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (View ad : ads) {
					destroyExecute(ad);
				}
				ads.clear();
				if (pageLayout != null) {
					pageLayout.removeAllViews();
				}
				allDestroyExecute();
			}
		});
	}

	protected abstract View createExecute(int left, int top, int right, int bottom, String... params);

	protected abstract void allDestroyExecute();

	protected abstract void destroyExecute(View ad);
}
