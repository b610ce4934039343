/*
 * Places one banner ad at a pixel rectangle over the current activity. create runs on the UI
 * thread: it removes any earlier overlay and ad, adds a full-window RelativeLayout to the activity
 * content, adds inside it a RelativeLayout sized and offset to the rectangle, then loads a banner
 * and adds it there. The three fields hold the single set of live views so the next create or
 * allDestroy can remove them, and every view change goes through runOnUiThread.
 */
package com.beldavan.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

public class MediationManager {
	private AdView adView;
	private RelativeLayout adLayout;
	private RelativeLayout parentLayout;

	
	/**
	 * 広告を登録する.
	 */
	private AdView createAdView(String applicationCode) {
		// An empty or null code returns null, so create then stores null in adView and setView
		// adds nothing.
		AdView returnValue = null;
	    
		if (applicationCode != null && applicationCode.length() != 0) {
	        AdRequest adRequest = new AdRequest.Builder().build();

	    	// The field is assigned here as well as by the caller, so both refer to the same new
	    	// view.
	    	adView = new AdView(UnityPlayer.currentActivity);
	    	adView.setAdUnitId(applicationCode);
	    	adView.setAdSize(AdSize.BANNER);

	    	adView.loadAd(adRequest);
	    	returnValue = adView;
		}

		return returnValue;
	}
	
	/**
	 * 広告を作成して表示する.
	 */
	public void create(final String applicationCode, int left, int top, int right, int bottom) {
		if (UnityPlayer.currentActivity != null) {
			// The rectangle is built on the calling thread and captured by the runnable.
			Rect adFrame = new Rect();
			adFrame.set(left, top, right, bottom);

			try {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removing the old overlay from its parent keeps repeated create calls
						// from stacking layers over the game.
						if (parentLayout != null) {
							parentLayout.removeAllViews();
							((ViewGroup) parentLayout.getParent()).removeView(parentLayout);
						}
						if (adView != null) {
							// The old ad is destroyed before its field is replaced, so only one
							// banner is ever active.
							adView.destroy();
						}
						
						parentLayout = createPageRelativeLayout(UnityPlayer.currentActivity);						
						// If the page layout could not be made, this returns null; the later add
						// in setView then fails inside its empty catch and returns false.
						adLayout = createAdLayout(UnityPlayer.currentActivity, parentLayout, adFrame);
						adView = createAdView(applicationCode);
						
						setView(adView);
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 全ADパーツを破棄する.
	 */
	public void allDestroy() {
		if (UnityPlayer.currentActivity != null) {
			try {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (parentLayout != null) {
							parentLayout.removeAllViews();
							((ViewGroup) parentLayout.getParent()).removeView(parentLayout);
							// Nulling the fields lets a later allDestroy or create skip the
							// teardown.
							parentLayout = null;
						}
						if (adView != null) {
							adView.destroy();
							adView = null;
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * adviewをlayoutに設定する.
	 */
	private Boolean setView(View adView) {
		Boolean returnValue = false;
		
		if (adView != null) {
			try {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParam.gravity = Gravity.CENTER;
				// A fully transparent background leaves only the banner's own content drawn over
				// the game.
				adView.setBackgroundColor(Color.argb(0, 0, 0, 0));

	    		adLayout.addView(adView, layoutParam);
				returnValue = true;
			} catch (Exception e) {
			}
		} 
		
		return returnValue;
	}
	
	/**
	 * カレントページに広告のレイアウト領域を作成します.
	 * @return 作成された領域
	 */
	RelativeLayout createPageRelativeLayout(Activity currentActivity) {
		RelativeLayout returnValue = null;
		
		if (currentActivity == null) {
			returnValue = null;
		} else {
			try {
				returnValue = new RelativeLayout(currentActivity);
				RelativeLayout.LayoutParams layoutParam;
				layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				
				// addContentView lays the view over the existing content, filling the window,
				// without replacing it.
				currentActivity.addContentView(returnValue, layoutParam);
			} catch (Exception e) {
				returnValue = null;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * 広告のレイアウト領域を作成して、カレントページに貼り付けます.
	 * @param currentActivity カレントページ
	 * @param adFrame 広告領域サイズ、及び座標
	 * @return 作成された領域
	 */
	RelativeLayout createAdLayout(Activity currentActivity, RelativeLayout pageLayout, Rect adFrame) {
		RelativeLayout returnValue = null;
		
		if (adFrame == null) {
			returnValue = null;
		} else {
			returnValue = createAdLayout(currentActivity, pageLayout, adFrame.left, adFrame.top, adFrame.right, adFrame.bottom);
		}
		
		return returnValue;
	}
	
	/**
	 * 広告のレイアウト領域を作成して、カレントページに貼り付けます.
	 * @param currentActivity カレントページ
	 * @param pageLayout ページ全体を表すレイアウト領域
	 * @param left 広告領域左上点
	 * @param top 広告領域左上点
	 * @param right 広告領域右下点
	 * @param bottom 広告領域右下点
	 * @return 作成された領域
	 */
	private RelativeLayout createAdLayout(Activity currentActivity, RelativeLayout pageLayout, int left, int top, int right, int bottom) {
		RelativeLayout returnValue = null;

		if (currentActivity == null) {
			returnValue = null;
		} else if (pageLayout == null) {
			returnValue = null;
		} else {
			try {
				returnValue = new RelativeLayout(currentActivity);
				
	    		RelativeLayout.LayoutParams layoutParam;
				// Size comes from the corners, for example left 10, top 20, right 330, bottom 70
				// gives a 320 by 50 frame placed 10 from the left and 20 from the top.
				layoutParam = new RelativeLayout.LayoutParams(right - left, bottom - top);
				layoutParam.setMargins(left, top, 0, 0);
				// Centres the banner inside the frame when it is smaller than the frame.
				returnValue.setGravity(Gravity.CENTER);
				
				
				pageLayout.addView(returnValue, layoutParam);
			} catch (Exception e) {
				e.printStackTrace();
				returnValue = null;
			}
		}
		
		return returnValue;
	}
}
