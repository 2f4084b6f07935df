/*
 * Describes one JSON POST request built with a Builder. enqueue hands the request to the
 * OkHttpManager singleton, which is documented to call buildRequest to make the OkHttp Request.
 * url(...) must be called before build, because buildRequest reads both url and params.
 */
package com.selsalio.company.myOkHttp;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 一次联网请求：把{"message":{"head":…,"body":…}}以JSON方式POST到url，交给OkHttpManager执行。
 */
public class BaseOkHttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private JSONObject params;

    private BaseOkHttpClient(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void enqueue(BaseCallBack callback) {
        OkHttpManager.getInstance().request(this, callback);
    }

    /**
     * OkHttpManager.request 用来构造请求
     */
    public Request buildRequest() {
        // params.toString() becomes the body, so params must be non-null by this point.
        RequestBody body = RequestBody.create(JSON, params.toString());
        return new Request.Builder().url(url).post(body).build();
    }

    public static class Builder {
        private String url;
        private JSONObject params;

        /**
         * 只支持POST
         */
        public Builder post() {
            // Intentionally changes nothing: every request is a POST, and this method only keeps
            // call chains reading naturally.
            return this;
        }

        public Builder url(String url, JSONObject params) {
            this.url = url;
            this.params = params;
            return this;
        }

        public BaseOkHttpClient build() {
            return new BaseOkHttpClient(this);
        }
    }
}
