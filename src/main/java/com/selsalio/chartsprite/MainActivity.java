/*
 * Drives a two-page Android screen: a login page and a main page of lottery chart thumbnails,
 * chosen by activityId and built in landscape or portrait layouts. Startup runs privacy consent,
 * runtime permissions and a splash, then starts a worker thread whose Looper sends the first
 * network requests. Each NetWork request carries a what code, and its reply is handled in
 * doMessage, which refreshes the views from User state and calls goWhere to choose the page.
 * goWhere opens the main page only when the user has permission and a bound mobile number;
 * otherwise it returns to login and fetches the renewal buy list. D-pad callbacks from tabs, tiles
 * and the banner move focus across the chart grid.
 */
package com.selsalio.chartsprite;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.reflect.TypeToken;
import com.selsalio.chartsprite.adapter.ProvinceAdapter;
import com.selsalio.chartsprite.data.BuyList;
import com.selsalio.chartsprite.data.LotteryList;
import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.net.NetConstants;
import com.selsalio.chartsprite.net.NetWork;
import com.selsalio.chartsprite.provi.Province;
import com.selsalio.chartsprite.provi.ProvinceList;
import com.selsalio.chartsprite.ui.CustomBuyListDialog;
import com.selsalio.chartsprite.ui.MyTVButton;
import com.selsalio.chartsprite.ui.MyTVEditText;
import com.selsalio.chartsprite.ui.MyTVTabItem;
import com.selsalio.chartsprite.ui.MyTVTbImage;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.chartsprite.utils.UpdateUtils;
import com.selsalio.company.UILApplication;
import com.selsalio.company.banner.DoBannerView;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.BannerData;
import com.selsalio.company.data.BaseResponseBean;
import com.selsalio.company.data.NativeUrl;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.data.ToastInfoList;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.dlg.CustomDialog;
import com.selsalio.company.dlg.CustomGridDialog;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.ui.imagecycleview.ImageCycleView;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DeviceID;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.GsonUtil;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.SPUtils;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;
import com.selsalio.company.utils.UmengAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MainActivity extends BaseActivity implements BaseDialog.OnDialogClickListener, MyTVTbImage.OnMyTextViewClickListener, MyTVTbImage.OnMyTBImngFocusListener,
    MyTVTabItem.OnMyTabClickListener, MyTVTabItem.OnMyTabFocusListener, MyTVTabItem.OnMyTabKeyListener, MyTVTbImage.OnMyItemKeyListener, ImageCycleView.OnMyBannerKeyListener {
    /**
     * Log tag; processButtonFragment logs under a separate literal tag instead.
     */
    public static final String TAG = "精灵管家TV" + MainActivity.class.getSimpleName();
    // 主页面 MAIN  登录页面 LOGIN
    int activityId = 0;//0 登陆界面 1 主界面
    /**
     * Set by initLoginView to 1 when the user already has a mobile number (short form with only
     * the use button) and to 2 when the mobile and code fields are shown. Nothing in this class
     * reads it back.
     */
    int loginViewId = 0;
    /**
     * Loaded from SPUtils in onMyCreate and set by the consent dialog. Umeng resume and pause
     * calls are made only once it is true, so no analytics call happens before consent.
     */
    boolean isPriacyAgree = false;
    /**
     * First-entry dialog; kept so that showShouCiJinRuDlg can dismiss a dialog that is still
     * showing before it builds a new one.
     */
    CustomDialog scDlg;
    /**
     * Looper of StartThread, saved from inside the thread so onDestroy can quit it and let
     * Looper.loop return.
     */
    Looper myStartLooper;
    StartThread startThread;
    /**
     * Banner controller for the current page. initBanner replaces it on every page build, and
     * doViewNet sends its time id so the server can tell which banner data is already cached.
     */
    DoBannerView doBanner;
    /**
     * Parsed chart list. It starts from the cached file in initMainView and is replaced only by
     * replies that parse. Tile tags index into its flat chart list.
     */
    LotteryList lotteryList;
    /**
     * The get-code button; doCheckCode and the MSG_CHECKCODE_DELAY case look it up again because a
     * page rebuild replaces the view.
     */
    MyTVButton mtvGetCode;//开启计时器 倒计时
    MyReceiver myReceiver;
    /**
     * Renewal menu set from reply 1024010600 just before showBuyListDlg reads it.
     */
    BuyList buyList;
    CustomGridDialog proviDlg;
    /**
     * Province table loaded in doNet(true), and lazily in initLoginView and doUseBtnInLogin when
     * it is still null. showProviDlg and showBuyListDlg use it without a null check.
     */
    ProvinceList provinceList;
    /**
     * Typed mobile number and code held across a rotation, which rebuilds the login page and loses
     * the field contents.
     */
    String tempMobile = "";
    String tempCode = "";
    String tempProvi = "";
    //申请权限
    String[] permission = new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
    CustomBuyListDialog buylistDlg;

    /**
     * Each resume re-applies the UI scale and hidden navigation bar and calls goWhere(false), so a
     * permission change made elsewhere moves the page without opening a chart. The permission poll
     * restarts only on the main page with a valid permission; gotoLoginUI and onDestroy stop it.
     */
    @Override
    public void onResume() {
        // 适配UI
        Tools.adapterUI(this);
        super.onResume();
        if (isPriacyAgree) UmengAgent.onResume(this);
        Tools.hideBottomNav(getWindow());
        goWhere(false);
        //开始查询权限
        if (activityId == 1 && User.getInstance().isPermission()) {
            PayUtils.getInstance().startPermissionQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPriacyAgree) UmengAgent.onPause(this);
    }

    // 设置沉浸式
    @Override
    public void setWindowFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部信号栏
        Tools.adapterUI(this);
    }

    /**
     * Builds the page for the current activityId; isFirst is passed to the main page only, where
     * it forces focus onto the remembered chart.
     */
    private void initView(boolean isFirst) {
        switch (activityId) {
            case 0://登陆界面
                initLoginView();
                break;
            case 1://主界面
                initMainView(isFirst);
                break;
        }
    }

    /**
     * Shows the first-entry dialog with an image chosen for the screen orientation. The image
     * comes from the cached sale banner list, and the bundled drawable is the fallback. Pressing
     * OK reaches OnDialogClickCallBack with tag "SCJR", which calls goWhere(false) and dismisses
     * the dialog.
     */
    private void showShouCiJinRuDlg() {
        if (null != scDlg && scDlg.isShowing()) {
            try {
                scDlg.dismiss();
            } catch (Exception e) {
            }
        }
        scDlg = new CustomDialog(this, R.layout.custom_dialog_shouci);
        scDlg.setOnDialogClickListener(this);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_shouci_view, null);
        final ImageView tvbg = (ImageView) dlgView.findViewById(R.id.tvbg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvbg.getLayoutParams();

        //首次进入图片 横1 竖2
        String orientationDigit;
        String orientationWord;

        // Bundled image for the current orientation, used when no image can be downloaded.
        int id;
        if (RotationtUtils.getInstance().isLandScreen()) {
            id = R.drawable.sc_mf_use_l;
        } else {
            id = R.drawable.sc_mf_use_p;
        }

        BannerData bannerSrc = new BannerData();
        NewsItem item = new NewsItem();
        FileOperation fo = new FileOperation();
        // Reads the sale banners cached under "10240111" plus the location name, the same file key
        // initBanner builds.
        String jsonString = fo.load(this, "10240111jltv_sale");
        bannerSrc.initBannerData(jsonString, true, "dataList", "newFlag");
        // Banner titles mark their orientation with "1" or "横" for landscape and "2" or "竖" for
        // portrait. For example, in landscape a title containing "横" matches, and the first match
        // wins.
        if (RotationtUtils.getInstance().isLandScreen()) {
            orientationDigit = "1";
            orientationWord = "横";
        } else {
            orientationDigit = "2";
            orientationWord = "竖";
        }

        for (int i = 0; i < bannerSrc.size(); i++) {
            if (bannerSrc.get(i).title.contains(orientationDigit) || bannerSrc.get(i).title.contains(orientationWord)) {
                item = bannerSrc.get(i);
                break;
            }
        }

        // When no title matches, item stays the blank NewsItem created above. Its empty logoFile
        // is passed to the download, and onLoadFailed then shows the bundled image.
        if (item != null) {
            GlideUtils.downLoadImage(this, item.logoFile, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null)
                        tvbg.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Re-reads the orientation at failure time, because the download completes
                    // asynchronously.
                    int id;
                    if (RotationtUtils.getInstance().isLandScreen()) {
                        id = R.drawable.sc_mf_use_l;
                    } else {
                        id = R.drawable.sc_mf_use_p;
                    }
                    tvbg.setImageResource(id);
                }
            });
        } else {
            tvbg.setImageResource(id);
        }

        // The "SCJR" tag passed to setData is the one OnDialogClickCallBack checks.
        scDlg.setMessage(null).setCancelable(true).setDialogView(dlgView).setData("SCJR").setOKButton("开始使用").show();
    }

    /**
     * Handles the login page's use button in three stages. With no login yet, it starts a guest
     * login whose MSG_LOGIN reply rebuilds this page. When logged in with a mobile number, it asks
     * for permission under 1024010200. Otherwise it validates the mobile number (exactly 11
     * characters), the code (exactly 6) and, for the personal edition, the province, then binds
     * the number; the reply arrives as MSG_BINDINGMOBILE.
     */
    private void doUseBtnInLogin() {
        if (!Constants.isDenglu()) {
            NetWork.getLogin(getHandler(), NetConstants.MSG_LOGIN, Constants.DeviceID, false);
        } else {
            // Both editions send the same permission request; the 1024010200 reply case is where
            // they differ.
            boolean isPersonalEdition = User.getInstance().isPersonalEdition();
            //个人版 or 中心版
            if (User.getInstance().isHaveMobile()) {
                //有手机号
                if (!isPersonalEdition) {
                    //中心版 有手机号
                    NetWork.doPermission(getHandler(), 1024010200, User.getInstance().getUserid(), -1, true);
                } else {
                    //个人版 有手机号
                    NetWork.doPermission(getHandler(), 1024010200, User.getInstance().getUserid(), -1, true);
                }
            } else {
                MyTVEditText etMobile = rootView.findViewById(R.id.etMobile);
                MyTVEditText etCheck = rootView.findViewById(R.id.etCheck);
                final String mobile = etMobile.getText();
                final String checkCode = etCheck.getText();
                if (isPersonalEdition) {//个人版 判断省份
                    MyTVButton btn_provi = rootView.findViewById(R.id.btn_provi);
                    String provi = btn_provi.getText();
                    // An empty label, or the placeholder text that initLoginView puts on the
                    // button, means no province has been picked yet.
                    if (provi == null || provi.length() == 0 || provi.equals(UILApplication.getResString(R.string.zhongxinshengfen))) {
                        //请选择省份
                        ToastUtils.showToast("请选择所在省份");
                    } else {
                        if (mobile.length() == 0) {
                            ToastUtils.showToast("请输入手机号码");
                        } else if (mobile.length() != 11) {
                            ToastUtils.showToast("请输入正确手机号码");
                        } else {
                            if (checkCode.length() != 6) {
                                ToastUtils.showToast("请输入验证码");
                            } else {
                                //个人版
                                if (User.getInstance().getProvi().equals("")) {
                                    //获取省份
                                    if (provinceList == null) {
                                        provinceList = ProvinceList.load(this);
                                    }
                                    Province p = provinceList.getProvinceByName(provi);
                                    if (p != null) {
                                        NetWork.doBindingMobile(getHandler(), NetConstants.MSG_BINDINGMOBILE, User.getInstance().getUserid(), p.proCode, mobile, checkCode, true);
                                    } else {
                                        ToastUtils.showToast("请选择所在省份");
                                    }
                                } else {
                                    NetWork.doBindingMobile(getHandler(), NetConstants.MSG_BINDINGMOBILE, User.getInstance().getUserid(), User.getInstance().getProvi(), mobile, checkCode,
                                        true);
                                }
                            }
                        }
                    }
                } else {
                    //没有手机号
                    //请输入手机号
                    if (mobile.length() == 0) {
                        ToastUtils.showToast("请输入手机号码");
                    } else if (mobile.length() != 11) {
                        ToastUtils.showToast("请输入正确手机号码");
                    } else if (checkCode.length() != 6) {
                        ToastUtils.showToast("请输入验证码");
                    } else {
                        //中心版
                        NetWork.doBindingMobile(getHandler(), NetConstants.MSG_BINDINGMOBILE, User.getInstance().getUserid(), User.getInstance().getProvi(), mobile, checkCode, true);
                    }
                }
            }
        }
    }

    //初始化登陆界面
    private void initLoginView() {
        // Builds the login page. It wires the rotate and use buttons and inflates the sub-layout
        // that matches edition and mobile state into llcenter. When no mobile is bound, it also
        // wires the province picker and the get-code button. Initial focus goes to the use button,
        // the mobile field or the province button, depending on the case.
        initBanner("jltv_login");
        //转屏
        MyTVButton mtvRotation = rootView.findViewById(R.id.btn_rotation);
        mtvRotation.setOnMyClickListener(new MyTVButton.OnMyTextViewClickListener() {
            @Override
            public void onMyClick(MyTVButton view) {
                // The fields are saved before the rotation rebuilds the page and restored in the
                // callback, where they are looked up again because the rebuilt page has new views.
                MyTVEditText etMobile = rootView.findViewById(R.id.etMobile);
                MyTVEditText etCheck = rootView.findViewById(R.id.etCheck);
                if (etMobile != null) {
                    tempMobile = etMobile.getText();
                }
                if (etCheck != null) {
                    tempCode = etCheck.getText();
                }
                rotationView(90, true, new RotationtUtils.RotationListener() {
                    @Override
                    public void rotationChange(int rotation) {
                        MyTVEditText etMobile = rootView.findViewById(R.id.etMobile);
                        MyTVEditText etCheck = rootView.findViewById(R.id.etCheck);
                        if (etMobile != null) {
                            etMobile.setText(tempMobile);
                        }
                        if (etCheck != null) {
                            etCheck.setText(tempCode);
                        }
                        Tools.hideBottomNav(getWindow());
                    }
                });
            }
        });
        MyTVButton mtvUse = rootView.findViewById(R.id.btn_use);
        mtvUse.setOnMyClickListener(new MyTVButton.OnMyTextViewClickListener() {
            @Override
            public void onMyClick(MyTVButton view) {
                doUseBtnInLogin();
            }
        });
        boolean isPersonalEdition = User.getInstance().isPersonalEdition();
        //个人版 or 中心版
        //加载内容
        final View childView = LayoutInflater.from(this).inflate(getLoginViewId(), null);
        //增加元素
        LinearLayout llcenter = rootView.findViewById(R.id.llcenter);
        llcenter.removeAllViews();
        // removeAllViews first means a repeated call replaces the content instead of stacking a
        // second copy.
        llcenter.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //设置焦点
        if (User.getInstance().isHaveMobile()) {
            loginViewId = 1;
            mtvUse.requestFocus();
        } else {
            loginViewId = 2;
            final MyTVEditText etMobile = rootView.findViewById(R.id.etMobile);
            // The filter callback is empty, so typed text is not changed here.
            etMobile.setOnMyTextFilterListener(new MyTVEditText.OnMyTextFilterListener() {
                @Override
                public void onTextFilter(String str) {
                }
            });
            if (!isPersonalEdition) {
                TextView tv_provi = rootView.findViewById(R.id.tv_provi);
                tv_provi.setText(R.string.zhongxinshengfen);
                etMobile.requestFocus();
            } else {
                MyTVButton btn_provi = rootView.findViewById(R.id.btn_provi);
                // Placeholder first, replaced by the saved province name when the table has a
                // selection; doUseBtnInLogin treats the placeholder as "not chosen".
                btn_provi.setText(UILApplication.getResString(R.string.zhongxinshengfen));
                if (provinceList == null) {
                    provinceList = ProvinceList.load(this);
                }
                Province p = provinceList.getSelectProvince();
                if (p != null) {
                    btn_provi.setText(p.provinceName);
                }
                //选择省份
                if (null != btn_provi) {
                    btn_provi.setOnMyClickListener(new MyTVButton.OnMyTextViewClickListener() {
                        @Override
                        public void onMyClick(MyTVButton view) {
                            showProviDlg();
                        }
                    });
                    btn_provi.requestFocus();
                }
            }
            //获取验证码
            mtvGetCode = rootView.findViewById(R.id.getCheckCode);
            mtvGetCode.setOnMyClickListener(new MyTVButton.OnMyTextViewClickListener() {
                @Override
                public void onMyClick(MyTVButton view) {
                    // Same length checks as the use button. With no login yet, a guest login is
                    // sent under 1024010150, and that reply case requests the code after the page
                    // is rebuilt.
                    String mobile = etMobile.getText();
                    if (mobile.length() == 0) {
                        //请输入手机号
                        ToastUtils.showToast("请输入手机号码");
                    } else if (mobile.length() != 11) {
                        ToastUtils.showToast("请输入正确手机号码");
                    } else {
                        if (!Constants.isDenglu()) {
                            //注册
                            NetWork.getLogin(getHandler(), 1024010150, Constants.DeviceID, false);
                        } else {
                            NetWork.getCheckCode(getHandler(), NetConstants.MSG_CHECKCODE, User.getInstance().getUserid(), mobile, true);
                        }
                    }
                }
            });
        }
        setUserInfo();
    }

    //选省份
    private void showProviDlg() {
        // Opens the province grid only when none is showing, so repeated clicks do not stack
        // dialogs.
        if (proviDlg == null || !proviDlg.isShowing()) {
            int layoutid = R.layout.custom_dialog_provi_p;
            if(RotationtUtils.getInstance().isLandScreen()){
                layoutid = R.layout.custom_dialog_provi_l;
            }
            proviDlg = new CustomGridDialog(this, layoutid);
            proviDlg.setOnDialogItemClickListener(new CustomGridDialog.OnDialogItemClickListener() {
                @Override
                public boolean OnDialogItemClickCallBack(boolean isPositive, Object item, Object itemData) {
                    // A pick stores the province code on User; doUseBtnInLogin then prefers that
                    // code over a lookup by name.
                    String selected = (String) item;
                    MyTVButton btn_provi = rootView.findViewById(R.id.btn_provi);
                    if (itemData != null) {
                        Province p = (Province) itemData;
                        btn_provi.setText(p.provinceName);
                        User.getInstance().setProvi(p.proCode);
                    }
                    return true;
                }
            });
            // The grid has 7 columns in landscape and 4 in portrait. The adapter starts on the
            // table's saved selection index.
            int columns = RotationtUtils.getInstance().isLandScreen()?7:4;
            proviDlg.setColumnWidth(columns).setListData(new ProvinceAdapter<>(this, provinceList.getProvinceList(), provinceList.getSelectIndex(),R.layout.layout_provi_item))
                .setCancelable(true).setData("SEL_PROVI").show();
        }
    }

    //初始化主界面
    private void initMainView(boolean isFirst) {
        // Builds the main page: banner, status and renew buttons with their D-pad rules, user and
        // about text, and the chart grid drawn first from the cached list file "10240201". Key
        // listeners below return true to consume a direction, which keeps focus from leaving the
        // button that way.
        initBanner("jltv_top");
        rootView.findViewById(R.id.tv_appname).setOnClickListener(this);
        rootView.findViewById(R.id.tv_version).setOnClickListener(this);
        //重新检测
        TextView mtvrefresh = rootView.findViewById(R.id.btn_refresh);
        mtvrefresh.setOnClickListener(this);
        //转屏
        TextView mtvRotation = rootView.findViewById(R.id.btn_rotation);
        mtvRotation.setOnClickListener(this);
        //立即续费
        TextView mtvBuy = rootView.findViewById(R.id.btn_buy);
        mtvBuy.setOnClickListener(this);
        mtvBuy.clearFocus();
        //1转屏按钮 左 右2
        if (RotationtUtils.getInstance().isLandScreen()) {
            mtvRotation.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT://右
                            value = true;
                            break;
                    }
                    return value;
                }
            });
            mtvBuy.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT://左
                            value = true;
                            break;
                    }
                    return value;
                }
            });
            mtvrefresh.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT://左
                            // In landscape, left from refresh is blocked only when the permission
                            // is permanent (date "-1"), one of the cases where setUserInfo hides
                            // the renew button.
                            if (User.getInstance().isPermission() && User.getInstance().getDate().equals("-1")) {
                                value = true;
                            } else {
                                value = false;
                            }
                            break;
                    }
                    return value;
                }
            });
        } else {
            //2转屏按钮 左 右1
            mtvRotation.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT://右
                            value = true;
                            break;
                    }
                    return value;
                }
            });
            mtvrefresh.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT://左
                            value = true;
                            break;
                    }
                    return value;
                }
            });
            mtvBuy.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean value = false;
                    switch (keyCode) {
                        // Portrait renew button consumes both left and right.
                        case KeyEvent.KEYCODE_DPAD_LEFT://左
                        case KeyEvent.KEYCODE_DPAD_RIGHT://右
                            value = true;
                            break;
                    }
                    return value;
                }
            });
        }
        TextView mtvLogout = rootView.findViewById(R.id.btn_logout);
        mtvLogout.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tv_appname)).setText(R.string.app_name);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_version);
        tv.setText("(" + Tools.getAppVersionName(this) + ")");
        setUserInfo();
        setAboutInfo();
        FileOperation fo = new FileOperation();
        String content = fo.load(this, "10240201");
        // Draws from the last cached reply so the grid appears before the network answers;
        // resetChartIndex first realigns the saved chart position with this list.
        lotteryList = LotteryList.getLotteryList(content);
        resetChartIndex(lotteryList);
        initLotteryList(isFirst);

        if (User.getInstance().isPersonalEdition()) {
            mtvBuy.setVisibility(View.VISIBLE);
        } else {
            mtvBuy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks one of eight login sub-layouts from three flags: orientation, edition and whether a
     * mobile number is bound. For example, a portrait center-edition user without a number gets
     * activity_login_p_zx_meishouji.
     */
    public int getLoginViewId() {
        if (RotationtUtils.getInstance().isLandScreen()) {
            return User.getInstance().isPersonalEdition() ?
                (User.getInstance().isHaveMobile() ? R.layout.activity_login_l_geren_youshouji : R.layout.activity_login_l_geren_meishouji)
                :
                (User.getInstance().isHaveMobile() ? R.layout.activity_login_l_zx_youshouji : R.layout.activity_login_l_zx_meishouji);
        } else {
            return User.getInstance().isPersonalEdition() ?
                (User.getInstance().isHaveMobile() ? R.layout.activity_login_p_geren_youshouji : R.layout.activity_login_p_geren_meishouji)
                :
                (User.getInstance().isHaveMobile() ? R.layout.activity_login_p_zx_youshouji : R.layout.activity_login_p_zx_meishouji);
        }
    }

    /**
     * Page layout for the current activityId and orientation: login or main, landscape or
     * portrait.
     */
    @Override
    public int getMyViewId() {
        return activityId == 0 ?
            (RotationtUtils.getInstance().isLandScreen() ? R.layout.activity_login_l : R.layout.activity_login_p)
            :
            (RotationtUtils.getInstance().isLandScreen() ? R.layout.activity_main_l : R.layout.activity_main_p);
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        // The splash stays visible until MSG_GONE_FLASH, which doApplyPermission schedules three
        // seconds after the grant.
        showSplash();
        baseact = this;
        isPriacyAgree = (boolean) SPUtils.get(this, "isPriacyAgree", false);
        if (!isPriacyAgree) {
            // Dialog id 4 routes the answer to doDialogYesFragment (store consent, request
            // permissions) or doDialogCanelFragment (finish).
            DialogUtils.getInstance().createPrivacyAgree(this, getPrivacyContent(this), "同意并继续", "不同意并退出", 4);
        } else {
            doApplyPermission();
        }

    }

    /**
     * Requests the permission array and runs the rest of startup only on a grant. It initialises
     * third-party libraries and schedules the splash close. It resolves the device identifiers,
     * starts the worker thread and the receiver, and builds the first page.
     */
    private void doApplyPermission() {
        //权限判断
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
                CSApplication.initThirdLib(MainActivity.this);
                // MSG_GONE_FLASH closes the splash three seconds after permissions are granted.
                sendEmptyMessage(Constants.MSG_GONE_FLASH, 3000);
                TelephonyManager tm = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                // READ_PHONE_STATE is checked again before getDeviceId is called; failing that
                // check ends the activity like a denial.
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast("权限没有许可，无法继续进行，要想继续使用，请在“设置”-“应用”中找到微信代发，再打开所需权限。");
                    MainActivity.this.finish();
                } else {
                    Constants.imeiStr = tm.getDeviceId();
                    // When the telephony id is null, the id comes from Tools instead.
                    if (Constants.imeiStr == null) {
                        Constants.imeiStr = Tools.getDeviceId(MainActivity.this);
                    }
                    Constants.DeviceID = DeviceID.getInstance(MainActivity.this).getDeviceID();
                    Log.i(TAG, "设备唯一标识=" + Constants.DeviceID);
                    // The worker thread's first doNet uses Constants.DeviceID for the guest login,
                    // so the id is set before the thread starts.
                    strartTimer();
                    initReceiver();
                    initView(true);
                    sendEmptyMessage(8889, 1000);
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                ToastUtils.showToast("权限没有许可，无法继续进行，要想继续使用，请在“设置”-“应用”中找到微信代发，再打开所需权限。");
                MainActivity.this.finish();
            }
        }, permission);
    }

    /**
     * Body text of the privacy consent dialog, built as two numbered paragraphs.
     */
    private SpannableStringBuilder getPrivacyContent(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder
            .append("1、尊敬的用户，您的信息仅用于为您提供服务，本APP会坚决保障您的隐私信息安全。具体细节也可以查看隐私协议详情。");
        stringBuilder.append("\n\n");
        stringBuilder.append("2、如果" + "您不同意本隐私协议，很遗憾我们将无法继续给您提供服务。您可以");
        return stringBuilder;
    }

    @Override
    public void reSetRootView(boolean isFirst) {
        Tools.adapterUI(this);
        //控制视图
        initView(isFirst);
        //联网
        doViewNet();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        switch (keyCode) {
            // Back never closes the screen directly; it opens confirm dialog 28, and only a yes
            // reaches appQuit.
            case KeyEvent.KEYCODE_BACK:
                DialogUtils.getInstance().createQueRenDialog(this, getString(R.string.tishiStr),
                    getString(R.string.app_name) + getString(R.string.tuichutipStr), 28);
                value = true;
                break;
            default:
                value = super.onKeyDown(keyCode, event);
                break;
        }
        return value;
    }

    @Override
    public void onDestroy() {
        // Tears down in order: interrupt the worker and quit its Looper so loop() returns,
        // unregister the receiver, destroy the banner and stop the payment polling. Exceptions are
        // swallowed so super.onDestroy always runs.
        try {
            if (startThread != null) {
                startThread.interrupt();
                if (myStartLooper != null) {
                    myStartLooper.quit();
                    myStartLooper = null;
                }
                startThread = null;
            }
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
                myReceiver = null;
            }
            Log.i(TAG, "activity销毁了");
            if (doBanner != null) {
                doBanner.destory();
            }
            PayUtils.getInstance().stopPermissionQuery();
            PayUtils.getInstance().onDestory();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initBanner(String bannerLoc) {
        // Each call builds a new banner controller for the current page. Only the main page passes
        // this as key listener, so onBannerDownKey acts only there. Cached data under "10240111"
        // plus the location is shown until a fresh MSG_GET_BANNER reply arrives.
        doBanner = new DoBannerView(rootView, new Vector<>());
        doBanner.setImageCycleView(R.id.ad_view, R.id.lladview, R.drawable.sc_banner_select_red);
        int defaultid = R.drawable.sc_banner;
        if (activityId == 0) {
            if (RotationtUtils.getInstance().isLandScreen()) {
                defaultid = R.drawable.sc_banner;
            } else {
                defaultid = R.drawable.sc_banner_02;
            }
            doBanner.setBannerKeyListener(null);
        } else if (activityId == 1) {
            if (RotationtUtils.getInstance().isLandScreen()) {
                defaultid = R.drawable.sc_banner;
            } else {
                defaultid = R.drawable.sc_banner_02;
            }
            doBanner.setBannerKeyListener(this);
        }
        BannerData data = new BannerData();
        FileOperation fo = new FileOperation();
        String jsonString = fo.load(this, "10240111" + bannerLoc);
        data.initBannerData(jsonString, true, "dataList", "newFlag");
        doBanner.setData(this, data, 0, defaultid);
    }

    public void strartTimer() {
        // getHandler() is called here on the calling thread before StartThread starts and calls it
        // again inside doNet.
        getHandler();
        // Guarded so a second call does not start a second worker.
        if (startThread == null) {
            startThread = new StartThread();
            startThread.start();
        }
    }

    public void gotoTuBiaoActivity(int index) {
        // Opens the chart viewer with the whole chart list and the chosen flat index, then saves
        // both the index and that chart's URL. resetChartIndex uses the URL to find the chart
        // again after the list changes. index must be within the list; callers pass tile tags or a
        // resetChartIndex result.
        ArrayList<LotteryList.MessageBean.BodyBean.ListBean.ChartsBean> list = lotteryList == null ? null : lotteryList.getChartArrayList();
        if (list != null) {
            Intent intent = new Intent(this, TuBiaoWebViewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelableArrayList("listData", list);
            mBundle.putInt("urlIndex", index);
            intent.putExtras(mBundle);
            startActivity(intent);
            //记住图表位置
            SPUtils.put(this, "tbIndex", index);
            SPUtils.put(this, "tbUrl", list.get(index).getUrl());
        }
    }

    @Override
    public void doDialogYesFragment(int messageid, Bundle data) {
        super.doDialogYesFragment(messageid, data);
        switch (messageid) {
            case 4:
                // Consent is stored before the permission request, so a later launch goes straight
                // to doApplyPermission.
                isPriacyAgree = true;
                SPUtils.put(this, "isPriacyAgree", true);
                doApplyPermission();
                break;
            case 28://APP退出
                appQuit();
                break;
        }
    }

    @Override
    public void doDialogCanelFragment(int messageid, Bundle data) {
        super.doDialogCanelFragment(messageid, data);
        switch (messageid) {
            case 4:
                finish();
                break;
        }
    }

    @Override
    public void processButtonFragment(View v) {
        super.processButtonFragment(v);
        // Refresh (also the error panel's retry) re-runs doNet without the first-run loads, checks
        // for updates and re-checks permission with index -1, so the 1024010250 reply opens no
        // chart. Tapping the app name or version toggles Constants.isLog.
        switch (v.getId()) {
            case R.id.btn_buy://立即续费
                getBuyListData(true);
                break;
            case R.id.btn_refresh://重新检测
            case R.id.clickshuaxin:
                doNet(false);
                NetWork.getJianChaGengXin(getHandler(), NetConstants.MSG_MAIN_JCGX);
                NetWork.doPermission(getHandler(), 1024010250, User.getInstance().getUserid(), -1, true);
                break;
            case R.id.tv_appname:
            case R.id.tv_version:
                Constants.isLog = !Constants.isLog;
                Log.e("精灵管家TV", "CHANNELID = " + Constants.CHANNELID + " isLog = " + Constants.isLog);
                break;
            case R.id.btn_rotation://转屏
                rotationView(90, true);
                break;
        }
    }

    public void showSplash() {
        // Constants.isShowingSplash tells the 1024010600 reply not to open the buy dialog over the
        // splash.
        findViewById(R.id.bgsplash).setVisibility(View.VISIBLE);
        Constants.isShowingSplash = true;
    }

    private void initReceiver() {
        // Listens for logout, UI update and purchase success. Any earlier receiver is unregistered
        // first, so repeated calls leave a single registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConfig.ACTION_LOGOUT);
        intentFilter.addAction(AppConstants.ACTION_UPDATE_UI);
        intentFilter.addAction(AppConstants.ACTION_BUY_SUC);
        if (null != myReceiver) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Worker with its own Looper: doNet(true) runs on it, and Looper.loop then blocks until
     * onDestroy quits the saved Looper.
     */
    private class StartThread extends Thread {
        @Override
        public void run() {
            try {
                Looper.prepare();
                doNet(true);
                myStartLooper = Looper.myLooper();
                Looper.loop();
            } catch (Exception e) {
            } finally {
                try {
                    interrupt();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Sends the network requests for start-up and refresh. With isFirst it also loads cached toast
     * texts, client URLs and provinces, and requests the province list and an update check. Every
     * call then fetches toast texts and client URLs with their stored time ids, followed by
     * doViewNet's page requests. It always returns true.
     */
    private boolean doNet(boolean isFirst) {
        if (isFirst) {
            //读取配置文件
            ToastInfoList.getInstance();
            ToastInfoList.load(this);
            NativeUrl.getInstance();
            NativeUrl.load(this);
            //省份初始化
            provinceList = ProvinceList.load(this);
            //获取省份城市列表
            NetWork.getProvinceCityList(getHandler(), NetConstants.MSG_GET_Province, false, "-1");

            // 检测更新
            NetWork.getJianChaGengXin(getHandler(), NetConstants.MSG_MAIN_JCGX);
        }
        //获取弹提示语
        NetWork.getClientToastText(getHandler(), NetConstants.MSG_ClientToastText, ToastInfoList.getInstance().getTimeId());
        //客户端地址
        NetWork.getKeHuDuanDiZhi(getHandler(), NetConstants.MSG_LOCURL, NativeUrl.getInstance().getNewFlag());

        doViewNet();
        return true;
    }

    private void doViewNet() {

        // Personal edition only: refreshes the sale and buy banner caches with "-1", which the
        // first-entry and buy dialogs read from file.
        if (User.getInstance().isPersonalEdition()) {
            NetWork.getBanner(getHandler(), NetConstants.MSG_GET_BANNER, "jltv_sale", "-1");
            NetWork.getBanner(getHandler(), NetConstants.MSG_GET_BANNER, "jltv_buy", "-1");
        }
        if (activityId == 0) {
            // The page banner is requested with the current banner's time id, or "-1" before any
            // banner exists. A user with no login on the login page also gets a guest login.
            NetWork.getBanner(getHandler(), NetConstants.MSG_GET_BANNER, "jltv_login", doBanner == null ? "-1" : doBanner.getTimeId());
            if (!Constants.isDenglu()) {
                //游客登陆
                NetWork.getLogin(getHandler(), NetConstants.MSG_LOGIN, Constants.DeviceID, false);
            }
        } else {
            NetWork.getBanner(getHandler(), NetConstants.MSG_GET_BANNER, "jltv_top", doBanner == null ? "-1" : doBanner.getTimeId());
            if (Constants.isDenglu()) {
                NetWork.getLotteryList(getHandler(), NetConstants.MSG_lOTTERYLIST, User.getInstance().getUserid());
            }
        }
    }

    @Override
    public void OnDialogClickCallBack(DialogInterface dialog, int btnType, Object tag, Object clickData) {
        if (((String) tag).equals("SCJR")) {
            goWhere(false);
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object obj) {

    }

    private void doCheckCode() {
        // Starts the 60-second resend lockout. The button is disabled and unfocusable with the
        // grey image and shows "60秒", and focus moves to the code field. A MSG_CHECKCODE_DELAY
        // message carrying 59 is posted one second later.
        mtvGetCode = rootView.findViewById(R.id.getCheckCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mtvGetCode.setImg_nomal(getDrawable(R.drawable.sc_btn3));
            mtvGetCode.setImg_focus(getDrawable(R.drawable.sc_btn3));
        } else {
            mtvGetCode.setImg_nomal(getResources().getDrawable(R.drawable.sc_btn3));
            mtvGetCode.setImg_focus(getResources().getDrawable(R.drawable.sc_btn3));
        }
        String countFormat = "%d" + "秒";
        mtvGetCode.setEnabled(false);
        mtvGetCode.setFocusable(false);
        mtvGetCode = rootView.findViewById(R.id.getCheckCode);
        mtvGetCode.setText(String.format(countFormat, 60));
        MyTVEditText etCheck = rootView.findViewById(R.id.etCheck);
        etCheck.requestFocus();
        Message msg = getHandler().obtainMessage(NetConstants.MSG_CHECKCODE_DELAY, 59);
        sendMessageDelayed(msg, 1000);
    }

    public void getBuyListData(boolean need) {
        // Fetches the renewal menu (reply 1024010600, which opens the buy dialog) and the buy
        // banner, but only for the personal edition with a bound mobile number and need true.
        // Callers pass !isPermission, so a valid permission skips it.
        if (User.getInstance().isPersonalEdition()) {
            //先获得数据在显示
            if (User.getInstance().isHaveMobile() && need) {
                NetWork.getBuyList(getHandler(), 1024010600, User.getInstance().getUserid(), false);
                NetWork.getBanner(getHandler(), NetConstants.MSG_GET_BANNER, "jltv_buy", "-1");
            }
        }
    }

    /**
     * Shows the renewal dialog for buyList, with an orientation-specific layout and a header image
     * picked from the cached buy banners by the same title rule as the first-entry dialog. Any
     * open copy is dismissed first. A click pays for the first selected menu entry and closes the
     * dialog when the pay state is 0. buyList and provinceList must already be set.
     */
    private void showBuyListDlg() {
        int id = 0;
        int layoutid = 0;
        if (RotationtUtils.getInstance().isLandScreen()) {
            id = R.drawable.sc_xufei_l;
            layoutid = R.layout.custom_dialog_buylist_l;
        } else {
            id = R.drawable.sc_xufei_p;
            layoutid = R.layout.custom_dialog_buylist_p;
        }

        BannerData bannerSrc = new BannerData();
        NewsItem item = new NewsItem();
        FileOperation fo = new FileOperation();
        String jsonString = fo.load(this, "10240111jltv_buy");
        bannerSrc.initBannerData(jsonString, true, "dataList", "newFlag");
        String orientationDigit;
        String orientationWord;
        if (RotationtUtils.getInstance().isLandScreen()) {
            orientationDigit = "1";
            orientationWord = "横";
        } else {
            orientationDigit = "2";
            orientationWord = "竖";
        }
        for (int i = 0; i < bannerSrc.size(); i++) {
            if (bannerSrc.get(i).title.contains(orientationDigit) || bannerSrc.get(i).title.contains(orientationWord)) {
                item = bannerSrc.get(i);
                break;
            }
        }
        if (null != buylistDlg && buylistDlg.isShowing()) {
            buylistDlg.dismiss();
        }
        buylistDlg = new CustomBuyListDialog(this, layoutid);

        buylistDlg.setOnDialogItemClickListener(new CustomBuyListDialog.OnDialogItemClickListener() {
            @Override
            public boolean OnDialogItemClickCallBack(boolean isPositive, Object item, Object itemData) {
                if (itemData != null) {
                    BuyList.MenuListBean menuListBean;
                    List<BuyList.MenuListBean> sellist = (List<BuyList.MenuListBean>) itemData;
                    if (sellist != null && sellist.size() > 0) {
                        menuListBean = sellist.get(0);
                        PayUtils.getInstance().payClick(new PayUtils.PayStateListener() {
                            @Override
                            public void payStateChange(int state) {
                                if (state == 0) {
                                    buylistDlg.dismiss();
                                }
                            }
                        }, menuListBean.getMenuId(), true);
                    }
                }
                return true;
            }
        });
        Province p = provinceList.getProvinceByCode(User.getInstance().getProvi());
        // When no province matches the stored code, the label is empty; the bundled image id backs
        // the banner image.
        buylistDlg.setProvi(p == null ? "" : p.provinceName).setPermission(buyList.getAccDate(), User.getInstance().isPermission()).setImage(item.logoFile, id).setListData(new CustomBuyListDialog.MyAdapter(this, buyList.getMenuList(), R.layout.custom_dialog_xufei_list_item))
            .setCancelable(true).setBtnGONE().setShowCloseButton(false).setData("SEL_BUYLIST").show();
    }

    @Override
    //由于handler的妙用 这里方法可以做消息处理
    public void doMessage(Message msg) {
        // Base handling runs first, then each reply is routed by what code. NetWork requests in
        // this class pass the code that names the case below.
        super.doMessage(msg);
        switch (msg.what) {
            // After a guest login, the lottery list is requested and the login page rebuilt, since
            // its layout depends on the new User state. goWhere(true) moves to the main page when
            // permission and mobile allow it and may open the remembered chart.
            case NetConstants.MSG_LOGIN: {
                //登陆
                NetWork.getLotteryList(getHandler(), NetConstants.MSG_lOTTERYLIST, User.getInstance().getUserid());
                setUserInfo();
                if (activityId == 0) {
                    initLoginView();
                }
                goWhere(true);
            }
            break;

            case 1024010200://登陆验证
            {
                // Reply to the use button's permission check: without permission, the personal
                // edition gets the buy list and the center edition a toast; with permission,
                // goWhere moves on to the main page.
                if (!User.getInstance().isPermission()) {
                    boolean isPersonalEdition = User.getInstance().isPersonalEdition();
                    if (isPersonalEdition) {
                        //个人版
                        getBuyListData(!User.getInstance().isPermission());
                    } else {
                        //中心版
                        ToastUtils.showToast("请至当贝市场下载精灵管家TV软件，如有疑问请联系客服：400-0000-000。");
                    }
                } else {
                    goWhere(true);
                }
            }
            break;
            case NetConstants.MSG_CHECKCODE: {
                doCheckCode();
            }
            break;
            // Countdown step: msg.obj holds the seconds left. For example, 59 shows "59秒" and
            // posts 58 a second later, down to 0, which restores "发送验证码", re-enables the button
            // and switches back to the normal images. Negative values are ignored.
            case NetConstants.MSG_CHECKCODE_DELAY: {
                String countFormat = "%d" + "秒";
                mtvGetCode = rootView.findViewById(R.id.getCheckCode);
                int seconds = (int) msg.obj;
                if (seconds >= 0) {
                    if (mtvGetCode != null)
                        mtvGetCode.setText(String.format(countFormat, seconds));
                    if (seconds == 0) {
                        if (mtvGetCode != null) {
                            mtvGetCode.setText("发送验证码");
                            mtvGetCode.setEnabled(true);
                            mtvGetCode.setFocusable(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mtvGetCode.setImg_nomal(getDrawable(R.drawable.sc_btn2));
                                mtvGetCode.setImg_focus(getDrawable(R.drawable.sc_btn_select_round));
                            } else {
                                mtvGetCode.setImg_nomal(getResources().getDrawable(R.drawable.sc_btn2));
                                mtvGetCode.setImg_focus(getResources().getDrawable(R.drawable.sc_btn_select_round));
                            }
                        }
                    } else {
                        if (mtvGetCode != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mtvGetCode.setImg_nomal(getDrawable(R.drawable.sc_btn3));
                                mtvGetCode.setImg_focus(getDrawable(R.drawable.sc_btn3));
                            } else {
                                mtvGetCode.setImg_nomal(getResources().getDrawable(R.drawable.sc_btn3));
                                mtvGetCode.setImg_focus(getResources().getDrawable(R.drawable.sc_btn3));
                            }
                        }
                        mtvGetCode.setEnabled(false);
                        mtvGetCode.setFocusable(false);
                        Message msg1 = getHandler().obtainMessage(NetConstants.MSG_CHECKCODE_DELAY, seconds - 1);
                        sendMessageDelayed(msg1, 1000);
                    }
                }
            }
            break;
            case NetConstants.MSG_BINDINGMOBILE: {
                //手机号登陆
                //停止验证码倒计时
                getHandler().removeMessages(NetConstants.MSG_CHECKCODE_DELAY);
                if (!User.getInstance().isPermission()) {
                    ToastUtils.showToast(UILApplication.getResString(R.string.wuquanxianStr));
                    if (activityId == 0) {
                        initLoginView();
                    }
                    getBuyListData(!User.getInstance().isPermission());
                } else {
                    //已有权限
                    boolean isPersonalEdition = User.getInstance().isPersonalEdition();
                    if (isPersonalEdition) {
                        //个人版
                        String isFirstStr = JSonAPI.getMessage((String) msg.obj, "isOne", "");
                        boolean isFirst = isFirstStr.equals("Y") ? true : false;
                        if (isFirst) {
                            //第一次进入显示
                            showShouCiJinRuDlg();
                        } else {
                            //不是第一次进入直接进入
                            goWhere(true);
                        }
                    } else {
                        //中心版
                        goWhere(true);
                    }
                }

            }
            break;

            case 1024010501:
            case 1024010401: {
                // Both codes carry a message string in msg.obj that is shown as a toast.
                String hint_str = (String) msg.obj;
                ToastUtils.showToast(hint_str);
            }
            break;

            case 1024010250://图表url获取权限
            {
                // Reply to a chart-tile click or refresh. Without permission, goWhere(false)
                // returns to login. With permission, arg1 other than -1 opens that chart; refresh
                // and purchase send -1.
                if (!User.getInstance().isPermission()) {
                    goWhere(false);
                    ToastUtils.showToast(UILApplication.getResString(R.string.wuquanxianStr));
                } else {
                    setUserInfo();
                    //跳转地址
                    if (msg.arg1 != -1) {
                        gotoTuBiaoActivity(msg.arg1);
                    }
                }
            }
            break;
            case 1024010260://扫码支付上下行

            {
                // Reply to the permission check after a purchase on the login page. Still without
                // permission, the pay UI is closed and the buy list fetched again; otherwise
                // goWhere(true) moves on.
                if (!User.getInstance().isPermission()) {
                    //没有权限 重新初始化界面
                    PayUtils.getInstance().dismiss();
                    getBuyListData(true);
                } else {
                    goWhere(true);
                }
            }
            break;

            case NetConstants.MSG_lOTTERYLIST: {
                if (activityId == 1) {
                    rootView.findViewById(R.id.sv1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.llerror).setVisibility(View.GONE);
                    // Focus is remembered by view tag and restored after the list is rebuilt,
                    // because tiles are re-created with the same index tags; the landscape tabs
                    // carry the same tags, so the tile is looked up in lllist. A reply that fails
                    // to parse keeps the old list.
                    Object focusTag = rootView.findFocus() == null ? null : rootView.findFocus().getTag();
                    //内容
                    String messageData = (String) msg.obj;
                    LotteryList newLotteryList = LotteryList.getLotteryList(messageData);
                    if (newLotteryList != null) {
                        lotteryList = newLotteryList;
                        resetChartIndex(lotteryList);
                        initLotteryList(false);
                    }
                    if (focusTag != null) {
                        View focusView = rootView.findViewById(R.id.lllist).findViewWithTag(focusTag);
                        if (focusView != null) {
                            focusView.requestFocus();
                        }
                    }

                }

            }
            break;

            case 1024020101://网络异常
            {
                if (activityId == 1) {
                    // The error panel replaces the grid only when nothing has been loaded; an
                    // existing list stays visible after a network failure.
                    if (lotteryList == null) {
                        rootView.findViewById(R.id.sv1).setVisibility(View.GONE);
                        rootView.findViewById(R.id.llerror).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.clickshuaxin).setOnClickListener(MainActivity.this);
                        rootView.findViewById(R.id.clickshuaxin).requestFocus();
                    }
                }
            }
            break;

            case 1024010600:
            {
                //下单
                String result = (String) msg.obj;
                // Renewal menu parsed from the wrapped response; it is shown only for the personal
                // edition.
                buyList = (BuyList) GsonUtil.unifiedProcessToBean(result, new TypeToken<BaseResponseBean<BuyList>>() {}.getType());
                if(User.getInstance().isPersonalEdition()){
                    // The buy dialog is not shown over the splash. The MSG_GONE_FLASH case fetches the
                    // list again after hiding it.
                    if(!Constants.isShowingSplash){
                        //显示
                        showBuyListDlg();
                    }
                }
            }
            break;

            case NetConstants.MSG_ClientToastText://Json返回错误提示信息
                // Toast texts and client URLs are saved only when init accepts the reply, so a
                // failed parse keeps the cached copy.
                if (ToastInfoList.getInstance().init((String) msg.obj)) {
                    ToastInfoList.getInstance().save(UILApplication.getContext());
                }
                break;
            case NetConstants.MSG_LOCURL://客户端地址
                if (NativeUrl.getInstance().init((String) msg.obj)) {
                    NativeUrl.getInstance().save(UILApplication.getContext());
                }
                break;

            case NetConstants.MSG_GET_ZIXUNList: {
                Bundle mBundle = msg.getData();
                if (mBundle != null) {
                    String type = mBundle.getString("type");
                    // Every listed type breaks without action.
                    switch (type) {
                        case "jltv_top_about":
                        case "jltv_top":
                        case "jltv_login":
                        case "jltv_qr":
                            break;
                    }
                }
            }
            break;

            case NetConstants.MSG_GET_Province://获取省份列表
            {
                if (provinceList == null) {
                    provinceList = ProvinceList.load(UILApplication.getContext());
                }
                // The reply is applied to the existing table (loaded first if still null) and
                // saved for the next launch.
                provinceList.init((String) msg.obj);
                provinceList.save(UILApplication.getContext());
                break;
            }

            case 1024010101:
            case 1024010151:
                //游客注册出错
                ToastUtils.showToast("设备号：" + Constants.DeviceID);
                break;
            // Reply to the guest registration started from the get-code button. The login view is
            // rebuilt, the typed number is carried into the new mobile field, and the code request
            // goes out only for an 11-character number.
            case 1024010150: {
                MyTVEditText etMobile = rootView.findViewById(R.id.etMobile);
                String mobile = etMobile.getText();
                NetWork.getLotteryList(getHandler(), NetConstants.MSG_lOTTERYLIST, User.getInstance().getUserid());
                setUserInfo();
                initLoginView();
                etMobile = rootView.findViewById(R.id.etMobile);
                etMobile.setText(mobile);
                if (mobile.length() == 0) {
                    //请输入手机号
                    ToastUtils.showToast("请输入手机号码");
                } else if (mobile.length() != 11) {
                    ToastUtils.showToast("请输入正确手机号码");
                } else {
                    // 验证
                    NetWork.getCheckCode(getHandler(), NetConstants.MSG_CHECKCODE, User.getInstance().getUserid(), mobile, true);
                }
            }
            break;

            case NetConstants.MSG_MAIN_JCGX://检查更新
                // An update dialog appears only when a new version is flagged and its URL ends in
                // "apk"; Constants.isMust is passed through with it.
                if (Constants.haveNewVersion && Constants.newVersionUrl.endsWith("apk")) {
                    //立即快速升级
                    UpdateUtils.getInstance().createGengXinDialog(ScreenManager.getScreenManager().currentActivity(), Constants.newVerTitle, "\n" + Constants.description + "\n",
                        "下载更新", 2, Constants.isMust);
                }
                break;
            case NetConstants.MSG_GET_BANNER://获取banner广告
            {
                Bundle mBundle = msg.getData();
                if (mBundle != null) {
                    String type = mBundle.getString("type");
                    // A banner reply is applied only when its type matches the page on screen, so
                    // a late login reply cannot overwrite the main banner. "jltv_qr" feeds the
                    // support QR code; sale and buy replies need no action here.
                    switch (type) {
                        case "jltv_login":
                            if (activityId == 0) {
                                parseBanner((String) msg.obj, type);
                            }
                            break;
                        case "jltv_sale":
                            break;
                        case "jltv_top":
                            if (activityId == 1) {
                                parseBanner((String) msg.obj, type);
                            }
                            break;
                        case "jltv_buy":
                            break;
                        case "jltv_qr":
                            BannerData qrData = new BannerData();
                            qrData.initBannerData((String) msg.obj, true, "dataList", "newFlag");
                            //初始化二维码
                            setKefuQRInfo(qrData);
                            break;
                    }
                }
            }
            break;

            case NetConstants.MSG_ISFIRST: {
                String isFirstStr = JSonAPI.getMessage((String) msg.obj, "isOne", "");
                // An empty "isOne" sends the first-entry query again; "Y" shows the first-entry
                // dialog and anything else goes on through goWhere.
                if (isFirstStr.equals("")) {
                    NetWork.isFirstEnter(getHandler(), NetConstants.MSG_ISFIRST, User.getInstance().getUserid(), false);
                } else {
                    boolean isFirst = isFirstStr.equals("Y") ? true : false;
                    if (isFirst) {
                        //第一次进入显示
                        showShouCiJinRuDlg();
                    } else {
                        goWhere(true);
                    }
                }
            }
            break;

            case 1024011401:
                goWhere(true);
                break;

            case Constants.MSG_GONE_FLASH://关闭闪屏
            {
                boolean isPush = false;
                // A launch from a push notification carries "push" and a "pushdata" bundle. The
                // push is handled 500 ms after the splash closes and the page is chosen.
                Bundle mBundle = getIntent().getExtras();
                if (mBundle != null) {
                    isPush = mBundle.getBoolean("push");
                }
                hideFlash();
                goWhere(true);
                // An expired user with a bound mobile number gets the buy list once the splash is
                // gone, because 1024010600 does not show the dialog while the splash is up.
                if(!User.getInstance().isPermission() && User.getInstance().isHaveMobile()){
                    getBuyListData(!User.getInstance().isPermission());
                }
                if (isPush) {
                    sendMessageDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JPushTools.getInstance().doPush(MainActivity.this, mBundle.getBundle("pushdata"));
                        }
                    }, 500);
                }
            }
            break;
        }
    }

    /**
     * Applies fresh banner data to the current banner controller, creating one for this type if
     * none exists yet, with the orientation's default image.
     */
    public void parseBanner(String jsonStr, String type) {
        BannerData data = new BannerData();
        data.initBannerData(jsonStr, true, "dataList", "newFlag");

        if (doBanner == null) {
            initBanner(type);
        }


        int defaultid = 0;
        if (activityId == 0) {
            if (RotationtUtils.getInstance().isLandScreen()) {
                defaultid = R.drawable.sc_banner;
            } else {
                defaultid = R.drawable.sc_banner_02;
            }
        } else if (activityId == 1) {
            if (RotationtUtils.getInstance().isLandScreen()) {
                defaultid = R.drawable.sc_banner;
            } else {
                defaultid = R.drawable.sc_banner_02;
            }
        }
        doBanner.setData(this, data, 0, defaultid);
    }

    /**
     * Realigns the saved chart position with a list that may have changed. With a list, the saved
     * URL is looked up: an empty or unknown URL clears both saved values and returns -1, and a
     * found URL stores and returns its new index. For example, a chart saved at index 4 that now
     * sits at index 2 returns 2. With a null list, the saved index is returned unchanged.
     */
    public int resetChartIndex(LotteryList lotteryList) {
        int chartIndex = (int) SPUtils.get(this, "tbIndex", -1);//默认不跳转
        if (lotteryList != null) {
            String url = (String) SPUtils.get(this, "tbUrl", "");
            LotteryList.MessageBean.BodyBean.ListBean.ChartsBean cb = lotteryList.getChartBean(url);
            if (url.equals("") || cb == null) {
                chartIndex = -1;
                SPUtils.put(this, "tbIndex", -1);
                SPUtils.put(this, "tbUrl", "");
            } else {
                if (cb != null) {
                    chartIndex = lotteryList.getChartBeanIndex(url);
                    SPUtils.put(this, "tbIndex", chartIndex);
                }
            }
        }
        return chartIndex;
    }

    /**
     * Chooses the page from User state. With permission and a mobile number, the login page
     * switches to main; when isFirst, the remembered chart opens 50 ms later, after the rebuild.
     * On the main page, focus moves to the remembered tile, but only if a tile already holds focus
     * and the index is in range. Without both conditions, the main page falls back to login and
     * fetches the buy list when permission is missing.
     */
    private void goWhere(boolean isFirst) {
        if (User.getInstance().isPermission() && User.getInstance().isHaveMobile()) {
            //没有过期 并且有手机号
            if (activityId == 0) {
                //到主界面
                gotoMainUI();
                //这里发一个延时任务 打开图表
                if (isFirst) {
                    int tbindex = resetChartIndex(lotteryList);
                    if (tbindex != -1) {
                        rootView.postDelayed(new Runnable() {
                            public void run() {
                                // 执行UI操作
                                gotoTuBiaoActivity(tbindex);
                            }
                        }, 50);
                    }
                }
            } else {
                //切到焦点 下次打开显示这个
                int tbindex = resetChartIndex(lotteryList);
                if (tbindex != -1) {
                    if (rootView.findFocus() != null) {
                        if (rootView.findFocus() instanceof MyTVTbImage) {
                            if (tbindex < chartItem.size()) {
                                View llNeedToSkip = chartItem.get(tbindex);
                                rootView.findFocus().clearFocus();
                                if (llNeedToSkip != null) {
                                    llNeedToSkip.requestFocus();
                                }
                            }
                        }
                    }
                }

            }
        } else {
            //登陆界面
            if (activityId == 1) {
                gotoLoginUI();
                getBuyListData(User.getInstance().isPermission() ? false : true);
            }
        }
    }

    private void hideFlash() {
        findViewById(R.id.bgsplash).setVisibility(View.GONE);
        Constants.isShowingSplash = false;
    }

    private void gotoLoginUI() {
        // activityId is set before rotationView so the rebuilt page is the login page; the
        // permission poll stops because only the main page uses it.
        activityId = 0;
        PayUtils.getInstance().stopPermissionQuery();
        rotationView(0, true);
    }

    private void gotoMainUI() {
        // Entering the main page also checks for updates, starts the permission poll and stops any
        // pending code countdown from the login page.
        activityId = 1;
        rotationView(0, true);
        NetWork.getJianChaGengXin(getHandler(), NetConstants.MSG_MAIN_JCGX);
        PayUtils.getInstance().startPermissionQuery();
        getHandler().removeMessages(NetConstants.MSG_CHECKCODE_DELAY);
    }

    /**
     * Reacts to app broadcasts. A logout re-runs goWhere, a UI update refreshes the status text,
     * and a purchase success reloads lotteries and re-checks permission under the code for the
     * current page.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastConfig.ACTION_LOGOUT)) {
                String info = intent.getStringExtra("info");
                goWhere(false);
                // Logout info "2" also shows the no-permission toast, after the login page is
                // built (building it replaces the window content the toast sits in).
                if (info != null && info.equals("2")) {
                    ToastUtils.showToast(UILApplication.getResString(R.string.wuquanxianStr));
                }
            } else if (intent.getAction().equals(AppConstants.ACTION_UPDATE_UI)) {
                setUserInfo();
            } else if (intent.getAction().equals(AppConstants.ACTION_BUY_SUC)) {
                intent.getStringExtra("money");
                //获取用户权限信息
                if (activityId == 0) {
                    //登陆
                    if (Constants.isDenglu()) {
                        NetWork.getLotteryList(getHandler(), NetConstants.MSG_lOTTERYLIST, User.getInstance().getUserid());
                    }
                    // On the login page, the purchase reply goes to 1024010260, which either moves
                    // on or fetches the buy list again.
                    NetWork.doPermission(getHandler(), 1024010260, User.getInstance().getUserid(), -1, true);
                } else {
                    //主页面
                    ToastUtils.showToast("扫码支付成功");
                    //获取彩票
                    if (Constants.isDenglu()) {
                        NetWork.getLotteryList(getHandler(), NetConstants.MSG_lOTTERYLIST, User.getInstance().getUserid());
                    }
                    //获取用户权限
                    NetWork.doPermission(getHandler(), 1024010250, User.getInstance().getUserid(), -1, true);
                }
            }
        }
    }

    /**
     * Shows the first QR banner's image and title. Both views are looked up with null checks, so
     * pages without them are left unchanged; empty or null data changes nothing.
     */
    private void setKefuQRInfo(BannerData data) {
        if(data!=null && data.size()>0){
            ImageView iv = (ImageView) rootView.findViewById(R.id.iv_kefu_ewm);
            if(iv!=null){
                GlideUtils.displayImage(this, data.get(0).logoFile,iv, GlideUtils.initOptions_Fang(R.drawable.sc_kefu_code));
            }
            TextView tv = (TextView) rootView.findViewById(R.id.tvkefuid);
            if(tv!=null){
                tv.setText(data.get(0).title);
            }
        }
    }

    private void setAboutInfo() {
        // Main page only. The about text comes from the server toast table by key, falling back to
        // the string resource. In portrait it becomes focusable and consumes left and right so
        // focus can rest on it.
        if (activityId != 0) {
            TextView tv_info = rootView.findViewById(R.id.tv_info);
            tv_info.setText(ToastInfoList.getInstance().getValByKey("JBC1000001", R.string.str_about));
            if (RotationtUtils.getInstance().isLandScreen()) {
                tv_info.setFocusable(false);
                tv_info.setFocusableInTouchMode(false);
            } else {
                tv_info.setFocusable(true);
                tv_info.setFocusableInTouchMode(true);
                tv_info.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean value = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT://左
                            case KeyEvent.KEYCODE_DPAD_RIGHT://右
                                value = true;
                                break;
                        }
                        return value;
                    }
                });
            }
        }
    }

    private void setUserInfo() {
        // The login page shows the user id. The main page builds a status line: expired, permanent
        // (date "-1"), or an end date with gift days when a gift type is set. The edition check at
        // the end has the final say on the renew button's visibility.
        if (activityId == 0) {
            TextView tv = rootView.findViewById(R.id.tv_userid);
            tv.setText(User.getInstance().getUserid());
        } else {
            TextView tv = rootView.findViewById(R.id.tv_pinfo);
            String tmp = "账号：" + User.getInstance().getUserid() + "，您";
            if (!User.getInstance().isPermission()) {
                tmp += "购买的服务已过期，请及时续费！";
                rootView.findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
            } else {
                if (User.getInstance().getDate().equals("-1")) {
                    tmp += "已获得永久使用权。";
                    rootView.findViewById(R.id.btn_buy).setVisibility(View.INVISIBLE);
                } else {
                    rootView.findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
                    tmp += "的服务期截至：" + User.getInstance().getShowDate();
                    if (User.getInstance().getGiveType()) {
                        tmp += "（赠送" + User.getInstance().getGiveDays() + "天）";
                    }
                }
            }
            tv.setText(tmp);

            if (User.getInstance().isPersonalEdition()) {
                //个人版 显示续费按钮
                rootView.findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
            } else {
                //中心版 隐藏续费按钮
                rootView.findViewById(R.id.btn_buy).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onMyClick(MyTVTbImage view) {
        // The tile's tag is its flat index across all lotteries; it travels with the permission
        // check, and the 1024010250 reply opens that chart.
        int index = (int) view.getTag();
        NetWork.doPermission(getHandler(), 1024010250, User.getInstance().getUserid(), index, true);
    }

    @Override
    public void onTbImageFocusChange(MyTVTbImage view, boolean hasFocus) {
        // Highlights the tab of the lottery that owns the focused tile and scrolls sv1 to that
        // tab, only when lllotterylist exists in the layout. A chart with no bean maps to tab 0.
        LinearLayout lllotterylist = rootView.findViewById(R.id.lllotterylist);
        if (lllotterylist != null) {
            int index = (int) view.getTag();
            LotteryList.MessageBean.BodyBean.ListBean.ChartsBean chartsBean = lotteryList.getChartBean(index);
            int lotteryIndex = 0;
            if (chartsBean != null) {
                lotteryIndex = chartsBean.getLotteryIndex();
            }
            MyTVTabItem tabItem = (MyTVTabItem) lllotterylist.findViewWithTag(lotteryIndex);
            if (tabItem != null) {
                if (hasFocus) {
                    tabItem.setSelected(true);
                    tabItem.setBackgroundResource(R.drawable.sc_select_tab_red);
                    final ScrollView scrollView = rootView.findViewById(R.id.sv1);
                    scrollView.post(new Runnable() {
                        public void run() {
                            // 执行UI操作
                            scrollView.scrollTo(0, tabItem.getTop());
                        }
                    });
                } else {
                    tabItem.setSelected(false);
                    tabItem.setBackgroundResource(R.drawable.sc_unselect_tab_gray);
                }
            }
        }
    }

    @Override
    public void onMyTabClick(MyTVTabItem view) {
        // Maps a tab to the flat index of its lottery's first tile by summing the chart counts of
        // the lotteries before it. For example, with counts 3, 2 and 4, tab 2 gives 3 + 2 = 5, the
        // first chart of the third lottery.
        int lotteryIndex = (int) view.getTag();
        int sizeLottery = lotteryList.getMessage().getBody().size();
        int index = 0;
        for (int i = 0; i < sizeLottery; i++) {
            LotteryList.MessageBean.BodyBean.ListBean listBean = lotteryList.getMessage().getBody().getList().get(i);
            if (i == lotteryIndex) {
                break;
            }
            for (int j = 0; j < listBean.getCharts().size(); j++) {
                index++;
            }
        }
        View llNeedToSkip = chartItem.get(index);
        if (rootView.findFocus() != null) {
            rootView.findFocus().clearFocus();
        }
        llNeedToSkip.requestFocus();
    }

    /**
     * Every tile in build order, so a position equals the tile's tag; each non-empty
     * initLotteryList replaces it.
     */
    Vector<MyTVTbImage> chartItem = new Vector<MyTVTbImage>();

    @Override
    public void onTabFocusChange(MyTVTabItem view, boolean hasFocus) {
        if (hasFocus) {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.sc_select_tab_red);
            // Focusing a tab scrolls sv2 so the lottery's first tile is at the left edge.
            int lotteryIndex = (int) view.getTag();
            scroll(lotteryIndex);
        } else {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.sc_unselect_tab_gray);
        }

    }

    //滚动的距离
    private int scrollWidth = 0;

    //滚动
    private void scroll(int lotteryIndex) {
        // Offset = total parent width of all tiles before the lottery. For example, with lotteries
        // of 2 and 3 charts and each tile's parent 200 px wide, lottery 1 scrolls to 400.
        scrollWidth = 0;
        int sizeLottery = lotteryList.getMessage().getBody().size();
        int index = 0;
        for (int i = 0; i < sizeLottery; i++) {
            LotteryList.MessageBean.BodyBean.ListBean listBean = lotteryList.getMessage().getBody().getList().get(i);
            if (i == lotteryIndex) {
                break;
            }
            for (int j = 0; j < listBean.getCharts().size(); j++) {
                ViewGroup vg = (ViewGroup) chartItem.get(index).getParent();
                scrollWidth += vg.getWidth();
                index++;
            }
        }
        final HorizontalScrollView scrollView = findViewById(R.id.sv2);
        scrollView.post(new Runnable() {
            public void run() {
                // 执行UI操作
                scrollView.scrollTo(scrollWidth, 0);
            }
        });
    }


    public void initLotteryList(boolean isFirst) {
        // Rebuilds the chart grid from lotteryList, or shows the retry panel when the list is null
        // or empty. Each tile gets id and tag equal to its flat index, which the click, key and
        // focus callbacks rely on. With no saved position, the default tile is 1 in landscape and
        // 0 in portrait.
        LinearLayout lllist = rootView.findViewById(R.id.lllist);
        if (lllist != null) {
            lllist.removeAllViews();
            if (lotteryList != null && lotteryList.getMessage().getBody().size() != 0) {
                rootView.findViewById(R.id.sv1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.llerror).setVisibility(View.GONE);
                chartItem = new Vector<MyTVTbImage>();
                int width = 0;
                int index = 0;
                int tbindex = (int) SPUtils.get(this, "tbIndex", -1);
                if(tbindex==-1){
                    if(RotationtUtils.getInstance().isLandScreen()){
                        tbindex = 1;
                    }else{
                        tbindex = 0;
                    }
                }
                MyTVTbImage focusItem = null;
                if (RotationtUtils.getInstance().isLandScreen()) {
                    LinearLayout lllotterylist = rootView.findViewById(R.id.lllotterylist);
                    lllotterylist.removeAllViews();
                    int sizeLottery = lotteryList.getMessage().getBody().size();
                    for (int i = 0; i < sizeLottery; i++) {
                        LotteryList.MessageBean.BodyBean.ListBean listBean = lotteryList.getMessage().getBody().getList().get(i);
                        MyTVTabItem lotname = (MyTVTabItem) LayoutInflater.from(this).inflate(R.layout.activity_main_l_lotname, null);
                        lllotterylist.addView(lotname);
                        lotname.setTabName(listBean.getLotteryName());
                        lotname.setTabSize("共" + listBean.getCount() + "张");
                        lotname.setOnMyTabClickListener(this);
                        lotname.setOnMyTabFocusListener(this);
                        lotname.setTag(i);
                        lotname.setOnMyTabKeyListener(this);
                        // Landscape tabs cannot take focus themselves; tile focus drives their
                        // highlight through onTbImageFocusChange.
                        lotname.setFocusable(false);
                        lotname.setFocusableInTouchMode(false);
                        lotname.setId(ID_START_LOTTERY + i);
                        LinearLayout lllottery = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_l_one, null);
                        lllist.addView(lllottery);
                        LinearLayout lltblist = lllottery.findViewById(R.id.lltblist);
                        LinearLayout llshuxian = lllottery.findViewById(R.id.llshuxian);
                        // The divider after the last lottery is hidden.
                        if (i == sizeLottery - 1) {
                            llshuxian.setVisibility(View.GONE);
                        }
                        lltblist.removeAllViews();
                        for (int j = 0; j < listBean.getCharts().size(); j++) {
                            final LotteryList.MessageBean.BodyBean.ListBean.ChartsBean chartsBean = listBean.getCharts().get(j);
                            LinearLayout llitem;
                            if (chartsBean.getRotationAngle().equals("0")) {
                                llitem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_l_tb_item1, null);
                            } else {
                                llitem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_l_tb_item2, null);
                            }
                            // Row ids start at ID_START_ITEM and tab ids at ID_START_LOTTERY,
                            // keeping them apart from tile ids 0..n-1 as long as there are fewer
                            // than 1000 tiles.
                            llitem.setId(ID_START_ITEM + j);

                            final MyTVTbImage item = (MyTVTbImage) llitem.findViewById(R.id.btn_tbitem);
                            llitem.measure(0, 0);

                            chartItem.add(item);
                            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    if (resource != null)
                                        item.setImg_nomal(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed thumbnail falls back by rotation angle: "0" gets
                                    // one bundled image and any other angle the other.
                                    if (chartsBean.getRotationAngle().equals("0")) {
                                        item.setImg_nomal(UILApplication.getGResources().getDrawable(R.drawable.sc_ssq_01));
                                    } else {
                                        item.setImg_nomal(UILApplication.getGResources().getDrawable(R.drawable.sc_k8_02));
                                    }
                                }
                            };
                            GlideUtils.downLoadImage(this, chartsBean.getThumbnail(), simpleTarget);
                            item.setOnMyKeyListener(this);
                            item.setOnMyClickListener(this);
                            TextView textView = (TextView) llitem.findViewById(R.id.tvitemname);
                            textView.setText(chartsBean.getName());
                            lltblist.addView(llitem);
                            item.setOnMyTBImageFocusListener(this);
                            if (index == tbindex) {
                                focusItem = item;
                            }
                            item.setTag(index);
                            item.setId(index);
                            index++;
                        }
                    }
                } else {
                    int sizeLottery = lotteryList.getMessage().getBody().size();
                    for (int i = 0; i < sizeLottery; i++) {
                        LotteryList.MessageBean.BodyBean.ListBean listBean = lotteryList.getMessage().getBody().getList().get(i);
                        LinearLayout lllottery = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_p_one, null);
                        lllist.addView(lllottery);
                        TextView tv = lllottery.findViewById(R.id.tvlottryName);
                        tv.setText(listBean.getLotteryName());
                        TextView tv1 = lllottery.findViewById(R.id.tvtbsize);
                        tv1.setText("共" + listBean.getCount() + "张");
                        LinearLayout lltblist = lllottery.findViewById(R.id.lltblist);
                        lltblist.removeAllViews();
                        // Usable row width is the screen width minus four dimen_16 margins.
                        width = Constants.width
                            - CSApplication.getDimensionPixelSize(R.dimen.dimen_16)
                            - CSApplication.getDimensionPixelSize(R.dimen.dimen_16)
                            - CSApplication.getDimensionPixelSize(R.dimen.dimen_16)
                            - CSApplication.getDimensionPixelSize(R.dimen.dimen_16);
                        int curWidth = 0;
                        LinearLayout llline = new LinearLayout(this);
                        lltblist.addView(llline);
                        for (int j = 0; j < listBean.getCharts().size(); j++) {
                            final LotteryList.MessageBean.BodyBean.ListBean.ChartsBean chartsBean = listBean.getCharts().get(j);
                            LinearLayout llitem;
                            if (chartsBean.getRotationAngle().equals("0")) {
                                llitem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_p_tb_item1, null);
                            } else {
                                llitem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_p_tb_item2, null);
                            }
                            llitem.measure(0, 0);
                            llitem.setId(ID_START_ITEM + j);
                            final MyTVTbImage item = (MyTVTbImage) llitem.findViewById(R.id.btn_tbitem);
                            chartItem.add(item);
                            // Portrait rows wrap when the next tile would reach the width, and the
                            // previous tile is marked as row end. For example, with width 1000 and
                            // tiles 300 wide, the fourth tile sees 900 + 300 >= 1000, starts a new
                            // row, and the third tile is marked end. A lottery's last tile is
                            // always an end too.
                            if (llitem.getMeasuredWidth() + curWidth >= width) {
                                llline = new LinearLayout(this);
                                lltblist.addView(llline);
                                curWidth = 0;
                                chartItem.get(index - 1).setEnd(true);
                            }
                            curWidth = curWidth + llitem.getMeasuredWidth();
                            if (j == listBean.getCharts().size() - 1) {
                                item.setEnd(true);
                            }
                            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    if (resource != null)
                                        item.setImg_nomal(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if (chartsBean.getRotationAngle().equals("0")) {
                                        item.setImg_nomal(UILApplication.getGResources().getDrawable(R.drawable.sc_ssq_01));
                                    } else {
                                        item.setImg_nomal(UILApplication.getGResources().getDrawable(R.drawable.sc_k8_02));
                                    }
                                }
                            };
                            GlideUtils.downLoadImage(this, chartsBean.getThumbnail(), simpleTarget);
                            item.setOnMyKeyListener(this);
                            item.setOnMyClickListener(this);
                            TextView textView = (TextView) llitem.findViewById(R.id.tvitemname);
                            textView.setText(chartsBean.getName());
                            llline.addView(llitem);
                            if (index == tbindex) {
                                focusItem = item;
                            }
                            item.setId(index);
                            item.setTag(index);
                            index++;
                        }

                    }
                }
                // Focus is forced onto the remembered tile only on the first build. Later rebuilds
                // leave focus to the caller, as in the MSG_lOTTERYLIST case.
                if (isFirst) {
                    //强制一次
                    if (focusItem != null) {
                        if (rootView.findFocus() != null) {
                            rootView.findFocus().clearFocus();
                        }
                        focusItem.requestFocus();
                    }
                }
            } else {
                if (RotationtUtils.getInstance().isLandScreen()) {
                    LinearLayout lllotterylist = rootView.findViewById(R.id.lllotterylist);
                    lllotterylist.removeAllViews();
                }
                rootView.findViewById(R.id.sv1).setVisibility(View.GONE);
                rootView.findViewById(R.id.llerror).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.clickshuaxin).setOnClickListener(MainActivity.this);
                rootView.findViewById(R.id.clickshuaxin).requestFocus();
            }
        }
    }

    /**
     * Id bases for tabs and row containers, kept above the tile ids.
     */
    private final int ID_START_LOTTERY = 10000;
    private final int ID_START_ITEM = 1000;

    @Override
    public boolean onTabLeftKey(MyTVTabItem v) {
        // Left on a tab is always consumed: tabs are the left edge.
        return true;
    }

    @Override
    public boolean onTabRightKey(MyTVTabItem v) {
        // Right on a tab jumps to its lottery's first tile, found with the same summation as
        // onMyTabClick.
        int lotteryIndex = (int) v.getTag();
        int sizeLottery = lotteryList.getMessage().getBody().size();
        int index = 0;
        for (int i = 0; i < sizeLottery; i++) {
            LotteryList.MessageBean.BodyBean.ListBean listBean = lotteryList.getMessage().getBody().getList().get(i);
            if (i == lotteryIndex) {
                break;
            }
            for (int j = 0; j < listBean.getCharts().size(); j++) {
                index++;
            }
        }
        View llNeedToSkip = chartItem.get(index);
        if (rootView.findFocus() != null) {
            rootView.findFocus().clearFocus();
        }
        llNeedToSkip.requestFocus();
        return true;
    }

    @Override
    public boolean onTabUpKey(MyTVTabItem v) {
        return false;
    }

    @Override
    public boolean onTabDownKey(MyTVTabItem v) {
        return false;
    }

    @Override
    public boolean onItemLeftKey(MyTVTbImage v) {
        // In landscape, the first tile (id 0) blocks left; otherwise the key passes on.
        return RotationtUtils.getInstance().isLandScreen() && v.getId() == 0;
    }

    @Override
    public boolean onItemRightKey(MyTVTbImage v) {
        // Landscape blocks right only on the last tile overall. Portrait blocks it on any row-end
        // tile set in initLotteryList.
        if (RotationtUtils.getInstance().isLandScreen()) {
            if (v.getId() == lotteryList.getChartArrayList().size() - 1) {
                return true;
            }
        } else {
            if (v.isEnd()) {
                return true;//直接过滤
            }
        }
        return false;
    }

    @Override
    public boolean onItemUpKey(MyTVTbImage v) {
        return false;
    }

    @Override
    public boolean onItemDownKey(MyTVTbImage v) {
        // Down is never consumed here.
        if (RotationtUtils.getInstance().isLandScreen()) {

        }
        return false;
    }

    @Override
    public boolean onBannerUpKey() {
        return false;
    }

    @Override
    public boolean onBannerDownKey() {
        // In landscape, down from the banner jumps to the tile at index 1, the landscape default;
        // with fewer than two tiles the key passes on.
        boolean value = false;
        if (RotationtUtils.getInstance().isLandScreen()) {
            if (chartItem.size() > 1) {
                View llNeedToSkip = chartItem.get(1);
                if (rootView.findFocus() != null) {
                    rootView.findFocus().clearFocus();
                }
                llNeedToSkip.requestFocus();
                value = true;
            }
        }
        return value;
    }
}
