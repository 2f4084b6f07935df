/*
 * Touch listener that treats two ACTION_DOWN events less than 300 ms apart as a double tap and
 * then calls the callback's scrollToTop with the touched view.
 */
package com.selsalio.company.jiekou;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击顶部
 *
 */
public class OnDoubleClick implements View.OnTouchListener {
	long mLastTime = 0; // 上次按下的时间
	long mCurTime = 0; // 本次按下的时间
	OnDoubleClickToTop toTop;

	public OnDoubleClick(OnDoubleClickToTop tt) {
		toTop = tt;
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean isDoubleClick = false;

		if (toTop != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastTime = mCurTime;
			mCurTime = System.currentTimeMillis();
			// The first tap compares against 0, so it never counts; a third quick tap counts
			// again.
			if (mCurTime - mLastTime < 300) {
				isDoubleClick = true; // 监听到双击
				if (toTop != null) {
					toTop.scrollToTop(v);
				}
			}
		}
		return isDoubleClick;
	}

}
