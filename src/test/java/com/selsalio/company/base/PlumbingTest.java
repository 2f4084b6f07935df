/*
 * Points the app at a local port that takes no connections, then checks how BaseActivity,
 * MyHttpResponseHandler, DoNetWork and ToastUtils answer. Failures come either from a real post to
 * that port or from calling onFailure and onSuccess directly with exceptions and canned JSON
 * replies. Handlers built from a screen report to its Handler, so their tips appear as dialogs the
 * Remote can read and close with OK. Broadcasts are read back from the Robolectric application's
 * shadow, and the rotation test builds its own screen without a Remote.
 */
package com.selsalio.company.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.selsalio.chartsprite.Remote;
import com.selsalio.chartsprite.RotationtUtils;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.MyHttpResponseHandler;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.ToastUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * The plumbing under the jobs (job 16), with the app pointed at a closed port: in-window toasts, the network error
 * tips (messages 11/12/13/110), the logout broadcast on result codes 2/3002/105003 and the network-settings dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    /**
     * Base URL of a local port that was free when chosen and then closed again.
     */
    private static String refused;

    @BeforeClass
    public static void refusedServer() throws IOException {
        // Port 0 lets the system pick a free port; closing the socket in the try leaves nothing
        // listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            refused = "http://127.0.0.1:" + s.getLocalPort();
        }
        // Set as chartsprite.server before any test builds a Remote.
        System.setProperty("chartsprite.server", refused);
    }

    /** A request whose failures take the library's own paths, answering to the screen's handler. */
    private static MyHttpResponseHandler request(Remote r, boolean needError) {
        // Handler id 1; needError says whether a failure shows its tip, and the empty success body
        // means a 0000 reply does nothing.
        return new MyHttpResponseHandler(((BaseActivity) r.top()).getHandler(), 1, needError) {
            @Override
            public void doRecode0000(String response) {
            }
        };
    }

    @Test
    public void aRefusedServerShowsTheDeviceIdAndEachNetworkErrorItsTip() {
        // Launching and pressing OK shows a toast with the device id; seven seconds in total
        // removes it again.
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        assertTrue(r.screen(), r.shows("[toast_message] 设备号：" + Constants.DeviceID));
        r.key("WAIT 4");
        assertFalse(r.screen(), r.shows("[toast_message]"));

        // A real post to the closed port ends in the generic fetch-failed tip.
        DoNetWork.getClient().post(refused + "/protocol", new JSONObject(), request(r, true));
        r.settle();
        assertTrue(r.screen(), r.shows("[message] 获取数据失败，请稍候再试！"));
        // The three exception types are passed straight to onFailure, and each must show its own
        // tip rather than the generic one.
        request(r, true).onFailure(null, new SocketTimeoutException());
        request(r, true).onFailure(null, new ConnectTimeoutException());
        request(r, true).onFailure(null, new HttpHostConnectException(new HttpHost("127.0.0.1"), new ConnectException()));
        r.settle();
        String s = r.screen();
        assertTrue(s, s.contains("[message] 网络请求超时，请稍后重试") && s.contains("[message] 网络连接超时，请检查网络后重试")
                && s.contains("[message] 无法连接服务器，请稍后重试"));
    }

    @Test
    public void resultCodes2And3002And105003SendTheLogoutBroadcast() {
        Remote r = new Remote().toLoginPage();
        // Codes 2, 3002 and 105003 send the logout broadcast; 1003 does not, and its message is
        // shown as a tip instead.
        for (String code : new String[] {"2", "3002", "105003", "1003"}) {
            request(r, true).onSuccess("{\"message\":{\"head\":{\"resCode\":\"" + code + "\",\"message\":\"失效" + code + "\"},\"body\":{}}}");
        }
        // With needError false the 3002 reply still logs out, so the count is 3 + 1 = 4 logouts,
        // one of them with info "1".
        request(r, false).onSuccess("{\"message\":{\"head\":{\"resCode\":\"3002\",\"message\":\"失效\"},\"body\":{}}}");
        r.settle();
        int logouts = 0;
        int quiet = 0; // needError false: broadcast at once with info "1"
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BroadcastConfig.ACTION_LOGOUT.equals(i.getAction())) {
                logouts++;
                quiet += "1".equals(i.getStringExtra("info")) ? 1 : 0;
            }
        }
        assertEquals(4, logouts);
        assertEquals(1, quiet);
        assertTrue(r.screen(), r.shows("[message] 失效1003"));
    }

    @Test
    public void aHandlerMadeWithItsIdAloneLogsOutOnAnExpiredSessionAndRunsItsSuccessOnce() {
        new Remote().process();
        List<String> done = new ArrayList<>();
        // Built with only an id and no screen Handler.
        MyHttpResponseHandler noHandler = new MyHttpResponseHandler(1) {
            @Override
            public void doRecode0000(String response) {
                done.add(response);
                // The throw comes after the record, so the list shows whether the success path
                // ran; onSuccess must not let it escape or the second call could not be checked.
                throw new IllegalStateException("no list in the body");
            }
        };
        // The head is 0000 but the body carries 3002, so the session is treated as expired: a
        // logout broadcast and no success call.
        noHandler.onSuccess("{\"message\":{\"head\":{\"resCode\":\"0000\"},\"body\":{\"resCode\":\"3002\",\"message\":\"失效\"}}}");
        assertEquals(List.of(), done);
        assertEquals(BroadcastConfig.ACTION_LOGOUT, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // An empty body takes the success path exactly once.
        noHandler.onSuccess("{\"message\":{\"head\":{\"resCode\":\"0000\"},\"body\":{}}}");
        assertEquals(1, done.size());
    }

    @Test
    public void eachTipAndTheNetworkPromptCloseOnTheirOwnOk() {
        Remote r = new Remote().toLoginPage();
        request(r, true).onFailure(null, new SocketTimeoutException());
        request(r, true).onFailure(null, new ConnectTimeoutException());
        r.settle().key("OK").key("OK"); // the newer tip, then the older one
        assertNull(r.screen(), r.dialog());
        // The network prompt opens on the screen's Handler and its OK closes it.
        DoNetWork.sendNetSetMsg(((BaseActivity) r.top()).getHandler());
        r.settle().key("OK");
        assertNull(r.screen(), r.dialog());
    }

    @Test
    public void withoutNetworkAPageAsksOnceToOpenTheNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first page's link must ask about network settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        Remote r = new Remote().launch();
        r.key("UP").key("OK"); // the terms link
        assertTrue(r.screen(), r.shows("[message] 网络不可用，是否去设置网络？"));
        // Sending the prompt again while it is open must not stack a second dialog.
        DoNetWork.sendNetSetMsg(((BaseActivity) r.top()).getHandler());
        r.settle();
        assertEquals(r.screen(), 1, r.dialogs().size());
        r.key("OK");
        // OK on the prompt starts the system settings screen, which the Remote records as the last
        // outside intent.
        assertEquals(Settings.ACTION_SETTINGS, r.outside.get(r.outside.size() - 1).getAction());
    }

    /** A screen that sets its own content and gives no layout id. */
    public static class OwnContent extends BaseActivity {
        @Override
        public void onMyCreate(Bundle savedInstanceState) {
            // rootView is set before setContentView because the rotation test reads it.
            rootView = new FrameLayout(this);
            setContentView(rootView);
        }

        @Override
        public int getMyViewId() {
            // 0 means no layout id, so the screen keeps the content it set itself.
            return 0;
        }

        @Override
        public void reSetRootView(boolean isreuse) {
        }
    }

    @Test
    public void aScreenWithoutALayoutIdFollowsARotationAndAutoRotationTurnsOff() {
        new Remote().process();
        ActivityController<OwnContent> screen = Robolectric.buildActivity(OwnContent.class).setup();
        RotationtUtils.getInstance().addRotation(screen.get(), 90);   // another screen turned
        // The pause and resume let the screen pick up the rotation another screen set.
        screen.pause().resume();
        assertEquals(RotationtUtils.getInstance().getRealRotation(), (int) screen.get().rootView.getRotation());
        ContentResolver cr = screen.get().getContentResolver();
        // Turning auto rotation off writes 0 to ACCELEROMETER_ROTATION; the default of -1 tells a
        // missing value apart.
        BaseActivity.setAutoOrientationEnabled(cr, false);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void aToastOnAPageOpenedOverAnotherKeepsItsTimeAndTheFirstGoes() {
        Remote r = new Remote().launch();
        Activity first = r.top();
        // The first toast shows on the first page and has about two seconds left when the next
        // page opens.
        ToastUtils.showToast(first, "第一条");
        r.key("WAIT 2");
        r.key("UP").key("OK");                          // the terms link opens a web page
        assertNotSame(first, r.top());
        ToastUtils.showToast(r.top(), "第二条");
        r.key("WAIT 2");                                // past the first toast's 4 s
        assertTrue(r.screen(), r.shows("[toast_message] 第二条"));
        // The first page's toast view, found by its customToast tag, is gone once its time ran
        // out.
        assertNull(first.findViewById(android.R.id.content).findViewWithTag("customToast"));
    }
}
