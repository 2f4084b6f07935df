/*
 * Checks the version update flow by rewriting update.json in a copy of the backend's data before
 * each launch, then driving the dialogs with keys. A newer versionCode brings up the offer, and OK
 * downloads the file into the app's files directory and hands it to the installer through a
 * content URI, after one round trip to the install-permission settings. With isMust "y" the
 * dismiss choice is gone and BACK leaves the dialogs up, an equal versionCode shows no dialog, and
 * a file the backend lacks makes the download report its error.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.selsalio.company.updateverson.VersionUpdateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 11: the update offer (10240110), the download with its progress dialog, the hand-over to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The data folder of the copied backend files, set once in backend() and written by offer()
     * before each launch.
     */
    private static File data;

    /** The stand-in reads a copy of its data files, so each test can choose the offer. */
    @BeforeClass
    public static void backend() throws IOException {
        // Reuses MainPageTest's backend and copy so offer() can rewrite update.json for each test.
        MainPageTest.backend();
        MainPageTest.copyStandIn();
        data = MainPageTest.standIn.resolve("data").toFile();
    }

    /** The stand-in offers this versionCode (the app's is 1). */
    private static void offer(String versionCode, String isMust, String downUrl) throws IOException {
        // The JSON is built by concatenation, so the arguments must not hold quotes; versionCode
        // is compared with the app's 1, so "2" is newer and "1" is equal.
        String json = "{\"versionCode\":\"" + versionCode + "\",\"newVerison\":\"1.1\",\"isMust\":\"" + isMust
                + "\",\"title\":\"发现新版本 1.1\",\"note\":\"图表加载更快\",\"downUrl\":\"" + downUrl + "\"}";
        Files.write(new File(data, "update.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws IOException {
        offer("2", "n", "apk/chartsprite-1.1.apk");
        Application app = RuntimeEnvironment.getApplication();
        // OK agrees to the consent and WAIT 3 lets the splash pass, so the update check has run
        // when the screen is read.
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        assertTrue(r.screen(), r.shows("图表加载更快") && r.shows("以后再说"));
        r.key("OK");
        assertTrue(r.screen(), r.shows("[tvpro] 下载完成"));
        // Android 8+: the first "install" asks the user to allow installs from this app
        r.key("OK");
        // r.outside keeps the intents sent out of the app in order: index 0 is the settings
        // request, index 1 the install.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, r.outside.get(0).getAction());
        // Grants what the settings page would, so the next OK goes on to the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        r.key("OK");
        Intent install = r.outside.get(1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the FileProvider's files-path "down" (res/xml/file_paths.xml) names the downloaded file
        assertEquals("content://com.selsalio.chartsprite.fileprovider/down/chartsprite-1.1.apk", install.getDataString());
        // The file in the app's down folder must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/apk/chartsprite-1.1.apk").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "down/chartsprite-1.1.apk").toPath()));
        // Once the installer has the file, no dialog is left open.
        assertNull(r.dialog());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws IOException {
        offer("2", "y", "apk/chartsprite-1.1.apk");
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        assertFalse(r.screen(), r.shows("以后再说"));
        // BACK on a forced offer leaves the update dialog showing.
        r.key("BACK");
        assertTrue(r.screen(), r.shows("下载更新"));
        // After the download starts, BACK still leaves the progress dialog, and it has no cancel
        // button.
        r.key("OK").key("BACK");
        assertTrue(r.screen(), r.shows("[tvpro] 下载完成"));
        assertFalse(r.screen(), r.shows("[cancelButton]"));
    }

    @Test
    public void theSameVersionShowsNothing() throws IOException {
        offer("1", "n", "apk/chartsprite-1.1.apk");
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        assertNull(r.screen(), r.dialog());
    }

    @Test
    public void stoppingBeforeTheDownloadBeganDoesNothing() {
        // stop() with no download begun must return without throwing.
        new VersionUpdateUtils().stop();
    }

    @Test
    public void aFailedDownloadIsReported() throws IOException {
        offer("2", "n", "apk/missing.apk");
        // The offered path does not exist on the backend, so the download started by the last OK
        // fails.
        Remote r = new Remote().launch().key("OK").key("WAIT 3").key("OK");
        assertTrue(r.screen(), r.shows("下载出错了"));
    }
}
