package com.selsalio.company.jiekou;

import android.view.View;

/**
 * Callback for the double-tap handling that returns a view to its top.
 */
public interface OnDoubleClickToTop {
	/**
	 * 回到顶部
	 * @param v
	 */
	public void scrollToTop(View v);
	
	/**
	 * tip显示在状态栏
	 * @param tip
	 */
	public void showToTopTip(int tip);
}
