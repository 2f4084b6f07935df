/*
 * Builds JSON requests for the app's backend, posts them asynchronously, and turns each reply into
 * a Message sent through the caller's Handler. Each method packs name-value pairs into a body. It
 * wraps that body with a header holding a business code and a client tag through the inherited
 * getJSONParams, getSONPostHeader and getSONPostBody, then posts it with the inherited client to
 * one of two host URLs. An anonymous MyHttpResponseHandler handles the reply, and its callbacks
 * follow one protocol: success goes out under messageid, failures under messageid + 1 with text,
 * arg1 3 marking a server result code other than 0000 and arg1 4 marking a network error where
 * doNetError is overridden. Some success callbacks first write shared state: the User singleton,
 * the login flag in Constants, or a cached copy of the response saved through FileOperation.
 */
package com.selsalio.chartsprite.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.UILApplication;
import com.selsalio.company.myOkHttp.BasicNameValuePair;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.MyHttpResponseHandler;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * No fields and only static methods, so callers never create an instance. Every callback replies
 * through the handler held by its MyHttpResponseHandler, so the Handler passed in should belong to
 * the thread that must react, usually the UI thread.
 */
public class NetWork extends DoNetWork {

	/**
	 * 获取客户端吐丝
	 * 
	 * @param myhandler
	 * @param messageid
	 * @param timeId
	 */
	public static void getClientToastText(Handler myhandler, final int messageid, final String timeId) {

		// The body always carries the same fixed client flag plus the caller's timeId, so the
		// server can tell whether its copy is newer than the one the caller holds.
		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		BasicNameValuePair bnvp = new BasicNameValuePair("clientFlag", "JLTV");
		params1.add(bnvp);
		
		// An empty timeId goes out as "-1". The callback below still compares against the original
		// empty string, so in that case any returned timeId other than "" counts as new.
		bnvp = new BasicNameValuePair("timeId", timeId.equals("")?"-1":timeId);
		params1.add(bnvp);
		
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_ToastText,	"U"), getSONPostBody(params1));
		getClient().post(Constants.HOST_URL, params,new MyHttpResponseHandler(myhandler,messageid, false){
			@Override
			public void doRecode0000(String response) {
				// The reply is delivered only when its timeId differs from the caller's. For
				// example, a caller passing "5" gets nothing back if the server answers with
				// timeId "5", and gets the full response if it answers "6".
				String newTimeId = JSonAPI.getMessage(response, "timeId");
				if (!timeId.equals(newTimeId)) {
					Message msg = handler.obtainMessage(messageid,response);
					handler.sendMessage(msg);
				}
			}
			@Override
			public void doRecodeNot0000(String response,String recode) {
				// throws on a non-numeric result code
				Integer.parseInt(recode);
				// Failures reuse the success id plus one, so a caller's Handler must reserve two
				// consecutive what values per request, and three for buy.
				Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
				msg.arg1=3;
				handler.sendMessage(msg);
			}
			@Override
			public void doJSONError(String response,Exception e) {
				// A reply that fails to parse gets the generic network-error toast text instead of
				// a server message, and arg1 keeps the value obtainMessage gives it.
				Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo());
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取客户端地址
	 * 
	 * @param myhandler
	 * @param messageid
	 * @param timeId
	 */
	public static void getKeHuDuanDiZhi(Handler myhandler, final int messageid, final String timeId) {

		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		// TextUtils.isEmpty also treats null as empty here, so a null or empty timeId is sent as
		// "-1".
		BasicNameValuePair bnvp = new BasicNameValuePair("timeId", TextUtils.isEmpty(timeId) ? "-1" : timeId);
		params1.add(bnvp);
		
		
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_LOCURL,	"U"), getSONPostBody(params1));
		getClient().post(Constants.HOST_URL, params,new MyHttpResponseHandler(myhandler,messageid, false){
			@Override
			public void doRecode0000(String response) {
					// Unlike the other timeId requests, this one forwards every successful
					// response without comparing timeIds.
					Message msg = handler.obtainMessage(messageid,response);
					handler.sendMessage(msg);

			}
			@Override
			public void doRecodeNot0000(String response,String recode) {
				// throws on a non-numeric result code
				Integer.parseInt(recode);
				Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
				msg.arg1=3;
				handler.sendMessage(msg);
			}
			@Override
			public void doJSONError(String response,Exception e) {
				Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo());
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取轮播图
	 * 
	 * @param myhandler
	 * @param messageid
	 * @param type
	 * @param timeId
	 */
	public static void getBanner(final Handler myhandler, final int messageid, String type, final String timeId) {
		// The body pairs the caller's timeId, or "-1" when it is empty, with a type value, and the
		// type also selects the cache slot and is echoed back to the caller.
		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		BasicNameValuePair bnvp = new BasicNameValuePair("timeId", TextUtils.isEmpty(timeId) ? "-1" : timeId);
		params1.add(bnvp);
		bnvp = new BasicNameValuePair("type", type);
		params1.add(bnvp);
		// The final copy lets the anonymous callback read type after this method returns.
		final String f_type = type;
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_BANNER,"JLTV"), getSONPostBody(params1));
		getClient().post(AppConstants.HOST_URL_JLGJTV, params,new MyHttpResponseHandler(myhandler,messageid, false){

			@Override
			public void doRecode0000(String response) {
				// The server's version marker is read from newFlag first and falls back to timeId.
				// If neither field is present it stays "-1".
				String newFlag = JSonAPI.getMessage(response, "newFlag", "-1");
				if (newFlag.equals("-1")) {
					newFlag = JSonAPI.getMessage(response, "timeId", "-1");
				}
				// A caller timeId of "-1" means nothing is held yet, so the reply is always
				// delivered. Otherwise it is delivered only when the marker changed: caller "7"
				// with marker "7" is dropped, with marker "8" it is delivered.
				if (timeId.equals("-1") || !timeId.equals(newFlag)) {
					// The cache key is a fixed prefix with the type appended, so each banner type
					// keeps its own saved copy. Type "2", for example, saves under "102401112".
					// The save happens before the message is sent, so the handler can already read
					// the new copy.
					FileOperation.getInstance().save(UILApplication.getContext(), "10240111" + f_type, response);
					Message msg = handler.obtainMessage(messageid, response);
					Bundle data = new Bundle();
					// The type goes back in the Bundle so a single Handler serving several banner
					// types can tell which reply arrived.
					data.putString("type", f_type);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void doRecodeNot0000(String response,String recode) {
				// throws on a non-numeric result code
				Integer.parseInt(recode);
				Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
				msg.arg1=3;
				handler.sendMessage(msg);
			}

			@Override
			public void doJSONError(String response,Exception e) {
				Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo());
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * Fetches a typed list from the main host with the same newer-or-not check as getBanner. There
	 * is no "-1" shortcut, so only a changed marker, read from newFlag or else timeId, is cached
	 * and delivered.
	 */
	public static void getZixunList(final Handler myhandler, final int messageid, final String type, final String timeId){
		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		BasicNameValuePair bnvp = new BasicNameValuePair("timeId", TextUtils.isEmpty(timeId) ? "-1" : timeId);
		params1.add(bnvp);
		bnvp = new BasicNameValuePair("type", type);
		params1.add(bnvp);
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_ZIXUNList, "U"), getSONPostBody(params1));
		getClient().post(Constants.HOST_URL, params, new MyHttpResponseHandler(myhandler, messageid, false) {

			@Override
			public void doRecode0000(String response) {
				String newFlag = JSonAPI.getMessage(response, "newFlag", "-1");
				if (newFlag.equals("-1")) {
					newFlag = JSonAPI.getMessage(response, "timeId", "-1");
				}
				// With caller timeId "-1" and a reply lacking both fields, the marker defaults to
				// "-1" too, so nothing is cached or sent.
				if (!timeId.equals(newFlag)) {
					// The cache key is a different prefix plus the type, so this data never
					// overwrites the banner cache.
					FileOperation.getInstance().save(UILApplication.getContext(), "10020807" + type, response);
					Message msg = handler.obtainMessage(messageid, response);
					Bundle data = new Bundle();
					data.putString("type", type);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void doRecodeNot0000(String response, String recode) {
				// throws on a non-numeric result code
				Integer.parseInt(recode);
				Message msg = handler.obtainMessage(messageid + 1, JSonAPI.getString(response, "message"));
				msg.arg1 = 3;
				handler.sendMessage(msg);
			}

			@Override
			public void doJSONError(String response, Exception e) {
				Message msg = handler.obtainMessage(messageid + 1, Constants.getNetErrorToastInfo());
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * 获取检查更新
	 * 
	 * @param myhandler
	 * @param messageid
	 */
	public static void getJianChaGengXin(Handler myhandler, final int messageid) {
		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		// Screen size, platform, channel, installed version code and device id travel together, so
		// the server can answer for this exact build and device.
		params1.add(new BasicNameValuePair("width", Constants.width + ""));
		params1.add(new BasicNameValuePair("height", Constants.height + ""));
		params1.add(new BasicNameValuePair("platform", Constants.platform));
		params1.add(new BasicNameValuePair("pkgType", "JLTV"));
		params1.add(new BasicNameValuePair("src", Constants.CHANNELID));
		params1.add(new BasicNameValuePair("version", Tools.getAppVersionCode(UILApplication.getContext()) + ""));
		params1.add(new BasicNameValuePair("deviceId", Constants.DeviceID));
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_JCGX, "JLTV"),getSONPostBody(params1));
		getClient().post(AppConstants.HOST_URL_JLGJTV, params,new MyHttpResponseHandler(myhandler,messageid, false){
				@Override
				public void doRecode0000(String response) {
					// JSonToVersionReview runs before the message is sent, so whatever it records
					// from the response is already in place when the Handler reacts.
					JSonAPI.JSonToVersionReview(response);
					Message msg = handler.obtainMessage(messageid,response);
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					// throws on a non-numeric result code
					Integer.parseInt(recode);
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1=3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response,Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo());
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					// This request overrides doNetError, so a connection failure reaches the
					// caller as messageid + 1 with arg1 4 instead of whatever the base handler
					// does.
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
		  });
	}

	/**
	 * Logs in by device id. When NetworkUtil reports type -1 (no network), it answers at once with
	 * a failure message and posts nothing. Otherwise it optionally shows a progress dialog before
	 * posting.
	 */
	public static void getLogin(Handler myHander, final int messageid, String deviceId, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType == -1) {
			// This early failure sets no arg1, so the caller sees the default 0 rather than 3 or
			// 4.
			Message msg = myHander.obtainMessage(messageid + 1, "网络不同，请检查网络");
			myHander.sendMessage(msg);
		} else {

			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("deviceId", deviceId);
			params1.add(bnvp);
						
			
			JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_LOGIN,"JLTV"), getSONPostBody(params1));

			// The two-argument constructor is used here rather than the one the timeId requests
			// pass false to.
			MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myHander, messageid){
					
				@Override
				public void doRecode0000(String response) {
					// The User singleton is filled from the response and the logged-in flag is set
					// before the message goes out. The message carries only an empty string, so
					// callers read the user from the singleton.
					User.getInstance().init(response);
					Constants.setisDenglu(true);
					
					Message msg = handler.obtainMessage(messageid,"");
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			// The dialog is attached to whatever activity ScreenManager reports as current at call
			// time, and it is shown before the request starts.
			if(showdlg)
				myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params,myHttpResponseHandler);
		}
	}

	/**
	 * 开通权限
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param index
	 * @param dlg
	 */
	public static void doPermission(Handler myHander, final int messageid, String userId, final int index, boolean dlg) {
		// When NetworkUtil reports -1 no request is made and no message is sent, so the caller
		// gets no reply at all in that case.
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			// The business code is a numeric literal here rather than a NetConstants field, and
			// the request goes to the JLGJTV host like the other account calls.
			JSONObject params = getJSONParams(getSONPostHeader(10240102,"JLTV"), getSONPostBody(params1));
			MyHttpResponseHandler mhrh = new MyHttpResponseHandler(myHander, messageid) {

				@Override
				public void doRecode0000(String response) {
					// App data in the User singleton is refreshed from the response before the
					// caller is told.
					User.getInstance().initAppData(response);
					Message msg = handler.obtainMessage(messageid, response);
					// index is passed back untouched in arg1, so the caller can match the reply to
					// whatever item it asked about.
					msg.arg1 = index;
					handler.sendMessage(msg);
				}

				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
								
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(dlg)
				mhrh.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params, mhrh);
		}
	}

	/**
	 * 免费推荐订单列表
	 * @param myHander
	 * @param messageid
	 * @param userId
	 */
	public static void getLotteryList(Handler myHander, final int messageid, String userId) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_lOTTERYLIST, "JLTV"), getSONPostBody(params1));
			MyHttpResponseHandler mhrh = new MyHttpResponseHandler(myHander, messageid) {

				@Override
				public void doRecode0000(String response) {
					// The response is cached only when its "list" array is non-empty, so an empty
					// reply leaves the last saved list in place. The message is sent either way.
					int size = JSonAPI.getArrayJSonSize(response, "list");
					if (size > 0)
						FileOperation.getInstance().save(UILApplication.getContext(), "10240201", response);
					Message msg = handler.obtainMessage(messageid, response);
					handler.sendMessage(msg);
				}

				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
								
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			getClient().post(AppConstants.HOST_URL_JLGJTV, params, mhrh);
		}
	}

	/**
	 * 免费、收费彩种推荐
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param orderId
	 */
	public static void query(Handler myHander, final int messageid, String userId, final String orderId) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			// String concatenation turns orderId into text, and a null value becomes the text
			// "null".
			bnvp = new BasicNameValuePair("orderId", "" + orderId);
			params1.add(bnvp);
			JSONObject params = getJSONParams(getSONPostHeader(10240108,	"JLTV"), getSONPostBody(params1));
			MyHttpResponseHandler mhrh = new MyHttpResponseHandler(myHander, messageid) {

				@Override
				public void doRecode0000(String response) {
					Message msg = handler.obtainMessage(messageid, response);
					Bundle data = new Bundle();
					// The order id is echoed in the Bundle under "orderid" so a caller with
					// several queries in flight can match each reply to its order.
					data.putString("orderid", orderId);
					msg.setData(data);
					handler.sendMessage(msg);
				}

				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
								
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			getClient().post(AppConstants.HOST_URL_JLGJTV, params, mhrh);
		}
	}

	/**
	 * 获取购买微信/支付宝订单号
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param menuId
	 * @param flag
	 * @param showdlg
	 */
	public static void buy(Handler myHander, final int messageid, String userId, final String menuId, String flag, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			// menuId and flag are both turned into text by concatenation before sending.
			bnvp = new BasicNameValuePair("menuId", "" + menuId);
			params1.add(bnvp);
			bnvp = new BasicNameValuePair("flag", "" + flag);
			params1.add(bnvp);
			JSONObject params = getJSONParams(getSONPostHeader(10240107,	"JLTV"), getSONPostBody(params1));
			MyHttpResponseHandler mhrh = new MyHttpResponseHandler(myHander, messageid) {

				@Override
				public void doRecode0000(String response) {
					Message msg = handler.obtainMessage(messageid, response);
					Bundle data = new Bundle();
					// The menu id comes back in the Bundle under "goods", so the caller knows
					// which item the returned order is for.
					data.putString("goods", menuId);
					msg.setData(data);
					handler.sendMessage(msg);
				}

				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg;
					// Result code "000001" is singled out: it goes to messageid + 2 with the whole
					// response, not just its message text, so the caller gets its own branch for
					// that case. Every other failing code takes the usual messageid + 1 path.
					switch (recode) {
					case "000001":
						msg = handler.obtainMessage(messageid+2, response);
						msg.arg1 = 3;
						handler.sendMessage(msg);
						break;

					default:
						msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
						msg.arg1 = 3;
						handler.sendMessage(msg);
						break;
					}
				}
								
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(showdlg)
				mhrh.showDialog(ScreenManager.getScreenManager().currentActivity(),"获取支付订单，请稍候");
			getClient().post(AppConstants.HOST_URL_JLGJTV, params, mhrh);
		}
	}
	
	/**
	 * 绑定手机号码
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param mobile
	 * @param code
	 * @param showdlg
	 */
	public static void doBindingMobile(Handler myHander, final int messageid, String userId, String provi, String mobile, String code, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			// The body carries userId, mobile, provi and code, in that order.
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			bnvp = new BasicNameValuePair("mobile", mobile);
			params1.add(bnvp);
			bnvp = new BasicNameValuePair("provi", provi);
			params1.add(bnvp);
			bnvp = new BasicNameValuePair("code", code);
			params1.add(bnvp);
						
			JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_BINDINGMOBILE, "JLTV"), getSONPostBody(params1));
			
			MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myHander, messageid){
					
				@Override
				public void doRecode0000(String response) {
					// A successful binding returns user data, which replaces the User singleton's
					// contents and marks the user as logged in. The full response is also sent on.
					User.getInstance().init(response);
					Constants.setisDenglu(true);
					
					Message msg = handler.obtainMessage(messageid, response);
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(showdlg)
				myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params,myHttpResponseHandler);
		}
	}

	/**
	 * 获取验证码
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param mobile
	 * @param showdlg
	 */
	public static void getCheckCode(Handler myHander, final int messageid, String userId, String mobile, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
			bnvp = new BasicNameValuePair("mobile", mobile);
			params1.add(bnvp);
						
			JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_CHECKCODE, "JLTV"), getSONPostBody(params1));
			
			MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myHander, messageid){
					
				@Override
				public void doRecode0000(String response) {
					// On success this path behaves like login: the User singleton is filled from
					// the response, the logged-in flag is set and only an empty string is sent.
					User.getInstance().init(response);
					Constants.setisDenglu(true);
					
					Message msg = handler.obtainMessage(messageid,"");
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(showdlg)
				myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params,myHttpResponseHandler);
		}
	}

	/**
	 * 获取充值记录
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param showdlg
	 */
	public static void getBuyList(Handler myHander, final int messageid, String userId, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
						
			// Another numeric-literal business code. The reply is forwarded unchanged on success.
			JSONObject params = getJSONParams(getSONPostHeader(10240106, "JLTV"), getSONPostBody(params1));
			
			MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myHander, messageid){
					
				@Override
				public void doRecode0000(String response) {
					Message msg = handler.obtainMessage(messageid, response);
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(showdlg)
				myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params,myHttpResponseHandler);
		}
	}
	
	
	/**
	 * 判断是否第一次进入程序
	 * @param myHander
	 * @param messageid
	 * @param userId
	 * @param showdlg
	 */
	public static void isFirstEnter(Handler myHander, final int messageid, String userId, boolean showdlg) {
		int netWorkType = NetworkUtil.getNetworkType();
		if (netWorkType != -1) {
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
			BasicNameValuePair bnvp = new BasicNameValuePair("userId", userId);
			params1.add(bnvp);
						
			JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_ISFIRST, "JLTV"), getSONPostBody(params1));
			
			MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myHander, messageid){
					
				@Override
				public void doRecode0000(String response) {
					// The raw response is forwarded, so the caller must parse whatever first-entry
					// indicator it contains.
					Message msg = handler.obtainMessage(messageid, response);
					handler.sendMessage(msg);
				}
				@Override
				public void doRecodeNot0000(String response,String recode) {
					Message msg = handler.obtainMessage(messageid+1,JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
				@Override
				public void doJSONError(String response, Exception e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					handler.sendMessage(msg);
				}
				@Override
				public void doNetError(Throwable e) {
					Message msg =handler.obtainMessage(messageid+1,Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			};
			if(showdlg)
				myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
			getClient().post(AppConstants.HOST_URL_JLGJTV, params,myHttpResponseHandler);
		}
	}
	
	/**
	 * 获取省市列表
	 * 
	 * @param needDlg
	 * 
	 * @param timeId
	 */
	public static void getProvinceCityList(Handler myhandler, final int messageid, boolean needDlg, final String timeId) {

		List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(); // body
		// Unlike TextUtils.isEmpty, equals("") does not cover null, so only an empty timeId
		// becomes "-1" here.
		BasicNameValuePair bnvp = new BasicNameValuePair("timeId", timeId.equals("")?"-1":timeId);
		params1.add(bnvp);
		
		bnvp = new BasicNameValuePair("deviceId", Constants.DeviceID);
		params1.add(bnvp);
		
		JSONObject params = getJSONParams(getSONPostHeader(NetConstants.BUSICODE_GET_Province, "JLTV"), getSONPostBody(params1));
		// needDlg goes to the constructor and also decides whether showDialog is called below.
		MyHttpResponseHandler myHttpResponseHandler = new MyHttpResponseHandler(myhandler, messageid, needDlg) {
			@Override
			public void doRecode0000(String response) {
				// The timeId defaults to "", so a reply without one is dropped. A reply is
				// delivered only when it carries a non-empty timeId different from the caller's:
				// caller "3" with reply "3" is dropped, with reply "4" it is sent.
				String temp = JSonAPI.getMessage(response, "timeId", "");
				if(!temp.equals("") && !temp.equals(timeId)){
					Message msg = handler.obtainMessage(messageid, response);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void doRecodeNot0000(String response, String recode) {
				// throws on a non-numeric result code
				Integer.parseInt(recode);
				Message msg = handler.obtainMessage(messageid + 1, JSonAPI.getString(response, "message"));
				msg.arg1 = 3;
				handler.sendMessage(msg);
			}

			@Override
			public void doJSONError(String response, Exception e) {
				// This request overrides neither doNetError nor the connection case, so network
				// failures are left entirely to the base handler's behaviour.
				Message msg = handler.obtainMessage(messageid + 1, Constants.getNetErrorToastInfo(messageid));
				handler.sendMessage(msg);
			}
		};
		if (needDlg) {
			myHttpResponseHandler.showDialog(ScreenManager.getScreenManager().currentActivity());
		}
		getClient().post(AppConstants.HOST_URL_JLGJTV, params, myHttpResponseHandler);
	}
}
