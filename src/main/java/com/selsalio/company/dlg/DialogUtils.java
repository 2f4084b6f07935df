/*
 * Builds and tracks the app's modal dialogs from one shared instance: one-button notices,
 * button-less alerts, two-button confirmations, update prompts, a privacy prompt and a loading
 * spinner. Most builders first pass a key, usually the message joined with msgid, to
 * isCunZaiTiShiStr. If the key is already recorded they return without showing anything; otherwise
 * it is recorded, and the dialog's onDismiss removes it again. Button presses go back to the
 * owning BaseActivity through doDialogYesFragment or doDialogCanelFragment with the msgid and an
 * optional Bundle. The latest tracked dialog is held in dlg and the spinner in progressDialog, and
 * onDestory clears both along with the shared instance.
 */
package com.selsalio.company.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.selsalio.chartsprite.R;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.utils.DensityUtil;
import com.selsalio.company.utils.Tools;

import java.util.Vector;

public class DialogUtils {

    /**
     * Shared instance handed out by getInstance; onDestory sets it back to null so the next
     * getInstance call builds a fresh one with an empty key list.
     */
    private static DialogUtils dlgUtils;

    /**
     * The dialog most recently built by the tracked builders; dismiss() acts only on this one, and
     * createGengXinDialog and createUpdateDialog use a local variable instead of replacing it.
     */
    private CustomDialog dlg;
    /**
     * Keys of dialogs currently open: message plus msgid for notices and text confirmations (for
     * example "Saved" with msgid 1 gives "Saved1"), the message alone for alerts, and "" plus
     * msgid for view-based confirmations and the privacy prompt.
     */
    private Vector<String> tishiMsg;
    public LoadingProgressDialog progressDialog = null;

    /**
     * 获取唯一实例
     */
    public static DialogUtils getInstance() {
        // Created on the first call and again after onDestory has cleared the field.
        if (dlgUtils == null) {
            dlgUtils = new DialogUtils();
        }

        return dlgUtils;
    }

    /**
     * A separately constructed instance gets its own key list, so it does not see keys recorded by
     * the shared instance.
     */
    public DialogUtils() {
        tishiMsg = new Vector<>();
    }

    public void setDialog(CustomDialog dlg) {
        this.dlg = dlg;
    }

    public CustomDialog getDialog() {
        return this.dlg;
    }

    public void dismiss() {

        try {
            // Closes the tracked dialog only when it is showing and either its owner activity is
            // not finishing or it has no owner activity; a dialog whose owner is finishing is left
            // as it is, and any exception is swallowed.
            if (dlg != null && dlg.isShow()) {
                if (dlg.dialog != null) {
                    if (null != dlg.dialog.getOwnerActivity() && !dlg.dialog.getOwnerActivity().isFinishing()) {
                        dlg.dismiss();
                    } else if (dlg.dialog.getOwnerActivity() == null) {
                        dlg.dismiss();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * dismiss() must run before dlg is nulled because it reads dlg; clearing the keys lets the
     * same dialogs be shown again later.
     */
    public void onDestory() {
        dismiss();
        dlg = null;
        if (tishiMsg != null) {
            tishiMsg.clear();
        }
        dismissLoadingDialog();
        progressDialog = null;
        dlgUtils = null;
    }

    /**
     * Check-and-record in one step: returns true when the key is present, otherwise adds it and
     * returns false, so a false result leaves the key recorded until an onDismiss removes it. When
     * tishiMsg is null it returns false and records nothing.
     */
    private boolean isCunZaiTiShiStr(String message) {

        boolean ishave = false;

        if (tishiMsg != null) {
            if (tishiMsg.contains(message)) {
                ishave = true;
            } else {
                tishiMsg.add(message);
            }
        }
        return ishave;
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(BaseActivity fragment, String message) {
        // Uses quedingStr as the button text, msgid 1 and gravity -1, so the recorded key is the
        // message followed by "1".
        createTiShiDialog(fragment, "", message, UILApplication.getResString(R.string.quedingStr), 1, -1);
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(BaseActivity fragment, String message, int msgid) {
        createTiShiDialog(fragment, "", message, UILApplication.getResString(R.string.quedingStr), msgid);
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(BaseActivity fragment, String message, String btntext) {
        createTiShiDialog(fragment, "", message, btntext, 1, -1);
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(BaseActivity fragment, String message, String btntext, int msgid) {
        createTiShiDialog(fragment, "", message, btntext, msgid, -1);
    }

    /**
     * 提示框 带标题的
     */
    public void createTiShiDialog(BaseActivity fragment, String title, String message, String btntext, int msgid) {
        createTiShiDialog(fragment, title, message, btntext, msgid, -1);
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(BaseActivity fragment, int layout, String message, String btntext) {
        // The layout moves to the first argument of the next call, which selects the overload that
        // takes a layout id and defaults msgid to 1.
        createTiShiDialog(layout, fragment, "", message, btntext, 1, -1);
    }

    /**
     * 提示框 带标题的
     */
    public void createTiShiDialog(BaseActivity activity, String title, String message, String btntext, int msgid, int gravity) {
        // Falls back to the custom_dialog_normal layout.
        createTiShiDialog(R.layout.custom_dialog_normal, activity, title, message, btntext, msgid, gravity);
    }

    /**
     * 提示框 带标题的
     */
    public void createTiShiDialog(int layout, BaseActivity fragment, String title, String message, String btntext, int msgid, int gravity) {
        // Passes a null Bundle, so the yes and cancel callbacks receive null data.
        createTiShiDialog(layout, fragment, title, message, btntext, msgid, gravity, null);
    }

    /**
     * 提示框 带标题的
     */
    public void createTiShiDialog(int layout, BaseActivity fragment, String title, String message, String btntext, int msgid, int gravity, Bundle data) {

        // The null check runs first, so a null activity returns before any key is recorded. A
        // second call with the same message and msgid while the first dialog is open returns here.
        if (fragment == null || isCunZaiTiShiStr(message + msgid)) {
            return;
        }

        // Replaces the dlg reference without closing the previous dialog, so an earlier notice can
        // stay on screen under this one.
        dlg = new CustomDialog(fragment, layout);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                // BTN_TYPE_OK calls the yes callback, BTN_TYPE_CANCLE calls the cancel callback, and
                // any other value only closes the dialog. Each callback runs before the dialog whose button
                // was pressed is closed, so a dialog opened from inside the callback stays open.
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    fragment.doDialogYesFragment(msgid, data);
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    fragment.doDialogCanelFragment(msgid, data);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                // Runs on every way the dialog closes, so the same message and msgid can be shown
                // again afterwards.
                if (tishiMsg != null) {
                    tishiMsg.remove(message + msgid);
                }
            }
        });
        // A gravity of -1 is passed through to setMessageGravity unchanged.
        dlg.setTitle(title).setMessage(message).setMessageGravity(gravity).setOKButton(btntext).show();
    }

    /**
     * 提示框,不显示按钮
     */
    public void createAlertDialog(BaseActivity activity, String message) {
        createAlertDialog(activity, "", message);
    }

    /**
     * 提示框,不显示按钮 带标题的
     */
    public void createAlertDialog(BaseActivity activity, String title, String message) {
        createAlertDialog(activity, title, message, -1);
    }

    /**
     * 提示框,不显示按钮 带标题的
     */
    public void createAlertDialog(BaseActivity activity, String title, String message, int gravity) {
        createAlertDialog(R.layout.custom_dialog_alert, activity, title, message, gravity);
    }

    /**
     * 提示框,不显示按钮 带标题的
     */
    public void createAlertDialog(int layout, BaseActivity fragment, String title, String message, int gravity) {

        // The key is the message alone, so an alert "Hi" and a notice "Hi" with msgid 1 ("Hi1") do
        // not block each other.
        if (fragment == null || isCunZaiTiShiStr(message)) {
            return;
        }

        dlg = new CustomDialog(fragment, layout);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                // Calls the outer dismiss(), which closes whatever dlg holds at that moment; this
                // is the alert only if no other builder has replaced dlg since.
                dismiss();
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove(message);
                }
            }
        });
        // Buttons are hidden, and the dialog is made cancelable only after it has been shown.
        dlg.setTitle(title).setMessage(message).setMessageGravity(gravity).setBtnGONE().show();

        dlg.setCancelable(true);
    }

    /**
     * 提示框
     */
    public void createTiShiDialog(int layout, BaseActivity fragment, String title, String message, String btntext, int msgid, int btnbg, int btnWidth, Bundle data) {

        // Same flow as the other notice builders, but with no gravity; the button background and
        // width go to setOKButton.
        if (fragment == null || isCunZaiTiShiStr(message + msgid)) {
            return;
        }

        dlg = new CustomDialog(fragment, layout);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    fragment.doDialogYesFragment(msgid, data);
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    fragment.doDialogCanelFragment(msgid, data);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove(message + msgid);
                }
            }
        });
        dlg.setTitle(title).setMessage(message).setOKButton(btntext, btnbg, btnWidth).show();

        dlg.setCancelable(true);
    }

    /**
     * 提示框,确认
     */
    public void createQueRenDialog(int layout, BaseActivity fragment, String title, String message, String quer, String quxiao, int msgid, int gravity, Bundle data) {

        // Unlike the notice builders, the activity is not checked for null. The duplicate check
        // runs before dismiss(), so a rejected duplicate leaves the current dialog open.
        if (isCunZaiTiShiStr(message + msgid)) {
            return;
        }
        // 关掉同一层级弹出
        dismiss();

        dlg = new CustomDialog(fragment, layout);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    // Tools.isCanClick gates only the callback: when it returns false the dialog
                    // still closes, but the activity is not told which button was pressed.
                    if (Tools.isCanClick()) {
                        fragment.doDialogYesFragment(msgid, data);
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogCanelFragment(msgid, data);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove(message + msgid);
                }
            }
        });
        dlg.setTitle(title).setMessage(message).setMessageGravity(gravity).setButton(quer, quxiao).show();


        dlg.setCancelable(true);
    }

    /**
     * 提示框,确认 带标题的
     */
    public void createQueRenDialog(BaseActivity activity, String title, String message, int msgid, int gravity) {
        // Button texts default to quedingStr and quxiaoStr.
        createQueRenDialog(activity, title, message, UILApplication.getResString(R.string.quedingStr), UILApplication.getResString(R.string.quxiaoStr), msgid, gravity);
    }

    /**
     * 提示框,确认 带标题的
     */
    public void createQueRenDialog(BaseActivity activity, String title, String message, int msgid) {
        createQueRenDialog(activity, title, message, UILApplication.getResString(R.string.quedingStr), UILApplication.getResString(R.string.quxiaoStr), msgid, -1);
    }

    /**
     * 提示框,确认
     */
    public void createQueRenDialog(BaseActivity activity, String message, int msgid, int gravity) {
        createQueRenDialog(activity, "", message, UILApplication.getResString(R.string.quedingStr), UILApplication.getResString(R.string.quxiaoStr), msgid, gravity);
    }

    /**
     * 提示框,确认
     */
    public void createQueRenDialog(BaseActivity activity, String message, int msgid) {
        createQueRenDialog(activity, "", message, UILApplication.getResString(R.string.quedingStr), UILApplication.getResString(R.string.quxiaoStr), msgid, -1);
    }

    /**
     * 提示框,确认 带标题的
     */
    public void createQueRenDialog(BaseActivity activity, String title, String message, String quer, String quxiao, int msgid, int gravity) {
        // Uses the custom_dialog_normal layout and a null Bundle.
        createQueRenDialog(R.layout.custom_dialog_normal, activity, title, message, quer, quxiao, msgid, gravity, null);
    }

    /**
     * 提示框,确认
     */
    public void createQueRenDialog(int layout, BaseActivity fragment, String title, View view, String quer, String quxiao, int msgid, int gravity, Bundle data) {

        // Keyed by msgid alone, for example msgid 7 gives "7", because there is no message text to
        // join it with.
        if (isCunZaiTiShiStr("" + msgid)) {
            return;
        }
        // 关掉同一层级弹出
        dismiss();

        dlg = new CustomDialog(fragment, layout);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogYesFragment(msgid, data);
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogCanelFragment(msgid, data);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove("" + msgid);
                }
            }
        });
        // The text message is cleared and the supplied view is used as the dialog body.
        dlg.setTitle(title).setMessage(null).setDialogView(view).setMessageGravity(gravity).setButton(quer, quxiao).show();
    }

    /**
     * 网络设置
     */
    public void setNet(final BaseActivity activity) {

        // A fixed key, so only one network-settings prompt can be open at a time.
        if (isCunZaiTiShiStr("网络设置")) {
            return;
        }

        dismiss();

        dlg = new CustomDialog(activity, R.layout.custom_dialog_normal);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {

                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    if (Tools.isCanClick()) {
                        // Clearing dlg means a later dismiss() no longer reaches this dialog; the
                        // dialog closes through dialog.dismiss() below.
                        dlg = null;

                        if (Tools.isCanClick()) {
                            Intent intent = null;
                            // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                            if (Build.VERSION.SDK_INT > 10) {
                                intent = new Intent(
                                        android.provider.Settings.ACTION_SETTINGS);
                            } else {
                                intent = new Intent();
                                intent.setClassName(
                                        "com.android.settings",
                                        "com.android.settings.WirelessSettings");
                            }
                            activity.startActivity(intent);
                        }
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                    }
                    // Cancel only closes the prompt; no activity callback is made.
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove("网络设置");
                }
            }
        });
        dlg.setTitle("").setMessage(activity.getString(R.string.szwlStr)).setButton("确定", "取消").show();

        dlg.setCancelable(true);
    }

    /**
     * 更新dialog
     */
    public CustomDialog createGengXinDialog(BaseActivity fragment, String title, String message, String queren, int msgid, boolean isMust) {
        // The third constructor argument is the negation of isMust. The local dlg shadows the
        // field, so dismiss() and createPushTishiDialog cannot close this dialog, and the caller
        // must keep the returned reference to do so.
        CustomDialog dlg = new CustomDialog(fragment, R.layout.custom_dialog_gengxin, !isMust);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogYesFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogCanelFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    // Removes "" plus msgid from tishiMsg even though this method never adds a
                    // key.
                    tishiMsg.remove("" + msgid);
                }
            }
        });

        new DensityUtil(UILApplication.getContext());
        dlg = dlg.setTitle("").setMessage(message).setOKButton(queren);
        if (!isMust) {
            // A close button and cancelability are enabled only when isMust is false.
            dlg.setShowCloseButton(true);
        }
        // A ScrollingMovementMethod lets a long message scroll instead of being cut off.
        dlg.setMovementMethod(new ScrollingMovementMethod());
        dlg.setCancelable(isMust ? false : true);
        dlg.show();
        return dlg;
    }

    /**
     * 更新dialog
     */
    public CustomDialog createUpdateDialog(BaseActivity fragment, int msgid, boolean isMust) {
        // Like createGengXinDialog, this dialog is held only locally and returned, and no key is
        // recorded on creation.
        CustomDialog dlg = new CustomDialog(fragment, R.layout.custom_dialog_alert);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogYesFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogCanelFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove("" + msgid);
                }
            }
        });

        //单独处理的更新弹窗布局
        View dlgView = LayoutInflater.from(fragment).inflate(R.layout.custom_dialog_update_view, null);
        // The separately inflated custom_dialog_update_view layout becomes the dialog body.
        dlg = dlg.setDialogView(dlgView);
        if (!isMust) {
            // A cancel button is added only when the update is not mandatory; a mandatory one is
            // also not cancelable.
            dlg.setCancelButton("取消");
        }
        dlg.setCancelable(isMust ? false : true);
        dlg.show();
        return dlg;
    }

    public LoadingProgressDialog createLoadingDialog(Context context, String title) {

        // Passes qingshaodengStr as the first text and the given text as the second. The result is
        // not stored in progressDialog, so dismissLoadingDialog can only close it when the caller
        // stores it there.
        return LoadingProgressDialog.show(context, UILApplication.getResString(R.string.qingshaodengStr), title, true);
    }

    /**
     * 显示正在加载进度框
     *
     * @param context
     * @param cancel
     */
    public void showLoadingDialog(Context context, boolean cancel) {
        showLoadingDialog(context, UILApplication.getResString(R.string.shujuxiazaizhongStr), cancel);
    }

    /**
     * 显示正在加载进度框
     *
     * @param context
     * @param cancel
     */
    public void showLoadingDialog(Context context, String showText, boolean cancel) {
        // Closes and forgets any earlier spinner first, so only one is tracked; a null context
        // falls back to the application context.
        dismissLoadingDialog();
        if (context != null) {
            progressDialog = createLoadingDialog(context, showText);
        } else {
            progressDialog = createLoadingDialog(UILApplication.getContext(), showText);
        }
        // Cancelability is applied after the spinner has been created and shown.
        progressDialog.setCancelable(cancel);
    }

    /**
     * 隐藏正在加载进度框
     */
    public void dismissLoadingDialog() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Uses the same owner-activity rule as dismiss(): a spinner whose owner activity
                // is finishing is not dismissed here.
                if (null != progressDialog.getOwnerActivity() && !progressDialog.getOwnerActivity().isFinishing()) {
                    progressDialog.dismiss();
                } else if (progressDialog.getOwnerActivity() == null) {
                    progressDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even when dismissal was skipped or threw, so the next showLoadingDialog starts
        // from a clean state.
        progressDialog = null;
    }

    /**
     * 推送提示框
     *
     * @param fragment
     * @param message
     * @param btntext
     */
    public void createPushTishiDialog(BaseActivity fragment, String message, String btntext) {

        // Closes the current tracked dialog and drops the key message plus "1", which is the key
        // the layout overload of createTiShiDialog records with msgid 1, so a repeated push
        // message is shown again. The key is dropped only when a tracked dialog is showing.
        if (dlg != null && dlg.isShow()) {
            dismiss();
            if (tishiMsg != null) {
                tishiMsg.remove(message + "1");
            }
        }

        createTiShiDialog(fragment, R.layout.custom_dialog_normal, message, btntext);
    }

    /**
     * 推送确认框，推送值随Bundle传给确认回调
     */
    public void createPushQueRenDialog(BaseActivity fragment, String pushValue, String description, int msgid) {
        // The push value travels in the Bundle under "pushValue" and reaches both the yes and
        // cancel callbacks together with msgid.
        Bundle data = new Bundle();
        data.putString("pushValue", pushValue);
        createQueRenDialog(R.layout.custom_dialog_normal, fragment, "", description, "查看", "忽略", msgid, -1, data);
    }

    public void createPushQueRenDialog(BaseActivity fragment, String pushValue, String description) {
        // When no msgid is given, the push confirmation uses DLG_PUSH_QUEDING_GONGNENG. Callers
        // can tell it apart by that id.
        createPushQueRenDialog(fragment, pushValue, description, JPushTools.DLG_PUSH_QUEDING_GONGNENG);
    }

    /**
     * 隐私协议同意意
     */
    public void createPrivacyAgree(final BaseActivity fragment, SpannableStringBuilder message, String quer, String quxiao, final int msgid) {
        if (isCunZaiTiShiStr("" + msgid)) {
            return;
        }
        // 关掉同一层级弹出
        dismiss();

        // The custom_dialog_privacy layout must contain views with the ids zhucexieyi and
        // yinsixieyi, because listeners are attached to both before the dialog is shown.
        dlg = new CustomDialog(fragment, R.layout.custom_dialog_privacy);
        dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object obj, Object clickData) {
                if (btnType == BaseDialog.BTN_TYPE_OK) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogYesFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else if (btnType == BaseDialog.BTN_TYPE_CANCLE) {
                    if (Tools.isCanClick()) {
                        fragment.doDialogCanelFragment(msgid, null);
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object obj) {
                if (tishiMsg != null) {
                    tishiMsg.remove("" + msgid);
                }
            }
        });

        // Each link opens a page through gotoWebViewNone with flag 1 and does not close the
        // dialog. Tools.isCanClick gates each tap.
        dlg.dialog.getView().findViewById(R.id.zhucexieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.isCanClick()){
                    fragment.gotoWebViewNone(fragment, "https://www.portal.example/c/terms.shtml",1);
                }
            }
        });
        dlg.dialog.getView().findViewById(R.id.yinsixieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.isCanClick()){
                    fragment.gotoWebViewNone(fragment, "https://www.portal.example/c/privacy.shtml",1);
                }
            }
        });

        // setSpannedMessage keeps the styling of the SpannableStringBuilder. Unlike the other
        // confirmation builders, this dialog is not made cancelable after show.
        dlg.setTitle("隐私协议提示").setSpannedMessage(message).setMessageGravity(-1).setButton(quer, quxiao).show();

    }
}
