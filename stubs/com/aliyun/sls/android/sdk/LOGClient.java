// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served).
// Uploads a log group as JSON with okhttp:
//   POST <endpoint>/logstores/<logStore>
//   headers x-log-project: <project>, x-log-accesskeyid: <AK>, x-acs-security-token: <STS token>
//   body    LogGroup.LogGroupToJsonString(), Content-Type application/json
// A 2xx reply is a success; any other reply, or no reply after the retries, is a failure.
// Request signing of the real service is not rebuilt. Written from AliLogUtil.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LOGClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String endpoint;
    private final StsTokenCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient client;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(conf.maxConcurrentRequest);
        client = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
                .build();
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        String body = request.mLogGroup.LogGroupToJsonString();
        String url = endpoint + "/logstores/" + request.mLogStoreName;
        Request httpRequest;
        try {
            httpRequest = new Request.Builder()
                    .url(url)
                    .header("x-log-project", request.mProject)
                    .header("x-log-accesskeyid", credentialProvider.getAccessKeyId())
                    .header("x-acs-security-token", credentialProvider.getSecurityToken())
                    .post(RequestBody.create(JSON, body))
                    .build();
        } catch (IllegalArgumentException e) {
            throw new LogException("ClientError", "bad endpoint: " + url, e, -1);
        }
        SLSLog.i("post " + url + " " + body);
        client.newCall(httpRequest).enqueue(new Callback() {
            int tries = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries < conf.maxErrorRetry) {
                    tries++;
                    call.clone().enqueue(this);
                    return;
                }
                SLSLog.i("post failed: " + e);
                callback.onFailure(request, new LogException("ClientError", e.toString(), e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = response.body() != null ? response.body().string() : "";
                response.close();
                SLSLog.i("post reply " + code + " " + text);
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PostLogResult());
                } else {
                    callback.onFailure(request, new LogException("ServerError", text, null, code));
                }
            }
        });
    }
}
