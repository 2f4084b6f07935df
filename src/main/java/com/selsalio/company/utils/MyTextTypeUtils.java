/*
 * Caches Typeface objects by font name in one lazily created instance, so each font is loaded once
 * and then reused.
 */
package com.selsalio.company.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class MyTextTypeUtils {
	private static Map<String, Typeface> myFont;
	private static MyTextTypeUtils typeUtils;

	public static MyTextTypeUtils getInstance() {
		if (typeUtils == null) {
			typeUtils = new MyTextTypeUtils();
		}
		return typeUtils;
	}

	private MyTextTypeUtils() {
		myFont = new HashMap<String, Typeface>();
	}

	public boolean isContain(String fontString) {
		return myFont.containsKey(fontString);
	}

	public Typeface getTypeface(String fontString) {
		return myFont.get(fontString);
	}

	public Typeface addTypeface(String fontString,Typeface type) {
		return myFont.put(fontString, type);
	}

	/**
	 * Clears the cache and both static references, so the next getInstance call builds a fresh,
	 * empty map.
	 */
	public void onDestory() {
		if (myFont != null) {
			myFont.clear();
			myFont = null;
			typeUtils = null;
		}
	}
}
