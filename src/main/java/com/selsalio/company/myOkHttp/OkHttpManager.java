/*
 * Owns one shared OkHttpClient and runs asynchronous requests for BaseCallBack objects, delivering
 * their results on the main thread. request builds the call from a BaseOkHttpClient, stores it in
 * callHashMap under the callback's message id so cancel can stop it, and enqueues it. The OkHttp
 * callback then posts onSuccess, onError or onFailure, followed by onFinish, through a main-looper
 * Handler and drops the map entry. The client keeps the latest cookies in memory and copies any
 * JSESSIONID into Constants.sessionId. onDestory clears the singleton, so the next getInstance
 * builds a fresh client.
 */
package com.selsalio.company.myOkHttp;

import android.os.Handler;
import android.os.Looper;

import com.selsalio.company.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {


    private static OkHttpManager mInstance;
    private OkHttpClient mClient;
    //按msgid保存正在进行的请求
    private Map<String, Call> callHashMap;
    /**
     * Main-looper handler. Once onDestory nulls it, the results of calls still in flight are
     * dropped instead of posted.
     */
    private Handler mHnadler;
    private String TAG = "精灵管家TVOKHttp";

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized OkHttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpManager();
        }
        return mInstance;
    }
    public void onDestory() {
        // Must run before callHashMap is nulled, since cancelAll clears the map.
        cancelAll();
        callHashMap = null;
        if (mHnadler != null) {
            mHnadler.removeCallbacksAndMessages(null);
            mHnadler = null;
        }
        mClient = null;
        // The next getInstance call creates a new manager with a new client and empty cookies.
        mInstance = null;
    }
    private OkHttpManager() {
        initOkHttp();
        callHashMap = new ConcurrentHashMap<>();
        // The main looper makes every posted callback run on the UI thread.
        mHnadler = new Handler(Looper.getMainLooper());

    }




    /**
     * 开始的时候 作为单例模式设置cookjar
     */
    private void initOkHttp() {
        mClient = new OkHttpClient().newBuilder()//单例配置cookies
                .readTimeout(45, TimeUnit.SECONDS)
                .connectTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {

                        // Holds only the list from the latest response, replacing earlier cookies
                        // whatever the host; loadForRequest sends that list with every URL.
                        List<Cookie> cookies;

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            this.cookies=cookies;
                            //发现 有JSESSIONID
                        for(Cookie cookie:cookies) {
                    if(cookie.name().equals("JSESSIONID")){
                        // Stored in name=value form, e.g. JSESSIONID=abc.
                        Constants.sessionId =cookie.name()+"="+cookie.value();
                    }
                    }
                    }

                   @Override
                   public List<Cookie> loadForRequest(HttpUrl url) {
                       return cookies != null ? cookies : new ArrayList<Cookie>();
                   }
               })
                .build();
    }

    /**
     * 取消所有的请求
     */
    public void cancelAll() {

        if (mClient != null) {
            // OkHttp reports cancelled asynchronous calls through onFailure, so their callbacks
            // still receive onFailure and onFinish.
            mClient.dispatcher().cancelAll();
        }
        callHashMap.clear();
    }
    /**
     * 取消指定msgid的请求
     */
    public void cancel(String msgid) {
        if(callHashMap!= null) {
            // Unknown ids are ignored.
            if (callHashMap.get(msgid) != null) {
                callHashMap.get(msgid).cancel();
                callHashMap.remove(msgid);
            }
        }
    }
    /**
     * 构造对象
     *
     * @param client
     * @param callBack
     */
    public void request(BaseOkHttpClient client, final BaseCallBack callBack) {
        if (callBack == null) {
            // Thrown before any call is created or stored.
            throw new NullPointerException(" callback is null");
        }

        Call call = mClient.newCall(client.buildRequest());
        // Keyed by the message id as text. A second request with the same id overwrites the first
        // entry, so cancel(id) reaches only the newer call.
        callHashMap.put(""+callBack.getMessageId(),call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Handler posts keep their order, so onFailure always runs before onFinish on the
                // main thread.
                sendonFailureMessage(callBack, call, e);
                sendonFinishMessage(callBack);
                call.cancel();
                // callHashMap is null after onDestory, hence the check.
                if (callHashMap != null && callBack != null) {
                    callHashMap.remove(""+callBack.getMessageId());
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // isSuccessful means a status from 200 to 299.
                if (response.isSuccessful()) {
                    String str = "";
                    try {

                        // The body can be read only once, so it is turned into a string here
                        // before posting. A read failure becomes onError with an empty response
                        // and the exception.
                        str = response.body().string();
                        sendonSuccessMessage(callBack, str);
                    } catch (Exception ex) {
                        sendonErrorMessage(callBack, "", response.code(), ex);
                    } finally {
                        if (response.body() != null)
                            response.body().close();
                    }
                } else {
                    String str = "";
                    try {
                            str = response.body().string();
                      // A non-2xx status passes the body text with a null exception, which
                      // MyHttpResponseHandler.onError treats as a data error.
                      sendonErrorMessage(callBack, str,  response.code(), null);
                    } catch (Exception ex) {
                       sendonErrorMessage(callBack, "",  response.code(), ex);
                    } finally {
                        if (response.body() != null)
                            response.body().close();
                    }
                }
                // Posted after the result message, so onFinish runs after onSuccess or onError.
                sendonFinishMessage(callBack);
                call.cancel();
                if (callHashMap != null && callBack != null) {
                    callHashMap.remove(""+callBack.getMessageId());
                }

            }
        });

    }


    /**
     * Each send method drops its message when the handler has been nulled.
     */
    private void sendonFinishMessage(final BaseCallBack callBack) {
        if (mHnadler != null) {
            mHnadler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinish();
                }
            });
        }

    }
    private void sendonSuccessMessage(final BaseCallBack callBack, final  Object result) {
        if (mHnadler != null) {
            mHnadler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }

    }
    private void sendonFailureMessage(final BaseCallBack callBack, final Call call, final IOException e) {
        if (mHnadler != null) {
            mHnadler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(call, e);
                }
            });
        }

    }
    private void sendonErrorMessage(final BaseCallBack callBack, final String response, final int code, final Exception e) {
        if (mHnadler != null) {
            mHnadler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(response, code, e);
                }
            });
        }

    }


    public OkHttpClient getmClient() {
        return mClient;
    }

    /**
     * newCall and enqueue bypass callHashMap and the main-thread posting, so the caller's Callback
     * runs on an OkHttp thread.
     */
    public Call newCall(Request request) {
        return mClient.newCall(request);
    }

    public void enqueue(Request request, Callback call) {
        newCall(request).enqueue(call);
    }
}
