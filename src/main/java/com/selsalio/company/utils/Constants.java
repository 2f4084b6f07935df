/*
 * Holds app-wide constants and mutable static state: logging and image flags, dialog and WebView
 * message codes, broadcast action names, screen metrics, session and device identifiers, and
 * new-version details. The non-final fields are plain statics with no volatile or synchronization,
 * so a write on one thread has no visibility guarantee for another. The login flag alone is
 * private and is reached through its setter and getter.
 */
package com.selsalio.company.utils;

public class Constants {
	public static boolean isLog = false;// 是否显示日志
	public static boolean canQuit = false;
    public static float density;

	public static String platform = "android";
	public static final String clientFlag = "";
    public static final String IMG_TYPE = ".jpg";
    public static final boolean IMG_compress=true;//是否图片压缩
	public static final String ENCODING = "UTF-8";//编码格式
	public static final int MOBILELEN= 11;//手机号的长度

	public static final String src_platform = "030";


	//消息类
	public static final int DLG_FINISH_ACTIVITY = 000;// 提示信息关闭该界面
	/**
	 * The leading zero makes these octal literals; digits 0 to 4 mean the same in octal and
	 * decimal, so the values are 0 to 4.
	 */
	public static final int DLG_NOFINISH_ACTIVITY = 001;// 提示信息不关闭该界面

	public static final int DLG_LEVELUP = 002;// 升级
	public static final int DLG_CANCEL_LEVELUP = 003;// 不升级，提示信息

	public static final int DLG_PRIVACY_AGREE = 004;// 隐私协议提示信息

	public static final int DLG_QUIT=28;//退出

	public final static String TODAY_DATE_SP_KEY = "Today_Date";
	public static final String SP_FILE_NAME="data";

	//后台
	public final static String ACTION_TOHOUTAI = "com.selsalio.chartsprite.fcjx.base.tohoutai";

	//前台
	public final static String ACTION_TOQIANTAI = "com.selsalio.chartsprite.fcjx.base.toqiantai";

	//重启
	public final static String ACTION_RESTART = "com.selsalio.chartsprite.fcjx.base.restart";

	/**
	 * Each WebView message code has a distinct value so a Handler switch can tell them apart.
	 */
	public static final int MSG_WEBVIEW_RIGHTBTN = 400000;// 右侧按钮交给webview处理
	public static final int MSG_WEBVIEW_TITLE =400002;
	public static final int MSG_WEBVIEW_FENXIANG = 11020125;

	public static final int MSG_WEBVIEW_CLOSE = 11020126;

	public static final int MSG_WEBVIEW_REFRESH = 11020127;

	public static final int MSG_WEBVIEW_GOBACK = 11020128;

	public static final int MSG_WEBVIEW_CHONGZHI=11020129;

	public static final int MSG_WEBVIEW_SAVEIMG=11020130;

	public static final int MSG_WEBVIEW_FENXIANG_WX = 11020131;

	public static String sessionId = "";    //sessionId信息
	private static boolean isDenglu=false;
	public static final int MOBILE_STAR_START = 3;//电话号码的第几位开始替换成*
	public static final int MOBILE_STAR_LEN = 4;//连续4位替换成*

	public static boolean isDes = true;
	public static boolean isCeShi = false;
	public static String HOST_URL ="http://test.lottery.example";

	public static int initWidth = 0;
	public static int initHeight = 0;
	public static int width = 0;
	public static int height = 0;
	public static int densityDpi = 0;
	public static float scaledDensity = 0;

	public static long downtimeFra = 0L;
	public static String CHANNELID = "";

	public static String imeiStr = "";
	public static String uaStr = "";
	public static String DeviceID = "";

    public static boolean isShowingSplash = true;
    public static boolean isShowToTopTip=false;

	/**
	 * The new-version fields are independent statics, so a reader on another thread may see some
	 * updated and some not.
	 */
	public static boolean haveNewVersion = false;
	public static String newVersion = "";
	public static String newVersionUrl = "";
	public static String newVerTitle = "";
	public static String description = "";
	public static boolean isMust = false;

	public static String isTab = "isTab"; // 跳到首页的标记

	//无网络提示
	public static String getNetErrorToastInfo(){
		return "";
	}

	//无网络提示
	public static String getNetErrorToastInfo(int msgid){
		return "";
	}


    public static final int MSG_GONE_FLASH = 8888;//去掉闪屏

    public static void setisDenglu(boolean isdenglu) { 
    	isDenglu = isdenglu;
    }
    public static boolean isDenglu() {
    	return isDenglu;
    }
}
