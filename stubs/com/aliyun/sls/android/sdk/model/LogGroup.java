// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// the logs of one upload with their topic and source. MyLogGroup extends it and uses mContent.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {
    protected List<Log> mContent = new ArrayList<>();
    private String topic;
    private String source;

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    /**
     * {"__topic__":topic, "__source__":source, "__logs__":[{key:value, ...}, ...]}
     */
    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        try {
            group.put("__topic__", topic);
            group.put("__source__", source);
            JSONArray logs = new JSONArray();
            for (Log log : mContent) {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, String> e : log.mContent.entrySet()) {
                    item.put(e.getKey(), e.getValue());
                }
                logs.put(item);
            }
            group.put("__logs__", logs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group.toString();
    }
}
