/*
 * Receives JPush broadcasts and dispatches them by intent action. Registration stores the app key
 * and registration id through JPushTools. A notification arriving while the app is in the
 * foreground is cleared and handed straight to JPushTools.doPush with the current activity. An
 * opened notification relaunches the app's top activity, or its main activity, with the push
 * bundle attached. The "pstate" extra added to the bundle carries the foreground state that
 * JPushTools reads.
 */
package com.selsalio.company.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.selsalio.company.UILApplication;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义接收器
 */
public class MyPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * These must match JPushTools' values, since JPushTools.doPush compares the "pstate" this
	 * class writes against its own PROCESS_STATE_QIAN.
	 */
	public static final int PROCESS_STATE_HOU = 1;
	public static final int PROCESS_STATE_QIAN = 2;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle
					.getString("cn.jpush.android.REGISTRATION_ID");
			String appkey = bundle.getString("cn.jpush.android.APPKEY");
			JPushTools.setJPushBind(context, true);
			JPushTools.setJPushInfo(context, appkey, regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt("cn.jpush.android.NOTIFICATION_ID");
            // In the background the notification is left in place, and nothing runs until it is
            // opened, which arrives as NOTIFICATION_OPENED.
            int state = isAppOnForeground(context);
            if(state==PROCESS_STATE_QIAN){
				bundle.putInt("pstate", state);
				// With no current activity, the notification is kept and not handled.
				if(ScreenManager.getScreenManager().currentActivity()!=null){
					JPushInterface.clearNotificationById(context, notifactionId); //取消通知显示
					JPushTools.getInstance().doPush(ScreenManager.getScreenManager().currentActivity(),bundle);
				}
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			doPush(context, intent);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

		}  else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(
					"cn.jpush.android.CONNECTION_CHANGE", false);

		} else {

		}
	}

	// 把推送数据交给正在运行的界面，没有时启动主界面
	public void  QiDong(Context context,Bundle bundle, int state ){

		// Date and pstate are added to the intent's own extras bundle before it is passed on.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		bundle.putString("date", sDateFormat.format(new Date()));
		bundle.putInt("pstate", state);

		Intent it = new Intent();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 tasks. The first whose top activity is in this package is relaunched
		// single-top with the bundle, and the current activity also receives the bundle as
		// MSG_PUSH_SHOW.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(context.getPackageName())) {
				try {
                    it = new Intent(context, Class.forName(info.topActivity.getClassName()));
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("pushdata",bundle);
					it.putExtra("push",true);
					context.getApplicationContext().startActivity(it);
					Message message = new Message();
					message.what = JPushTools.MSG_PUSH_SHOW;
					message.setData(bundle);
					if (ScreenManager.getScreenManager().currentActivity() != null) {
						ScreenManager.getScreenManager().currentActivity().sendMessage(message);
					}

					return;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
		//launch the lanucher
		it = new Intent(Tools.getAppPackageName()+".mainactivity");
		// When no task of this package is found, the main activity is started by its action name,
		// and "push" is also set inside the bundle itself.
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		bundle.putBoolean("push", true);
		it.putExtra("pushdata",bundle);
		it.putExtra("push",true);
		context.getApplicationContext().startActivity(it);


	}
	public void doPush(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		QiDong(context,bundle,isAppOnForeground(context));
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Notification id and connection change are read with their own types; every other key
			// is read as a string.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	/**
	 * Returns one of the two state constants rather than a boolean, so the result can go straight
	 * into "pstate".
	 */
	public int isAppOnForeground(Context context) {
		boolean value = UILApplication.isForeground(context);
		if(value){
			return PROCESS_STATE_QIAN;
		}else{
			return PROCESS_STATE_HOU;
		}
	}

}
