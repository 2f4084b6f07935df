/*
 * Base screen for the app's activities: it sets up a full-screen window, records the display size,
 * registers the instance with ScreenManager and inflates the layout named by getMyViewId() before
 * calling the subclass hook onMyCreate(). Rotation is a value shared through RotationtUtils; each
 * activity remembers the value it last applied and rebuilds its layout on resume when another
 * screen has changed it. All messaging goes through one lazily made Handler on the main looper
 * that holds the activity weakly and routes to doMessage(). doMessage() handles the shared
 * network, toast, dialog, push and splash cases, and subclasses override it for their own ones.
 * Dialog button callbacks follow the same pattern, passing through doDialogYes/doDialogCanel into
 * overridable Fragment-suffixed hooks.
 */
package com.selsalio.company.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.RotationtUtils;
import com.selsalio.chartsprite.WebViewActivity;
import com.selsalio.company.UILApplication;
import com.selsalio.company.data.SplashImage;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.dlg.LoadingProgressDialog;
import com.selsalio.company.jiekou.RefreshType;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.NetMsgConstants;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.myOkHttp.OkHttpManager;
import com.selsalio.company.myOkHttp.OkHttpManagerWeb;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

/**
 * Subclasses supply the layout id, the creation hook and the view rebinding used after rotation;
 * clicks reach processButtonFragment() only when Tools.isCanClick() returns true.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public static final String TAG = "精灵管家TV"+BaseActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used for the ScreenManager push and pop and for saving the
     * splash image; it stays null if onCreate returns early.
     */
    public BaseActivity baseact;

    public boolean isShowADDialog = false;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // finish() also pops this instance, so an activity closed through finish() is popped a
        // second time here.
        ScreenManager.getScreenManager().popActivity(baseact);
        baseact = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){

        }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

        }
        // Only logs the requested orientation and the shared rotation; the actual turning is
        // handled through rotationView().
        Log.d(TAG,"getRequestedOrientation = "+getRequestedOrientation()+"  ScreenRotation="+ RotationtUtils.getInstance().ScreenRotation+"旋转"+"  onConfigurationChanged orientation=" + this.getResources().getConfiguration().orientation);
    }

    @Override
    public void finish() {
        ScreenManager.getScreenManager().popActivity(baseact);
        super.finish();
    }


    public void setScreenOrientation(){

    }
    /**
     * Overridable; it runs before super.onCreate so the flags are in place before the window
     * content is created.
     */
    public void setWindowFlags(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWindowFlags();
        super.onCreate(savedInstanceState);

        // A launch that only brought an existing task to the front ends here, before the activity
        // is registered, inflated or handed to onMyCreate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if(Tools.isShowNavBar(getWindow())) {
            Tools.hideBottomNav(getWindow());
        }

        // Display metrics go into Constants before the orientation and rotation setup, so later
        // code can read them.
        initData();
        setScreenOrientation();
        RotationtUtils.getInstance().initRotationAngel(this);

        baseact = this;
        ScreenManager.getScreenManager().pushActivity(baseact);
        // An id of 0 means the subclass sets its own content in onMyCreate, and rootView stays
        // null unless it assigns one.
        if(getMyViewId()!=0){
            rootView = LayoutInflater.from(this).inflate(getMyViewId(), null);
            setContentView(rootView);
        }
        onMyCreate(savedInstanceState);
        // Applies the current shared rotation without re-inflating and stores it in rotation, the
        // value onResume compares against.
        rotationView(0,false);
    }

    /**
     * Writing system settings needs the WRITE_SETTINGS permission; enabled writes 1, otherwise 0.
     */
    public static void setAutoOrientationEnabled(ContentResolver resolver, boolean enabled) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public abstract void onMyCreate(Bundle savedInstanceState);

    /**
     * Layout resource inflated into rootView, or 0 when the subclass builds its content itself.
     */
    public abstract int getMyViewId();

    public View rootView;
    /**
     * Id of the view that had focus before the last re-inflation; it is only overwritten when a
     * focused view is found, so an old id can carry over to a later rebuild.
     */
    public int focusid=0;

    @Override
    public void onResume() {
        super.onResume();

        // Another screen may have changed the shared rotation while this one was paused; if it
        // differs from what this activity last applied, the layout is inflated again (a subclass
        // without a layout id is only turned).
        if(rotation!=RotationtUtils.getInstance().ScreenRotation){
            rotationView(0,true);
        }

    }

    /**
     * Called right after the layout is inflated again so the subclass can bind its new views;
     * isreuse is true when offrotation was 0, meaning the current rotation was reapplied rather
     * than a new turn.
     */
    public abstract void reSetRootView(boolean isreuse);

    /**
     * The rotation last returned by RotationtUtils.addRotation for this activity.
     */
    public int rotation=0;
    /**
     * For example, onResume calls this with 0 and true: the offset is added to the shared
     * rotation, the layout is inflated again, reSetRootView(true) runs, focus is restored by id,
     * and the new tree is turned.
     */
    public void rotationView(int offrotation,boolean reloadView, RotationtUtils.RotationListener rotationListener){
        rotation= RotationtUtils.getInstance().addRotation(this,offrotation);

        // A subclass without a layout id keeps the content it set itself; only that is turned.
        if(reloadView&&getMyViewId()!=0) {
            // Focus has to be read from the old tree before setContentView replaces it.
            if(rootView!=null&&rootView.findFocus()!=null){
                focusid = rootView.findFocus().getId();
            }

            rootView = LayoutInflater.from(this).inflate(getMyViewId(),null);
            setContentView(rootView);
            reSetRootView(offrotation==0);

            // Focus can only be restored when the new layout has a view with the same id.
            if(focusid!=0) {
                View focusView = rootView.findViewById(focusid);
                if(focusView!=null){
                    focusView.requestFocus();
                }
            }
        }
        // Without a layout id, only the existing rootView value (possibly null) is passed on for
        // turning.
        RotationtUtils.getInstance().rotationActivityView(offrotation,rootView,rotationListener);

    }

    public void rotationView(int offrotation,boolean reloadView){
        rotationView(offrotation,reloadView,null);
    }



    /**
     * Told about the end of a refresh: doMessage calls doComplete(1) when the network is reported
     * unavailable and doComplete(msg.arg1) on MSG_REFRESH_TO_INIT.
     */
    public RefreshType refreshType;
    public void setRefreshType(RefreshType refreshType) {
        this.refreshType = refreshType;
    }


    public RefreshType getRefreshType() {
        return refreshType;
    }

    public void setTranslucentStatus() {
    }

    /**
     * 保存分辨率等信息
     */
    public void initData() {
        // On API 17 and later getRealMetrics reports the full display size, including areas held
        // by system bars; older versions use getMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        Constants.uaStr = android.os.Build.MODEL;
        Constants.width = dm.widthPixels;
        Constants.height = dm.heightPixels;
        // The initial width and height are set from the same values as the current ones.
        Constants.initWidth = dm.widthPixels;
        Constants.initHeight = dm.heightPixels;

        // Resource metrics are fetched separately so the log can show both the density values in
        // Constants and the ones the resources report.
        dm=this.getResources().getDisplayMetrics();
        String info = "机顶盒型号: " + android.os.Build.MODEL + ",\n"
                + "SDK版本:" + android.os.Build.VERSION.SDK + ",\n"
                + "系统版本:" + android.os.Build.VERSION.RELEASE + "\n"
                + "初始屏幕宽度（像素）: " + Constants.initWidth + "\n"
                + "初始屏幕高度（像素）: " + Constants.initHeight + "\n"
                + "屏幕宽度（像素）: " + Constants.width + "\n"
                + "屏幕高度（像素）: " + Constants.height + "\n"
                + "原始的屏幕密度: " + Constants.density + "\n"
                + "原始的屏幕密度DPI: " + Constants.densityDpi + "\n"
                + "适配后的屏幕密度: " + dm.density + "\n"
                + "适配后的屏幕密度DPI: " + dm.densityDpi + "\n" + this;
        Log.d(TAG,info);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 退出APP
     */
     public void appQuit() {
        // Steps run in order: finish this screen, close the others through ScreenManager, release
        // both HTTP managers, the dialogs and the toast, then end the process.
        finish();
        ScreenManager.getScreenManager().popAllActivityExceptOne(null);
        OkHttpManager.getInstance().onDestory();
        OkHttpManagerWeb.getInstance().onDestory();
        DialogUtils.getInstance().onDestory();
        ToastUtils.onDestory();
        killProcess(this);
    }

    /**
     * 将ipInt转换为ip地址
     *
     */
    public static String int2ip(long ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 程序退出，kill掉某个程序的所有进程
     */
    public static void killProcess(Context mAct) {
        // Runs "ps", and for every output line containing the package name takes the second
        // whitespace-separated token as the process id and sends it "kill -15".
        String packageName = mAct.getPackageName();
        String processId = "";
        try {
            Runtime r = Runtime.getRuntime();
            Process p = r.exec("ps");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String inline = br.readLine();
            while (inline != null) {
                if (inline.contains(packageName)) {
                    StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
                    int count = 0;
                    while (processInfoTokenizer.hasMoreTokens()) {
                        count++;
                        processId = processInfoTokenizer.nextToken();
                        if (count == 2) {
                            break;
                        }
                    }
                    // Each matching line is signalled as it is read, so every process whose line
                    // contains the package name is signalled, not just the first.
                    r.exec("kill -15 " + processId);
                }
                inline = br.readLine();
            }
            br.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            Runtime.getRuntime().gc();
        }
    }




    /**
     * These helpers all go through getHandler(), so the first use creates the handler; delays are
     * in milliseconds.
     */
    public void sendEmptyMessage(int msg, int time) {
        getHandler().sendEmptyMessageDelayed(msg, time);
    }

    public void sendEmptyMessage(int msg) {
        getHandler().sendEmptyMessage(msg);
    }

    public Message obtainMessage(int msgid){
        return getHandler().obtainMessage(msgid);
    }

    public void sendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    /**
     * Created lazily by getHandler() and dropped by destoryHandler(); a later call makes a new
     * one.
     */
    private MyHandler mHandle = null;

    /**
     * 持有Activity弱引用的Handler
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseActivity> activityReference;

        public void onDestory() {
            activityReference.clear();
            activityReference=null;
        }

        /**
         * Binds to the looper of the thread creating it; getHandler() uses this form only on the
         * main thread.
         */
        public MyHandler(BaseActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        /**
         * Used when the handler is first made off the main thread, so messages are still handled
         * on the main thread.
         */
        public MyHandler(BaseActivity activity, Looper mainLooper) {
            super(mainLooper);
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityReference.get() != null) {
                activityReference.get().doMessageNotDestory(msg);
            }

        }
    }

    /**
     * Messages that arrive while the activity is finishing are ignored.
     */
    private final void doMessageNotDestory(Message msg) {
        if (!isFinishing()){
            doMessage(msg);
        }
    }

    /**
     * Subclasses override this for their own message ids and call super for the shared ones
     * handled here.
     */
    public void doMessage(Message msg) {
        switch (msg.what) {
        // MSG_SHOW_TOAST, MSG_SHIBAI_TOAST and MSG_SHOW_TTSHIDLG require msg.obj to be a String;
        // MSG_SHIBAI requires a non-null obj.
        case NetMsgConstants.MSG_SOCKET_TIMEOUT:
            DialogUtils.getInstance().createTiShiDialog(this, UILApplication.getResString(R.string.wlqqStr));
            break;
        case NetMsgConstants.MSG_CONNECT_TIMEOUT:
            DialogUtils.getInstance().createTiShiDialog(this, UILApplication.getResString(R.string.wlcsStr));
            break;
        case NetMsgConstants.MSG_CONNECT_HTTPHOST:
            DialogUtils.getInstance().createTiShiDialog(this, UILApplication.getResString(R.string.wfljfwqStr));
            break;
        case NetMsgConstants.MSG_NET_LOG:
            Intent intnet = new Intent(BroadcastConfig.ACTION_LOGOUT);
            UILApplication.getContext().sendBroadcast(intnet);
            break;

        case NetMsgConstants.MSG_SHOW_TOAST:
        case NetMsgConstants.MSG_SHIBAI_TOAST:
            ToastUtils.showToast(this,(String)msg.obj);
            break;
        case NetMsgConstants.MSG_SHOW_TTSHIDLG:
            DialogUtils.getInstance().createTiShiDialog(this,(String)msg.obj,"知道了");
            break;
        case NetMsgConstants.MSG_SHOW_DISS_TTSHIDLG:
            DialogUtils.getInstance().dismissLoadingDialog();
            break;
        case NetMsgConstants.MSG_NET_BUKEYONG:
            // All queued copies are removed so several reports of a missing network lead to
            // handling it just once.
            while(getHandler().hasMessages(NetMsgConstants.MSG_NET_BUKEYONG)){
                getHandler().removeMessages(NetMsgConstants.MSG_NET_BUKEYONG);
            }
            DialogUtils.getInstance().setNet(this);
            if (getRefreshType() != null) {
                getRefreshType().doComplete(1);
            }
            // Empty hook that subclasses override to react to a missing network.
            netBuKeYong();
            break;
        case NetMsgConstants.MSG_SHIBAI:
            DialogUtils.getInstance().createTiShiDialog(this, msg.obj.toString());
            break;
        case JPushTools.MSG_PUSH_SHOW:
            // The push is shown on the activity ScreenManager reports as current, which need not
            // be this one.
            JPushTools.getInstance().doPush(ScreenManager.getScreenManager().currentActivity(),msg.getData());
            break;
        case NetMsgConstants.MSG_REFRESH_TO_INIT://刷新通知
            if (getRefreshType() != null) {
                getRefreshType().doComplete(msg.arg1);
            }
            break;
        case NetMsgConstants.MSG_NET_DLG_DISMISS:
            // obj must be the Integer id of the pending request message; that message is removed
            // and the request cancelled through DoNetWork.quxiao.
            int msgid = (int) msg.obj;
            if (getHandler().hasMessages(msgid)) {
                getHandler().removeMessages(msgid);
            }
            DoNetWork.quxiao(msgid);
            break;
        case NetMsgConstants.MSG_LINSHIQIDONGYE:
            final SplashImage splashImage = (SplashImage) msg.obj;
            // Downloading starts only for a non-null image marked as new, with a URL, while this
            // activity is not finishing.
            if (splashImage != null && splashImage.hasNewImage&&splashImage.ImgUrl!=null&&!isFinishing()) {
                GlideUtils.downLoadBitmap(UILApplication.getContext(), splashImage.ImgUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        splashImage.bitmapDrawable = new BitmapDrawable(resource);
                        if (splashImage!=null&&splashImage.bitmapDrawable!=null) {
                            // The image's id, dates and new-image flag go into the "data"
                            // preferences with a blocking commit before the image itself is saved.
                            SharedPreferences.Editor spe = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                            spe.putString("imgtimeid", splashImage.imgtimeid);
                            spe.putString("startDate", splashImage.startDate);
                            spe.putString("endDate",splashImage.endDate);
                            spe.putBoolean("hasNewImage",splashImage.hasNewImage);
                            spe.commit();
                            splashImage.save(baseact);
                        }
                    }
                });
            }
            break;

        default:
            break;
        }
    }

    public void netBuKeYong(){

    }
    /**
     * Chooses the constructor by current thread so the handler is always tied to the main looper.
     */
    public Handler getHandler() {
        if (mHandle==null){
            if (Looper.getMainLooper().getThread()==Thread.currentThread()){
                mHandle=new MyHandler(this);
            }else{
                mHandle= new MyHandler(this,Looper.getMainLooper());
            }
        }
        return mHandle;
    }

    public void destoryHandler(){
        if (mHandle!=null) {
            // Queued messages and callbacks are removed before the weak reference is cleared, so
            // none of them runs afterwards.
            mHandle.removeCallbacksAndMessages(null);
            mHandle.onDestory();
            mHandle=null;
        }else{
            mHandle=null;
        }
    }

    /**
     * An existing handler is destroyed first, which drops its queued messages before the new one
     * takes over.
     */
    public void setHandler(MyHandler handler) {
        if (mHandle!=null){
            destoryHandler();
        }
        mHandle=handler;
    }

    public void sendMessageDelayed(Message msg, long delayedTime) {
        getHandler().sendMessageDelayed(msg, delayedTime);
    }

    public void sendMessageDelayed(Runnable r, long delayedTime) {
        getHandler().postDelayed(r, delayedTime);
    }

    public void sendMessageDelayed(int msg, long delayedTime) {
        getHandler().sendMessageDelayed(getHandler().obtainMessage(msg), delayedTime);
    }

    public void removeMessage(int msg){
        // removeMessages clears every queued message with that id, not just one.
        if (getHandler().hasMessages(msg)){
            getHandler().removeMessages(msg);
        }
    }

//事件处理----------------

    public void processButtonFragment(View view) {
        int id = view.getId();

    }

    @Override
    public void onClick(View view) {
        if (Tools.isCanClick()) {
            processButtonFragment(view);
        }
    }

//菊花，toast，dialog--------------------------

    public LoadingProgressDialog createLoadingDialog() {
        return createLoadingDialog(this);
    }

    /**
     * A null context falls back to the application context, with the "downloading" text as
     * message.
     */
    public LoadingProgressDialog createLoadingDialog(Context context) {

        if (context != null) {
            return createLoadingDialog(context,UILApplication.getResString(R.string.shujuxiazaizhongStr));
        } else {
            return createLoadingDialog(UILApplication.getContext(),UILApplication.getResString(R.string.shujuxiazaizhongStr));
        }
    }

    public LoadingProgressDialog createLoadingDialog(Context context, String message) {
        // The title comes from the "please wait" string; the last argument is passed to
        // LoadingProgressDialog.show as true.
        return LoadingProgressDialog.show(context,UILApplication.getResString(R.string.qingshaodengStr), message, true);
    }

    //---------------事件处理-------------

    public void doDialogYes(int messageid, Bundle data) {
        // Subclasses override doDialogYesFragment to handle their own dialog ids; unknown ids do
        // nothing.
        doDialogYesFragment(messageid, data);
    }

    public void doDialogYesFragment(int messageid, Bundle data) {
        // The two push cases read "pushValue" from data, so data must not be null for them.
        switch (messageid) {
        case Constants.DLG_FINISH_ACTIVITY:
            finish();
            break;
            case JPushTools.DLG_PUSH_QUEDING_ZiXUN://主跳转
                // Opens the pushed URL in a web view with type 1, then closes the dialog.
                String pushValueUrl = data.getString("pushValue");
                gotoWebViewNone(this,pushValueUrl,1);
                DialogUtils.getInstance().dismiss();

                break;
            case JPushTools.DLG_PUSH_QUEDING_GONGNENG:
                String pushValue = data.getString("pushValue");
                // The dialog is closed only when the push callback reports that it may be
                // dismissed.
                JPushTools.getInstance().doPush(this, false, pushValue, "", new JPushTools.OnGoToDengluListener() {
                    @Override
                    public void dialogIsCanDimiss(boolean isdimiss) {
                        if (isdimiss) {
                            DialogUtils.getInstance().dismiss();
                        }
                    }
                });
                break;
        default:
            break;
        }
    }

    /**
     * Cancel goes to doDialogCanelFragment, which does nothing unless a subclass overrides it.
     */
    public void doDialogCanel(final int messageid,Bundle data ){
        doDialogCanelFragment(messageid,data);
    }
    public void doDialogCanelFragment(final int messageid,Bundle data ){

    }
    public void gotoWebViewZiXun(Context context, String url, int type){
        // Without a network, a network-setting message is posted through this activity's handler
        // instead of opening the page; a URL that fails Tools.isUrl is ignored.
        if (NetworkUtil.getNetworkType(context)==NetworkUtil.NO_NET_CONNECT) {
            DoNetWork.sendNetSetMsg(getHandler());
        }else{
            if (Tools.isUrl(url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mBundle.putString("title", "详情");
                mBundle.putInt("isGetWebViewTitle", type);
                // Unlike the other two launchers, this one marks the page as a detail page and
                // asks for the right-hand icon of type 2 with image 0.
                mBundle.putInt("isZiXunDetail", 1);
                mBundle.putInt("righttype", 2);//右上角图标
                mBundle.putInt("rightImage",0);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same checks as above, with title "详情" and no right-hand icon (righttype 0).
     */
    public void gotoWebViewNone(Context context, String url, int type){
        if (NetworkUtil.getNetworkType(context)==NetworkUtil.NO_NET_CONNECT) {
            DoNetWork.sendNetSetMsg(getHandler());
        }else{
            if (Tools.isUrl(url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mBundle.putString("title", "详情");
                mBundle.putInt("righttype", 0);//右上角图标
                mBundle.putInt("isGetWebViewTitle", type);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        }
    }


    public void gotoWebViewNone(Context context, String url,String title, int type){
        // Network state is read from the application context, not from the context passed in, and
        // the caller's title is used.
        if (NetworkUtil.getNetworkType(UILApplication.getContext())==NetworkUtil.NO_NET_CONNECT) {
            DoNetWork.sendNetSetMsg(getHandler());
        }else{
            if (Tools.isUrl(url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mBundle.putString("title", title);
                mBundle.putInt("righttype", 0);//右上角图标
                mBundle.putInt("isGetWebViewTitle", type);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        }
    }


    public void gotoActionDIAL(String tel){
        // tel is parsed as given, so it must already be a URI with the tel: scheme; the dialer is
        // opened and nothing is called directly.
        Intent iIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
        startActivity(iIntent);
    }
}
