/*
 * Static Android helpers: click throttling, system-bar and density adaptation, package and device
 * info, asset and /proc reading, gallery saving and literal splitting. Click throttling and
 * density adaptation keep their state in static Constants fields, so all screens share one click
 * clock and one record of the original densities. Most other helpers return "", 0 or the default
 * when a lookup fails.
 */
package com.selsalio.company.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.selsalio.company.UILApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Tools {

	/** 两次点击（按键）之间的最短间隔，毫秒 */
	private static final long CLICK_INTERVAL = 300;
	/** 离上次放行不到这么久的判断算同一次点击（一个回调里连着判断两次），毫秒；比按键连发的50毫秒短 */
	private static final long SAME_CLICK = 20;

	/**
	 * 防止重复点击。Constants.downtimeFra 记的是上次放行的时间，只有放行才更新：
	 * 同一次点击里的再次判断（离上次放行不到 SAME_CLICK）放行；
	 * 离上次放行不到 CLICK_INTERVAL 的新点击（包括按键抬起）拒绝，且不顺延时间；
	 * 其余放行并记下时间。按键按下放行后，抬起时的判断被拒绝，而只在按下时动作的回调不受影响。
	 */
	public static boolean isCanClick() {
		long now = SystemClock.uptimeMillis();
		long passed = now - Constants.downtimeFra;
		// Zero means no click yet, and a negative gap means the stored time is ahead of the clock;
		// both count as a fresh click.
		if (Constants.downtimeFra == 0 || passed < 0 || passed >= CLICK_INTERVAL) {
			Constants.downtimeFra = now;
			return true;
		}
		// Example: passed at 1000, a check at 1010 gives 10 and passes without moving the time; at
		// 1200 it gives 200 and is refused; at 1300 it gives 300 and passes, storing 1300.
		return passed < SAME_CLICK;
	}

	/** 隐藏底部导航栏（沉浸式） */
	public static void hideBottomNav(Window window) {
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** 导航栏是否显示 */
	public static boolean isShowNavBar(Window window) {
		// A cleared hide bit reads as shown.
		return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
	}

	/** 界面按短边 720dp 设计 */
	private static final float DESIGN_DP = 720f;

	/**
	 * 屏幕适配：按屏幕短边 720dp 改应用和界面的密度；第一次调用时把原始密度记在 Constants 里。
	 * WebView 等会把密度改回去，所以界面恢复时要再调用。
	 */
	public static void adapterUI(Activity activity) {
		DisplayMetrics appDm = activity.getApplication().getResources().getDisplayMetrics();
		// The system values are saved only once, so later calls scale from them and not from
		// densities this method already changed.
		if (Constants.density == 0) {
			Constants.density = appDm.density;
			Constants.densityDpi = appDm.densityDpi;
			Constants.scaledDensity = appDm.scaledDensity;
		}
		// Example: a 1080 x 1920 screen gives 1080 / 720 = 1.5, so 720dp spans the short side.
		float density = Math.min(appDm.widthPixels, appDm.heightPixels) / DESIGN_DP;
		// Keeps the user's font scale: an original density of 3 and scaledDensity of 3.3 give a
		// ratio of 1.1, so 1.5 becomes 1.65.
		float scaledDensity = density * (Constants.scaledDensity / Constants.density);
		// 1.5 * 160 gives 240 dpi; the cast drops any fraction.
		int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);

		appDm.density = density;
		appDm.scaledDensity = scaledDensity;
		appDm.densityDpi = densityDpi;
		// Both the application's and the activity's metrics are written, so lookups through either
		// context use the same density.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		dm.density = density;
		dm.scaledDensity = scaledDensity;
		dm.densityDpi = densityDpi;
	}

	public static boolean isUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppPackageName() {
		return UILApplication.getContext().getPackageName();
	}

	/** 读取 AndroidManifest 里 application 的 meta-data，没有时返回 def */
	public static String getAppMetaData(Context context, String key, String def) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				// Non-string meta-data, such as an integer, comes back as its toString text.
				return metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return def;
	}

	/** 读取 assets 里的文本文件，失败返回 "" */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Bytes are gathered first and decoded once with Constants.ENCODING, so a multibyte
			// character split across two 1024-byte reads still decodes whole.
			return out.toString(Constants.ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getFromAssets(String fileName) {
		return getFromAssets(UILApplication.getContext(), fileName);
	}

	/** 取不到 IMEI 时用的设备标识（ANDROID_ID） */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null from the settings provider becomes "", so callers get a string.
		return id == null ? "" : id;
	}

	public static String getUserAgent(Context context) {
		return System.getProperty("http.agent", "");
	}

	/** 读取 /proc/meminfo 里的一项，如 MemTotal，返回 "2048000 kB"；失败返回 "" */
	public static String getMemInfoIype(Context context, String type) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/meminfo")));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// The colon is part of the match, so "Mem" does not match "MemTotal:";
					// "MemTotal:   2048000 kB" yields "2048000 kB" after trim.
					if (line.startsWith(type + ":")) {
						return line.substring(type.length() + 1).trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 释放 ImageView 的图片（图片由 Glide 加载和回收，这里只解除引用） */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}

	/** 图片保存到相册 */
	public static boolean saveBmp2Gallery(Context context, Bitmap bmp, String fileName) {
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, "");
		// insertImage returns null when the insert fails; each outcome shows its own toast.
		if (uri == null) {
			ToastUtils.showToast("保存失败");
			return false;
		}
		ToastUtils.showToast("已保存到相册");
		return true;
	}

	/**
	 * 按字面的分隔符拆分（不是正则）
	 * @param noEmpty true 时去掉空串
	 */
	public static List<String> splits(String str, String separator, boolean noEmpty) {
		List<String> list = new ArrayList<String>();
		for (String s : IOUtils.splitsToArray(str, separator)) {
			// Example: "a,,b" with "," gives [a, b] when noEmpty is true and [a, "", b] when it is
			// false.
			if (!noEmpty || s.length() > 0) {
				list.add(s);
			}
		}
		return list;
	}
}
