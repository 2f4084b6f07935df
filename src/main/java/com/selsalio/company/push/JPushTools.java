/*
 * Routes JPush notification payloads to screens and stores push registration data in default
 * SharedPreferences. doPush(BaseActivity, Bundle) decodes the alert text and reads PushType and
 * Address from the extra JSON. By type and the pstate flag, it then hands the address to a
 * DoPushListener, opens a web view, or shows a dialog. The listener decides which addresses it
 * knows (isContain) and can take over a bundle (needDelay); with no listener set, every
 * FunctionPage push is treated as unknown. The static preference methods are a separate path that
 * MyPushReceiver calls on registration.
 */
package com.selsalio.company.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.utils.JSonAPI;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushTools {
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    /**
     * MyPushReceiver sends MSG_PUSH_SHOW, with the push bundle as data, to the current activity.
     */
    public static final int MSG_PUSH_SHOW = 10000;
    public static final int MSG_PUSH_TO_CLEAR = 10001;
    /**
     * Values of the "pstate" extra, which MyPushReceiver sets to 1 or 2; a bundle without it reads
     * as 0, which is PROCESS_STATE_NO.
     */
    public static final int PROCESS_STATE_NO = 0;
    public static final int PROCESS_STATE_HOU = 1;
    public static final int PROCESS_STATE_QIAN = 2;
    public static final int DLG_PUSH_QUEDING_ZiXUN = 332;
    public static final int DLG_PUSH_QUEDING_GONGNENG = 334;


    /**
     * Values of the PushType field in the extra JSON; push_gn_h5 holds the same text as
     * PUSH_TYPE_STR_ZIXUN.
     */
    public static final String PUSH_TYPE_STR_ZIXUN = "H5Page";
    public static final String PUSH_TYPE_STR_GONGNENG = "FunctionPage";
    public static final String PUSH_TYPE_STR_QITA = "QiTa";
    public static final String push_gn_tcdl = "gn_tcdl";

    public static final String push_gn_h5 = "H5Page";
    public final static String TAG = "PushDemoActivity";


    private static JPushTools instance = null;
    /**
     * One shared instance, created on first call; doPushListener lives on it.
     */
    public static JPushTools getInstance() {
        if (instance == null) {
            instance = new JPushTools();
        }
        return instance;
    }
    public interface OnGoToDengluListener {
        void dialogIsCanDimiss(boolean isDismis);
    }
    /**
     * isContain says whether an address is known, needDelay lets the app take over a bundle before
     * decoding, and doPushListener acts on the address. From doPush(BaseActivity, Bundle), isdlg
     * is true only when pstate is PROCESS_STATE_QIAN.
     */
    public interface DoPushListener {
        /**
         *
         * isdlg true对话框消息
         * isdlg false 功能跳转消息
         * @param myvalue2
         * @param description
         */
        boolean doPushListener(BaseActivity fragment, String myvalue2, String description, OnGoToDengluListener onGoToDengluListener, boolean isdlg);
        boolean isContain(String vaule);
        boolean needDelay(BaseActivity activity,Bundle bundle);
    }
    DoPushListener doPushListener;
    /**
     * Forwards isGo to the given listener; a null listener makes this a no-op.
     */
    public void isGoToDenglu(OnGoToDengluListener onGoToDengluListener, boolean isGo){
        if (onGoToDengluListener != null) {
            onGoToDengluListener.dialogIsCanDimiss(isGo);
        }
    }

    public boolean isContain(String vaule){
        if(doPushListener==null){
            return false;
        }
        return doPushListener.isContain(vaule);
    }
    /**
     * Returns false without calling the listener when the address is not known, so a false result
     * covers both unknown addresses and a listener that declined.
     */
    public boolean doPush(BaseActivity fragment, boolean isdlg, String myvalue2, String description, OnGoToDengluListener onGoToDengluListener) {
        if (isContain(myvalue2)) {
            if (isdlg) {
                return doPushDlg(fragment, myvalue2,description,onGoToDengluListener);
            } else {
                return doPushGongNeng(fragment, myvalue2,description,onGoToDengluListener);
            }
        } else {
            return false;
        }
    }

    /**
     * Stores "ok" or "not" under jpush_bind_flag; commit writes synchronously.
     */
    public static void setJPushBind(Context cxt, boolean value) {
        String key = "jpush_bind_flag";

        String d = "not";
        if (value) {
            d = "ok";
        }

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, d);
        ed.commit();
    }

    public static void setJPushInfo(Context cxt, String jpushAppKey, String jpushRegistrationID) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("jpushAppKey", jpushAppKey);
        ed.putString("jpushRegistrationID", jpushRegistrationID);
        ed.commit();
    }

    public static String getJPushAppKey(Context cxt) {
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(cxt);
        String value = pres.getString("jpushAppKey", "");
        return value;
    }

    public static String getJPushRegistrationID(Context cxt) {
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(cxt);
        String value = pres.getString("jpushRegistrationID", "");
        return value;
    }


    /**
     * Reads the JPushID key, which is separate from the jpushRegistrationID stored on
     * registration; gives "" when never set.
     */
    public static String getJPushID(Context cxt) {
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(cxt);
        String value = pres.getString("JPushID", "");
        return value;
    }

    public static void setJPushID(Context cxt, String text) {
        String key = "JPushID";

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, text);
        ed.commit();
    }

    public void doPush(BaseActivity activity, Bundle bundle) {
        // When the listener claims the bundle through needDelay, nothing here runs, dialogs
        // included.
        if (doPushListener!=null&&doPushListener.needDelay(activity, bundle)) {
            return;
        }
        //获取消息类型，和消息内容
        String description = bundle.getString("cn.jpush.android.ALERT");
        try {
            // The alert text is URL-decoded as UTF-8, which also turns "+" into spaces. Text that
            // does not decode (a bare "%", or no alert) is kept as it came.
            description = URLDecoder.decode(description, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing pstate reads as 0, which is not PROCESS_STATE_QIAN, so such a bundle takes the
        // non-QIAN branches below.
        int pstate = bundle.getInt("pstate");
        String myvalue1 = "";
        String myvalue2 = "";


        // Without this extra, myvalue1 stays "" and the switch falls to default, which shows only
        // the alert text in a tip dialog.
        String customContentString = bundle.getString("cn.jpush.android.EXTRA");
        if ((customContentString != null) & (customContentString != "")) {
            try {
                JSONObject customJson = null;
                customJson = new JSONObject(customContentString);
                myvalue1 = JSonAPI.getJSonString(customJson, "PushType");
                // For QiTa the Address field is not read, and myvalue2 stays "".
                if (!myvalue1.equals(PUSH_TYPE_STR_QITA)) {
                    myvalue2 = JSonAPI.getJSonString(customJson, "Address");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (myvalue1.trim()) {
            case PUSH_TYPE_STR_GONGNENG:

                // Outside PROCESS_STATE_QIAN the listener acts without a dialog and its result is
                // ignored, so an unknown address shows nothing. In the QIAN state, an unknown
                // address gets a tip dialog instead.
                if (pstate != PROCESS_STATE_QIAN) {
                    doPush(activity, false, myvalue2, description, null);
                } else {

                    if (!doPush(activity, true, myvalue2, description, null)) {
                        //值不存在 那么就弹出对话框
                        DialogUtils.getInstance().createPushTishiDialog(activity, description, "关闭");
                    }
                }
                break;
            case PUSH_TYPE_STR_ZIXUN:
                // An H5Page address opens a web view directly when pstate is not QIAN, but asks
                // for confirmation through a dialog tagged DLG_PUSH_QUEDING_ZiXUN when it is. An
                // empty address shows the tip dialog either way.
                if (pstate != PROCESS_STATE_QIAN) {
                    if (myvalue2 != null && !myvalue2.equals("")) {
                        activity.gotoWebViewNone(activity, myvalue2, 1);
                    } else {
                        DialogUtils.getInstance().createPushTishiDialog(activity, description, "关闭");
                    }
                } else {
                    if (myvalue2 != null && !myvalue2.equals("")) {
                        DialogUtils.getInstance().createPushQueRenDialog(activity, myvalue2, description, DLG_PUSH_QUEDING_ZiXUN);
                    } else {
                        DialogUtils.getInstance().createPushTishiDialog(activity, description, "关闭");
                    }
                }
                break;
            case PUSH_TYPE_STR_QITA:
                DialogUtils.getInstance().createPushTishiDialog(activity, description, "关闭");
                break;
            default:
                DialogUtils.getInstance().createPushTishiDialog(activity, description, "关闭");
                break;
        }

    }

    /**
     * Both helpers return false when no listener is set and differ only in the isdlg flag they
     * pass.
     */
    private boolean doPushGongNeng(BaseActivity fragment, String myvalue2,String description, OnGoToDengluListener onGoToDengluListener) {
        if(doPushListener==null){
            return false;
        }
        return doPushListener.doPushListener(fragment, myvalue2, description, onGoToDengluListener,false);
    }

    private boolean doPushDlg(BaseActivity fragment, String myvalue2,String description, OnGoToDengluListener onGoToDengluListener) {
        if(doPushListener==null){
            return false;
        }
        return doPushListener.doPushListener(fragment, myvalue2, description, onGoToDengluListener,true);
    }

}
