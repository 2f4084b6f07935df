/*
 * Points the app at its server and starts the Umeng analytics and JPush push SDKs in two phases.
 * The base class calls initServiceUrl and initThirdLib. The static initThirdLib(Context) is the
 * second phase, run only after the user accepts the privacy terms.
 */
package com.selsalio.chartsprite;

import android.content.Context;

import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.UILApplication;
import com.selsalio.company.utils.Constants;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;

public class CSApplication extends UILApplication {

	/** 服务器地址，如 http://127.0.0.1:8123 */
	public static final String SERVER_PROPERTY = "chartsprite.server";

	@Override
	public void initServiceUrl() {
		AppConstants.setServerType(AppConstants.SERVER_ZHENGSHI);
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null) {
			Constants.HOST_URL = server + "/client.do";
			AppConstants.HOST_URL_JLGJTV = server + "/protocol";
		}
	}

	/** 同意隐私协议前：友盟预初始化（不采集） */
	@Override
	public void initThirdLib() {
		UMConfigure.preInit(this, null, null);
	}

	/** 同意隐私协议后：友盟统计、极光推送 */
	public static void initThirdLib(Context context) {
		// The SDKs get the application context rather than whatever context the caller passed,
		// such as an Activity.
		Context app = context.getApplicationContext();
		UMConfigure.init(app, null, null, UMConfigure.DEVICE_TYPE_BOX, null);
		JPushInterface.init(app);
	}
}
