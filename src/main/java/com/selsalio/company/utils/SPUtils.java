/*
 * Reads and writes single values in one private preferences file; the Java type of the value, or
 * of the default, picks the typed setter or getter.
 */
package com.selsalio.company.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences（文件 Constants.SP_FILE_NAME）的存取，值的类型跟着默认值/所存的值走：Integer、Boolean、String
 */
public class SPUtils {

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.SP_FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// Any other type is stored as its toString text, so a Long 5 becomes "5"; null removes
			// the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// apply writes to disk in the background; the in-memory value is visible at once.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}
}
