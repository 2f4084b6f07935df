package com.selsalio.company.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService  extends Service {
	private static long stopDelayed = 1;
	private String PackageName;
	private Handler handler = new Handler();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings no intent: nothing is then launched, and the service stops.
		stopDelayed = intent == null ? 1 : intent.getLongExtra("Delayed", 1);
		PackageName = intent == null ? null : intent.getStringExtra("PackageName");
		// relaunch the given package shortly, then stop this service
		handler.postDelayed(new Runnable() {  
			@Override
			public void run() {
			// PackageName is read when this runs, about 10 ms later, so a newer start command
			// changes which package launches.
			Intent LaunchIntent = PackageName == null ? null : getPackageManager()
					.getLaunchIntentForPackage(PackageName);
			      if (LaunchIntent != null)
			          startActivity(LaunchIntent);
			      killSelfService.this.stopSelf();
			}
			}, 10);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	 
}
