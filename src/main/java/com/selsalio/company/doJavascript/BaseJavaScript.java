/*
 * Maps a fixed set of action names sent from web pages to app behaviour. A single lazily created
 * instance fills gotoType with the supported names; isContain checks membership and doJavascript
 * runs the matching action. An action may post a message to a handler, start a network version
 * check or call a WebViewActivity method. Most page actions take effect only when the passed
 * activity is a WebViewActivity. The boolean result tells DoJavascriptTools whether to stop or to
 * also try its reflected handlers.
 */
package com.selsalio.company.doJavascript;

import android.os.Handler;
import android.os.Message;

import com.selsalio.chartsprite.WebViewActivity;
import com.selsalio.chartsprite.net.NetConstants;
import com.selsalio.chartsprite.net.NetWork;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.utils.Constants;

import java.util.Vector;

public class BaseJavaScript {


    /**
     * Filled by getPushGongNengString. doJavascript reads it directly, so that method must have
     * run first, which getInstance ensures.
     */
    private Vector<String> gotoType = new Vector<String>();
    private final static String TYPE_get_version = "get_version";  // 检测版本
    private final static String TYPE_update_version = "update_version";  // 马上更新
    private final static String TYPE_TO_WV_SHARE = "share";  // 分享
    private final static String TYPE_TO_WV_CLOSE = "webclose";  // 关闭web页面
    private final static String TYPE_TO_WV_REFRESH = "webrefresh";  // 刷新web页面
    private final static String TYPE_TO_WV_goback = "webgoback";  // 返回
    private final static String TYPE_denglu = "denglu";  // 登录
    private final static String TYPE_zhuce = "zhuce";  // 注册
    private final static String TYPE_get_login_status = "get_login_status";  // 获取登录状态
    private final static String TYPE_TO_CHONGZHI = "chongzhi";   // 充值
    private final static String TYPE_TO_myewm = "myQrCode";   // 我的二维码
    private final static String TYPE_TIXIAN = "tixian";   // 提现


    public boolean isContain(String vaule) {
        return getPushGongNengString().contains(vaule);
    }

    public Vector<String> getPushGongNengString() {
        // Refills only when the list is empty, so repeated calls add no duplicates.
        if (gotoType == null || gotoType.size() == 0) {
            gotoType.add(TYPE_get_version);
            gotoType.add(TYPE_update_version);
            gotoType.add(TYPE_TO_WV_SHARE);
            gotoType.add(TYPE_TO_WV_CLOSE);
            gotoType.add(TYPE_TO_WV_REFRESH);

            gotoType.add(TYPE_TO_WV_goback);  // 返回
            gotoType.add(TYPE_denglu);
            gotoType.add(TYPE_zhuce);

            gotoType.add(TYPE_get_login_status);
            gotoType.add(TYPE_TO_CHONGZHI);
            gotoType.add(TYPE_TIXIAN);
            gotoType.add(TYPE_TO_myewm);
        }
        return gotoType;
    }

    private static BaseJavaScript instance;

    /**
     * Created on first call and filled at once, so doJavascript on the returned instance sees
     * every name.
     */
    public static BaseJavaScript getInstance() {
        if (instance == null)
        {
            instance = new BaseJavaScript();
            instance.getPushGongNengString();
        }
        return instance;
    }


    public boolean doJavascript(final BaseActivity fragment, Handler myhandler, String content) {
        // Names outside the list return false at once. "myQrCode" is listed but has no case, so it
        // reaches default and also returns false.
        if (!gotoType.contains(content))
            return false;
        switch (content) {
            // get_version sends myhandler an empty message with what 1, and get_login_status sends
            // what 2.
            case TYPE_get_version:
                myhandler.sendEmptyMessage(1);
                break;
            case TYPE_update_version:
                // Uses the activity's own handler rather than myhandler, with MSG_MAIN_JCGX as the
                // reply code.
                NetWork.getJianChaGengXin(fragment.getHandler(), NetConstants.MSG_MAIN_JCGX);
                break;

            case TYPE_TO_WV_SHARE: //分享
            {
                // The share, close, refresh, go-back and top-up cases share one pattern: a new
                // Message with an empty-string obj and a Constants code is passed to
                // WebViewActivity.sendMessage. For any other activity type nothing happens.
                if (fragment instanceof WebViewActivity){
                    Message msg = new Message();
                    msg.obj = "";
                    msg.what = Constants.MSG_WEBVIEW_FENXIANG;
                    ((WebViewActivity) fragment).sendMessage(msg);
                }

                break;
            }
            case TYPE_TO_WV_CLOSE: {//关闭
                if (fragment instanceof WebViewActivity){
                    Message msg = new Message();
                    msg.obj = "";
                    msg.what = Constants.MSG_WEBVIEW_CLOSE;
                    ((WebViewActivity) fragment).sendMessage(msg);
                }

                break;
            }
            case TYPE_TO_WV_REFRESH: {//刷新
                if (fragment instanceof WebViewActivity){
                    Message msg = new Message();
                    msg.obj = "";
                    msg.what = Constants.MSG_WEBVIEW_REFRESH;
                    ((WebViewActivity) fragment).sendMessage(msg);
                }

                break;
            }
            case TYPE_TO_WV_goback: {//返回
                if (fragment instanceof WebViewActivity){
                    Message msg = new Message();
                    msg.obj = "";
                    msg.what = Constants.MSG_WEBVIEW_GOBACK;
                    ((WebViewActivity) fragment).sendMessage(msg);
                }

                break;
            }
            case TYPE_denglu: {//登陆
                // Login and registration call WebViewActivity methods directly and are skipped for
                // other activity types.
                if (fragment instanceof WebViewActivity)
                    ((WebViewActivity) fragment).gotoDengLu(1);
                break;
            }
            case TYPE_zhuce: {//注册
                if (fragment instanceof WebViewActivity)
                    ((WebViewActivity) fragment).checkZhuCheType();
                break;
            }
            case TYPE_get_login_status: { //登录状态

                myhandler.sendEmptyMessage(2);
                break;
            }
            case TYPE_TO_CHONGZHI: { //充值

                if (fragment instanceof WebViewActivity) {
                    Message msg = new Message();
                    msg.obj = "";
                    msg.what = Constants.MSG_WEBVIEW_CHONGZHI;
                    ((WebViewActivity) fragment).sendMessage(msg);
                }

                break;
            }
            case TYPE_TIXIAN: { //提现

                // Returns true even when the activity is not a WebViewActivity and nothing was
                // called.
                if (fragment instanceof WebViewActivity) {
                    ((WebViewActivity) fragment).gotoTiXian();
                }
                return true;
            }
            default:
                break;
        }
        // only the withdrawal action reports itself as handled
        return false;
    }
}
