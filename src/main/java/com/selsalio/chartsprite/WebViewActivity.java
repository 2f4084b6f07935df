/*
 * Hosts a web page inside a full-screen activity, with a configurable title bar, a retry panel for
 * failed loads, and a popup for text size and screen brightness. onMyCreate reads the launching
 * Intent's extras and builds the title bar, popup and JavascriptData wrapper before calling
 * setURL. setURL probes the address on a background thread and posts a 200 or 404 message to
 * myhandler, which either loads the page or shows the error panel. When loading reaches 100
 * percent, injected script hands the page HTML back through the local_obj bridge. showSource
 * parses it with Jsoup and posts messages that doMessage turns into the title and the right-hand
 * button layout.
 */
package com.selsalio.chartsprite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsalio.chartsprite.ui.MyTVButton;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.doJavascript.JavascriptData;
import com.selsalio.company.fenxiang.StyleUtil;
import com.selsalio.company.fenxiang.UMengShare;
import com.selsalio.company.jiekou.FenXiangStatusListener;
import com.selsalio.company.jiekou.RefreshWebView;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.ui.ProgressWebView;
import com.selsalio.company.ui.TitleView;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.SPUtils;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;
import com.selsalio.company.utils.UmengAgent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements RefreshWebView through doRefresh and FenXiangStatusListener through fenXiangStatus,
 * so other components can ask it to reload or report share results.
 */
public class WebViewActivity extends BaseActivity implements RefreshWebView, FenXiangStatusListener {
    /**
     * Values for btntype: TYPE_NONE shows only the left button, TYPE_TEXT shows a text button, and
     * any other value takes the image branch in initRightBtn and setRightVisibility.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMG = 2;
    /**
     * 三个点——全部
     */
    public static final int TYPE_IMG_ALL = 0;
    /**
     * 分享——
     */
    public static final int TYPE_IMG_FENXIANG = 1;
    /**
     * 设置——
     */
    public static final int TYPE_IMG_SETTING = 2;
    /**
     * 刷新
     */
    public static final int TYPE_IMG_REFRESH = 3;
    /**
     * Indexed by textSizeIndex, which setTextSize keeps in 1..3, so slot 0 is never sent to the
     * page.
     */
    private static final String[] textSizeStr = new String[]{"", "small", "normal", "big"};
    public TitleView titleView;
    View llerror;
    MyTVButton clickshuaxin;
    /**
     * Asks for a history reset; onProgressChanged clears the WebView history at 100 percent and
     * then resets this flag, so the reloaded page becomes the first history entry.
     */
    public boolean clearHis = false;
    String titleStr = "";
    private JavascriptData javascript;
    private UMengShare share;
    private String fenxiangDescription = "";
    private String fenxiangTitle = "";
    private String showTitle = "";
    String rightbtnText = "";
    /**
     * btntype and btnImgtype decide both the title bar layout and what a right-button click does.
     * They are set from Intent extras in initanniu and later from power_num in doMessage.
     */
    private int btntype = 0;
    private int btnImgtype = 0;
    /**
     * 0 keeps the title passed in the Intent; any other value makes loads and retries show
     * tempTitle instead.
     */
    int isGetWebViewTitle = 0;
    /**
     * Set to true only when a page reaches 100 percent, and set back to false whenever a load
     * starts or fails in myhandler or initUI.
     */
    boolean iscanFenXiang = false;

    boolean isAddSession = true;

    private LinearLayout llLayout = null;
    private FrameLayout llquanpin = null;
    /**
     * Non-null while the WebView's full-screen custom view is in llquanpin; onKeyDown uses it to
     * decide whether Back leaves full screen or navigates.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;
    private WebChromeClient chromeClient = null;
    /**
     * Set to true the first time a page reaches 100 percent; doBtnLeft then lets Back on the first
     * page close the error panel instead of finishing.
     */
    private boolean isSuc = false;
    boolean isDenglu = false;
    private String tempTitle = "";
    /**
     * Value read from the page's power_num tag in showSource; doMessage maps 0..4 to a
     * right-button layout.
     */
    private int power_num = 0;
    private String homeUrl = "";

    /**
     * Resumes the WebView only after initUI has created javascript. If the user logged in while
     * the page had been loaded logged out, the page is reloaded so it picks up the session. The
     * page is then told about the status change through its own script function.
     */
    @Override
    public void onResume() {
        Tools.adapterUI(this);
        super.onResume();
        UmengAgent.onResume(WebViewActivity.this);
        if (javascript != null) {
            javascript.getWebView().onResume();
            // isDenglu holds the login state captured when the page was last set up or refreshed,
            // so this fires only on a logged-out to logged-in change.
            if (Constants.isDenglu() && isDenglu != true) {
                onRefreshWebView();
            }
            sendActivityStatus();
        }
    }

    /**
     * Pauses the WebView, then reloads and immediately stops loading. On Honeycomb and later,
     * failures of that pair are caught and logged. This dereferences javascript with no null
     * check, so it relies on onMyCreate having run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            javascript.getWebView().onPause();
            try {
                javascript.getWebView().reload();
                javascript.getWebView().stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            javascript.getWebView().reload();
            javascript.getWebView().stopLoading();
        }
        UmengAgent.onPause(this);
    }

    /**
     * Records the rotation offset with RotationtUtils and rotates the root view. Once the rotation
     * is applied, the page is reloaded through onReloadWebView so it lays out again. Both btnleft
     * and btn_rotation pass 90.
     */
    @Override
    public void rotationView(int offrotation, boolean reloadView) {
        RotationtUtils.getInstance().addRotation(this, offrotation);
        RotationtUtils.getInstance().rotationActivityView(offrotation, rootView, new RotationtUtils.RotationListener() {
            @Override
            public void rotationChange(int rotation) {
                onReloadWebView();
            }
        });
    }

    /**
     * Back is always consumed (returns true). With a full-screen video showing it only leaves full
     * screen; otherwise it goes through doBtnLeft's history and error-panel logic. The HOME branch
     * and the final else both defer to the superclass in the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean iskey = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getMyView() == null) {
                doBtnLeft();
            } else {
                getChromeClient().onHideCustomView();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            iskey = super.onKeyDown(keyCode, event);
        } else {
            iskey = super.onKeyDown(keyCode, event);
        }
        return iskey;
    }

    public View getMyView() {
        return myView;
    }

    public void setMyView(View myView) {
        this.myView = myView;
    }

    public WebChromeClient getChromeClient() {
        return chromeClient;
    }

    public void setChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    /**
     * These getters read the Intent extras with no null check, so they need the Intent to carry
     * extras. Defaults are righttype 0 (TYPE_NONE), rightImage 0, addsession true and isfinish
     * false.
     */
    public String getRightBtnText() {
        return getIntent().getExtras().getString("righttext");
    }

    public int getTitleBGType() {
        return getIntent().getExtras().getInt("titleBgType", 0);
    }

    public int getRightBtnType() {
        return getIntent().getExtras().getInt("righttype", 0);
    }

    public int getRightBtnImage() {
        return getIntent().getExtras().getInt("rightImage", 0);
    }

    /**
     * Read again on every setURL call, so session parameters follow the launching Intent for the
     * activity's whole life.
     */
    public boolean getAddSession() {
        return getIntent().getExtras().getBoolean("addsession", true);
    }

    public boolean getIsFinish() {
        return getIntent().getExtras().getBoolean("isfinish", false);
    }

    @Override
    public void setWindowFlags() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Tools.adapterUI(this);
    }

    @Override
    public int getMyViewId() {
        return R.layout.layout_webview;
    }

    /**
     * The order matters: extras are read first so titleStr and isGetWebViewTitle are ready for
     * initUI. initUI creates javascript, and only then can setURL load javascript.urlString.
     */
    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        baseact = this;
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            homeUrl = mBundle.getString("url");
        }
        if (mBundle != null) {
            titleStr = mBundle.getString("title");
            isGetWebViewTitle = mBundle.getInt("isGetWebViewTitle", 0);
        }
        initanniu();
        initUI();
        // The first load goes through setURL, so it gets the same reachability probe and error
        // panel as later loads.
        setURL(javascript.urlString);
    }

    /**
     * Rebuilds the title bar and creates a fresh JavascriptData and chrome client on the new root
     * view, but starts no load.
     */
    @Override
    public void reSetRootView(boolean reAddView) {
        initanniu();
        initUI();
    }

    /**
     * Builds the whole page UI. initPopupWindow must run before setTextSize, because setTextSize
     * touches the xiao, zhong and da buttons inflated inside the popup. Calling initanniu here as
     * well as in onMyCreate sets up the title bar twice, which is harmless since it only assigns
     * views and state.
     */
    public void initUI() {
        initanniu();
        llLayout = (LinearLayout) rootView.findViewById(R.id.lllayout);
        llquanpin = (FrameLayout) rootView.findViewById(R.id.lllquanpin);
        llerror = rootView.findViewById(R.id.llerror);
        clickshuaxin = (MyTVButton) rootView.findViewById(R.id.clickshuaxin);
        clickshuaxin.setOnMyClickListener(new MyTVButton.OnMyTextViewClickListener() {
            @Override
            public void onMyClick(MyTVButton view) {
                refreshAfterError();
            }
        });
        // -1 clears any brightness override left by the popup slider, so the window follows the
        // system setting again.
        changeAppBrightness(-1);
        initPopupWindow();
        iscanFenXiang = false;
        if (isGetWebViewTitle == 0) {
            titleView.setTitleText(titleStr);
        } else {
            titleView.setTitleText(tempTitle);
        }

        // A new JavascriptData, and with it the WebView bridge, is created on every call.
        // WebViewClientDemo routes navigation and errors back into this activity.
        javascript = new JavascriptData(this, rootView, new WebViewClientDemo());
        isDenglu = Constants.isDenglu();

        // Extends ProgressWebView's own chrome client, so progress display still runs through
        // super.onProgressChanged.
        chromeClient = ((ProgressWebView) javascript.getWebView()).new ProgressWebChromeClient() {
            // Hides the WebView and moves the supplied video view into llquanpin in full screen.
            // If one is already showing, the new request is refused at once through its callback.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                javascript.getWebView().setVisibility(View.GONE);
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                } else {
                    fullScreenChange(WebViewActivity.this, true);
                    llquanpin.addView(view);
                    llquanpin.setVisibility(View.VISIBLE);
                    myView = view;
                    myCallBack = callback;
                }
            }

            // Geolocation requests are always denied and the answer is not remembered, so each
            // request is asked again.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                callback.invoke(origin, false, false);
            }

            // Undoes onShowCustomView in reverse order. myView is cleared before the callback
            // fires, so a nested onShowCustomView from the callback is not refused.
            @Override
            public void onHideCustomView() {
                if (myView != null) {
                    llquanpin.removeView(myView);
                    llquanpin.setVisibility(View.GONE);
                    myView = null;
                    myCallBack.onCustomViewHidden();
                    fullScreenChange(WebViewActivity.this, false);
                    javascript.getWebView().setVisibility(View.VISIBLE);
                }
            }

            // At 100 percent it first applies any pending history reset. It then pulls the page
            // source for showSource and reapplies the text size, because the page's font function
            // exists only once the page has loaded.
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                if (newProgress >= 100) {
                    if (clearHis) {
                        javascript.getWebView().clearHistory();
                        clearHis = false;
                    }
                    iscanFenXiang = true;
                    // The html element's inner markup is wrapped in head tags and passed to the
                    // local_obj bridge. Bridge methods run off the UI thread, so showSource must
                    // talk to the UI through messages.
                    view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    isSuc = true;
                    // Sends the saved size to each newly finished page. Without this, navigating
                    // inside the WebView would lose the chosen font size.
                    setTextSize();
                }
                super.onProgressChanged(view, newProgress);
            }
        };

        javascript.getWebView().setWebChromeClient(chromeClient);
        //JAVA与js交互
        javascript.getWebView().addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // A missing preference gives 2, the middle size.
        textSizeIndex = (Integer) SPUtils.get(this, "WebViewTextSize", 2);
        share = new UMengShare(this);
        setTextSize();
        titleView.setVisibility(View.GONE);
    }

    /**
     * 1 is small, 2 normal and 3 big, matching textSizeStr. The initial 1 is replaced from
     * preferences in initUI.
     */
    public int textSizeIndex = 1;
    public Button da;
    public Button zhong;
    public Button xiao;

    /**
     * Sends the size to the page, then marks exactly one of the three popup buttons as focused,
     * pressed and selected. The buttons must already exist, so this needs initPopupWindow first.
     */
    public void setTextSize() {
        if (textSizeIndex == 1) {
            changeTextSize(textSizeIndex);
            this.zhong.setFocusable(false);
            this.zhong.setPressed(false);
            this.zhong.setSelected(false);
            this.xiao.setFocusable(true);
            this.xiao.setPressed(true);
            this.xiao.setSelected(true);
            this.da.setFocusable(false);
            this.da.setPressed(false);
            this.da.setSelected(false);
        } else if (textSizeIndex == 2) {
            changeTextSize(textSizeIndex);
            this.xiao.setFocusable(false);
            this.xiao.setPressed(false);
            this.xiao.setSelected(false);
            this.da.setFocusable(false);
            this.da.setPressed(false);
            this.da.setSelected(false);
            this.zhong.setFocusable(true);
            this.zhong.setPressed(true);
            this.zhong.setSelected(true);
        } else if (textSizeIndex == 3) {
            changeTextSize(textSizeIndex);
            this.zhong.setFocusable(false);
            this.zhong.setPressed(false);
            this.zhong.setSelected(false);
            this.xiao.setFocusable(false);
            this.xiao.setPressed(false);
            this.xiao.setSelected(false);
            this.da.setFocusable(true);
            this.da.setPressed(true);
            this.da.setSelected(true);
        } else {
            // Any stored index outside 1..3, for example 0 or 5, falls back to normal in memory;
            // the preference itself is not rewritten here.
            textSizeIndex = 2;
            changeTextSize(textSizeIndex);
            this.zhong.setFocusable(true);
            this.zhong.setPressed(true);
            this.zhong.setSelected(true);
            this.xiao.setFocusable(false);
            this.xiao.setPressed(false);
            this.xiao.setSelected(false);
            this.da.setFocusable(false);
            this.da.setPressed(false);
            this.da.setSelected(false);
        }
    }

    //调用网页中的js方法改变字号
    public void changeTextSize(int textSizeIndex) {
        // The index selects the string argument, for example 3 gives zhcw_change_font_size('big').
        // An index outside 0..3 would throw.
        javascript.getWebView().loadUrl("javascript:zhcw_change_font_size('" + textSizeStr[textSizeIndex] + "')");
    }

    /**
     * Called from onResume and 300 ms after doBtnLeft goes back, so the page can react to becoming
     * visible again.
     */
    public void sendActivityStatus() {
        javascript.getWebView().loadUrl("javascript:zhcw_change_webview_status()");
    }

    /**
     * Reloads the current page, for example after login or a doRefresh call. It takes the
     * WebView's URL, or urlString if none has loaded yet, and adds parameters through addPar. It
     * steps back one history entry or clears history, then loads through setURL with clearHis set,
     * so the refreshed page becomes the start of history.
     */
    public void onRefreshWebView() {
        if (rootView == null) {
        } else {
            isDenglu = Constants.isDenglu();

            if (javascript == null) {
                javascript = new JavascriptData(this, rootView, new WebViewClientDemo());
            }
            javascript.getWebView().stopLoading();
            // Builds the URL before goBack changes what getUrl returns.
            String url = javascript.addPar(javascript.getWebView().getUrl() == null ? javascript.urlString : javascript.getWebView().getUrl());
            if (javascript.getWebView().canGoBack()) {
                javascript.getWebView().goBack();
            } else {
                javascript.getWebView().clearHistory();
            }
            // Must be set before setURL so the history reset waits until the new page reaches 100
            // percent.
            clearHis = true;
            setURL(url);
        }

    }

    /**
     * Unlike onRefreshWebView, this loads the URL directly with no reachability probe, error panel
     * or history reset.
     */
    public void onReloadWebView() {
        if (javascript == null || javascript.getWebView() == null) {
        } else {
            if (rootView == null) {
            } else {
                isDenglu = Constants.isDenglu();

                if (javascript == null) {
                    javascript = new JavascriptData(this, rootView, new WebViewClientDemo());
                }
                javascript.getWebView().stopLoading();
                String url = javascript
                        .addPar(javascript.getWebView().getUrl() == null ? javascript.urlString : javascript.getWebView().getUrl());

                if (javascript.getWebView().canGoBack()) {
                    javascript.getWebView().goBack();
                } else {
                    javascript.getWebView().clearHistory();
                }
                // Loading straight away skips the session check setURL makes on the address.
                javascript.getWebView().loadUrl(url);
            }

        }
    }

    /**
     * Sets up the left back icon and the right-button layout from the Intent. Without extras it
     * falls back to a single button with slot 1 hidden. The right buttons always start hidden
     * until showSource and doMessage decide what to show.
     */
    public void initanniu() {
        titleView = (TitleView) rootView.findViewById(R.id.titleView);
        titleView.setOnClick(this);
        titleView.setBtnText(0, "");
        titleView.setImageResource(0, R.drawable.back_gray);
        Bundle mBundle = new Bundle();
        if (getIntent().getExtras() != null) {
            btntype = getRightBtnType();
            btnImgtype = getRightBtnImage();
            initRightBtn(btntype, btnImgtype);
        } else {
            btntype = TYPE_NONE;
            titleView.setBtnnum(1);
            titleView.setVisibility(1, View.INVISIBLE);
        }
        // Hides the right buttons until a page has loaded and reported its power_num.
        setRightVisibility(View.INVISIBLE);
    }

    /**
     * Chooses how many title bar slots exist and what they show. For example, TYPE_IMG with
     * TYPE_IMG_ALL gives three slots, with the settings icon in slot 1 and the share icon in slot
     * 2. Because TYPE_IMG_ALL is 0, an image button with no rightImage extra gets this three-slot
     * layout.
     */
    public void initRightBtn(int typeBtn, int typeImg) {
        {
            if (typeBtn == TYPE_NONE) {
                titleView.setBtnnum(1);
            } else if (typeBtn == TYPE_TEXT) {
                titleView.setBtnnum(2);
                if (typeImg == TYPE_IMG_REFRESH) {
                    rightbtnText = "刷新";
                } else {
                    rightbtnText = getRightBtnText();
                }
                titleView.setRightText(rightbtnText);
            } else {
                if (typeImg == TYPE_IMG_ALL) {
                    titleView.setBtnnum(3);
                    titleView.setImageResource(1, R.drawable.set_ic);
                    titleView.setImageResource(2, R.drawable.share_ic);
                } else if (typeImg == TYPE_IMG_FENXIANG) {//分享
                    titleView.setBtnnum(2);
                    titleView.setImageResource(1, R.drawable.share_ic);
                } else if (typeImg == TYPE_IMG_SETTING) {// 设置
                    titleView.setBtnnum(2);
                    titleView.setImageResource(1, R.drawable.set_ic);
                } else if (typeImg == TYPE_IMG_REFRESH) { // 刷新
                    titleView.setBtnnum(2);
                    titleView.setImageResource(1, R.drawable.refresh_ic);
                }

            }
        }
    }

    /**
     * Repeats initRightBtn's per-type layout and applies visi only to the slots that type uses.
     * For TYPE_NONE it just resets to one slot.
     */
    public void setRightVisibility(int visi) {
        {
            if (btntype == TYPE_NONE) {
                titleView.setBtnnum(1);
            } else if (btntype == TYPE_TEXT) {
                titleView.setBtnnum(2);
                if (btnImgtype == TYPE_IMG_REFRESH) {
                    rightbtnText = "刷新";
                } else {
                    rightbtnText = getRightBtnText();
                }
                titleView.setRightText(rightbtnText);
                titleView.setVisibility(1, visi);
            } else {
                if (btnImgtype == TYPE_IMG_ALL) {
                    titleView.setVisibility(2, visi);
                    titleView.setVisibility(1, visi);
                } else if (btnImgtype == TYPE_IMG_FENXIANG) {
                    titleView.setVisibility(1, visi);
                } else if (btnImgtype == TYPE_IMG_SETTING) {
                    titleView.setVisibility(1, visi);
                } else if (btnImgtype == TYPE_IMG_REFRESH) {
                    titleView.setVisibility(1, visi);
                }

            }
        }
    }

    /**
     * Decides how a navigation is handled. A null hit test result (no tapped element) lets the
     * WebView load the URL itself (returns false) and clears its history. Any other case is
     * handled here and returns true. tel links dial, about:blank is ignored, http and https
     * addresses reload in place through setURL, and any other scheme is handed to the system.
     */
    public boolean shouldOverrideUrlLoadingInWebView(WebView view, String url) {
        WebView.HitTestResult hit = view.getHitTestResult();
        // The null hit test check comes first, so in that case the tel and custom-scheme handling
        // below does not run.
        if (!TextUtils.isEmpty(url) && (hit == null)) {
            url = javascript.addPar(url);
            clearHis = true;
            javascript.getWebView().clearHistory();
            return false;
        } else {
            if (url.startsWith("tel")) {// 拨打电话
                gotoActionDIAL(url);
            } else if (url.equals("about:blank")) {
            } else {
                if (url.startsWith("zhcwdown")) {
                    String httpUrl = url.replaceFirst("zhcwdown", "http");
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
                        startActivity(in);
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("http")) {
                    setURL(javascript.addPar(url));
                } else {
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                    }
                }
            }
            // With the isfinish extra set, any link handled here closes the activity after
            // dispatching, even one reloaded in place.
            if (getIsFinish()) {
                finish();
            }
            return true;
        }
    }


    /**
     * Turning full screen off clears FULLSCREEN in the window attributes and also clears
     * FLAG_LAYOUT_NO_LIMITS.
     */
    public void fullScreenChange(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Retries the URL that myhandler stored as the error panel's tag, which is the most recent
     * probed or failed URL.
     */
    private void refreshAfterError() {
        llerror.setVisibility(View.GONE);
        setURL((String) llerror.getTag());
        if (isGetWebViewTitle != 0) {
            titleView.setTitleText(tempTitle);
        }
    }

    /**
     * Central click dispatcher for title bar buttons, popup buttons and the error panel. The left
     * button rotates the view rather than going back.
     */
    @Override
    public void processButtonFragment(View v) {
        int resid = v.getId();
        switch (resid) {
            case R.id.btnleft:
                // Back navigation comes from the hardware key and the MSG_WEBVIEW_GOBACK message,
                // not from this button.
                rotationView(90, false);
                break;
            case R.id.btnright:
                if (btntype == TYPE_NONE) {
                } else if (btntype == TYPE_TEXT) {
                    if (btnImgtype == TYPE_IMG_REFRESH) {
                        onReloadWebView();
                    } else {
                        // A text button with any other label does nothing; both labels checked
                        // here close with RESULT_OK.
                        if (rightbtnText.equals("关闭")) {
                            finishWebView();
                        } else if (rightbtnText.equals("赛场")) {
                            finishWebView();
                        }
                    }
                } else {
                    if (btnImgtype == TYPE_IMG_ALL) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            // From API 24 the popup height is set to the space below the button.
                            // For example, a 1920 px screen with the button bottom at 150 gives
                            // 1770. A result of 0 keeps the MATCH_PARENT height.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Rect rect = new Rect();
                                v.getGlobalVisibleRect(rect);
                                int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                                if (h != 0) {
                                    popupWindow.setHeight(h);
                                }
                            }
                            popupWindow.showAsDropDown(v);
                        }
                    } else if (btnImgtype == TYPE_IMG_FENXIANG) {//分享
                        showFenXiangPopMenu(v, false);
                    } else if (btnImgtype == TYPE_IMG_SETTING) {// 设置
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Rect rect = new Rect();
                                v.getGlobalVisibleRect(rect);
                                int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                                if (h != 0) {
                                    popupWindow.setHeight(h);
                                }
                            }
                            popupWindow.showAsDropDown(v);
                        }
                    } else if (btnImgtype == TYPE_IMG_REFRESH) {
                        onReloadWebView();
                    }

                }
                break;
            case R.id.btn3:
                showFenXiangPopMenu(v, false);
                break;
            case R.id.btn4:
                finish();
                break;
            case R.id.btn_rotation:
                rotationView(90, false);
                break;

            // Each size button updates memory, applies the size to the page and persists it, so
            // later pages and new activities start with it.
            case R.id.btnXiao:
                textSizeIndex = 1;
                setTextSize();
                SPUtils.put(WebViewActivity.this, "WebViewTextSize", 1);
                break;
            case R.id.btnZhong:
                textSizeIndex = 2;
                setTextSize();
                SPUtils.put(WebViewActivity.this, "WebViewTextSize", 2);
                break;
            case R.id.btnDa:
                textSizeIndex = 3;
                setTextSize();
                SPUtils.put(WebViewActivity.this, "WebViewTextSize", 3);
                break;

            case R.id.llerror:
                refreshAfterError();
                break;
            default:
                break;
        }
    }

    /**
     * Back behaviour: with history, a visible error panel is only hidden; otherwise the title and
     * buttons are reset, the WebView goes back, and the page is notified 300 ms later. With no
     * history, a visible error panel is hidden only after some page has loaded, and in every other
     * case the activity finishes with RESULT_OK.
     */
    public void doBtnLeft() {
        if (javascript != null) {
            if (javascript.getWebView().canGoBack()) {
                if (llerror.getVisibility() == View.VISIBLE) {
                    llerror.setVisibility(View.GONE);
                } else {
                    if (isGetWebViewTitle != 0) {
                        titleView.setTitleText(tempTitle);
                    }
                    setRightVisibility(View.INVISIBLE);
                    javascript.getWebView().goBack();
                    // The delay gives the previous page time to come back before its status
                    // function is called.
                    javascript.getWebView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendActivityStatus();
                        }
                    }, 300);
                }
            } else {
                // If the first load failed, isSuc is still false, so Back closes the activity
                // instead of leaving a blank WebView.
                if (llerror.getVisibility() == View.VISIBLE && isSuc) {
                    llerror.setVisibility(View.GONE);
                } else {
                    finishWebView();
                }
            }

        }
    }

    public void fenxiangSingle(Message msg) {
        share = new UMengShare(this);
        share.setFenxiangStatus(this);
        String content = (String) msg.obj;
        if (content != null && !content.equals("")) {
            // The parts are passed in order as title, description and link to postShareSingle.
            String[] data = IOUtils.splitsToArray(content, "$");
            share.setShareType(StyleUtil.WEB12);
            share.postShareSingle(data[0], data[1], data[2], R.drawable.icon, 0);
        } else {
            share.setShareType(StyleUtil.WEB12);
            String fenxiangurl = this.javascript.jianPar2(this.javascript.getWebView().getUrl());
            share.postShareSingle(getFenxiangTitle(), getDescription(), JavascriptData.jiaSrc(fenxiangurl), R.drawable.icon, 0);
        }
    }

    /**
     * Variant used by MSG_WEBVIEW_FENXIANG; the view argument is not used.
     */
    public void showFenXiangPopMenu(View v, Message msg) {
        fenxiangSingle(msg);
    }

    boolean isShare = false;

    /**
     * Status 0 arms isShare; a later status 1 with code 200 calls the page's fcggl_sharecallback
     * once and disarms it. A status 1 without a prior 0 does nothing.
     */
    @Override
    public void fenXiangStatus(int status, int eCode) {
        if (status == 0) {
            isShare = true;
        } else if (status == 1) {
            if (eCode == 200) {
                if (isShare) {
                    this.javascript.getWebView().loadUrl("javascript:fcggl_sharecallback()");
                    isShare = false;
                }
            }
        }
    }

    /**
     * Share started from the title bar. No status listener is set, so the page gets no callback.
     * Passing isjs as true does nothing.
     */
    public void showFenXiangPopMenu(View v, boolean isjs) {
        if (!isjs) {
            share = new UMengShare(this);
            share.setFenxiangStatus(null);
            String fenxiangurl = this.javascript.jianPar2(this.javascript.getWebView().getUrl());
            share.setShareType(StyleUtil.WEB12);
            share.postShareSingle(getFenxiangTitle(), getDescription(), JavascriptData.jiaSrc(fenxiangurl), R.drawable.icon, 0);
        }
    }

    /**
     * Returns RESULT_OK with an empty Intent so the caller can tell the page was closed here
     * rather than by other means.
     */
    public void finishWebView() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * -1 hands brightness back to the system. Other values are slider positions 0..255 scaled to
     * 0..1, with 0 or below raised to 1. For example, 0 gives 1/255 ≈ 0.0039 and 128 gives ≈
     * 0.502.
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // The raise to 1 keeps the override above 0.
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * Returns 0 when the setting cannot be found, which puts the slider at its far left.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public PopupWindow popupWindow;

    /**
     * Inflates the popup with a brightness slider (0..255, starting at the system value) and three
     * text-size buttons. The buttons use the activity as click listener, and their ids have cases
     * in processButtonFragment. The slider changes only this window's brightness, not the system
     * setting.
     */
    public void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.webview_popup_window_textsize, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMax(255);
        seekBar.setProgress(getSystemBrightness());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeAppBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        this.xiao = (Button) view.findViewById(R.id.btnXiao);
        this.xiao.setOnClickListener(this);
        this.zhong = (Button) view.findViewById(R.id.btnZhong);
        this.zhong.setOnClickListener(this);
        this.da = (Button) view.findViewById(R.id.btnDa);
        this.da.setOnClickListener(this);
        // A tap anywhere on the popup's own background also dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Stops, detaches and destroys the WebView before the superclass tears down the activity, so
     * the page holds no views after destruction.
     */
    @Override
    public void onDestroy() {
        if (javascript != null && javascript.getWebView() != null) {
            javascript.getWebView().stopLoading();
            javascript.getWebView().removeAllViews();
            javascript.getWebView().destroy();
        }
        super.onDestroy();
        popupWindow = null;
    }

    /**
     * Entry point for most loads. Null or empty URLs are ignored. With no network, the settings
     * prompt is sent and a 404 carrying the URL goes to myhandler, so the error panel shows and
     * its retry has the address. Otherwise session parameters may be added and the reachability
     * probe runs on a new thread.
     */
    public void setURL(final String url) {
        if (url == null || url.equals("")) {
        } else {
            int status = NetworkUtil.getNetworkType(this);
            // NetworkUtil returns -1 when there is no connection.
            if (status == -1) {
                DoNetWork.sendNetSetMsg(getHandler());
                Message msg = new Message();
                msg.what = 404;
                msg.obj = url;
                myhandler.sendMessage(msg);
                return;
            }
            String adurlStr = url;
            // Skips URLs that already contain t=, so a reload does not add the session parameters
            // twice.
            if (getAddSession() && !adurlStr.contains("t=")) {
                adurlStr = JavascriptData.addPar(url, getAddSession(), true);
            }
            // Each call starts its own thread, and results are applied in the order their messages
            // reach myhandler.
            new Thread(new MyLoadUrlRunable(adurlStr)).start();

        }
    }

    /**
     * Probes a URL off the UI thread and reports the result to myhandler as 200 or 404, with the
     * possibly rewritten URL in obj.
     */
    public class MyLoadUrlRunable implements Runnable {
        String url;

        public MyLoadUrlRunable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Message msg = new Message();
            if (!url.startsWith("http://") && !url.startsWith("https://")){
                if (url.startsWith("www.")){
                    url = "http://" + url;
                }else {
                    url = "http://www." + url;
                }

                // Any status other than exactly 200, including redirects, is reported as 404.
                if (javascript.getRespStatus(url) != 200){
                    msg.what = 404;
                }else {
                    msg.what = 200;
                }
            }else if (javascript.getRespStatus(url) != 200){
                msg.what = 404;
            }else {
                msg.what = 200;
            }
            msg.obj = url;
            myhandler.sendMessage(msg);
        }
    }

    /**
     * Created during activity construction on the main thread, so every message is handled where
     * views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            // Storing every URL on the error panel lets refreshAfterError and the panel click
            // retry the last address.
            llerror.setTag(url);
            if (msg.what == 404) {
                titleView.setTitleText("页面错误");
                iscanFenXiang = false;
                setRightVisibility(View.INVISIBLE);
                llerror.setVisibility(View.VISIBLE);
            } else if (msg.what == 200) {
                if (isGetWebViewTitle != 0) {
                    titleView.setTitleText(tempTitle);
                }
                iscanFenXiang = false;
                setRightVisibility(View.INVISIBLE);
                try {
                    javascript.getWebView().loadUrl((String) msg.obj);
                }catch (Exception e){
                    e.printStackTrace();
                    titleView.setTitleText("页面错误");
                    iscanFenXiang = false;
                    setRightVisibility(View.INVISIBLE);
                    llerror.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other message code reloads the start URL from JavascriptData.
                javascript.getWebView().loadUrl(javascript.urlString);
            }
        }
    };

    /**
     * Routes the WebView's navigation, page-finish and error events back into the activity.
     */
    private class WebViewClientDemo extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Delegates to shouldOverrideUrlLoadingInWebView, which holds all the link rules.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoadingInWebView(view, url);
        }

        /**
         * Shows title bar slot 3 only while the WebView has history to go back to.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (javascript.getWebView().canGoBack()) {
                titleView.setVisibility(3, View.VISIBLE);
            } else {
                titleView.setVisibility(3, View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Page load errors reuse the probe's 404 path, so the error panel appears and retry
         * targets failingUrl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Message msg = new Message();
            msg.what = 404;
            msg.obj = failingUrl;
            myhandler.sendMessage(msg);
        }

        /**
         * Cancels any load that hits a certificate error, so the page stops instead of loading.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();
        }
    }

    /**
     * Passes results on to the share helper, which needs them to finish share flows started from
     * this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getDescription() {
        return fenxiangDescription;
    }

    public void setDescription(String description) {
        this.fenxiangDescription = description;
    }

    public void gotoDengLu(int denluType) {

    }

    public void checkZhuCheType() {

    }

    public void gotoZhuCe(boolean isfinish, boolean addsession, String htmlh5) {

    }

    public void gotoTiXian() {

    }

    /**
     * Handles UI messages from showSource, the page bridge and elsewhere. RIGHTBTN rebuilds the
     * right buttons from power_num, TITLE sets the title, and the other cases share, close,
     * refresh, go back, require login, or save an image.
     */
    @Override
    public void doMessage(Message msg) {
        super.doMessage(msg);
        switch (msg.what) {
            case Constants.MSG_WEBVIEW_RIGHTBTN:
                btntype = TYPE_NONE;
                btnImgtype = TYPE_IMG_ALL;
                // 0 gives no button, 1 settings, 2 share, 3 settings plus share, and 4 a text
                // refresh button. Any other value keeps the TYPE_NONE default set just above.
                switch (power_num) {
                    case 0:
                        btntype = TYPE_NONE;
                        break;
                    case 1:
                        btntype = TYPE_IMG;
                        btnImgtype = TYPE_IMG_SETTING; // 设置图片
                        break;
                    case 2:
                        btntype = TYPE_IMG;
                        btnImgtype = TYPE_IMG_FENXIANG;
                        break;
                    case 3:
                        // 分享＋设置
                        btntype = TYPE_IMG;
                        btnImgtype = TYPE_IMG_ALL;
                        break;
                    case 4:
                        // 文字按钮“刷新”
                        btntype = TYPE_TEXT;
                        btnImgtype = TYPE_IMG_REFRESH;
                        break;
                    default:
                        break;
                }
                // showSource sends arg1 0, which rebuilds the layout but leaves it hidden; a
                // nonzero arg1 only makes it visible.
                if (msg.arg1 == 0) {
                    initRightBtn(btntype, btnImgtype);
                } else {
                    setRightVisibility(View.VISIBLE);
                }
                break;
            case Constants.MSG_WEBVIEW_TITLE:
                String title = (String) msg.obj;
                // A null or empty title, or the literal fx, blanks the title.
                if (title == null || title.equals("fx") || title.equals("")) {
                    titleView.setTitleText("");
                } else {
                    titleView.setTitleText(title);
                }
                break;
            case Constants.MSG_WEBVIEW_FENXIANG:
                showFenXiangPopMenu(titleView.getButton(2), msg);
                break;
            case Constants.MSG_WEBVIEW_CLOSE:
                finishWebView();
                break;
            case Constants.MSG_WEBVIEW_REFRESH:
                onRefreshWebView();
                break;
            case Constants.MSG_WEBVIEW_GOBACK:
                doBtnLeft();
                break;
            case Constants.MSG_WEBVIEW_CHONGZHI:
                // Only starts the login flow when the user is not logged in; otherwise the message
                // is ignored.
                if (!Constants.isDenglu()) {
                    gotoDengLu(1);
                }
                break;
            case Constants.MSG_WEBVIEW_SAVEIMG:
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ToastUtils.showToast("保存失败");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null){
                            // Saved under the current time in milliseconds, for example
                            // 1700000000000.png, so repeated saves do not overwrite each other.
                            Tools.saveBmp2Gallery(WebViewActivity.this, resource, System.currentTimeMillis() + ".png");
                        }
                    }
                };
                String downImg = (String) msg.obj;
                GlideUtils.downLoadBitmap(this, downImg, simpleTarget);
                break;
            default:
                break;
        }
    }

    @Override
    public void doDialogYesFragment(int typeId, Bundle msg) {
        super.doDialogYesFragment(typeId, msg);
    }

    public String getFenxiangTitle() {
        return fenxiangTitle;
    }

    public void setFenxiangTitle(String fenxiangTitle) {
        this.fenxiangTitle = fenxiangTitle;
    }

    /**
     * Object exposed to page script as local_obj; only methods annotated with JavascriptInterface
     * can be called from the page.
     */
    final class InJavaScriptLocalObj {
        /**
         * Runs on the WebView's bridge thread. It fills fenxiangDescription from the description
         * meta tag and fenxiangTitle from fx_title. It posts the page title unless a show_title
         * tag contains 1, then always posts MSG_WEBVIEW_RIGHTBTN. Fields are written directly, but
         * views change only through messages.
         */
        @JavascriptInterface
        public void showSource(String html) {
            try {
                Document document = Jsoup.parse(html);
                Elements eMETA = document.select("META");
                for (int i = 0; i < eMETA.size(); i++) {
                    if (eMETA.get(i).attr("name").equals("description")) {
                        fenxiangDescription = eMETA.get(i).attr("content");
                        break;
                    }
                }
                Element show_title = document.select("show_title").first();
                if (show_title != null) {
                    showTitle = show_title.text();
                } else {
                    showTitle = "";
                }
                Element title = document.select("title").first();
                if (title != null) {
                    // show_title holding 1 leaves the current title in place.
                    if (!showTitle.equals("1")) {
                        Message msg = getHandler().obtainMessage(Constants.MSG_WEBVIEW_TITLE);
                        msg.obj = title.text();
                        msg.arg1 = 0;
                        sendMessage(msg);
                    }
                }
                Element fx_title = document.select("fx_title").first();
                if (fx_title != null) {
                    fenxiangTitle = fx_title.text();
                }
                Element power_numE = document.select("power_num").first();
                if (power_numE != null) {
                    // A non-numeric value throws here and is caught below, so the right-button
                    // message is not sent for that page.
                    power_num = Integer.parseInt(power_numE.text());
                } else {
                    power_num = 0;
                }
                // Sent on every page, so the right buttons are rebuilt each time a page finishes.
                Message msg = getHandler().obtainMessage(Constants.MSG_WEBVIEW_RIGHTBTN);
                msg.arg1 = 0;
                sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any refresh request, whatever its dataId, reloads through onRefreshWebView.
     */
    @Override
    public void doRefresh(int dataId) {
        onRefreshWebView();
    }

    /**
     * Maps the titleBgType extra: 0 gives 2, any other value gives 1.
     */
    public int whichLotteryType() {
        return getTitleBGType() == 0 ? 2 : 1;
    }
}
