// Stand-in for the JPush Android SDK (cn.jpush.android, not served). The push service itself
// can't be had here: init and setDebugMode only record that they were called, and pushes reach
// MyPushReceiver as the cn.jpush.android.intent.* broadcasts it already handles.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    private static boolean debugMode = false;
    private static boolean inited = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
    }

    /** Removes the notification with this id from the notification tray. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }
}
