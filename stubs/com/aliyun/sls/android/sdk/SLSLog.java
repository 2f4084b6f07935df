// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// the switch for the client's own console logging. Written from AliLogUtil.setupSLSClient.
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {
    private static final String TAG = "SLSLog";
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
