/*
 * Robolectric tests that each cached reply is saved on one launch and read back on the next, with
 * a fresh copy of the backend's data directory for every test. A test edits or deletes those data
 * files between two launches, so what the second launch shows proves where it came from: the saved
 * copy, the bundled assets or a new reply.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.selsalio.company.data.NativeUrl;
import com.selsalio.company.data.ToastInfoList;
import com.selsalio.company.utils.FileOperation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 12: toast texts (10140204), client URLs (10020804), provinces (10240113) and banners (10240111) are saved
 * as their requests decide and read back on the next start. A second launch in a test is the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * The backend data files of the four cached replies, deleted together so the backend fails all
     * of them.
     */
    private static final String[] CACHED = {"toast.json", "urls.json", "province.json", "banner.json"};
    private static File data;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The stand-in reads a copy of its data files (offering no update), which a test may change. */
    @BeforeClass
    public static void backend() throws IOException {
        MainPageTest.backend();
        data = MainPageTest.standIn.resolve("data").toFile();
    }

    @Before
    public void freshData() throws IOException {
        MainPageTest.copyStandIn();
    }

    private static void edit(String name, String from, String to) throws IOException {
        File f = new File(data, name);
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // String.replace changes every occurrence; the file is rewritten in UTF-8.
        Files.write(f.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Without its data file the stand-in fails the request, so what the app shows comes from elsewhere. */
    private static void drop(String... names) {
        for (String name : names) {
            // The delete must succeed, so a file that is already missing fails the test.
            assertTrue(new File(data, name).delete());
        }
    }

    @Test
    public void theRepliesAreSavedAndReadBackOnTheNextStart() throws IOException {
        edit("toast.json", "本应用是一款电视应用", "缓存的说明");
        edit("province.json", "\"北京\"", "\"北京市\"");
        new Remote().launch().key("OK").key("WAIT 3");
        // With nothing to serve, the second launch can only show the edited texts from its saved
        // copies.
        drop(CACHED);
        Remote r = new Remote().launch().key("WAIT 3");
        assertTrue(ToastInfoList.getInstance().getValByKey("JBC1000001").startsWith("缓存的说明"));
        assertTrue(NativeUrl.getInstance().getValByKey("帮助中心").endsWith("/files/pages/help.html"));
        assertTrue(new FileOperation().load(app, "10240111jltv_buy").contains("续费横图"));
        assertEquals(View.VISIBLE, r.top().findViewById(R.id.lladview).getVisibility());
        r.key("OK");
        // The edited province name proves the province list came from the saved copy.
        assertTrue(r.screen(), r.shows("北京市"));
    }

    @Test
    public void aFirstStartReadsTheAssets() {
        drop(CACHED);
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        // Time id "0" and no toastlist file show the toasts came from the assets and were not
        // saved.
        assertEquals("0", ToastInfoList.getInstance().getTimeId());
        assertTrue(ToastInfoList.getInstance().getValByKey("JBC1000001").startsWith("本应用是一款电视应用"));
        assertFalse(new File(app.getFilesDir(), "toastlist").exists());
        r.key("OK");
        assertTrue(r.screen(), r.shows("北京") && r.shows("新疆"));
    }

    @Test
    public void onlyAChangedTimeIdIsSaved() throws IOException {
        new Remote().launch().key("OK").key("WAIT 3");
        File toasts = new File(app.getFilesDir(), "toastlist");
        // The saved file is backdated to 1000 ms, so any rewrite would change its time.
        assertTrue(toasts.setLastModified(1000));
        edit("banner.json", "登录页横图", "新的登录页横图");
        new Remote().launch().key("WAIT 3");
        // An unchanged time means the toast list was not rewritten, while the changed banner reply
        // was saved.
        assertEquals(1000, toasts.lastModified());
        assertTrue(new FileOperation().load(app, "10240111jltv_login").contains("新的登录页横图"));
    }
}
