/*
 * Decides what happens when a banner is clicked, based on the item's url, and returns whether
 * something handled it. clickBanner first checks the url against the local values from
 * getGongNengString through doBannerGongNeng. If that does not handle it, clickBanner merges the
 * caller's class names into the static UtilClassName list. It then loads each class by reflection
 * and asks it, through isContain and doBannerGongNeng, whether it takes the url.
 */
package com.selsalio.company.banner;

import android.content.Intent;

import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.receiver.BroadcastConfig;

import java.lang.reflect.Method;
import java.util.Vector;

public class ClickBannerTools {

	final static public String banner_zhcw_denglu = "denglu";
	/**
	 * Shared by every call and only ever grows here, so class names registered by earlier callers
	 * are still tried on later clicks.
	 */
	public static Vector<String> UtilClassName = new Vector<String>();
	public static Vector<String> strGongNengType = new Vector<String>();

	public static boolean clickBanner(BaseActivity fragment, NewsItem info, Vector<String> UtilClassName2) {
		// 如果未被处理，则返回false
		boolean isDo = false;
		// A null item or empty url is reported as not handled, and no handler is consulted.
		if (info == null || info.url.equals(""))
			return isDo;

		// 1、先将本地的一些功能处理掉 2、再将第三方的赋值上
		if (doBannerGongNeng(fragment, info.url)) {
			return true;
		} else {

			// When the shared list is empty, it becomes a new Vector filled with the caller's
			// names, so later appends never change the caller's own list.
			if (UtilClassName == null || UtilClassName.size() == 0) {
				UtilClassName = new Vector<String>();
				if (UtilClassName2 != null)
					UtilClassName.addAll(UtilClassName2);
			} else {
				// Only names not yet present are appended, so the first registration fixes the
				// order. For example, [A, B] merged with [B, C] gives [A, B, C].
				if (UtilClassName2 != null)
					for (String className : UtilClassName2) {
						if (!UtilClassName.contains(className))
							UtilClassName.add(className);
					}
			}

			for (int i = 0; i < UtilClassName.size(); i++) {

				// A class that cannot be found or created, lacks either method, or returns a
				// non-Boolean throws here. The trace is printed and the next name is tried.
				try {
					Class<?> myclass = Class.forName(UtilClassName.get(i));

					Object IfunctionTools = myclass.newInstance();
					Method method = myclass.getMethod("isContain", String.class);
					boolean result = (Boolean) method.invoke(IfunctionTools, info.url);

					// The first class whose isContain is true decides the result, even when its
					// own doBannerGongNeng returns false. No later class is asked.
					if (result) {
						method = myclass.getMethod("doBannerGongNeng", BaseActivity.class, String.class);
						isDo = (Boolean) method.invoke(IfunctionTools, fragment, info.url);
						break;
					} else {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isDo;
	}

	public static Vector<String> getGongNengString() {
		// The list is seeded with banner_zhcw_denglu on first use, or whenever it has been
		// emptied.
		if (strGongNengType == null || strGongNengType.size() == 0) {
			strGongNengType.add(banner_zhcw_denglu);
		}
		return strGongNengType;
	}

	/**
	 * 是否本地功能实现的功能
	 * @param fragment 
	 *
	 */
	static public boolean doBannerGongNeng(BaseActivity fragment, String value) {
		boolean isDo = false;
		// 这里需要特殊处理的功能
		Vector<String> vector = getGongNengString();
		// Any value in the list counts as handled. Only banner_zhcw_denglu has a case, which sends
		// the ACTION_GOLOGIN broadcast with an "info" extra.
		if (vector.contains(value)) {
			switch (value) {
				case banner_zhcw_denglu: {
					Intent intenthd = new Intent(BroadcastConfig.ACTION_GOLOGIN);
					intenthd.putExtra("info", "BANNER没登录doBannerGongNeng");
					fragment.sendBroadcast(intenthd);
				}
				break;
			}
			isDo = true;
		}
		return isDo;
	}
}
