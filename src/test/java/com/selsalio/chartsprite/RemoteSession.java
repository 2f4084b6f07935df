package com.selsalio.chartsprite;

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
            remote.key(line);
            System.out.print(remote.screen());
        }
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
