/*
 * Base application that stores itself as a global context and pins the font scale to 1. In the
 * process whose name equals the package name, it then runs, in order, channel setup, subclass URL
 * setup, the crash handler, the lifecycle tracker and subclass third-party setup. The static
 * SimpleActivityLifecycle counts started minus stopped activities to answer isForeground. The
 * static resource helpers read through the stored instance, so they work only after onCreate has
 * run.
 */
package com.selsalio.company;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.CrashHandler;
import com.selsalio.company.utils.Tools;

import java.util.List;

public abstract class UILApplication extends Application{

    private final String TAG = "MyUILApplication";

    CrashHandler crashHandler;

    /** 表面看似乎是内存泄漏，但是只有一个实例还好 */
    static SimpleActivityLifecycle lifecycle = new SimpleActivityLifecycle();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "attachBaseContext");
        // Installs multidex support before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "onTerminate");
        // After this, the static isForeground returns false instead of asking the tracker.
        lifecycle = null;
        crashHandler = null;
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Stored before initChannelSrc runs, since that method reads the context through
        // getContext.
        GLOBAL_APP_CONTEXT = this;

        Resources res = super.getResources();
        // 锁定字体缩放比例
        if (res != null && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // 只在主进程中初始化
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())))
        {
            /** 渠道号初始化 */
            initChannelSrc();
            /** 初始化url地址 */
            initServiceUrl();
            /** CrashHandler 异常处理，收集错误报告 */
            crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            /** 判断是否处于前台 */
            registerActivityLifecycleCallbacks(lifecycle);
            // Runs last, so subclasses find the channel id, service URLs and crash handler already
            // set up.
            initThirdLib();
        }
    }

    public abstract void initThirdLib();

    public static boolean isForeground(Context context) {
        if(lifecycle == null){
            return false;
        }
        return lifecycle.isForeground(context);
    }

    public static class SimpleActivityLifecycle implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counts starts against stops: with two activities started and one stopped, the count
            // is 1 and the app stays in the foreground.
            appCount ++;
            if (!isForeground) {
                isForeground = true;
                //应用切到前台
                Log.e("AppLifecycle", "app into forground "+ activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Drops the flag only when the count reaches 0, that is, when no started activity
            // remains.
            appCount --;
            if (!isForgroundAppValue()) {
                isForeground = false;
                //应用切到后台
                Log.e("AppLifecycle", "app into background "+ activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Re-derives the flag from the count without changing the count, which only the start
            // and stop callbacks adjust.
            isForeground = isForgroundAppValue();
        }

        private boolean isForgroundAppValue() {
            return appCount > 0;
        }

        /**
         * android4.0以下判断方式。
         * @param context
         * @return
         */
        public boolean isForeground(Context context) {
            // Lifecycle callbacks need API 14, so on older platforms the process list is scanned
            // for a foreground process with this app's process name.
            if (Build.VERSION.SDK_INT < 14) {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                    if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                        return true;
                    }
                }
                return false;
            }
            return  isForeground;
        }

        /**
         * Static, so the count and flag are shared by every tracker instance.
         */
        private static int appCount = 0;
        private static boolean isForeground = false;
    }

    /**
     * 获取当前进程名
     * @param context
     * @return
     */
    public String getCurProcessName(Context context) {

        // Matches this process's pid against the running process list. It returns null when
        // nothing matches, which makes the main-process check in onCreate fail.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /** 全局上下文 */
    private static UILApplication GLOBAL_APP_CONTEXT;

    public static UILApplication getContext() {
        return GLOBAL_APP_CONTEXT;
    }
    /** 设置渠道号 */
    public void initChannelSrc(){
        // Passes a literal default to the meta-data lookup. With that default, removing every "c"
        // leaves 0000200001, and the stored id is that plus "|030203" plus the version code, so it
        // starts with "0" and counts as personal edition.
        String channelStr = Tools.getAppMetaData(UILApplication.getContext(),"UMENG_CHANNEL","c0000200001");
        if(channelStr.contains("c")){
            channelStr = channelStr.replace("c","");
        }

        channelStr = channelStr.replace("c","");
        Constants.CHANNELID = channelStr + "|030203" +  Tools.getAppVersionCode(this);
    }

    public static Resources  getGResources(){
        // Throws NullPointerException before onCreate has stored the instance; getResString and
        // getDimensionPixelSize both go through here.
        return GLOBAL_APP_CONTEXT.getResources();
    }

    public static String getResString(int resID) {
        return getGResources().getString(resID);
    }

    public static int getDimensionPixelSize(int dimenID) {
        return getGResources().getDimensionPixelSize(dimenID);
    }

    public static int getResColor(int colorId){
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Called from onCreate, in the main process only, right after the channel id is set.
     */
    public abstract void initServiceUrl();
}
