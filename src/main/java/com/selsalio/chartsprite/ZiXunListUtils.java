/*
 * Holds the string keys for the main, QR and login banners and the about page as shared constants.
 */
package com.selsalio.chartsprite;

public class ZiXunListUtils {
    public static final String TYPE_BANBER_MAIN = "jltv_top"; //主页面banner
    public static final String TYPE_BANBER_QR = "jltv_qr"; //扫二维码banner
    public static final String TYPE_BANBER_LOGIN = "jltv_login";//登陆二维码banner
    public static final String TYPE_ABOUT = "jltv_top_about";//关于页面

}
