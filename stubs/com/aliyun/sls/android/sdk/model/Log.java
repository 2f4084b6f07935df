// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// one log entry, a list of key/value fields in the order they were put.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    Map<String, String> mContent = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        mContent.put(key, value);
    }
}
