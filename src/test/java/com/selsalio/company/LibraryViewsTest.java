/*
 * Drives the library's popup, list, alert, update, loading, login-ad, banner, title, refresh and
 * share widgets inside a Robolectric-run app. Most tests use a Remote that reaches the login
 * screen, sends key names such as OK, BACK, DOWN, RIGHT or WAIT n, settles the main looper and
 * reports the visible text and the dialog stack. Each test builds its widget against the current
 * top activity, drives it, then checks what is shown, which listener callbacks fired and which
 * broadcasts the heard helper caught. Title and refresh tests skip the Remote screens and use a
 * bare Robolectric Activity instead.
 */
package com.selsalio.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalio.chartsprite.MainActivity;
import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.Remote;
import com.selsalio.company.banner.ClickBannerTools;
import com.selsalio.company.banner.DoBannerView;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.BannerData;
import com.selsalio.company.data.DialogListModel;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.dlg.CustomDialog;
import com.selsalio.company.dlg.CustomListDialog;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.fenxiang.StyleUtil;
import com.selsalio.company.fenxiang.UMengShare;
import com.selsalio.company.popmenu.PopupView;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.ui.TitleView;
import com.selsalio.company.ui.ZhcwSmartRefreshLayout;
import com.selsalio.company.ui.imagecycleview.ImageCycleView;
import com.selsalio.company.ui.refreshheaderandfooter.MyHeaderView;
import com.selsalio.company.utils.LoginAdUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The library's views and dialogs that nothing in the app opens, called on the app's own screen as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    /**
     * Runs once before any test, so Remote.server is called a single time for the whole class
     * rather than per test.
     */
    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    /**
     * Registers a receiver for one action and returns the list it appends each matching
     * broadcast's action to; delivery happens later on the main looper, so callers must settle or
     * idle it before reading the list.
     */
    private static List<String> heard(Context c, String action) {
        List<String> got = new ArrayList<>();
        c.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter(action));
        // The list starts empty and the receiver is never unregistered, so it keeps collecting for
        // as long as the context lives.
        return got;
    }

    @Test
    public void popupViewOpensOverItsParentAndBackClosesIt() {
        Remote r = new Remote().toLoginPage();
        BaseActivity a = (BaseActivity) r.top();
        View clicked = a.findViewById(R.id.btn_rotation);
        // Marked selected so the test can check that dismissing the popup clears the selection of
        // the view that opened it.
        clicked.setSelected(true);
        List<String> events = new ArrayList<>();
        // Built from the alert layout, with llmessage given as the id inside that layout and the
        // activity's content view as the parent it opens over.
        PopupView pop = new PopupView(a, clicked, a.findViewById(android.R.id.content), R.layout.custom_dialog_alert, R.id.llmessage);
        ((TextView) pop.getRootView().findViewById(R.id.message)).setText("弹层内容");
        pop.setPopupViewListener(new PopupView.PopupViewListener() {
            public void viewDismiss() { events.add("dismiss"); }
            public void viewShow() { events.add("show"); }
        });
        // The listener records show and dismiss in order, so the expected list below is exactly
        // one show followed by one dismiss.
        pop.myShow();
        assertTrue(r.settle().shows("弹层内容"));
        // The WAIT gives the dismiss time to finish before the text is checked again.
        r.key("BACK").key("WAIT 1");
        assertFalse(r.shows("弹层内容"));
        assertFalse(clicked.isSelected());
        assertEquals(List.of("show", "dismiss"), events);
        assertEquals(MainActivity.class, r.top().getClass());   // the back key went no further
        assertNull(r.dialog());
        pop.myShow();
        assertTrue(r.settle().shows("弹层内容"));
        // Counted while the popup is open; swapping its layout with setResid must replace the
        // shown view rather than add a second child, so the count must not change.
        int children = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
        pop.setResid(R.layout.custom_dialog_normal, R.id.llmessage);
        assertEquals(children, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void listDialogKeepsOneChoiceAndHandsItOn() {
        Remote r = new Remote().toLoginPage();
        Activity a = r.top();
        List<DialogListModel> items = new ArrayList<>();
        for (String s : new String[] {"包年", "包月"}) {
            DialogListModel m = new DialogListModel();
            m.setText(s);
            items.add(m);
        }
        // The first row starts checked, so pressing OK on it picks nothing new.
        items.get(0).setIscheck(true);
        List<String> said = new ArrayList<>();
        CustomListDialog dlg = new CustomListDialog(a, R.layout.custom_dialog_buylist_l);
        dlg.setOnDialogItemClickListener(new CustomListDialog.OnDialogItemClickListener() {
            @SuppressWarnings("unchecked")
            public boolean OnDialogItemClickCallBack(boolean ok, Object obj, Object itemdata) {
                said.add(((List<DialogListModel>) itemdata).get(0).getText());
                // Returning true goes with the dialog being gone afterwards, as the final null
                // dialog check expects.
                return true;
            }
            public void OnDialogItemClickMaximizeCallBack(Object obj, int max) { }
            public void OnDialogItemCanntSelect() { said.add("refused"); }
        });
        // The adapter subclass returns plain TextViews holding each row's text so the Remote can
        // find the rows by what they show.
        dlg.setListData(dlg.new MyAdapter(items, a, 0) {
            public View getView(int i, View v, ViewGroup g) {
                TextView t = new TextView(a);
                t.setText(getItem(i).getText());
                return t;
            }
        }, CustomListDialog.CHOICE_RADIO);
        dlg.show();
        assertTrue(r.settle().shows("包月"));
        // OK on the row that is already checked must only call OnDialogItemCanntSelect and leave
        // that row checked.
        r.key("OK");
        assertEquals(List.of("refused"), said);
        assertTrue(items.get(0).ischeck());
        // DOWN moves to the second row and OK picks it; the radio choice moves, so the first row
        // loses its check.
        r.key("DOWN").key("OK");
        assertEquals(List.of("refused", "包月"), said);
        assertFalse(items.get(0).ischeck());
        assertNull(r.dialog());
    }

    @Test
    public void listRowsChosenBeforeComeFirstAndChecked() {
        List<DialogListModel> chosen = DialogListModel.initData(new String[] {"包月"});
        // Merges the earlier choice into the full row list with the flag true; for chosen =
        // [second text] and rows = [first, second], the result starts with the chosen text,
        // checked, and the other row follows unchecked.
        List<DialogListModel> rows = DialogListModel.initData(chosen, DialogListModel.initData(new String[] {"包年", "包月"}), true);
        assertEquals("包月", rows.get(0).getText());
        assertTrue(rows.get(0).ischeck());
        assertFalse(rows.get(1).ischeck());
    }

    @Test
    public void alertAndTipDialogs() {
        Remote r = new Remote().toLoginPage();
        BaseActivity a = (BaseActivity) r.top();
        DialogUtils du = DialogUtils.getInstance();
        du.createAlertDialog(a, "通知", "今晚维护");
        // The same alert requested twice must still leave only one dialog on the stack.
        du.createAlertDialog(a, "通知", "今晚维护");
        r.settle();
        assertEquals(1, r.dialogs().size());
        // The alert shows its title and message and has no OK button, so BACK is the way it
        // closes.
        assertTrue(r.shows("[title] 通知") && r.shows("今晚维护") && !r.shows("[okButton]"));
        r.key("BACK");
        assertNull(r.dialog());
        // Message 0 is what the caller gets on OK; for BaseActivity that finishes the screen,
        // hence no top activity afterwards.
        du.createTiShiDialog(a, "提示", "已退出登录", "知道了", 0);
        assertTrue(r.settle().shows("*[okButton] 知道了"));
        r.key("OK");
        assertNull(r.top());   // the caller's yes for message 0 (BaseActivity: finish)
    }

    @Test
    public void updateOffersAndTheirProgress() {
        Remote r = new Remote().toLoginPage();
        BaseActivity a = (BaseActivity) r.top();
        DialogUtils du = DialogUtils.getInstance();
        // Not forced (last argument false), so a close button sits beside the update button.
        du.createGengXinDialog(a, "", "1. 图表更快", "立即更新", 0, false);
        assertTrue(r.settle().shows("*[okButton] 立即更新") && r.shows("[btnclose] 以后再说"));
        // RIGHT moves focus from the focused update button to the close button, and OK there
        // closes the offer.
        r.key("RIGHT").key("OK");
        assertNull(r.dialog());
        // The progress dialog starts at 0% with no cancel button, ignores BACK and has to be
        // dismissed by code.
        CustomDialog progress = du.createUpdateDialog(a, 0, true);
        assertTrue(r.settle().shows("[tvpro] 0%") && !r.shows("取消"));
        r.key("BACK");
        assertTrue(progress.isShowing());
        progress.dismiss();
        // Forced (last argument true): there is no close button, BACK leaves the offer up, and OK
        // goes on through message 0, which ends the screen.
        du.createGengXinDialog(a, "", "必须更新", "立即更新", 0, true);
        assertFalse(r.settle().shows("以后再说"));
        r.key("BACK");
        assertTrue(r.shows("必须更新"));
        r.key("OK");
        assertNull(r.top());
    }

    @Test
    public void loadingAndPushConfirmDialogs() {
        Remote r = new Remote().toLoginPage();
        BaseActivity a = (BaseActivity) r.top();
        DialogUtils du = DialogUtils.getInstance();
        // Created with false, so BACK does not close it; only dismissLoadingDialog removes it.
        du.showLoadingDialog(a, "正在分享", false);
        assertTrue(r.settle().shows("正在分享"));
        r.key("BACK");
        assertTrue(r.shows("正在分享"));
        du.dismissLoadingDialog();
        assertFalse(r.settle().shows("正在分享"));
        du.createPushQueRenDialog(a, "gn_tcdl", "有新的功能");
        // The push prompt offers a focused view button and an ignore button; OK closes it and
        // stays on the main screen.
        assertTrue(r.settle().shows("有新的功能") && r.shows("*[okButton] 查看") && r.shows("[cancelButton] 忽略"));
        r.key("OK");
        assertNull(r.dialog());
        assertEquals(MainActivity.class, r.top().getClass());
    }

    @Test
    public void loginAdClosesOnlyByItsButtonAndSaysSo() {
        Remote r = new Remote().toLoginPage();
        // The receiver is registered before the ad is shown so the dismiss broadcast cannot be
        // missed.
        List<String> got = heard(r.top(), LoginAdUtils.ACTION_LOGINAD_DISMISS);
        LoginAdUtils.getInstance().showAd(r.top());
        assertTrue(r.settle().shows("*[btnclose] 关闭"));
        // BACK must leave the ad open; only OK on its focused close button removes it and sends
        // the dismiss broadcast.
        r.key("BACK");
        assertNotNull(r.dialog());
        r.key("OK");
        assertNull(r.dialog());
        assertFalse(got.isEmpty());
    }

    /** A caller's banner handler, found by class name. */
    public static class BannerPages {
        /**
         * Static and never cleared, so it collects across every test in this JVM; only the banner
         * test adds to it.
         */
        static final List<String> opened = new ArrayList<>();

        /**
         * Claims only URLs with the zx: prefix; others are left for other handlers.
         */
        public boolean isContain(String url) {
            return url.startsWith("zx:");
        }

        public boolean doBannerGongNeng(BaseActivity a, String url) {
            // Returns true because adding to an ArrayList always reports a change.
            return opened.add(url);
        }
    }

    private static NewsItem banner(String url) {
        // Only url is set; the banner tests depend on nothing else in the item.
        NewsItem item = new NewsItem();
        item.url = url;
        return item;
    }

    @Test
    public void bannerClicksGoToLoginOrToTheClassThatClaimsThem() {
        // Uses the screen reached by launch rather than the login page.
        BaseActivity a = (BaseActivity) new Remote().launch().top();
        List<String> login = heard(a, BroadcastConfig.ACTION_GOLOGIN);
        // Handler classes are passed by name, so BannerPages must keep a public no-argument
        // constructor.
        Vector<String> handlers = new Vector<>(List.of(BannerPages.class.getName()));
        // The denglu URL is handled as a login request: it returns true and sends ACTION_GOLOGIN
        // instead of reaching any handler.
        assertTrue(ClickBannerTools.clickBanner(a, banner("denglu"), handlers));
        assertTrue(ClickBannerTools.clickBanner(a, banner("zx:1001"), handlers));
        // No handler claims a plain web address, so the click reports false and nothing is
        // recorded.
        assertFalse(ClickBannerTools.clickBanner(a, banner("http://www.portal.example/"), handlers));
        // Idling the main looper delivers the queued login broadcast before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BroadcastConfig.ACTION_GOLOGIN), login);
        assertEquals(List.of("zx:1001"), BannerPages.opened);
    }

    @Test
    public void aBannerWithNoItemsShowsTheDefaultImageAndTakesOk() {
        Remote r = new Remote().toLoginPage();
        BaseActivity a = (BaseActivity) r.top();
        // An ImageCycleView with no items at all; pressing OK with its pager focused must not
        // fail.
        ImageCycleView empty = new ImageCycleView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(empty);
        empty.setFocusableInTouchMode(true);
        empty.findViewById(R.id.pager_banner).requestFocus();
        r.settle().key("OK");
        // An empty handler list and empty BannerData with a default drawable must still leave the
        // ad view visible.
        DoBannerView banner = new DoBannerView(a.findViewById(android.R.id.content), new Vector<>());
        banner.setImageCycleView(R.id.ad_view, -1, 0);
        banner.setData(a, new BannerData(), 0, R.drawable.sc_banner);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void titleViewTabsAndButtons() {
        new Remote().process();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Title type 1 gives the tab layout and btnnum 3 enables the third button.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title_type, "1")
                .addAttribute(R.attr.btnnum, "3").build();
        TitleView t = new TitleView(a, attrs);
        a.setContentView(t);
        List<Integer> tabs = new ArrayList<>();
        t.setOnTabChangeListener(tabs::add);
        t.setTabLeftText("走势");
        t.setTabRightText("开奖");
        t.getTabView(1).performClick();
        // checkTab with false selects tab 0 without calling the listener, so the second click on
        // tab 1 fires again and the listener sees 1 twice.
        t.checkTab(0, false);
        t.getTabView(1).performClick();
        assertEquals(List.of(1, 1), tabs);
        // After tab 1 is selected, tab 0 falls back to the normal typeface.
        assertEquals(Typeface.defaultFromStyle(Typeface.NORMAL), t.getTabView(0).getTypeface());
        assertEquals(1, t.getTabindex());
        assertEquals("开奖", t.getTabRightText());
        List<View> clicks = new ArrayList<>();
        t.setOnClick(clicks::add);
        t.setRightText("设置");
        assertEquals(View.VISIBLE, t.getButton(TitleView.BTN_THREE).getVisibility());
        t.getButton(TitleView.BTN_LEFT).performClick();
        t.getButton(TitleView.BTN_THREE).performClick();
        // A click on the left button is reported with the view getBtn returns for it, which must
        // be the same object the list holds.
        assertEquals(List.of(t.getBtn(TitleView.BTN_LEFT), t.getButton(TitleView.BTN_THREE)), clicks);
        assertEquals("设置", ((TextView) t.getBtn(TitleView.BTN_RIGHT)).getText().toString());
    }

    @Test
    public void refreshLayoutOpensItsHeaderAndClosesIt() {
        new Remote().process();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The header is built with no attributes, as the refresh layout receives it here.
        MyHeaderView header = new MyHeaderView(a, null);
        TextView content = new TextView(a);
        // as LayoutInflater does for a layout holding the header and the content
        ZhcwSmartRefreshLayout layout = new ZhcwSmartRefreshLayout(a) {
            {
                addView(header);
                addView(content);
                // Called by hand after both children are added, since onFinishInflate is what
                // finds the header and content.
                onFinishInflate();
            }
        };
        a.setContentView(layout);
        List<String> refreshed = new ArrayList<>();
        layout.setOnRefreshListener(rl -> refreshed.add("refresh"));
        layout.setTitleTextColor(Color.RED);
        // Starting the refresh must call the listener once within a second of looper time.
        layout.setStartRefreshStatus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("refresh"), refreshed);
        // The header's first child group holds the title first and the last-update text second.
        TextView title = (TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(0);
        assertEquals("正在刷新...", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // doComplete with 0 ends the refresh; two seconds of looper time let the header close.
        layout.doComplete(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(layout.isRefreshing());
        TextView lastUpdate = (TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(1);
        assertTrue(lastUpdate.getText().toString().startsWith("上次更新 "));
    }

    @Test
    public void shareBoardSaysWeChatIsMissingAndCloses() {
        Remote r = new Remote().toLoginPage();
        UMengShare share = new UMengShare((BaseActivity) r.top());
        // WEB11 picks the web-page share style for the content set below.
        share.setShareType(StyleUtil.WEB11);
        share.setShareContent("图表精灵", "彩票走势图表", "https://www.portal.example/", R.drawable.icon);
        share.showShareBoard();
        r.settle();
        assertTrue(share.isShowing());
        // The WAIT lets the board finish opening before its tiles are clicked.
        r.key("WAIT 1");
        // The WeChat tile must show the not-installed tip and leave the board open.
        share.getCustomShareBoard().getContentView().findViewById(R.id.ll_weixin).performClick();
        assertTrue(r.settle().shows("尚未安装微信客户端，无法完成分享！"));
        r.key("WAIT 1");
        // The close tile dismisses the board.
        share.getCustomShareBoard().getContentView().findViewById(R.id.ll_guanbi).performClick();
        r.settle();
        assertFalse(share.isShowing());
    }
}
