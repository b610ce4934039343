/*
 * Base for ads drawn over the screen: create and show hand createExecute and showExecute to the
 * current Unity activity's UI thread, and neither runs while no activity is set.
 */
package com.beldavan.ad;

/**
 * 画面に重ねて表示する広告の基底クラス.
 */
public abstract class DialogBase {
	/**
	 * UIスレッドで広告を作成する.
	 */
	public void create(final String... params) {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createExecute(params);
			}
		});
	}

	/**
	 * UIスレッドで広告を表示する.
	 */
	public void show() {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showExecute();
			}
		});
	}

	protected abstract void createExecute(String... params);

	protected abstract void showExecute();
}
