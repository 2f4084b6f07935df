/*
 * Shows at most one image popup ad per activity after splash data arrives. The constructor
 * subscribes to SplashData on RxBus and, for each event, posts doNetAd to the activity's handler
 * 200 ms later. doNetAd sends the timeId of the reply cached under file key 11130402, and
 * ADDialogNet posts it to the server; success goes to the handler as MSG_SY_AD, carrying the
 * cached body when the server's timeId is unchanged, and failures go as MSG_SY_AD + 1.
 * showAdDialog(String) takes such a body, sorts the ad list and walks it, downloading each image
 * and showing the first ad whose pop rule allows it.
 */
package com.selsalio.company.dlg;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.BaseResponseBean;
import com.selsalio.company.data.SplashData;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.myOkHttp.BasicNameValuePair;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.MyHttpResponseHandler;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DateUtils;
import com.selsalio.company.utils.ExecuteUtils;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.GsonUtil;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.RxBus;
import com.selsalio.company.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADDialogManager {
	SyADDialogBeanSort srotBean;
	private BaseActivity mBaseFragment;
	/**
	 * Holds the last dialog built by showAdDialog(ListBean, Drawable); cleared in onDestory.
	 */
	SYADDialog syxwSYADDialog;
	/**
	 * Kept so onDestory can dispose the RxBus subscription.
	 */
	private Disposable splashSubscription;


	public ADDialogManager(BaseActivity baseFragment) {
		mBaseFragment=baseFragment;
		//注册启动页数据
		splashSubscription = RxBus.getDefault().toObservable(SplashData.class).subscribe(new Consumer<SplashData>() {
			@Override
			public void accept(SplashData splashData) throws Exception {
				// Events are ignored while the activity or its handler is null.
				if(mBaseFragment!=null&&mBaseFragment.getHandler()!=null) {
					//直接获取弹窗广告
					mBaseFragment.getHandler().postDelayed(new Runnable() {
						public void run() {
							doNetAd();
						}
					}, 200);
				}
			}
		});
	}

	public void doNetAd() {
		FileOperation fo = new FileOperation();
		// The saved reply is both the source of the timeId sent and the body reused when the
		// server reports no change; "-1" is passed as the fallback timeId.
		String savedResponse = fo.load(UILApplication.getContext(), "11130402");
		ADDialogNet.getADDialog(mBaseFragment.getHandler(),
				ADDialogNet.MSG_SY_AD,
				JSonAPI.getMessage(savedResponse, "timeId", "-1"), savedResponse);
	}

	public void showAdDialog(String result) {
		// The flag lives on the activity and is set before parsing, so only the first reply per
		// activity is considered, even when its list is empty and nothing is shown.
		if (!mBaseFragment.isShowADDialog) {
			mBaseFragment.isShowADDialog = true;
			SyADDialogBean syxwSyADDialogBean = (SyADDialogBean) GsonUtil.unifiedProcessToBean(result,
					new TypeToken<BaseResponseBean<SyADDialogBean>>() {
					}.getType());
			List<SyADDialogBean.ListBean> lists = syxwSyADDialogBean.getList();
			if (lists != null && lists.size() > 0) {


				//先进行排序
				Collections.sort(lists, new SyADDialogBeanSort());

				// Starts at the first sorted ad; a later ad is tried only when the one before it
				// is held back by its pop rule.
				loadADUrl(lists, 0);
			}
		}
	}

	/**
	 * Handles index i and stops past the end. Pop type 4 shows an ad unless its id is the one
	 * stored under SY_AD_4, type 3 shows once ever via a mark under SY_AD_3, type 2 shows once per
	 * date stored under SY_AD_2, and type 1 shows every time. A held-back ad moves on to i + 1
	 * only after its image loads; an unknown pop type, a null image or an image that never loads
	 * ends the chain with nothing shown.
	 */
	private void loadADUrl(List<SyADDialogBean.ListBean> listBeans, int i) {
		if (i < listBeans.size()) {
			SyADDialogBean.ListBean listBean = listBeans.get(i);
			String popType = listBeans.get(i).getPopType();
			SimpleTarget<Drawable> simpleTarget;
			if (popType.equals("4")) {
				simpleTarget = new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (resource != null) {
							// Only the most recently shown id is stored, so any different id
							// passes this check.
							String shownAdId = (String) SPUtils.get(UILApplication.getContext(), "SY_AD_4", "-1");
							if (!shownAdId.equals(listBean.getId())) {
								SPUtils.put(UILApplication.getContext(), "SY_AD_4", listBean.getId());
								showAdDialog(listBean, resource);
							} else {
								//次数满了下一个
								loadADUrl(listBeans, i + 1);
							}
						}
					}
				};
				GlideUtils.downLoadImage(mBaseFragment, listBean.getUrl(), simpleTarget);
			} else if (popType.equals("3")) {
				simpleTarget = new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (resource != null) {
							String shownMark = (String) SPUtils.get(UILApplication.getContext(), "SY_AD_3", "-1");
							if (!shownMark.equals("已弹出")) {
								SPUtils.put(UILApplication.getContext(), "SY_AD_3", "已弹出");
								showAdDialog(listBean, resource);
							} else {
								//次数满了下一个
								loadADUrl(listBeans, i + 1);
							}
						}
					}
				};
				GlideUtils.downLoadImage(mBaseFragment, listBean.getUrl(), simpleTarget);


			} else if (popType.equals("2")) {
				simpleTarget = new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (resource != null) {
							//每日一次 判断是不是第二天
							String shownDate = (String) SPUtils.get(UILApplication.getContext(), "SY_AD_2", DateUtils.getYesterodayDate(UILApplication.getContext()));
							String todayDate = DateUtils.getTodayDate(UILApplication.getContext());
							if (!todayDate.equals(shownDate)) {
								// The date is recorded before showing, so a later attempt on the
								// same date skips to the next ad.
								SPUtils.put(mBaseFragment, "SY_AD_2", todayDate);
								showAdDialog(listBean, resource);
							} else {
								//次数满了下一个
								loadADUrl(listBeans, i + 1);
							}
						}
					}
				};
				GlideUtils.downLoadImage(mBaseFragment, listBean.getUrl(), simpleTarget);
			} else if (popType.equals("1")) {
				/**每次打开都弹出*/
				simpleTarget = new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (resource != null) {
							showAdDialog(listBean, resource);
						}
					}
				};
				GlideUtils.downLoadImage(mBaseFragment, listBean.getUrl(), simpleTarget);
			}
		}
	}


	/**
	 * Builds a new dialog on each call; setData receives the image that has already loaded.
	 */
	private void showAdDialog(SyADDialogBean.ListBean listBean, Drawable resource) {
		syxwSYADDialog = new SYADDialog(mBaseFragment);
		syxwSYADDialog.setFragment(mBaseFragment);
		syxwSYADDialog.setData(listBean, resource);
	}


	public void onDestory() {
		//清楚粘性事件
		RxBus.getDefault().removeStickyEvent(SplashData.class);
		// After this mBaseFragment is null, so doNetAd and showAdDialog must not be called on this
		// manager again.
		splashSubscription.dispose();
		syxwSYADDialog = null;
		mBaseFragment = null;

	}

	public static class ADDialogNet extends DoNetWork {
		/**
		 * Failures are sent as MSG_SY_AD + 1, so the receiving handler must handle both ids; arg1
		 * gives the kind: 3 for a non-0000 server code, 2 for an unreadable reply, 4 for a network
		 * error.
		 */
		public static final int MSG_SY_AD = 1113040200;

		public static void getADDialog(final Handler handler, final int messageid, String timeId, final String tempresponse) {
			// With no network the handler is told through sendNetSetMsg and no request is made.
			if (NetworkUtil.getNetworkType(UILApplication.getContext()) == -1) {
				DoNetWork.sendNetSetMsg(handler);
				return;
			}
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			params1.add(new BasicNameValuePair("timeId", timeId));
			// The same code names the request and the file that caches its reply.
			JSONObject params = DoNetWork.getJSONParams(DoNetWork.getSONPostHeader("11130402", "U"),
					DoNetWork.getSONPostBody(params1));

			MyHttpResponseHandler mhrh = new MyHttpResponseHandler(handler, messageid) {
				@Override
				public void doRecode0000(String response) {
					saveDate(response);
					String timeIdNew = JSonAPI.getMessage(response, "timeId", "-1");
					FileOperation fo = new FileOperation();
					// An unchanged timeId means the server has nothing new, so the cached body is
					// forwarded and the file is left as is; a new timeId replaces the cache.
					if (timeId.equals(timeIdNew)) {
						response = tempresponse;
					} else {
						fo.save(UILApplication.getContext(), "11130402", response);
					}

					Message msg = this.handler.obtainMessage(messageid, response);
					this.handler.sendMessage(msg);
				}

				@Override
				public void doRecodeNot0000(String response, String recode) {
					saveDate(response);
					Integer.parseInt(recode);
					// The handler receives the reply's message text as the object.
					Message msg = this.handler.obtainMessage(messageid + 1, JSonAPI.getString(response, "message"));
					msg.arg1 = 3;
					this.handler.sendMessage(msg);
				}

				@Override
				public void doJSONError(String response, Exception e) {
					saveDate(response);
					Message msg = this.handler.obtainMessage(messageid + 1, Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 2;
					this.handler.sendMessage(msg);
				}

				@Override
				public void doNetError(Throwable e) {
					Message msg = this.handler.obtainMessage(messageid + 1, Constants.getNetErrorToastInfo(messageid));
					msg.arg1 = 4;
					this.handler.sendMessage(msg);
				}

				// Parsing and the preference write run on an executor thread, not the caller's;
				// this happens for success, error-code and unreadable replies alike.
				private void saveDate(final String response) {
					ExecuteUtils.getExecutors().execute(new Runnable() {
						@Override
						public void run() {
							try {
								// The stamp is read from message.head first; if that JSON path
								// fails, a top-level timeStamp field is tried.
								JSONObject jsonobj = (JSONObject) new JSONObject(response).getJSONObject("message").get("head");
								String timeStamp = JSonAPI.JSonGetbusiCode(jsonobj, "timeStamp");
								saveTimeStamp(timeStamp);
							} catch (JSONException e) {
								try {
									String timeStamp = new JSONObject(response).getString("timeStamp");
									saveTimeStamp(timeStamp);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}

						}

						private void saveTimeStamp(String timeStamp) {
							try {
								// Uses the first 8 characters of the last "|"-separated part. If
								// that part is shorter, substring throws and nothing is saved. A
								// missing or short stamp keeps the saved date, or stores the device
								// date when none is saved.
								if (!TextUtils.isEmpty(timeStamp) && timeStamp.length() >= 8) {
									String[] split = timeStamp.split("\\|");
									String timeStampStr = split[split.length - 1].substring(0, 8);
									//20200122
									StringBuilder sb = new StringBuilder(timeStampStr);
									// Worked example: digits 12345678 become 1234-5678 after the
									// first insert and 1234-56-78 after the second, since the
									// first dash shifts later positions by one.
									sb.insert(4, "-");
									sb.insert(7, "-");
									SPUtils.put(UILApplication.getContext(), "Today_Date", sb.toString());
								} else {
									SPUtils.put(UILApplication.getContext(), "Today_Date", DateUtils.getTodayDate(UILApplication.getContext()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			// The reply is handled through the callbacks of mhrh above.
			DoNetWork.getClient().post(Constants.HOST_URL, params, mhrh);
		}
	}
}
