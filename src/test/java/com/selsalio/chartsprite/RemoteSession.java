package com.selsalio.chartsprite;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The README start: runs the app under Robolectric against the backend stand-in and drives it with the remote's
 * keys read from standard input, one a line, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSession {

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    @Test
    public void session() throws Exception {
        Remote remote = new Remote().launch();
        System.out.print(remote.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && remote.top() != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (line.startsWith("PUSH ")) {
                push(line.substring(5).trim());
                remote.settle();
            } else {
                remote.key(line);
            }
            System.out.print(remote.screen());
        }
    }

    /** "RECEIVED|OPENED alert {extra json}": a notification as the push SDK broadcasts it; {server} is the stand-in. */
    private static void push(String line) {
        String[] kind = line.split(" ", 2);
        int json = kind[1].indexOf('{');
        String extra = kind[1].substring(json).replace("{server}", System.getProperty("chartsprite.server"));
        Remote.push("cn.jpush.android.intent.NOTIFICATION_" + kind[0], new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 1)
                .putExtra("cn.jpush.android.ALERT", kind[1].substring(0, json).trim()).putExtra("cn.jpush.android.EXTRA", extra));
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(RemoteSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
