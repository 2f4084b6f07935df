/*
 * Shows a custom toast by attaching a view tagged "customToast" to the current activity's content
 * frame, then posting one shared runnable on that frame to remove it after toastTime milliseconds.
 * The static toastView and myRunable carry state between calls, so a repeated call on the same
 * screen reuses the attached view and restarts the timer. A toast left on another screen is
 * removed first.
 */
package com.selsalio.company.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.RotationtUtils;

public class ToastUtils {

	static final String TAG = "精灵管家TVToastUtils";
	/**
	 * Holds the view last shown, which cancel and MyRunable.run detach from its parent.
	 */
	public static View toastView = null;
	static MyRunable myRunable;

	public static void cancel() {
		if (toastView != null) {
			final FrameLayout content = (FrameLayout) toastView.getParent();
			// The view has no parent once the delayed removal has already run
			if (content != null) {
				content.removeView(toastView);
			}
		}
	}

	/**
	 * Only drops the static reference and leaves any attached view in place.
	 */
	public static void onDestory() {
		if (toastView != null)
			toastView = null;
	}

	public ToastUtils() {

	}

	public static void showToast(String str) {
		// When there is no current activity, the call shows nothing.
		Activity aty = ScreenManager.getScreenManager().currentActivity();
		showToast(aty, str);
	}

	public static void showToast(Activity activity, final String msg) {
		if (activity != null) {

			final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

			Log.d(TAG, content.getWidth() + "showToast" + content.getHeight());

			// A toast still shown on another screen goes now, with its pending removal
			if (myRunable != null && myRunable.content != content) {
				myRunable.run();
			}

			// Reuse the toast view if it is already attached to this content
			toastView = content.findViewWithTag("customToast");

			LayoutInflater inflater = LayoutInflater.from(activity);
			if (toastView == null) {
				toastView = inflater.inflate(R.layout.layout_toast, null);
				toastView.setTag("customToast");
				content.addView(toastView);
			}

			// The size always comes from Constants.initWidth and initHeight, which replace the
			// MATCH_PARENT values.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			flp.width = Constants.initWidth;
			flp.height = Constants.initHeight;
			toastView.setLayoutParams(flp);

			TextView tv = (TextView) toastView.findViewById(R.id.toast_message);
			if (tv != null) {
				tv.setText(msg);
			} else {
				// The inflated layout must contain toast_message.
				throw new RuntimeException("This Toast was not created with Toast.makeText()");
			}
			RotationtUtils.getInstance().rotationToastView(toastView);

			if (myRunable == null) {
				myRunable = new MyRunable(content);
			} else {
				myRunable.setContent(content);
			}

			// Cancelling first restarts the timer: a second message sent 3 s into a 4 s toast
			// stays a full 4 s.
			content.removeCallbacks(myRunable);
			content.postDelayed(myRunable, toastTime);
		}
	}

	// Removes the toast view once the display time has elapsed
	static class MyRunable implements Runnable {

		FrameLayout content;

		public MyRunable(FrameLayout content) {
			this.content = content;
		}

		public void setContent(FrameLayout content) {
			this.content = content;
		}

		@Override
		public void run() {
			content.removeView(toastView);
			// Drops the pending post when run is called directly from showToast.
			content.removeCallbacks(myRunable);
		}
	}

	public static int toastTime = 4 * 1000;

	/**
	 * LENGTH_LONG gives 7000 ms and any other value gives 4000 ms, for later calls only.
	 */
	public static void setDuration(Context cxt, int duration) {

		if (duration == Toast.LENGTH_LONG) {
			toastTime = 7 * 1000;
		} else {
			toastTime = 4 * 1000;
		}

	}
}
