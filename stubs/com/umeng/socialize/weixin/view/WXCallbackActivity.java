// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the activity that the
// WeChat app calls back after a share (wxapi.WXEntryActivity extends it). No WeChat app can
// be had here, so there is no reply to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
