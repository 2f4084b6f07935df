/*
 * Connects a WebView from an activity's layout to a JavaScript bridge called "zhcwclient", and
 * rewrites page addresses with a session token, a client marker and a channel parameter. Each
 * constructor stores the activity and then calls init. init decorates the address with addPar,
 * configures JavaScript, storage and cache, registers this object as the bridge and installs the
 * given WebViewClient. Pages send JSON messages to zhcwclientCallBack, and the message type
 * decides whether a new web screen opens, a Message goes to WebViewActivity, or the content goes
 * to doJavascript and then to the listener. The handler pushes the version code and login status
 * back into the page.
 */
package com.selsalio.company.doJavascript;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.WebViewActivity;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.jiekou.OnJSOprationListener;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.myOkHttp.OkHttpManagerWeb;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DeEnCoder;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.Tools;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

public class JavascriptData implements Serializable {

    private static final long serialVersionUID = -1713637487798835021L;
    /**
     * Assigned in init from the view with id R.id.webview, so it stays null until a constructor
     * has run init.
     */
    private WebView webView;
    private String description;
    BaseActivity activity;
    /**
     * Receives callback messages that neither the named types nor doJavascript consume. It may be
     * null, in which case those messages are dropped.
     */
    private OnJSOprationListener jsOP;
    /**
     * Trimmed and decorated address built by init. This class never loads it itself.
     */
    public String urlString;
    /**
     * Controls whether addPar may add the session token. The two-argument init overwrites it from
     * the intent extras before the address is built.
     */
    private boolean isAddSession = true;
    /**
     * When false, addPar returns the address unchanged.
     */
    private boolean isAddParr = true;

    boolean isUsePushKey = true;//是否使用推送

    public boolean isAddParr() {
        return isAddParr;
    }

    public void setAddParr(boolean addParr) {
        isAddParr = addParr;
    }

    // 初始化数据
    public JavascriptData(BaseActivity frg, View currentView, WebViewClient client) {
        activity = frg;
        // activity has to be assigned before init, because init uses it for the progress
        // indicator, the cache path and, in the two-argument form, the intent extras.
        init(currentView, client);
    }

    public JavascriptData(BaseActivity frg, View currentView, WebViewClient client, String url) {
        activity = frg;
        init(currentView, client, url);
    }

    /**
     * Reloads whatever the WebView is showing now, which may differ from urlString after the page
     * has navigated.
     */
    public void reload() {
        getWebView().loadUrl(getWebView().getUrl());
    }

    public String addPar(String url) {
        return addPar(url, isAddSession(), isAddParr());
    }

    public static String addPar(String url, boolean addsession, boolean isAddParr) {
        if (url == null || url.equals("")) {
            url = "";
        } else {
            if (!isAddParr || url.contains("notLogin=true")) {

            } else {
                // 加session（只加给本应用服务器的地址）
                String host = Uri.parse(url).getHost();
                if (addsession && Constants.isDenglu() && host != null && (host.equals(Uri.parse(Constants.HOST_URL).getHost())
                        || host.equals(Uri.parse(AppConstants.HOST_URL_JLGJTV).getHost()))) {
                    // The cookie prefix is stripped first. If nothing is left, no t parameter is
                    // added at all.
                    String session = Constants.sessionId.replace("JSESSIONID=", "");
                    String enSession = URLEncoder.encode(DeEnCoder.encode(session));
                    if (!session.equals("")) {
                        if (url.contains("?")) {
                            // An existing t is replaced in place so the address never carries two
                            // tokens. Other parameters keep their order, and the trailing "&" from
                            // the loop is trimmed below.
                            if (url.contains("?t=") || url.contains("&t=")) {
                                String[] temp1 = IOUtils.splitsToArray(url, "?");
                                String[] temp2 = IOUtils.splitsToArray(temp1[1], "&");
                                url = temp1[0] + "?";
                                for (int i = 0; i < temp2.length; i++) {
                                    if (temp2[i].startsWith("t=")) {
                                        url += "t=" + enSession + "&";
                                    } else {
                                        url += temp2[i] + "&";
                                    }
                                }
                                if (url.endsWith("&")) {
                                    url = url.substring(0, url.length() - 1);
                                }
                            } else {
                                url += "&t=" + enSession;
                            }
                        } else {
                            url += "?t=" + enSession;
                        }
                    }
                }
                // This is a plain text check, so any occurrence of "from=client" anywhere in the
                // url counts as already present.
                if (!url.contains("from=client")) {
                    if (url.contains("?")) {
                        url += "&from=client";
                    } else {
                        url += "?from=client";
                    }
                }
                // 加渠道
                if (!url.contains("src=")) {
                    if (url.contains("?")) {
                        url += "&src=" + URLEncoder.encode(Constants.CHANNELID);
                    } else {
                        url += "?src=" + URLEncoder.encode(Constants.CHANNELID);
                    }
                }
            }
        }
        return url;
    }

    /**
     * Performs only the channel step of addPar, ignoring both flags. url must not be null, because
     * contains is called on it.
     */
    public static String jiaSrc(String url) {
        if (!url.contains("src=")) {
            if (url.contains("?")) {
                url += "&src=" + URLEncoder.encode(Constants.CHANNELID);
            } else {
                url += "?src=" + URLEncoder.encode(Constants.CHANNELID);
            }
        }
        return url;
    }

    // 去掉地址中的t、from、src参数
    public static String jianPar(String url) {
        if (url.contains("?")) {
            String[] temp1 = IOUtils.splitsToArray(url, "?");
            if (temp1.length == 1) {
            } else {
                String[] temp2 = IOUtils.splitsToArray(temp1[1], "&");
                url = temp1[0] + "?";
                for (int i = 0; i < temp2.length; i++) {
                    if (temp2[i].startsWith("t=") || temp2[i].startsWith("from=") || temp2[i].startsWith("src=")) {
                    } else {
                        url += temp2[i] + "&";
                    }
                }
                if (url.endsWith("&") || url.endsWith("?")) {
                    url = url.substring(0, url.length() - 1);
                }
            }
        }
        return url;
    }

    // 去掉地址中的t、from参数
    public String jianPar2(String url) {
        if (url.contains("?")) {
            String[] temp1 = IOUtils.splitsToArray(url, "?");
            if (temp1.length == 1) {
            } else {
                String[] temp2 = IOUtils.splitsToArray(temp1[1], "&");
                url = temp1[0] + "?";
                for (int i = 0; i < temp2.length; i++) {
                    if (temp2[i].startsWith("t=") || temp2[i].startsWith("from=")) {
                    } else {
                        url += temp2[i] + "&";
                    }
                }
                if (url.endsWith("&") || url.endsWith("?")) {
                    url = url.substring(0, url.length() - 1);
                }
            }
        }
        return url;
    }

    /**
     * url must not be null, because trim is called on it. Both progress calls happen within this
     * one call, so the indicator is shown and hidden again before any page loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(View currentView, WebViewClient client, String url) {
        urlString = url;
        urlString = urlString.trim();

        setWebView((WebView) currentView.findViewById(R.id.webview));
        getWebView().getSettings().setSupportZoom(false);
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity.setProgressBarIndeterminateVisibility(true);

        urlString = addPar(urlString);
        if (Constants.isLog)
            System.out.println("mywebview " + jianPar(urlString));

        // Only methods marked @JavascriptInterface, such as zhcwclientCallBack, are callable from
        // page script through the name "zhcwclient".
        getWebView().addJavascriptInterface(JavascriptData.this, "zhcwclient");//给JS添加对象

        getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        getWebView().getSettings().setDomStorageEnabled(true);
        // The same directory holds both the application cache and the database files.
        String cacheDirPath = FileOperation.getInstance().getSavePath(activity, "img/h5");
        getWebView().getSettings().setAppCacheEnabled(true);//启用应用缓存
        getWebView().getSettings().setAppCachePath(cacheDirPath);
        getWebView().getSettings().setDatabasePath(cacheDirPath);

        getWebView().setWebViewClient(client);
        activity.setProgressBarIndeterminateVisibility(false);
    }

    public void init(View currentView, WebViewClient client) {
        Bundle mBundle = activity.getIntent().getExtras();
        // The flag must be set before the call below, because init runs addPar, which reads
        // isAddSession. A missing extra defaults to true.
        setAddSession(mBundle != null ? mBundle.getBoolean("addsession", true) : true);
        init(currentView, client, mBundle == null ? "" : mBundle.getString("url"));
    }

    /**
     * webview返回JS
     */
    @JavascriptInterface
    public void zhcwclientCallBack(String jsonString) {

        // Bridge calls run on a WebView background thread, not the UI thread. Malformed JSON, or a
        // missing "type" or "content", throws, and the catch below silently ignores the whole
        // message.
        try {
            JSONObject json = new JSONObject(jsonString);
            String type = json.getString("type");// string 类型
            String content = json.getString("content");// 内容

            // The address requested by the page gets the same session, client and channel
            // parameters before the new screen opens.
            if (type.equals("web")) {// 原生打开地址
                content = addPar(content);
                activity.gotoWebViewNone(activity, content, 1);
            } else if (type.equals("share")) {// 分享
                // The share, WeChat share and image-saving types are acted on only when the host
                // is a WebViewActivity. Any other host drops them.
                if (activity instanceof WebViewActivity) {
                    Message msg = new Message();
                    msg.obj = content;
                    msg.what = Constants.MSG_WEBVIEW_FENXIANG;
                    ((WebViewActivity) activity).sendMessage(msg);
                }
            } else if (type.equals("shareweixin")) {// 微信分享
                if (activity instanceof WebViewActivity) {
                    Message msg = new Message();
                    msg.obj = content;
                    msg.what = Constants.MSG_WEBVIEW_FENXIANG_WX;
                    ((WebViewActivity) activity).sendMessage(msg);
                }
            } else if (type.equals("saveImg")) {
                if (activity instanceof WebViewActivity) {
                    Message msg = new Message();
                    msg.obj = content;
                    msg.what = Constants.MSG_WEBVIEW_SAVEIMG;
                    ((WebViewActivity) activity).sendMessage(msg);
                }
            } else {
                // Other types run only when Tools.isCanClick allows it. The listener sees a
                // message only if doJavascript did not consume it.
                if (Tools.isCanClick()) {
                    if (doJavascript(content)) {
                    } else {
                        if (getOnJSOprationListener() != null)
                            jsOP.doJavascript(webView, type, content);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public OnJSOprationListener getOnJSOprationListener() {
        return jsOP;
    }

    public void setOnJSOprationListener(OnJSOprationListener jsOP) {
        this.jsOP = jsOP;
    }

    /**
     * 执行JS的功能
     */
    public boolean doJavascript(String content) {
        // DoJavascriptTools is given the handler so its actions can trigger the version and login
        // replies. Content starting with "ds_chongzhi_" counts as handled with no action, which
        // keeps it away from the listener.
        if (DoJavascriptTools.doJavascript(activity, handler, content)) {
            return true;
        } else {
            if (content.startsWith("ds_chongzhi_")) {//账户  充值
                return true;
            } else if (content.startsWith("tel")) { // 打电话
                activity.gotoActionDIAL(content);
                return true;
            }
        }
        return false;
    }

    /**
     * 向页面回传版本号和登录状态
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that built this object.
            // what 1 passes the version code to zhcw_get_version. what 2 passes the bare session
            // id to client_login_status when logged in, and '3002' otherwise. Both values are
            // spliced unescaped inside single quotes.
            switch (msg.what) {
                case 1:
                    getWebView().loadUrl("javascript:zhcw_get_version('" + Tools.getAppVersionCode(UILApplication.getContext()) + "')");
                    break;
                case 2:
                    if (Constants.isDenglu()) {
                        getWebView().loadUrl("javascript:client_login_status('" + Constants.sessionId.replace("JSESSIONID=", "") + "')");
                    } else {
                        getWebView().loadUrl("javascript:client_login_status('3002')");
                    }
                    break;
            }
        }
    };

    // 获取地址的状态
    public int getRespStatus(String url) {
        // -1 is returned when there is no network connection, and when the request throws and the
        // url contains no "#".
        int status = -1;
        try {
            // Local files and the two payment-related patterns are reported as 200 without any
            // request.
            if (url.startsWith("file:")) {// 本地文件
                return 200;
            }
            if (url.contains("alipay")) {// 支付宝链接
                return 200;
            }
            if (url.contains("zfbNotify")) {// 支付宝链接
                return 200;
            }
            if (NetworkUtil.getNetworkType(UILApplication.getContext()) == NetworkUtil.NO_NET_CONNECT)
                return -1;
            // More than two pieces means at least two "#" signs. For example, "a#b#c" gives three
            // pieces, so it returns 200 without a request.
            if (url.contains("#")) {
                Vector<String> da = IOUtils.splits(url, "#");
                if (da.size() > 2) {
                    System.out.println("getRespStatus  #.size=" + da.size());
                    return 200;
                }
            }
            // From here on url holds the stripped address, so the "#" check in the catch block
            // looks at that value.
            url = jianPar(url);

            status = OkHttpManagerWeb.getInstance().request(url);
        } catch (Exception e) {
            System.out.println(url + "   getRespStatus  =" + e.toString());
            if (url.contains("#"))
                return 200;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns null before init has run.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAddSession() {
        return isAddSession;
    }

    public void setAddSession(boolean isAddSession) {
        this.isAddSession = isAddSession;
    }

}
