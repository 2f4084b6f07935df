/*
 * Runs a background thread that checks once a second whether the app is in the foreground and
 * reports each switch. Clients bind, get the service through its binder and set an AppStatusChange
 * callback. On each switch the thread calls that callback, if set, and broadcasts ACTION_TOHOUTAI
 * on going to the background or ACTION_TOQIANTAI on returning. onStartCommand starts the thread,
 * and onDestroy or stopThread ends it at its next check.
 */
package com.selsalio.company.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.selsalio.company.UILApplication;
import com.selsalio.company.utils.Constants;

public class AppStatusService extends Service {

	private static final String TAG = "AppStatusService";

	AppStatusChange statusChange;

	@Override
	public void onDestroy() {
		stopThread();
		super.onDestroy();
	}

	/**
	 * Volatile so the poll thread sees a stop flag written from another thread.
	 */
	private volatile boolean isStop = false;
	private Thread pollThread;

	public void stopThread() {
		isStop = true;
	}

	/**
	 * Starts false, so an app already in the foreground at the first check reports nothing, while
	 * one in the background reports the switch at once.
	 */
	private boolean ishoutai = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new AppStatusServiceBinder();
	}

	public void setAppStatusChange(AppStatusChange change) {
		statusChange = change;
	}

	public class AppStatusServiceBinder extends Binder {
		public AppStatusService getAppStatusService() {
			return AppStatusService.this;
		}
	}

	public interface AppStatusChange {
		public void AppStatusChanged(boolean isForeground);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startStatusChangeListener();
		Log.i(TAG, "onStartCommand  true");
		return super.onStartCommand(intent, flags, startId);
	}

	public void startStatusChangeListener() {
		// Polls foreground state once a second until isStop is set. A call while the thread still
		// polls starts no other.
		if (pollThread != null && pollThread.isAlive()) {
			return;
		}
		pollThread = new Thread() {

			@Override
			public void run() {
				try {
					while (!isStop) {
						// Sleeps before checking, so the first check comes a second after start.
						Thread.sleep(1000);
						if (UILApplication
								.isForeground(UILApplication.getContext())) {
							if (ishoutai) {
								if (statusChange != null) {
									statusChange.AppStatusChanged(true);
								}
								Intent intenthd = new Intent(
										Constants.ACTION_TOQIANTAI);

								UILApplication.getContext().sendBroadcast(
										intenthd);
							}

							ishoutai = false;
						} else {
							// Sent on every background check while canQuit is false, not only when
							// the app first goes to the background.
							if (!Constants.canQuit) {
								Intent intenthd = new Intent(
										Constants.ACTION_RESTART);
								UILApplication.getContext()
										.sendBroadcast(intenthd);
							}
							if (!ishoutai) {
								if (statusChange != null) {
									statusChange.AppStatusChanged(false);
								}

								Intent intenthd = new Intent(
										Constants.ACTION_TOHOUTAI);
								UILApplication.getContext()
										.sendBroadcast(intenthd);
							}
							ishoutai = true;
						}

					}
				} catch (Exception e) {
					// Any exception, including an interrupt during sleep, ends the loop, and
					// polling stops until the thread is started again.
					e.printStackTrace();
				}
			}
		};
		pollThread.start();
	}

	public boolean isStop() {
		return isStop;
	}

	/**
	 * After a stop, set this to false before calling startStatusChangeListener again, or the new
	 * thread exits at its first check.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
