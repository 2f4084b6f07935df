// Stand-in for the JPush Android SDK (cn.jpush.android, not served): the SDK's background
// service that PushService extends. With no push service to connect to it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
