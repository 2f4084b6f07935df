/*
 * Keeps one app-wide screen rotation angle, saved through SPUtils, and uses it to turn views by
 * hand instead of through the system orientation. initRotationAngel must run first: it sets
 * initRotation from whether the activity is landscape or portrait, and sets ScreenRotation from
 * the saved angle. addRotation later advances and saves ScreenRotation. The three rotation*View
 * methods read the difference from getRealRotation, then rotate the view, shift it and swap its
 * width and height for quarter turns. rotationKey looks at D-pad keys while a rotation is active
 * and passes any changed key code to simulateKey for injection.
 */
package com.selsalio.chartsprite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.SPUtils;

import java.lang.reflect.Method;

public class RotationtUtils {

    final String TAG = "精灵管家TV" + RotationtUtils.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private volatile static RotationtUtils singleton = null;
    /**
     * -1 means not yet initialised; initRotationAngel only does its work while this is still -1,
     * so later calls keep the current angle.
     */
    public int ScreenRotation = -1;
    /**
     * Base angle of the device's natural layout, 0 for landscape and 90 for portrait, which every
     * rotation is measured against.
     */
    public int initRotation = 0;

    public static RotationtUtils getInstance() {
        if (singleton == null) {
            synchronized (RotationtUtils.class) {
                if (singleton == null) {
                    singleton = new RotationtUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * With no saved angle, this is a first run: it measures the layout, saves it as initRotation
     * and starts ScreenRotation there. Otherwise it restores both values from storage so
     * getRealRotation keeps the same difference across restarts.
     */
    public void initRotationAngel(Activity context) {
        if (this.ScreenRotation == -1) {
            int savedRotation = (int) SPUtils.get(context, "rotationAngel", -1);
            if (savedRotation == -1) {
                initRotation = getDisplayRotation(context);
                // initRotation is only written here, so the base angle stays the one measured on
                // the first run with no saved angle.
                SPUtils.put(context, "initRotation", initRotation);
                this.ScreenRotation = initRotation;
            } else {
                initRotation = (int) SPUtils.get(context, "initRotation", 0);
                this.ScreenRotation = savedRotation;
            }

            Log.d(TAG, "初始化 ScreenRotation=" + this.ScreenRotation);
        }
    }

    /**
     * 横屏返回0，竖屏返回90
     *
     * @param context
     */
    public int getDisplayRotation(Activity context) {
        int angel = 0;
        if (context != null) {
            Log.d(TAG, "初始化11111 ScreenRotation=" + this.ScreenRotation);
            Log.d(TAG, "初始化222222 rotation=" + getScreenRotation(context));
            Log.d(TAG, "初始化 333333 rotation=" + CSApplication.isLandScape(context));

            // The result depends only on landscape versus portrait; the reflected
            // getScreenRotation value above is only logged.
            if (CSApplication.isLandScape(context)) {
                angel = 0;
            } else {
                angel = 90;
            }
        }
        return angel;
    }

    /**
     * Example: a portrait device has initRotation 90; after one addRotation(context, 90),
     * ScreenRotation is 180, so this returns 90.
     */
    public int getRealRotation() {
        return ScreenRotation - initRotation;
    }

    /**
     * 旋转Toast
     *
     * @param view
     */
    public void rotationToastView(View view) {
        int w = Constants.initWidth;
        int h = Constants.initHeight;
        int offx = 0;
        int offy = 0;
        // The quarter-turn offsets recentre a view that was resized to h by w. With w=1920 and
        // h=1080, offx=420 and offy=-420. That moves the centre of a 1080x1920 view from (540,960)
        // to (960,540), the screen centre, so rotating about its centre fills the screen. Half
        // turns need no shift.
        switch (getRealRotation()) {
            case 0://0度
                offx = 0;
                offy = 0;
                break;
            case 90://90度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
            case 180://180度
                offx = 0;
                offy = 0;
                break;
            case 270://270度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
        }
        view.setRotation(getRealRotation());
        view.setTranslationX(offx);
        view.setTranslationY(offy);
        Log.d(TAG, "Toast旋转角度  rotation=" + getRealRotation() + " offx = " + offx + " offy=" + offy);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Quarter turns swap width and height so that the rotated view covers the original w by h
        // area.
        if (getRealRotation() % 180 == 0) {
            lp.width = w;
            lp.height = h;
        } else {
            lp.width = h;
            lp.height = w;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 旋转Dialog
     *
     * @param view
     */
    public void rotationDialogView(View view) {

        int w = Constants.initWidth;
        int h = Constants.initHeight;
        int offx = 0;
        int offy = 0;
        // Uses the same offsets and size swap as rotationToastView, so dialogs line up with toasts
        // at each angle.
        switch (getRealRotation()) {
            case 0://0度
                offx = 0;
                offy = 0;
                break;
            case 90://90度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
            case 180://180度
                offx = 0;
                offy = 0;
                break;
            case 270://270度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
        }
        view.setRotation(getRealRotation());
        view.setTranslationX(offx);
        view.setTranslationY(offy);

        Log.d(TAG, "Dialog旋转角度  rotation=" + getRealRotation() + " offx = " + offx + " offy=" + offy);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (getRealRotation() % 180 == 0) {
            lp.width = w;
            lp.height = h;

        } else {
            lp.width = h;
            lp.height = w;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 旋转activity
     *
     * @param view
     */
    public void rotationActivityView(int offrotation, View view, RotationListener rotationListener) {
        int w = Constants.initWidth;
        int h = Constants.initHeight;
        int offx = 0;
        int offy = 0;
        switch (getRealRotation()) {
            case 0://0度
                offx = 0;
                offy = 0;
                break;
            case 90://90度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
            case 180://180度
                offx = 0;
                offy = 0;
                break;
            case 270://270度
                offx = (w - h) / 2;
                offy = (h - w) / 2;
                break;
        }
        view.setRotation(getRealRotation());
        view.setTranslationX(offx);
        view.setTranslationY(offy);
        Log.d(TAG, "Activity旋转角度  rotation=" + getRealRotation() + " offx = " + offx + " offy=" + offy);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (getRealRotation() % 180 == 0) {
            lp.width = w;
            lp.height = h;
            // Publishes the current visible size globally, so other code reading Constants.width
            // and Constants.height sees the rotated dimensions.
            Constants.width = w;
            Constants.height = h;
        } else {
            lp.width = h;
            lp.height = w;
            Constants.width = h;
            Constants.height = w;
        }
        view.setLayoutParams(lp);
        // The listener is told only when the caller reports a nonzero change and supplies a
        // listener; a refresh with offrotation 0 stays silent.
        if (offrotation != 0) {
            if (rotationListener != null) {
                rotationListener.rotationChange(getRealRotation());
            }
        }
    }

    public boolean isLandScreen() {
        // Uses the absolute ScreenRotation, not the difference from initRotation. For example, a
        // portrait base of 90 with no user rotation gives false.
        return ScreenRotation % 180 == 0;
    }

    public int addRotation(Context context, int offrotation) {
        ScreenRotation = ScreenRotation + offrotation;
        // The angle wraps after a full turn above the base. Example: with initRotation 90, steps
        // of 90 give 180, 270 and 360; the next step gives 450, which is at least 450, so it
        // resets to 90. The difference therefore stays within 0 to 270.
        if (ScreenRotation >= 360 + initRotation) {
            ScreenRotation = initRotation;
        }
        // Saving the new angle makes initRotationAngel restore it on the next start instead of
        // measuring again.
        SPUtils.put(context, "rotationAngel", ScreenRotation);
        return ScreenRotation;
    }

    private int getScreenRotation(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Any reflection failure falls through to return 0; this value is used only for logging in
        // getDisplayRotation.
        try {
            Method method = display.getClass().getDeclaredMethod("getRotation");
            return (Integer) method.invoke(display);
        } catch (Exception e) {

        }
        return 0;
    }


    public void simulateKey(final Context context, final View rootview, final int keyCode) {
        // Runs on a new thread each call, so the key dispatch does not block the caller.
        new Thread() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                    // dispatchKeyEventFromInputMethod exists only from API 24 (N); on older
                    // versions nothing is sent. Any exception is discarded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        inputMethodManager.dispatchKeyEventFromInputMethod(rootview, event);
                    }
                } catch (Exception e) {
                }
            }

        }.start();
    }

    public boolean rotationKey(Context context, View rootView, int key) {
        boolean result = false;
        // Only D-pad keys are looked at, and only when the view is turned away from its base
        // angle; all other cases return false so the caller handles the key normally.
        if (getRealRotation() != 0) {
            if (key == KeyEvent.KEYCODE_DPAD_LEFT
                    || key == KeyEvent.KEYCODE_DPAD_DOWN
                    || key == KeyEvent.KEYCODE_DPAD_UP
                    || key == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int reskey = key;
                switch (getRealRotation()) {
                    case 90:
                        switch (key) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:

                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:

                                break;
                        }
                        break;
                    case 180:
                        switch (key) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:

                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:

                                break;
                        }
                        break;
                    case 270:
                        switch (key) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:

                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:

                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:

                                break;
                        }
                        break;
                }
                // A key is injected, and the event reported as handled, only when the mapping
                // produced a different code than the one received.
                if (reskey != key) {
                    simulateKey(context, rootView, reskey);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Receives the new difference from getRealRotation after rotationActivityView applies a
     * nonzero change.
     */
    public interface RotationListener {
        void rotationChange(int rotation);
    }
}
