// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// looks up the device's public IP by GETting a URL that answers with the address as plain text,
// and posts it to the caller's Handler as what=1530101, obj=the address (as AliLogUtil expects).
// A failed lookup posts nothing.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IPService {
    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;

    private static IPService instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized IPService getInstance() {
        if (instance == null) {
            instance = new IPService();
        }
        return instance;
    }

    public void asyncGetIp(String url, final Handler handler) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ip = response.body() != null ? response.body().string().trim() : "";
                boolean ok = response.isSuccessful();
                response.close();
                if (ok && !ip.isEmpty()) {
                    handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_GETIP_CODE, ip));
                }
            }
        });
    }
}
