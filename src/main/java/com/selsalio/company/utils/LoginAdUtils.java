/*
 * Keeps one shared helper that brings the app back to MainActivity and shows a login ad dialog on
 * the current activity, acting as that dialog's click and dismiss listener. showAd closes any
 * dialog still showing, calls backToMainActivity, then builds a new CustomDialog tagged with
 * DIALOG_TYPE. When a click or dismissal reports data containing that tag, ACTION_LOGINAD_DISMISS
 * is broadcast from the dialog's context before the dialog is dismissed.
 */
package com.selsalio.company.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selsalio.chartsprite.MainActivity;
import com.selsalio.chartsprite.R;
import com.selsalio.company.UILApplication;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.dlg.CustomDialog;

public class LoginAdUtils implements BaseDialog.OnDialogClickListener { 
    private static volatile LoginAdUtils singleton;
    public static final String DIALOG_TYPE="loginad";
    public static final String ACTION_LOGINAD_DISMISS="com.selsalio.chartsprite.loginad.dismiss";
    public static final String ACTID="1";
    CustomDialog loginAd;

    /**
     * Double-checked locking on the volatile field creates at most one instance even when threads
     * race.
     */
    public  static  LoginAdUtils getInstance(){
        if (singleton == null){
            synchronized (LoginAdUtils.class){
                if (singleton == null){
                    singleton = new LoginAdUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns false unconditionally.
     */
    public boolean isNeedShow() {
        return false;
    }

    /**
     * From the background, every activity except MainActivity is closed and MainActivity is
     * started with FLAG_ACTIVITY_NEW_TASK, which startActivity needs when host is not an activity.
     * In the foreground, the stack is trimmed only when operation is true.
     */
    public void backToMainActivity(Context host, boolean operation){
        if(!UILApplication.isForeground(UILApplication.getContext())){
            //退出主页外的所有activity
            ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
            //起新activity的地方
            Intent i=new Intent(host, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置新任务
            host.startActivity(i);
        }else{//前台
            if(operation) {
                ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
            }
        }
    }

    public void showAd(Context host){
        if (loginAd!=null&&loginAd.isShow()){
            //可以知道这里是显示的状态
            loginAd.dismiss();
        }

        backToMainActivity(host,false);

        loginAd = new CustomDialog(ScreenManager.getScreenManager().currentActivity(),R.layout.custom_dialog_ad);
        loginAd.setOnDialogClickListener(this);
        loginAd.setData(DIALOG_TYPE).setShowCloseButton(true).show();
    }

    @Override
    public void OnDialogClickCallBack(DialogInterface dialog,
                                      int btnType, Object data, Object clickData) {
        String actionData=(String)data;
        if (actionData!=null&&actionData.contains(DIALOG_TYPE)){
            if (loginAd.getContext()!=null){
                Intent intent = new Intent(ACTION_LOGINAD_DISMISS);
                Context actContext=loginAd.getContext();
                actContext.sendBroadcast(intent);
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object data) {
        String actionData=(String)data;
        if (actionData!=null&&actionData.contains(DIALOG_TYPE)){
            if (loginAd.getContext()!=null){
                Intent intent = new Intent(ACTION_LOGINAD_DISMISS);
                Context actContext=loginAd.getContext();
                actContext.sendBroadcast(intent);
            }
        }
        dialog.dismiss();
        // Clearing the reference lets the next showAd skip dismissing a dialog that is already
        // gone.
        loginAd=null;
    }
}
