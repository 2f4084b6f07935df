/*
 * Gives the app one random ID that is kept in SharedPreferences, so it survives restarts until the
 * app's data is cleared. One process-wide instance reads it once and then serves it from memory.
 */
package com.selsalio.company.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后存在 SharedPreferences 里，以后一直用它
 */
public class DeviceID {

	private static final String SP_KEY = "DeviceID";
	private static DeviceID instance;
	private final String deviceID;

	private DeviceID(Context context) {
		String id = (String) SPUtils.get(context, SP_KEY, "");
		if (id.length() == 0) {
			// A random UUID with the dashes removed: 32 lowercase hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			SPUtils.put(context, SP_KEY, id);
		}
		deviceID = id;
	}

	public static DeviceID getInstance(Context context) {
		if (instance == null) {
			// The application context is kept for the static instance, so a passed Activity is not
			// held.
			instance = new DeviceID(context.getApplicationContext());
		}
		return instance;
	}

	public String getDeviceID() {
		return deviceID;
	}
}
