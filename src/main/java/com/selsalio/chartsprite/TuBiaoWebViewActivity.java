/*
 * Shows one chart from a list passed in the launch intent. Image URLs are loaded through Glide
 * into a TextView background, and other URLs into a WebView that only follows whitelisted hosts.
 * Left and right keys pick a neighbouring chart, but the new index takes effect only after a
 * permission reply arrives in doMessage, which then saves the index and reloads. Failures from the
 * WebView, its page title or Glide open an error view and start a probe on a background executor.
 * The probe posts 200 or 404 to handler, which either reloads or schedules the next probe with a
 * growing delay, and onDestroy nulls handler so late results are dropped.
 */
package com.selsalio.chartsprite;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsalio.chartsprite.data.LotteryList;
import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.net.NetWork;
import com.selsalio.chartsprite.ui.MyTVButton;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.doJavascript.JavascriptData;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.myOkHttp.OkHttpManagerWeb;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.ui.ProgressWebView;
import com.selsalio.company.utils.ExecuteUtils;
import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.SPUtils;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;
import com.selsalio.company.utils.UmengAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public class TuBiaoWebViewActivity extends BaseActivity {
    private final String TAG = TuBiaoWebViewActivity.class.getSimpleName();
    /**
     * Chart entries from the "listData" intent extra; each supplies a URL and an optional rotation
     * angle, and the list's size bounds urlIndex.
     */
    ArrayList<LotteryList.MessageBean.BodyBean.ListBean.ChartsBean> listData;
    private WebView webView;
    private TextView imageView;
    /**
     * -1 means the index has not been read from the intent yet; getURLIndex replaces it with 0 or
     * the "urlIndex" extra.
     */
    private int urlIndex = -1;

    // 是否显示404错误页
    private boolean isShowErrorView = false;
    // 加载错误View
    private View webview_error_view;
    // 加载错误点击重试按钮
    private MyTVButton clickshuaxin;

    /**
     * Registered in initReceiver and unregistered in onDestroy; it finishes the activity on a
     * logout broadcast.
     */
    MyReceiver myReceiver;

    /**
     * Length of each backoff tier in failed probes: 180 failures at 1 s, then 180 at 2 s, 180 at 4
     * s and 180 at 30 s, after which the count resets.
     */
    final int maxRefreshNum = 60 * 3;
    /**
     * Consecutive failed probes, capped at 720 and reset to 0 by a successful probe or when the 5
     * minute wait is scheduled.
     */
    int refreshNum = 0;

    /**
     * True while a probe chain is running; showErrorView starts a new chain only when it is false,
     * so repeated error callbacks do not start parallel probes.
     */
    boolean isAutoRefresh = false;


    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onResume(this);
        Tools.hideBottomNav(getWindow());
    }


    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        baseact = this;
        // The index must be read and the list loaded before the range check; an index past the
        // end, for example 7 with a list of 5, is reset to 0 and saved so later getCurUrl calls
        // stay in range.
        getURLIndex();
        getListData();
        if (urlIndex >= listData.size()) {
            urlIndex = 0;
            saveChartIndex();
        }
        refreshNum = 0;

        // initView loads the current URL at once, so listData and urlIndex must already be valid
        // here.
        initView();
        initReceiver();

        PayUtils.getInstance().startPermissionQuery();

    }

    /**
     * 我的窗口标志
     */
    @Override
    public void setWindowFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void reSetRootView(boolean isFirst) {
        // Rebinding the views also reloads the current URL.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
    }

    @Override
    public int getMyViewId() {
        return R.layout.activity_tubiao;
    }

    @Override
    public void rotationView(int offrotation, boolean reloadView) {

        RotationtUtils.getInstance().addRotation(this,offrotation);

        // The listener reloads the current URL whenever the rotation changes, so the page is laid
        // out again for the new orientation.
        RotationtUtils.getInstance().rotationActivityView(offrotation, rootView, new RotationtUtils.RotationListener() {
            @Override
            public void rotationChange(int rotation) {
                loadUrl();
            }
        });
    }

    public int getURLIndex() {
        // Reads the starting index only once: missing extras or a missing "urlIndex" key give 0,
        // and a stored -1 also becomes 0, so later calls return the same value without touching
        // the intent.
        if(urlIndex==-1){
            if(getIntent().getExtras()==null)
                urlIndex = 0;
            else
                urlIndex = getIntent().getExtras().getInt("urlIndex", 0);
        }
        if(urlIndex==-1)
            urlIndex=0;
        return urlIndex;
    }
    public void getListData() {
        // Requires the launch intent to carry extras with a parcelable list under "listData".
        listData = getIntent().getExtras().getParcelableArrayList("listData");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events for left and right are consumed, stepping backward or forward;
        // every other key and every key-up event goes to the default dispatch.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT||event.getKeyCode()==KeyEvent.KEYCODE_SOFT_LEFT){
                changeChart(-1);
                return true;
            }else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT||event.getKeyCode()==KeyEvent.KEYCODE_SOFT_RIGHT){
                changeChart(1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Created on the main thread, so results that MyLoadUrlRunable posts from the executor are
     * handled on the UI thread. Codes: 404 means the probe failed, 200 means it passed, 1 is a
     * timed retry tick. After onDestroy the field is null and messages still queued are dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            if (msg.what == 404) {
                showErrorView();

                // 重试间隔随失败次数逐级增大
                if (refreshNum < maxRefreshNum * 4)
                    refreshNum++;
                // A failed probe started by a retry tap replaces the pending tick, so one chain runs.
                handler.removeMessages(1);
                // The delay depends on the count after incrementing: counts 1 to 179 wait 1 s, 180
                // to 359 wait 2 s, 360 to 539 wait 4 s, and 540 to 719 wait 30 s; the 720th
                // failure resets the count and waits 5 minutes.
                if (refreshNum < maxRefreshNum) {
                    handler.sendEmptyMessageDelayed(1, 1 * 1000);
                } else if (refreshNum < maxRefreshNum * 2) {
                    handler.sendEmptyMessageDelayed(1, 2 * 1000);
                } else if (refreshNum < maxRefreshNum * 3) {
                    handler.sendEmptyMessageDelayed(1, 4 * 1000);
                } else if (refreshNum < maxRefreshNum * 4) {
                    handler.sendEmptyMessageDelayed(1, 30 * 1000);
                } else {
                    refreshNum = 0;
                    handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
                }
            } else if (msg.what == 200) {
                // Clearing isAutoRefresh lets the next failure start a fresh chain, and removing
                // the tick and resetting the count restart the backoff at 1 s.
                loadUrl();
                isAutoRefresh = false;
                handler.removeMessages(1);
                refreshNum = 0;
            }else if (msg.what == 1) {
                // A tick that outlives a success finds isAutoRefresh false and does nothing.
                if (isAutoRefresh) {
                    ExecuteUtils.getExecutors().execute(new MyLoadUrlRunable());
                }
            }
        }
    };

    /**
     * 获取Url请求响应状态码 getRespStatus(fromUrl)
     */
    public int getRespStatus(String url) {
        int status = -1;
        try {
            // Local files and URLs containing "alipay" or "zfbNotify" count as reachable without a
            // request.
            if (url.startsWith("file:") || url.contains("alipay") || url.contains("zfbNotify")) {
                return 200;
            }
            // -1 means no network; the probe treats it like any other status that is not 200.
            if (NetworkUtil.getNetworkType(UILApplication.getContext()) == -1) {
                return -1;
            } else {
                if (url.contains("#")) {
                    Vector<String> ret = IOUtils.splits(url, "#");
                    // A URL that splits into more than two pieces on "#", for example "a#b#c", is
                    // treated as reachable without a request.
                    if (ret.size() > 2) {
                        return 200;
                    }
                }
                url = JavascriptData.jianPar(url);
                status = OkHttpManagerWeb.getInstance().request(url);
                System.out.println(url + "自动刷新   getRespStatus  status =" + status);
            }
        } catch (Exception e) {
            System.out.println(url + "自动刷新   getRespStatus  =" + e.toString());
            // When the request throws, a URL containing "#" still counts as 200; otherwise status
            // stays -1.
            if (url.contains("#"))
                return 200;
            e.printStackTrace();
        }
        return status;
    }


    public int getUrlSize() {
        return listData.size();
    }

    private String getCurUrl() {
        System.out.println("cur url = " + listData.get(urlIndex).getUrl());
        // Requires 0 <= urlIndex < listData.size(); the URL is trimmed before use.
        return listData.get(urlIndex).getUrl().trim();
    }

    @Override
    public void processButtonFragment(View view) {
        super.processButtonFragment(view);
        switch (view.getId()) {
            case R.id.clickshuaxin:
                // With the error view showing, a tap probes first instead of reloading, and only
                // when a network is present; the result then goes through handler like an
                // automatic retry.
                if (isShowErrorView) {
                    if (NetworkUtil.getNetworkType(this) != -1) {
                        ExecuteUtils.getExecutors().execute(new MyLoadUrlRunable());
                    }
                } else {
                    loadUrl();
                }
                break;
        }
    }

    public void initView() {
        initWebView();
        imageView = (TextView) rootView.findViewById(R.id.ivimg);
        webview_error_view = rootView.findViewById(R.id.webview_error_view);
        clickshuaxin = (MyTVButton) webview_error_view.findViewById(R.id.clickshuaxin);
        clickshuaxin.setOnClickListener(this);

        loadUrl();
    }

    public void changeChart(int off) {
        // Wraps both ways: with 5 charts, -1 from index 0 gives 4 and +1 from index 4 gives 0.
        // With one chart the target equals the current index, so nothing is requested.
        int temp = urlIndex+off;
        if(temp<0)
            temp = getUrlSize()-1;

        if(temp>=getUrlSize())
            temp = 0;

        if(temp==urlIndex)
            return;
        // The candidate index travels with the permission request; doMessage reads it back from
        // arg1 under the same code 1024010270, and only then switches charts.
        NetWork.doPermission(getHandler(), 1024010270, User.getInstance().getUserid(), temp, true);
    }

    @Override
    public void doMessage(Message msg) {
        super.doMessage(msg);
        switch (msg.what) {
            case 1024010270:
                    // Without permission the activity closes with a toast instead of showing the
                    // chart.
                    if (!User.getInstance().isPermission()) {
                        finish();
                        ToastUtils.showToast(UILApplication.getResString(R.string.wuquanxianStr));
                        return;
                    }
                    else {
                        // The index is updated before saving and loading, so the stored URL
                        // matches the chart that is shown.
                        urlIndex = msg.arg1;
                        saveChartIndex();
                        loadUrl();
                    }
                break;
        }
    }

    public void saveChartIndex() {
        // Stores both the index and its trimmed URL; getCurUrl needs urlIndex in range, so callers
        // clamp it first.
        SPUtils.put(this,"tbIndex",urlIndex);
        SPUtils.put(this,"tbUrl",getCurUrl());
    }

    private static boolean checkDomain(String url) {
        boolean pass = false;
        // Only http and https URLs can pass.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                String defaultWhiteDomain = "site1.example;site2.example;site3.example;site4.example;site5.example;site6.example;site7.example;site8.example;site9.example";
                Vector<String> whiteDomains = IOUtils.splits(defaultWhiteDomain, ";");

                URI uri = new URI(url);
                String inputDomain = uri.getHost();
                for (String whiteDomain:whiteDomains){
                    // The host must end with a dot followed by a listed suffix, so a subdomain
                    // such as "a.site1.example" passes while the bare "site1.example" does not.
                    if (inputDomain.endsWith("." + whiteDomain)) {
                        System.out.println("checkDomain2 inputDomain = " + inputDomain + " return true ");
                        pass = true;
                        break;
                    }
                }
                if (!pass)
                    System.out.println("checkDomain3 inputDomain = " + inputDomain + " return false ");
            } catch (Exception ex) {
                // A malformed URL or a missing host throws before the loop finishes and leaves
                // pass false.
                ex.printStackTrace();
                System.out.println("checkDomain4 return false ");
            }
        } else
            System.out.println("checkDomain1  return false ");
        return pass;
    }

    public void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here zhcwclientCallBack, to page
        // scripts as the "zhcwclient" object.
        webView.addJavascriptInterface(this, "zhcwclient");//给JS添加对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);


        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");


        webView.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("domaincheck", "checkDomain  start to shouldOverrideUrlLoading url:" + request.getUrl());
                String inputUrl = request.getUrl().toString();
                // Returning true cancels the navigation, so only links that pass checkDomain are
                // followed.
                return !checkDomain(inputUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TuBiaoWebViewActivity", "checkDomain shouldOverrideUrlLoading url=" + url);
                if (checkDomain(url)) {
                    view.loadUrl(url);
                    return false;
                } else
                    return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished url=" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Below API 23 only this overload reports errors, and it cannot tell the main
                // frame from subresources; newer devices use the request overload instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    System.out.println("自动刷新 onReceivedError1 refreshNum = " + refreshNum);
                    showErrorView();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e("TuBiaoWebViewActivity", "onReceivedSslError sslError=" + sslError.toString());
                // Cancelling stops loading a page with a certificate error; no error view is shown
                // for it.
                sslErrorHandler.cancel();
            }
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error view, so a missing image or script on an
                // otherwise loaded page does not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    System.out.println("自动刷新 onReceivedError2 refreshNum = " + refreshNum + "  url = " + view.getUrl());
                    showErrorView();
                }
            }
        });


        webView.setWebChromeClient(((ProgressWebView) webView).new ProgressWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page whose title contains "404", such as "404 Not Found", is treated as a
                // failed load even though it rendered.
                if (title.contains("404")) {
                    System.out.println("自动刷新 onReceivedError3 refreshNum = " + refreshNum);
                    showErrorView();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("TuBiaoWebViewActivity", "onProgressChanged newProgress=" + newProgress);
            }
        });
    }

    private boolean isCanLoadUrl() {
        // Only the upper bound is checked here.
        if (urlIndex < getUrlSize()) {
            return true;
        }
        return false;
    }

    public boolean isImage(String str) {
        // Case-insensitive and limited to .png and .jpg; other image suffixes such as .jpeg take
        // the WebView path.
        return str != null && (str.toLowerCase().endsWith(".png") || str.toLowerCase().endsWith(".jpg"));
    }

    private boolean loadUrl() {
        boolean isLoad = false;
        if (isCanLoadUrl()) {
            // Image URLs skip checkDomain; a non-image URL that fails it leaves both views as they
            // are.
            if (isImage(getCurUrl())) {
                SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The image replaces the WebView by becoming the TextView background; a
                        // null resource changes nothing.
                        if (resource != null) {
                            imageView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(resource);
                            } else {
                                imageView.setBackgroundDrawable(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A Glide failure joins the same retry path as WebView errors.
                        showErrorView();
                    }
                };
                GlideUtils.downLoadImage(this, getCurUrl(), target);
            } else if (checkDomain(getCurUrl())) {
                webView.loadUrl(getCurUrl());
                webView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            // The error view is hidden as soon as loading starts; the WebView and Glide failure
            // callbacks show it again later.
            hideErrorView();
            // true means a load was attempted, including the case where checkDomain rejected the
            // URL.
            isLoad = true;
        }
        return isLoad;
    }

    private void showErrorView() {
        // Marking the error view as shown switches the retry button in processButtonFragment to
        // probing, and focus moves to the button so a remote can press it.
        this.isShowErrorView = true;
        webview_error_view.setVisibility(View.VISIBLE);
        clickshuaxin.requestFocus();
        if(!isAutoRefresh){
            isAutoRefresh = true;
            ExecuteUtils.getExecutors().execute(new MyLoadUrlRunable());
        }
    }

    private void hideErrorView() {
        this.isShowErrorView = false;
        webview_error_view.setVisibility(View.GONE);
        clickshuaxin.clearFocus();
    }

    public class MyLoadUrlRunable implements Runnable {

        @Override
        public void run() {
            // Runs on the executor. Image URLs are probed as pages are, so an image that cannot be
            // fetched backs off too. Any status other than 200, including -1, is a failure.
            Message msg = new Message();
            int status = getRespStatus(getCurUrl());
            if (status != 200) {
                msg.what = 404;
            } else {
                msg.what = 200;
            }
            msg.obj = getCurUrl();
            // A probe that ends after onDestroy has no handler to report to.
            Handler h = handler;
            if (h != null)
                h.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        if (webView != null) {
            // The WebView is detached from its parent before being destroyed; the cast requires
            // that parent to be a LinearLayout in the layout.
            LinearLayout ll = (LinearLayout) webView.getParent();
            if (ll != null)
                ll.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (handler != null) {
            // Removing pending ticks and nulling the field ends the retry chain; handleMessage and
            // MyLoadUrlRunable both check for null.
            handler.removeMessages(1);
            handler = null;
        }
        Tools.adapterUI(this);
    }

    @JavascriptInterface
    public void zhcwclientCallBack(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String type = json.getString("type");
            String content = json.getString("content");
            if (type.equals("native")) {
                if (content.equals("rotate")) {
                    // JavascriptInterface calls arrive off the UI thread, so the rotation is
                    // posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The chart's rotationAngle is parsed as an integer; a missing or
                                // non-numeric value falls back to 90 degrees.
                                int r = Integer.parseInt(listData.get(urlIndex).getRotationAngle());
                                rotationView(r, false);
                            }catch (Exception e){
                                rotationView(90, false);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConfig.ACTION_LOGOUT);
        // Any previous receiver is unregistered first, so repeated calls never leave two
        // registered.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
    }


    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the logout action is registered, and it closes this screen.
            if (intent.getAction().equals(BroadcastConfig.ACTION_LOGOUT)) {
                finish();
            }
        }
    }
}
