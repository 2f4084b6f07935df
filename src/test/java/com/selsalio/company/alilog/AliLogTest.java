/*
 * Starts AliLogUtil with device info and a source type, lets doNetByTime fetch credentials and
 * post the day's start log, then uploads login, logout, online and error events. The posts reach
 * the Remote backend, which writes each as one line of sls-log.txt in its store: the request line,
 * then a JSON log group. The test waits for all five lines, checks the path and source of each,
 * then indexes the entries by eid and checks each event's own field.
 */
package com.selsalio.company.alilog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selsalio.chartsprite.Remote;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App event logs: credentials from the backend (10210401), then the events posted to its log service. */
@RunWith(RobolectricTestRunner.class)
public class AliLogTest {

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    @Test
    public void eventsReachTheLogServiceWithTheFetchedCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ytj = "{\"date\":[{\"terminal_ID\":\"tv-1\"}]}";  // DeviceDataParser.createMobileInfo's shape
        AliLogUtil log = AliLogUtil.getInstance(app);
        log.initBaseData(app, ytj, "U");
        log.doNetByTime();                 // credentials arrive, then the day's start log goes out
        new Remote().settle();
        log.setUserId("100001");
        log.setLoginTime(1_000_000);
        log.asyncUploadLog(AliLogUtil.ALILOG_TOPIC, AliLogUtil.ALILOG_EVETID_lOGIN, "");
        log.setLogoutTime(1_150_000);      // 2.5 minutes online
        log.asyncUploadLog(AliLogUtil.ALILOG_TOPIC, AliLogUtil.ALILOG_EVETID_lOGOUT, "user");
        // The user id is cleared before the online and error events; the login entry still carries
        // 100001.
        log.setUserId("");
        // The online time comes from the login and logout times: 1,150,000 − 1,000,000 = 150,000,
        // which the entry must carry as oltime "2", whole minutes rounded down.
        log.asyncUploadLog(AliLogUtil.ALILOG_TOPIC, AliLogUtil.ALILOG_EVETID_ONLINE, "" + log.getOnlineTime());
        log.asyncUploadLog(AliLogUtil.ALILOG_TOPIC, AliLogUtil.ALILOG_EVETID_ERROR, "no network");

        File posted = new File(Remote.store(), "sls-log.txt");
        // Uploads run asynchronously, so this polls up to 200 times at 50 ms, about ten seconds,
        // until five lines are there.
        for (int i = 0; i < 200 && (!posted.exists() || Files.readAllLines(posted.toPath()).size() < 5); i++) {
            Remote.sleep(50);
        }
        Map<String, JSONObject> byEvent = new HashMap<>();
        List<String> lines = Files.readAllLines(posted.toPath());
        for (String line : lines) {
            // Each line must start with the POST request line, which sits before the first " {".
            assertEquals("POST /sls/logstores/app-log", line.substring(0, line.indexOf(" {")));
            JSONObject group = new JSONObject(line.substring(line.indexOf(" {") + 1));
            assertEquals("tv-1", group.getString("__source__"));
            JSONObject entry = group.getJSONArray("__logs__").getJSONObject(0);
            // Entries are keyed by eid, so a repeated event would overwrite the first; the line
            // count below catches that.
            byEvent.put(entry.getString("eid"), entry);
        }
        assertEquals(5, lines.size());
        assertEquals(ytj, byEvent.get("start").getString("content"));
        assertEquals("100001", byEvent.get("login").getString("uid"));
        assertEquals("user", byEvent.get("logout").getString("cause"));
        assertEquals("2", byEvent.get("online").getString("oltime"));
        assertEquals("no network", byEvent.get("error").getString("content"));
    }
}
