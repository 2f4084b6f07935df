/*
 * Forwards activity resume and pause events to Umeng's MobclickAgent analytics.
 */
package com.selsalio.company.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengAgent {
	
	public static void onResume(Context context){
		MobclickAgent.onResume(context);
	}
	
	public static void onPause(Context context){
		MobclickAgent.onPause(context);
	}
}
