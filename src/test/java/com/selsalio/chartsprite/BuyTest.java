/*
 * Robolectric tests of buying through the QR-code payment dialog, driven by key presses through
 * Remote against the test backend, whose JSON files Paywall reads and edits. Each test first
 * reaches the buy list by binding a number without permission. It then decodes the order link from
 * the QR bitmap and checks what polling does with paid, unpaid and dropped orders.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: buy or renew through the QR-code payment. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    /** Binds a mobile (province, number, the code the stand-in "sent", "use"): without permission the buy list follows. */
    private static Remote toBuyList() {
        // Launches, presses OK and lets three seconds of app time pass.
        Remote r = new Remote().launch().key("OK").key("WAIT 3");
        // the start thread's update check may answer late on a busy machine: wait for its offer and close it
        for (int i = 0; i < 10 && !r.shows("下载更新"); i++) {
            r.key("WAIT 1");
        }
        if (r.shows("下载更新")) {
            r.key("BACK");
        }
        // OK opens the province list, OK takes the first entry, 北京, RIGHT moves to the number
        // field and OK opens its keypad.
        r.key("OK").key("OK").key("RIGHT").key("OK");
        for (char c : "138001380000".toCharArray()) {
            r.key(String.valueOf(c));
        }
        r.key("RIGHT").key("RIGHT").key("OK");
        // The code the backend recorded for this number is typed digit by digit.
        for (char c : Paywall.read("codes.json").getAsJsonObject("13800138000").get("code").getAsString().toCharArray()) {
            r.key(String.valueOf(c));
        }
        return r.key("DOWN").key("OK");
    }

    /** OK (on the buy list: the highlighted item; on the confirmation: yes); returns the order whose pay link the QR code shows. */
    private static JsonObject order(Remote r) throws Exception {
        r.key("OK");
        // The QR bitmap is read back from the dialog's image view and decoded with ZXing to get
        // the link it encodes.
        Bitmap b = ((BitmapDrawable) ((ImageView) r.dialog().findViewById(R.id.ivewm)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        // The id is everything after "?orderId=", which is nine characters long:
        // ".../pay?orderId=42" gives "42".
        String orderId = link.substring(link.indexOf("?orderId=") + 9);
        // The link must be exactly the server address plus /pay?orderId= and the id, so any extra
        // parameter fails.
        assertEquals(System.getProperty("chartsprite.server") + "/pay?orderId=" + orderId, link);
        return Paywall.read("orders.json").getAsJsonObject(orderId);
    }

    private static boolean buyBroadcastSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppConstants.ACTION_BUY_SUC.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPaidOrderLeadsToTheMainPage() throws Exception {
        Remote r = toBuyList();
        assertTrue(r.shows("[tvproviName] 北京"));
        assertTrue(r.shows("[tvp] 已过期，请续费"));
        assertTrue(r.shows("[tvmenuName] 双色球月卡"));
        // the jltv_buy banner (banners/buy-h.png, 400 px wide) in place of the 16 px stand-by image
        assertEquals(400, r.dialog().findViewById(R.id.ivInfo).getBackground().getIntrinsicWidth());
        JsonObject order = order(r);
        assertEquals("M01", order.get("menuId").getAsString());
        assertTrue(r.shows("[mobile_tv_czje] 30"));
        // Unpaid after ten seconds: the dialog is still open, its button reading 已支付.
        r.key("WAIT 10");
        assertTrue(r.shows("[okButton] 已支付"));
        Paywall.markOrderPaid(order.get("orderId").getAsString());
        // Once the backend marks the order paid, one more ten-second wait lets polling see it,
        // send the purchase broadcast and open the main page.
        r.key("WAIT 10");
        assertTrue(buyBroadcastSent());
        assertTrue(r.screen(), r.shows("[btn_buy] 立即续费"));
        assertTrue(r.shows("您的服务期截至："));
    }

    @Test
    public void anUnpaidOrderIsPolledUntilItsTimeRunsOut() throws Exception {
        Remote r = toBuyList();
        JsonObject order = order(r);
        // The dialog is still open 290 seconds after the order and gone by 300, so the order's
        // time runs out between the two.
        r.key("WAIT 290");
        assertTrue(r.shows("[okButton] 已支付"));
        r.key("WAIT 10");
        assertNull(r.screen(), r.dialog());
        assertADroppedOrderStaysUnpaid(r, order);
    }

    @Test
    public void backOnTheQrCodeAsksWhetherPaidAndNotNowDropsTheOrder() throws Exception {
        Remote r = toBuyList();
        JsonObject order = order(r);
        r.key("BACK");
        assertTrue(r.shows("如已支付但没收到成功提示"));
        // The leading * marks the focused view, so the next OK picks 暂不支付.
        assertTrue(r.shows("*[okButton] 暂不支付"));
        r.key("OK");
        assertNull(r.dialog());
        assertADroppedOrderStaysUnpaid(r, order);
    }

    /** A payment of a dropped order is never noticed: no purchase broadcast, still the login page. */
    private static void assertADroppedOrderStaysUnpaid(Remote r, JsonObject order) {
        // Paying after the order was dropped, then waiting 30 seconds, must change nothing.
        Paywall.markOrderPaid(order.get("orderId").getAsString());
        r.key("WAIT 30");
        assertFalse(buyBroadcastSent());
        assertTrue(r.shows("[btn_use] 立即使用"));
    }

    @Test
    public void renewingForAnotherLotteryAsksFirstAndOrdersOnYes() throws Exception {
        Remote r = toBuyList();
        Paywall.markOrderPaid(order(r).get("orderId").getAsString());
        // After the first purchase these keys leave the main page and reopen the buy list, which
        // now shows the end date.
        r.key("WAIT 10").key("BACK").key("UP").key("RIGHT").key("OK");
        // A stored end date such as "2099-12-31 23:59:59" is shown by its date part only.
        String date = Paywall.read("users.json").getAsJsonObject(Constants.DeviceID).get("date").getAsString();
        assertTrue(r.screen(), r.shows("[tvp] 截至" + date.split(" ")[0]));
        r.key("DOWN").key("DOWN");
        // Orders are counted before OK so the next asserts prove the question comes before any
        // order is made.
        int orders = Paywall.read("orders.json").size();
        r.key("OK");
        assertTrue(r.screen(), r.shows("您当前开通的是双色球服务"));
        assertEquals(orders, Paywall.read("orders.json").size());
        // order presses OK again, the yes answer, and the new order is for the third item, M03.
        assertEquals("M03", order(r).get("menuId").getAsString());
    }
}
