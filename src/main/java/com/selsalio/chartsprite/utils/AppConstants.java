/*
 * Holds app-wide flags and endpoints. setServerType rewrites shared Constants fields and this
 * class's mutable DEBUG_VERSION and HOST_URL_JLGJTV for the chosen server type. The edition checks
 * read Constants.CHANNELID, filling it first when it is empty.
 */
package com.selsalio.chartsprite.utils;

import com.selsalio.chartsprite.CSApplication;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.Tools;

public class AppConstants {
	
	public static final int SERVER_KAIFA = 0;
	public static final int SERVER_CESHI = 1;
	public static final int SERVER_ZHENGSHI = 2;
	
	/**
	 * A serverType matching no case leaves every field unchanged. The two non-final cases prepend
	 * to DEBUG_VERSION, so repeated calls add one prefix per call.
	 */
	public static void setServerType(int serverType){
		switch(serverType){
		case SERVER_KAIFA:
			Constants.isLog = true;
			DEBUG_VERSION = "kf"+DEBUG_VERSION;
			Constants.isCeShi = true;
			Constants.HOST_URL = "http://testhost.example/client.do";
			HOST_URL_JLGJTV = "http://10.10.30.64:8080/protocol";
			Constants.isDes = false;
			break;
		case SERVER_CESHI:
			DEBUG_VERSION = "cs"+DEBUG_VERSION;
			Constants.isLog = true;
			Constants.isCeShi = true;
			Constants.HOST_URL = "http://testhost.example/client.do";
			HOST_URL_JLGJTV = "http://192.168.65.105:9111/protocol";
			Constants.isDes = false;
			break;
		case SERVER_ZHENGSHI:
			DEBUG_VERSION = "";
			Constants.isLog = false;
			Constants.isCeShi = false;
			Constants.HOST_URL = "http://apphost.example/client.do";
			HOST_URL_JLGJTV = "http://tvhost.example/protocol";
			Constants.isDes = false;
			break;
		}
	}
	
	/** 不是体彩2开头的 就是个人版 */
	public static boolean isPersonalEdition(){
		// A null or empty channel id triggers initialization first, so the startsWith call below
		// reads the filled value.
		if(Constants.CHANNELID == null || Constants.CHANNELID.equals("")){
			CSApplication.getContext().initChannelSrc();
		}
		return !Constants.CHANNELID.startsWith("2");
	}
	
	/** 渠道号以202开头的是体彩版 */
	public static boolean isTiCai(){
		if(Constants.CHANNELID == null || Constants.CHANNELID.equals("")){
			CSApplication.getContext().initChannelSrc();
		}
		// Needs both a leading "2" and the "202" prefix. For example, "2021" gives true, while
		// "2100" gives false here and also false from isPersonalEdition.
		return Constants.CHANNELID.startsWith("2") ? Constants.CHANNELID.startsWith("202") : false;
	}
	
	// 更新UI的广播标识
	public static final String ACTION_UPDATE_UI = Tools.getAppPackageName() + ".base.updateUI";
	// 购买成功的广播标识
	public static final String ACTION_BUY_SUC = Tools.getAppPackageName() + ".base.buysuc";
	
	// 软件来源
	public static final String src_project = "203";
	// debug 版本
	public static String DEBUG_VERSION = "V1000_0902_06";
	public static String HOST_URL_JLGJTV = "http://testhost.example";
}
