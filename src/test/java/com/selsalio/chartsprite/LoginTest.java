/*
 * Robolectric tests of the login page, driven by key presses through Remote: guest login, the code
 * request and its countdown, the province grid, the checks the use button makes, binding with and
 * without permission, rotation, the custom views' key listeners and quitting. Numbers and codes
 * are typed on the page's own keypad. Codes and users are read back from the backend's JSON files
 * through Paywall.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.ui.MyTVButton;
import com.selsalio.chartsprite.ui.MyTVEditText;
import com.selsalio.company.dlg.LoadingProgressDialog;
import com.selsalio.company.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 2-6 and 13 on the login page (landscape: province, number, code and get-code in a row, "use" below):
 * guest login, the code, the province, binding, rotation and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String NO_RIGHTS = "您的账号暂无使用权限，请购买后使用";

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    /** Opens the keypad of the focused field, types the digits and confirms (a full field confirms on OK). */
    private static void type(Remote r, String digits, boolean fills) {
        // OK on a field opens its keypad; each digit is one key press.
        r.key("OK");
        for (char c : digits.toCharArray()) {
            r.key(String.valueOf(c));
        }
        if (!fills) {
            // A field that is not yet full needs the keypad's 确定 key, three rows down and two keys
            // right.
            r.key("DOWN").key("DOWN").key("DOWN").key("RIGHT").key("RIGHT"); // to 确定
        }
        r.key("OK");
    }

    private static void toast(Remote r, String text) {
        assertTrue(r.screen(), r.shows("[toast_message] " + text));
    }

    private static String code(String mobile) {
        return Paywall.read("codes.json").getAsJsonObject(mobile).get("code").getAsString();
    }

    /** From the fresh login page: 北京, the number, its code; ends on the "use" button. */
    private static void fillForm(Remote r, String mobile) {
        // OK opens the province grid, OK takes its first entry, 北京, and RIGHT moves to the number
        // field.
        r.key("OK").key("OK").key("RIGHT");
        type(r, mobile, true);
        // RIGHT RIGHT reaches get-code, and OK requests the code that the next line reads back.
        r.key("RIGHT").key("RIGHT").key("OK");
        type(r, code(mobile), true);
        r.key("DOWN");
    }

    @Test
    public void guestLoginShowsTheUserIdOfThisDevice() {
        Remote r = new Remote().toLoginPage();
        String userId = Paywall.read("users.json").getAsJsonObject(Constants.DeviceID).get("userId").getAsString();
        // The trailing newline makes the line hold the user id and nothing more.
        assertTrue(r.screen(), r.shows("[tv_userid] " + userId + "\n"));
    }

    @Test
    public void getCodeChecksTheNumberThenCountsDown() {
        Remote r = new Remote().toLoginPage();
        // Three RIGHT presses reach get-code while the number field is still empty.
        r.key("RIGHT").key("RIGHT").key("RIGHT").key("OK");
        toast(r, "请输入手机号码");
        r.key("LEFT").key("LEFT");
        type(r, "1390000", false);
        r.key("RIGHT").key("RIGHT").key("OK");
        toast(r, "请输入正确手机号码");
        r.key("LEFT").key("LEFT");
        // Typing into a field that already holds 1390000 appends, filling the 11 digits.
        type(r, "1111", true);
        assertTrue(r.shows("[etMobile] 13900001111"));
        r.key("RIGHT").key("RIGHT").key("OK");
        assertEquals(6, code("13900001111").length());
        // Once a code is sent the focus moves to the code field, which the star marks.
        assertTrue(r.screen(), r.shows("*[etCheck]"));
        assertTrue(r.shows("[getCheckCode] 60秒"));
        // The last loading dialog shown must be closed once the request is done.
        LoadingProgressDialog loading = (LoadingProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LoadingProgressDialog).reduce((a, b) -> b).get();
        assertFalse(loading.isShowing());
        r.key("WAIT 30");
        assertTrue(r.shows("[getCheckCode] 30秒"));
        r.key("WAIT 30");
        // Sixty seconds after sending, the button offers a new code again.
        assertTrue(r.screen(), r.shows("[getCheckCode] 发送验证码"));
    }

    @Test
    public void okOnAKeypadKeyTypesItOnce() {
        Remote r = new Remote().toLoginPage();
        // OK types the focused keypad key, DOWN moves one key down and OK types that one: two
        // presses, two digits, "14".
        r.key("RIGHT").key("OK").key("OK").key("DOWN").key("OK");
        assertTrue(r.screen(), r.shows("[tvshowtext] 14\n"));
    }

    @Test
    public void withoutNetworkTheDeviceIdShowsAndGetCodeRegistersTheGuestFirst() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network until it is restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        // Offline the guest cannot register, so the page shows the device id instead.
        toast(r, "设备号：" + Constants.DeviceID);
        assertFalse(Constants.isDenglu());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The update offer may open once the network is back; BACK closes it.
        if (r.shows("下载更新")) {
            r.key("BACK");
        }
        r.key("RIGHT");
        type(r, "13900002222", true);
        r.key("RIGHT").key("RIGHT").key("OK");
        // Get-code registered the guest before asking for the code.
        assertTrue(Constants.isDenglu());
        assertEquals(6, code("13900002222").length());
        assertTrue(r.screen(), r.shows("[etMobile] 13900002222"));
        assertTrue(r.shows("[getCheckCode] 60秒"));
    }

    @Test
    public void theProvinceGridHasSevenColumnsAndTheChoiceGoesToTheButtonAndUser() {
        Remote r = new Remote().toLoginPage();
        r.key("OK");
        assertTrue(r.screen(), r.shows("请选择所在省份"));
        // Seven columns: from the second entry, DOWN lands on entry 2 + 7 = 9, which is 上海.
        r.key("RIGHT").key("DOWN").key("OK");
        assertTrue(r.screen(), r.shows("[btn_provi] 上海"));
        // The choice is stored on the shared User as province code "31".
        assertEquals("31", User.getInstance().getProvi());
    }

    @Test
    public void useChecksProvinceNumberAndCodeInTurnThenTheStandInJudgesTheCode() {
        Remote r = new Remote().toLoginPage();
        // Each use press below fails on the first missing field, in the order province, number,
        // code.
        r.key("DOWN").key("OK");
        toast(r, "请选择所在省份");
        // UP LEFT return to the province button, and OK OK pick the first province.
        r.key("UP").key("LEFT").key("OK").key("OK");
        r.key("DOWN").key("OK");
        toast(r, "请输入手机号码");
        r.key("UP");
        type(r, "1390000", false);
        r.key("DOWN").key("OK");
        toast(r, "请输入正确手机号码");
        r.key("UP");
        type(r, "3333", true);
        r.key("DOWN").key("OK");
        toast(r, "请输入验证码");
        r.key("UP").key("RIGHT");
        // Five digits do not make a code, so it still counts as missing.
        type(r, "12345", false);
        r.key("DOWN").key("OK");
        toast(r, "请输入验证码");
        r.key("UP").key("RIGHT");
        // The sixth digit fills the field, so the code is sent, and the backend rejects it because
        // no code was requested for this number.
        type(r, "6", true);
        r.key("DOWN").key("OK");
        toast(r, "验证码错误");
    }

    @Test
    public void bindingWithoutPermissionShowsTheBuyListAndTheUseButtonChecksPermission() {
        Remote r = new Remote().toLoginPage();
        fillForm(r, "13900004444");
        r.key("OK");
        toast(r, NO_RIGHTS);
        assertTrue(r.screen(), r.shows("请选择购买套餐"));
        // Binding stored the number on this device's user even without permission.
        assertEquals("13900004444", Paywall.read("users.json").getAsJsonObject(Constants.DeviceID).get("mobile").getAsString());
        r.key("BACK");
        // Back on the login page the number field is gone, since the number is now bound.
        assertFalse(r.shows("[etMobile]"));
        r.key("OK");
        assertTrue(r.screen(), r.shows("请选择购买套餐"));
        // Paying until 2099 lets the same use button open the main page.
        Paywall.markUserPaid(Constants.DeviceID, "2099-12-31 23:59:59");
        r.key("BACK").key("OK");
        assertTrue(r.screen(), r.shows("[tv_pinfo]"));
    }

    @Test
    public void theFirstBindWithPermissionShowsTheFirstUseDialogThenTheMainPage() {
        Remote r = new Remote().toLoginPage();
        fillForm(r, "13900005555");
        // Paid with the date "-1" before use is pressed.
        Paywall.markUserPaid(Constants.DeviceID, "-1");
        r.key("OK");
        assertTrue(r.screen(), r.shows("开始使用"));
        r.key("OK");
        assertTrue(r.screen(), r.shows("已获得永久使用权"));
    }

    @Test
    public void rotatingKeepsTheTypedInputAndTurnsToastsAndDialogs() {
        Remote r = new Remote().toLoginPage();
        r.key("RIGHT");
        type(r, "1390000", false);
        r.key("RIGHT");
        type(r, "123", false);
        // UP then OK turns the screen; the typed text must survive the turn.
        r.key("UP").key("OK");
        String s = r.screen();
        assertTrue(s, s.startsWith("== MainActivity\n  (turned 90°)\n"));
        assertTrue(s, s.contains("[etMobile] 1390000\n") && s.contains("[etCheck] 123\n"));
        r.key("DOWN").key("OK");
        assertTrue(r.screen(), r.screen().contains("-- dialog BaseDialog\n  (turned 90°)\n  [title] 请选择所在省份"));
        // Four columns: from the second entry, DOWN lands on entry 2 + 4 = 6, 辽宁.
        r.key("RIGHT").key("DOWN").key("OK"); // four columns in portrait
        assertTrue(r.screen(), r.shows("[btn_provi] 辽宁"));
        // Three DOWN presses reach the use button; the short number's toast is turned too.
        r.key("DOWN").key("DOWN").key("DOWN").key("OK");
        assertTrue(r.screen(), r.shows("(turned 90°)\n  [toast_message] 请输入正确手机号码"));
    }

    @Test
    public void theFieldsAndButtonsTellTheirListenersOfUpDownAndClicks() {
        Remote r = new Remote().toLoginPage();
        List<String> heard = new ArrayList<>();
        ((MyTVButton) r.top().findViewById(R.id.getCheckCode)).setOnMyKeyListener(new MyTVButton.OnMyTextViewKeyListener() {
            // Left and right return false so focus still moves; up and down return true from
            // List.add, so those keys are consumed and focus stays.
            public boolean onLeftKey(MyTVButton b, int key) { return false; }
            public boolean onRightKey(MyTVButton b, int key) { return false; }
            public boolean onUpKey(MyTVButton b, int key) { return heard.add("button up"); }
            public boolean onDownKey(MyTVButton b, int key) { return heard.add("button down"); }
        });
        MyTVEditText mobile = r.top().findViewById(R.id.etMobile);
        mobile.setOnMyKeyListener(new MyTVEditText.OnMyEditTextKeyListener() {
            public boolean onLeftKey(MyTVEditText f, int key) { return false; }
            public boolean onRightKey(MyTVEditText f, int key) { return false; }
            public boolean onUpKey(MyTVEditText f, int key) { return heard.add("field up"); }
            public boolean onDownKey(MyTVEditText f, int key) { return heard.add("field down"); }
        });
        mobile.setOnMyClickListener(f -> heard.add("field click"));
        // Three RIGHT presses reach get-code, whose listener hears UP and DOWN; LEFT LEFT reach
        // the number field, whose listeners hear UP, DOWN and OK.
        MainPageTest.keys(r, "RIGHT RIGHT RIGHT UP DOWN LEFT LEFT UP DOWN OK");
        assertEquals(Arrays.asList("button up", "button down", "field up", "field down", "field click"), heard);
    }

    @Test
    public void backAsksToQuitCancelStaysAndOkEndsTheApp() {
        Remote r = new Remote().toLoginPage();
        r.key("BACK");
        assertTrue(r.screen(), r.shows("图表精灵：确定要退出吗？"));
        // RIGHT then OK picks cancel, leaving the login page open.
        r.key("RIGHT").key("OK");
        assertNull(r.dialog());
        assertTrue(r.shows("[btn_use]"));
        r.key("BACK").key("OK");
        // OK on the quit dialog finishes the page, leaving no activity.
        assertNull(r.top());
    }
}
