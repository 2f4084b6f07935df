/*
 * Adds size and clear to the SDK log group. size first creates an empty entry list when none
 * exists, and clear replaces the list with a new one.
 */
package com.selsalio.company.alilog;

import com.aliyun.sls.android.sdk.model.LogGroup;

import java.util.ArrayList;

public class MyLogGroup extends LogGroup {


    public MyLogGroup(String topic, String source) {
        super(topic, source);
    }


    public int size() {
        if (mContent == null) {
            mContent = new ArrayList<>();
        }
        return mContent.size();
    }


    public void clear() {
         mContent = new ArrayList<>();
    }


}
