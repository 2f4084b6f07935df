package com.selsalio.chartsprite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.chartsprite.utils.UpdateUtils;
import com.selsalio.company.UILApplication;
import com.selsalio.company.data.NativeUrl;
import com.selsalio.company.data.ToastInfoList;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.myOkHttp.OkHttpManager;
import com.selsalio.company.myOkHttp.OkHttpManagerWeb;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * The host's part of a TV, played under Robolectric: it starts the backend stand-in, launches the app as Android
 * would (CSApplication, then MainActivity; started activities are launched, finished ones destroyed), delivers the
 * remote's keys to the focused window (moving focus on unhandled D-pad keys, as the view root does), lets the app
 * finish the work a key started, and prints the screen. Used by the README start and by the tests.
 */
public class Remote {
    private static BackendServer server;
    private static java.io.File store;

    /** Starts the backend stand-in once per class loader and points the app at it (CSApplication.initServiceUrl). */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                store = java.nio.file.Files.createTempDirectory("backend-store").toFile();
                server = BackendServer.start(0, store);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("chartsprite.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static java.io.File store() {
        server();
        return store;
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents that no activity of the app takes (the installer, the settings…), in the order started. */
    public final List<Intent> outside = new ArrayList<>();

    /** The app's classes that keep state in static fields. */
    private static final Class<?>[] STATEFUL = {Constants.class, AppConstants.class, User.class, PayUtils.class,
            RotationtUtils.class, DialogUtils.class, ScreenManager.class, UpdateUtils.class, ToastInfoList.class,
            NativeUrl.class, JPushTools.class, OkHttpManager.class, OkHttpManagerWeb.class, ToastUtils.class,
            UILApplication.SimpleActivityLifecycle.class, com.selsalio.company.utils.DeviceID.class};
    private static Map<Field, Object> firstValues;

    /**
     * A start on a TV is a new process. Robolectric keeps one process for the tests of a class and ends each test
     * with Application.onTerminate, which Android never calls: so the app's singletons are dropped here, its other
     * static fields get back the values of the first start, and the activity callbacks that
     * UILApplication.onTerminate let go are registered again.
     */
    private static void freshProcess(Application app) throws ReflectiveOperationException {
        boolean first = firstValues == null;
        if (first) {
            firstValues = new HashMap<>();
        }
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getType() == c) {
                    f.set(null, null);
                } else if (first) {
                    firstValues.put(f, f.get(null));
                } else {
                    f.set(null, firstValues.get(f));
                }
            }
        }
        Field lifecycle = UILApplication.class.getDeclaredField("lifecycle");
        lifecycle.setAccessible(true);
        if (lifecycle.get(null) == null) {
            app.unregisterActivityLifecycleCallbacks(null);
            Object callbacks = new UILApplication.SimpleActivityLifecycle();
            lifecycle.set(null, callbacks);
            app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) callbacks);
        }
    }

    /** Grants the permissions as the user would on the prompt and launches the launcher activity. */
    public Remote launch() {
        Application app = RuntimeEnvironment.getApplication();
        process();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return this;
    }

    /** A fresh process with the permissions granted and no activity yet (as when a push starts the app). */
    public Remote process() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            freshProcess(app);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE);
        return this;
    }

    /** Launches, agrees to the privacy dialog, lets the splash close and closes the start-up update offer. */
    public Remote toLoginPage() {
        launch().key("OK").key("WAIT 3");
        if (shows("下载更新")) {
            key("BACK");
        }
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialogs showing over the top activity, in the order shown. */
    public List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == top()) {
                list.add(d);
            }
        }
        return list;
    }

    public Dialog dialog() {
        List<Dialog> list = dialogs();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The focused window: the dialog shown last, else the top activity. */
    public View window() {
        Dialog d = dialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** One line of the remote: UP, DOWN, LEFT, RIGHT, OK, BACK, 0-9, or WAIT n. */
    public Remote key(String name) {
        name = name.trim();
        if (name.isEmpty()) {
            return this;
        }
        if (name.startsWith("WAIT")) {
            long secs = Long.parseLong(name.substring(4).trim());
            for (long i = 0; i < secs * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                settle(0);
            }
            settle();
            return this;
        }
        int code;
        switch (name) {
            case "UP": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "DOWN": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "LEFT": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "RIGHT": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "OK": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "BACK": code = KeyEvent.KEYCODE_BACK; break;
            default:
                if (name.length() != 1 || !Character.isDigit(name.charAt(0))) {
                    throw new IllegalArgumentException("unknown key " + name);
                }
                code = KeyEvent.KEYCODE_0 + (name.charAt(0) - '0');
        }
        press(code);
        return this;
    }

    /** Two presses of the remote are this far apart on the app's clock. */
    static final long PRESS_GAP_MILLIS = 500;
    /** A press lasts this long, from the key's down to its up. */
    static final long PRESS_MILLIS = 50;

    private void press(int code) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PRESS_GAP_MILLIS));
        settle(0);
        View root = window();
        if (root == null) {
            return;
        }
        long now = android.os.SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        if (!handled) {
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = root.findFocus();
            if (dir != 0 && focused != null) {
                View next = focused.focusSearch(dir);
                if (next != null) {
                    next.requestFocus(dir);
                }
            } else if (dir != 0) {
                root.restoreDefaultFocus();
            }
        }
        settle(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PRESS_MILLIS));
        View after = window();
        if (after != null) {
            after.dispatchKeyEvent(new KeyEvent(now, now + PRESS_MILLIS, KeyEvent.ACTION_UP, code, 0));
        }
        settle();
    }

    /** Lets the app finish its work: main looper tasks, replies from the stand-in, started and finished activities. */
    public Remote settle() {
        return settle(200);
    }

    private Remote settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = activities() || OkHttpManager.getInstance().getmClient().dispatcher().runningCallsCount() > 0
                    || OkHttpManager.getInstance().getmClient().dispatcher().queuedCallsCount() > 0 || appThreadsRunning();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return this;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A push as the push SDK delivers it: its broadcast, with the app's package as category and the push in the
     * extras, to the receivers the manifest declares for it (Robolectric's sendBroadcast reaches only receivers
     * registered in code).
     */
    public static void push(String action, Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent it = new Intent(action).addCategory(app.getPackageName()).putExtras(extras);
        try {
            for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(it, 0)) {
                ((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(app, it);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** True while a thread of the app's own (a worker, a page probe) or Glide's runs or waits on a reply. */
    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String cls = frame.getClassName();
                if (cls.startsWith("com.selsalio.") || cls.startsWith("com.bumptech.glide.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Launches the activities the app started and destroys the finished ones; true when something changed. */
    private boolean activities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    c.pause();
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                c.stop().destroy();
                reportTask();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * What ActivityManager.getRunningTasks tells the app from now on: its own task, with its top activity, while one
     * runs. Set whenever the stack changes.
     */
    private void reportTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                System.out.println("(outside the app) " + intent);
                outside.add(intent);
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("(outside the app) " + intent);
            outside.add(intent);
            return;
        }
        Activity top = top();
        if (top != null && top.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(c);
        reportTask();
    }

    /** The texts of the visible views of the top activity and of the dialog on it; '*' marks the focused view. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            return "(the app has ended)\n";
        }
        sb.append("== ").append(a.getClass().getSimpleName()).append('\n');
        texts(a.getWindow().getDecorView(), sb, false);
        for (Dialog d : dialogs()) {
            sb.append("-- dialog ").append(d.getClass().getSimpleName()).append('\n');
            texts(d.getWindow().getDecorView(), sb, false);
        }
        return sb.toString();
    }

    /** Prints the texts under v; a focused view without text of its own passes its mark to its first text. */
    private static boolean texts(View v, StringBuilder sb, boolean mark) {
        if (v.getVisibility() != View.VISIBLE) {
            return mark;
        }
        mark |= v.isFocused();
        if (v.getRotation() != 0) {
            sb.append("  (turned ").append((int) v.getRotation()).append("°)\n");
        }
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append(mark ? "  *" : "  ").append(name(v)).append("page ").append(((WebView) v).getUrl()).append('\n');
            mark = false;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && ((TextView) v).getHint() != null) {
                t = "(" + ((TextView) v).getHint() + ")";
            }
            if (t.length() > 0 || v.isFocused()) {
                sb.append(mark ? "  *" : "  ").append(name(v)).append(t.toString().replace('\n', ' ')).append('\n');
                mark = false;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                mark = texts(g.getChildAt(i), sb, mark);
            }
        }
        if (mark && v.isFocused()) {
            sb.append("  *").append(name(v)).append('\n');
            mark = false;
        }
        return mark;
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) {
            return "";
        }
        try {
            return "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** True when some visible view of the screen shows this text. */
    public boolean shows(String text) {
        return screen().contains(text);
    }

    public static void sleep(long ms) {
        try {
            TimeUnit.MILLISECONDS.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
