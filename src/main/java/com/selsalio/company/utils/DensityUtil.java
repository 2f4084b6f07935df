/*
 * Converts dp to pixels with the screen density read once when the object is built. Example:
 * density 1.5 and 10 dp give 15.5, which truncates to 15.
 */
package com.selsalio.company.utils;

import android.content.Context;

/**
 * dp 转 px，按所给 Context 的屏幕密度
 */
public class DensityUtil {

	private float scale;

	public DensityUtil(Context context) {
		scale = context.getResources().getDisplayMetrics().density;
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	public int dp2px(int dp) {
		return dip2px(dp);
	}
}
