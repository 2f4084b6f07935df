package com.selsalio.company.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.Remote;
import com.selsalio.chartsprite.WebViewActivity;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.SplashData;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DateUtils;
import com.selsalio.company.utils.RxBus;
import com.selsalio.company.utils.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Ad pop-ups: the splash event, the backend's ads (11130402), their order and frequency rules, the buttons. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    /** A screen of the app that takes the ad pop-ups, as a caller would: it hands the reply to the manager. */
    public static class Host extends BaseActivity {
        ADDialogManager ads;

        @Override
        public void onMyCreate(Bundle savedInstanceState) {
            ads = new ADDialogManager(this);
        }

        @Override
        public int getMyViewId() {
            return R.layout.layout_toast;
        }

        @Override
        public void reSetRootView(boolean isreuse) {
        }

        @Override
        public void doMessage(Message msg) {
            if (msg.what == ADDialogManager.ADDialogNet.MSG_SY_AD) {
                ads.showAdDialog((String) msg.obj);
            } else {
                super.doMessage(msg);
            }
        }

        @Override
        public void onDestroy() {
            ads.onDestory();
            super.onDestroy();
        }
    }

    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    private ActivityController<Host> screen;
    private Dialog shown;

    /** Opens a new screen (closing the last one), posts the splash event and returns the ad dialog it shows. */
    private SYADDialog pass() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(Host.class).setup();
        RxBus.getDefault().postSticky(new SplashData(false));
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof SYADDialog && d.isShowing() && d != shown) {
                shown = d;
                return (SYADDialog) d;
            }
            Remote.sleep(20);
        }
        throw new AssertionError("no ad shown");
    }

    @Test
    public void eachAdShowsAsOftenAsItsRuleAllowsAndItsButtonActs() {
        Application app = RuntimeEnvironment.getApplication();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));

        // the ads come sorted 3, 4, 2, 1. Once ever (3), "denglu": the login broadcast
        SYADDialog d = pass();
        assertEquals("已弹出", SPUtils.get(app, "SY_AD_3", ""));
        d.findViewById(R.id.positiveButton).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(BroadcastConfig.ACTION_GOLOGIN, sent.get(sent.size() - 1).getAction());
        assertFalse(d.isShowing());

        // today is the server's date that the reply stored, also when the TV's clock is a day ahead
        for (int i = 0; i < 200 && SPUtils.get(app, Constants.TODAY_DATE_SP_KEY, "").equals(""); i++) {
            Remote.sleep(20);
        }
        String serverDay = (String) SPUtils.get(app, Constants.TODAY_DATE_SP_KEY, "");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        assertNotEquals(DateUtils.getDate(new Date(), 0), serverDay);
        assertEquals(serverDay, DateUtils.getTodayDate(app));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));

        // once per ad id (4): closed
        d = pass();
        assertEquals("AD04", SPUtils.get(app, "SY_AD_4", ""));
        d.findViewById(R.id.negativeButton).performClick();
        assertFalse(d.isShowing());

        // once a day (2), "H5Page": opens the page
        d = pass();
        assertEquals(serverDay, SPUtils.get(app, "SY_AD_2", ""));
        d.findViewById(R.id.positiveButton).performClick();
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/files/pages/help.html"));
        assertFalse(d.isShowing());

        // every time (1): handed on to the push router, which knows no such key, so the ad stays
        for (int n = 0; n < 2; n++) {
            d = pass();
            d.findViewById(R.id.positiveButton).performClick();
            assertTrue(d.isShowing());
            d.dismiss();
        }
    }

    @Test
    public void aDayFromTheStoredDateComesInTheFormatAsked() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, Constants.TODAY_DATE_SP_KEY, "2030-01-31");
        assertEquals("2030/02/01", DateUtils.getDate(app, "yyyy/MM/dd", 1));
    }
}
