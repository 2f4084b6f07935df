/*
 * Keeps a second singleton OkHttpClient for blocking GET requests that report only the HTTP status
 * code. Connection failures are not retried, and the dispatcher allows eight asynchronous requests
 * per host. onDestory cancels queued and running calls and lets getInstance build a new client.
 */
package com.selsalio.company.myOkHttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class  OkHttpManagerWeb {




    private static OkHttpManagerWeb mInstance;
    private OkHttpClient mClient;

    public static synchronized OkHttpManagerWeb getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpManagerWeb();
        }
        return mInstance;
    }
    public void onDestory() {
        cancelAll();

        mClient = null;
        mInstance = null;
    }
    private OkHttpManagerWeb() {
        initOkHttp();
        mClient.dispatcher().setMaxRequestsPerHost(8);
    }





    /**
     * 初始化单例使用的client
     */
    private void initOkHttp() {
        mClient = new OkHttpClient().newBuilder()
                .readTimeout(45000, TimeUnit.MILLISECONDS)
                .connectTimeout(45000, TimeUnit.MILLISECONDS)
                .writeTimeout(45000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)//不失败重连接
                .build();
    }

    /**
     * 取消所有的请求
     */
    public void cancelAll() {

        if (mClient != null) {
            mClient.dispatcher().cancelAll();
        }
    }


    /**
     * 同步GET请求url
     *
     * @param url
     * @return 响应码 失败返回-1
     */
    public int request(String url) {
        // Stays -1 when the request throws, e.g. with no network or a malformed URL; otherwise any
        // status, including 404 or 500, is returned.
        int code=-1;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .tag(url)
                    .get()
                    .build();
            Call synCall = mClient.newCall(request);
            Response response;
            // Blocks the calling thread for up to the 45-second timeouts. On the Android main
            // thread the platform throws, and the Throwable catch then returns -1.
            response = synCall.execute();


            code=response.code();
            // Closing releases the connection; the body is never read.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            //忽略其他异常
        }
        return code;
    }



}
