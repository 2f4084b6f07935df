/*
 * Exercises library components through Android's own entry points under Robolectric: services are
 * sent with startService and resolved from the manifest before being built, and results are read
 * from the shadow application's broadcasts and started activities and from the main looper. The
 * app status service polls on a real thread, so its tests sleep in real time and compare snapshots
 * of broadcast actions. The screen listener, splash image, device info parser, chunked upload body
 * and the list request to the backend are each checked in one round trip.
 */
package com.selsalio.company;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.selsalio.chartsprite.MainActivity;
import com.selsalio.chartsprite.Remote;
import com.selsalio.chartsprite.net.NetWork;
import com.selsalio.company.data.DeviceDataParser;
import com.selsalio.company.data.SplashImage;
import com.selsalio.company.myOkHttp.FileProgressRequestBody;
import com.selsalio.company.myOkHttp.MDProgressRequestBody;
import com.selsalio.company.receiver.ScreenBroadcastListener;
import com.selsalio.company.server.AppStatusService;
import com.selsalio.company.server.killSelfService;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.JSonAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

/** The library's services, receiver, data helpers and net calls, started as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServicesTest {

    @BeforeClass
    public static void backend() {
        // The list request test calls the backend, so it is started once for the class.
        Remote.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** startService as a caller would; the declared service is then created and started as Android would. */
    private static <T extends android.app.Service> ServiceController<T> start(Class<T> cls, Intent intent) {
        // Sends the intent as a caller would, then takes it back from the shadow so the service is
        // built from the exact intent sent.
        app().startService(intent);
        Intent started = shadowOf(app()).getNextStartedService();
        // Fails when the manifest does not declare the service, which buildService alone would not
        // notice.
        assertNotNull(app().getPackageManager().resolveService(started, 0));
        // startCommand(0, 1) delivers the first start with start id 1; a later start uses a higher
        // id, as the polling test does with 2.
        return Robolectric.buildService(cls, started).create().startCommand(0, 1);
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Keeps actions in send order with duplicates, so callers can count them with
        // Collections.frequency.
        for (Intent i : new ArrayList<>(shadowOf(app()).getBroadcastIntents())) {   // the service's thread adds to it
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void appStatusServiceTellsWhenTheAppLeavesAndComesBack() {
        new Remote().process();
        // A resumed activity keeps the app in front while the service starts polling, so no change
        // is expected at first.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Intent intent = new Intent(app(), AppStatusService.class);
        AppStatusService service = start(AppStatusService.class, intent).get();
        List<Boolean> changes = new CopyOnWriteArrayList<>();
        // bindService under Robolectric connects only to a registered binder, so the service's own
        // onBind result is registered here.
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        app().bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((AppStatusService.AppStatusServiceBinder) binder).getAppStatusService().setAppStatusChange(changes::add);
            }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected, which sets changes::add as the status listener.
        shadowOf(Looper.getMainLooper()).idle();
        // The real-time sleeps give the polling thread time to tick; with the activity still in
        // front nothing is reported.
        Remote.sleep(1500);
        assertEquals(List.of(), changes);
        // Stopping the only activity sends the app to the background: the listener gets false and
        // restart and tohoutai are broadcast.
        screen.pause().stop();
        Remote.sleep(1500);
        assertEquals(List.of(false), changes);
        assertTrue(broadcasts().containsAll(List.of("com.selsalio.chartsprite.fcjx.base.restart",
                "com.selsalio.chartsprite.fcjx.base.tohoutai")));
        // Bringing the activity back gives true and a toqiantai broadcast; stopThread comes after
        // the wait so that tick is seen.
        screen.restart().resume();
        Remote.sleep(1500);
        service.stopThread();
        assertEquals(List.of(false, true), changes);
        assertTrue(broadcasts().contains("com.selsalio.chartsprite.fcjx.base.toqiantai"));
        Remote.sleep(1000);   // lets the polling thread end
    }

    @Test
    public void appStatusServicePollsOnceHoweverOftenStartedAndNotAfterItIsDestroyed() {
        new Remote().process();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ServiceController<AppStatusService> c = start(AppStatusService.class, new Intent(app(), AppStatusService.class));
        // A second start with id 2 must not add a polling thread, which would double the restart
        // broadcast.
        c.startCommand(0, 2);
        screen.pause().stop();
        // Waits up to 60 × 50 ms, 3 s, for the first restart, then 300 ms more so a second thread
        // would have had time to send its own.
        for (int i = 0; i < 60 && !broadcasts().contains("com.selsalio.chartsprite.fcjx.base.restart"); i++) {
            Remote.sleep(50);
        }
        Remote.sleep(300);
        assertEquals(1, Collections.frequency(broadcasts(), "com.selsalio.chartsprite.fcjx.base.restart"));
        c.destroy();
        Remote.sleep(1200);   // the tick under way when it was destroyed
        // Counted after the tick in flight, so any later rise could only come from polling after
        // destroy.
        int restarts = Collections.frequency(broadcasts(), "com.selsalio.chartsprite.fcjx.base.restart");
        Remote.sleep(1500);
        assertEquals(restarts, Collections.frequency(broadcasts(), "com.selsalio.chartsprite.fcjx.base.restart"));
    }

    @Test
    public void killSelfServiceRestartedWithoutIntentLaunchesNothingAndStops() {
        killSelfService service = Robolectric.buildService(killSelfService.class).create().get();
        // A null intent is what a service restarted by the system receives; idleFor lets the
        // posted work run before checking.
        service.onStartCommand(null, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void killSelfServiceRelaunchesThePackageAndStops() {
        // PackageName names the package to relaunch, here the app's own, whose launch activity is
        // MainActivity.
        Intent intent = new Intent(app(), killSelfService.class).putExtra("PackageName", app().getPackageName());
        ServiceController<killSelfService> c = start(killSelfService.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void screenListenerHearsScreenOnAndOffUntilUnregistered() {
        List<String> heard = new ArrayList<>();
        ScreenBroadcastListener listener = new ScreenBroadcastListener(app());
        listener.registerListener(new ScreenBroadcastListener.ScreenStateListener() {
            public void onScreenOn() { heard.add("on"); }
            public void onScreenOff() { heard.add("off"); }
        });
        // Broadcasts reach the receiver on the main looper, so idle() runs before the list is
        // checked.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, the last screen-off must not be heard, so the list ends at off, on.
        listener.unRegisterListener(app());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("off", "on"), heard);
    }

    @Test
    public void splashImageSavedIsLoadedBack() {
        // With nothing saved yet, loading gives null.
        assertNull(SplashImage.loadBitmap(app()));
        SplashImage img = new SplashImage();
        // 64 × 36 so width and height differ and a swap would show.
        img.bitmapDrawable = new BitmapDrawable(app().getResources(), Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        img.save(app());
        BitmapDrawable loaded = SplashImage.loadBitmap(app());
        assertEquals(64, loaded.getBitmap().getWidth());
        assertEquals(36, loaded.getBitmap().getHeight());
    }

    @Test
    public void deviceInfoCarriesTheTerminalIdBack() {
        // createMobileInfo puts this terminal id into the JSON, so getDeviceId can read it back.
        Constants.imeiStr = "860000000000001";
        String json = DeviceDataParser.createMobileInfo(app());
        assertTrue(json, json.contains("\"versionName\":\"1.0\"") && json.contains("\"MODEL\""));
        assertEquals("860000000000001", DeviceDataParser.getDeviceId(json));
        // With no id in the JSON the parser gives an empty string.
        assertEquals("", DeviceDataParser.getDeviceId("{}"));
    }

    @Test
    public void progressBodyStreamsInChunksAndReportsEachOne() throws Exception {
        byte[] content = new byte[5000];
        // A nonzero last byte shows the copy reaches the end of the content.
        content[4999] = 7;
        List<Long> progress = new ArrayList<>();
        MDProgressRequestBody body = new MDProgressRequestBody(content, 3, "application/octet-stream",
                new FileProgressRequestBody.ProgressListener() {
                    public void transferred(int index, long max, long off) { progress.add(off); }
                    public void transferrend(int index) { progress.add((long) -index); }
                });
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertArrayEquals(content, sink.readByteArray());
        // Progress comes per 2048-byte chunk, 2048, 4096, then the last 904 bytes to 5000, and
        // then transferrend with index 3, stored negated as -3.
        assertEquals(List.of(2048L, 4096L, 5000L, -3L), progress);
    }

    @Test
    public void zixunListComesFromTheBackendAndIsSavedOnlyWhenNew() {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Integer division keeps 100208070 for every what from 1002080700 to 1002080709,
                // so the list and its error pass and other messages are ignored.
                if (msg.what / 10 == 100208070) {   // the list, or its error
                    // The looper recycles a message once handleMessage returns, so a copy is kept.
                    got.add(Message.obtain(msg));
                }
            }
        };
        NetWork.getZixunList(handler, 1002080700, "jltv_top_about", "-1");
        new Remote().settle();
        assertEquals(1, got.size());
        assertEquals(1002080700, got.get(0).what);
        assertEquals("jltv_top_about", got.get(0).getData().getString("type"));
        String reply = (String) got.get(0).obj;
        assertTrue(reply, reply.contains("使用说明"));
        // The reply is saved under 10020807 followed by the type.
        assertEquals(reply, FileOperation.getInstance().load(app(), "10020807jltv_top_about"));
        String timeId = JSonAPI.getMessage(reply, "timeId", "-1");
        // Asking again with the timeId from the reply; the count staying at 1 shows no second list
        // message reaches the handler.
        NetWork.getZixunList(handler, 1002080700, "jltv_top_about", timeId);
        new Remote().settle();
        assertEquals(1, got.size());
    }
}
