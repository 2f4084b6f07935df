/*
 * Runs the scan-to-pay flow and a recurring permission check, with every network reply and timer
 * arriving as a Message on one main-looper handler and dispatched by doMessage. payClick requests
 * an order; its reply adds a PayData to payList, shows a QR-code dialog and starts polling each
 * pending order every ten seconds until a final status, a poll limit or logout removes it.
 * startPermissionQuery sets isQuery and posts MSG_QUERY_Permission_DELAY, which re-checks
 * permission every sixty seconds and broadcasts a logout when the user is no longer logged in or
 * has lost permission. The single instance also receives clicks and dismissals from its own
 * PayDialogs, routing them by the string tag set with setData.
 */
package com.selsalio.chartsprite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalio.chartsprite.data.User;
import com.selsalio.chartsprite.net.NetWork;
import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.UILApplication;
import com.selsalio.company.data.BannerData;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.pay.PayData;
import com.selsalio.company.pay.PayDialog;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.QRCodeUtil;
import com.selsalio.company.utils.ScreenManager;
import com.selsalio.company.utils.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared process-wide through getInstance; it registers itself as the click listener of every
 * PayDialog it creates, so the dialog callbacks below act on its payDialog and payList.
 */
public class PayUtils implements BaseDialog.OnDialogClickListener {

    private static final String TAG = "精灵管家TVPayUtils";

    /**
     * Delays in milliseconds: sixty seconds between permission checks and ten seconds between
     * order polls.
     */
    private static final int QUERY_DELAY_TIME1 = 60 * 1000;
    private static final int QUERY_DELAY_TIME2 = 10 * 1000;
    /**
     * Public so other code can pass these codes to NetWork and the handler; doMessage has a case
     * for each.
     */
    public static final int MSG_QUERY_Permission = 1021020300;
    public static final int MSG_QUERY_Permission_DELAY = 1021020330;

    public static final String PAY_WAY_NATIVE = "WX_NATIVE";
    // 对话框
    public static final String DLG_ISPAY = "ISPAY";
    public static final String DLG_NativeBuy = "NativeBuy";
    /**
     * Sent as the string "0" by payClick; the confirm dialog's repeat purchase sends "1" instead.
     */
    public static final int PAY_TYPE_PAY = 0;
    // 单例
    private static volatile PayUtils singleton;

    BaseDialog.OnDialogClickListener dialogClickListener;

    /**
     * Pending orders keyed by order id; a second order with the same id replaces the first.
     * Entries leave on a final status, on reaching the poll limit, on "暂不支付" or on logout.
     */
    private Map<String, PayData> payList = new HashMap<String, PayData>();

    /**
     * Holds only the most recently created dialog; each show method overwrites it, and the click
     * callbacks read the PayData from it.
     */
    private PayDialog payDialog;

    /**
     * Bound to the main looper, so doMessage and every change to payList and isQuery run on the UI
     * thread and need no locking.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new MyHander(Looper.getMainLooper());

    public static PayUtils getInstance() {
        if (singleton == null) {
            synchronized (PayUtils.class) {
                if (singleton == null) {
                    singleton = new PayUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * 停止权限查询并关闭对话框
     */
    public void onDestory() {
        // Cancels the permission loop and any queued tick, then closes whichever pay dialog is
        // current; pending orders in payList are kept.
        stopPermissionQuery();
        getHandler().removeMessages(MSG_QUERY_Permission_DELAY);
        dismiss(payDialog, false);
    }

    /**
     * Recreates the handler if it was ever cleared, so callers can always post to it.
     */
    private Handler getHandler() {
        if (handler1 == null) {
            handler1 = new MyHander(Looper.getMainLooper());
        }
        return handler1;
    }

    /**
     * 查询订单状态
     *
     * @param payList
     */
    private void query(Map<String, PayData> payList) {
        // An explicit iterator is used so entries can be removed while walking the map without a
        // ConcurrentModificationException.
        for (Iterator<String> iterator = payList.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            PayData payData = payList.get(key);
            if (payData != null) {
                // Entries without an order id cannot be polled and are dropped.
                if (!payData.orderid.equals("")) {
                    // queryNum counts polls against getTime(); starting at 0 with getTime() of 3,
                    // the first two passes send a query and the third resets the count, drops the
                    // order and closes an open dialog.
                    payData.queryNum++;
                    if (payData.queryNum >= payData.getTime()) {
                        payData.queryNum = 0;
                        iterator.remove();
                        if (payDialog != null && payDialog.isShow()) {
                            dismiss(payDialog, false);
                        }
                        continue;
                    }
                    // No next round is scheduled here; the reply handled under code 1021020350 or
                    // 1021020351 calls queryOrder to schedule it.
                    NetWork.query(getHandler(), 1021020350, User.getInstance().getUserid(),
                            payData.orderid);
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Gates queryPermission; clearing it stops replies still in flight from queuing another check.
     */
    boolean isQuery = false;

    private void queryPermission(long time) {
        // Removing first keeps at most one delayed permission tick queued.
        getHandler().removeMessages(MSG_QUERY_Permission_DELAY);
        if (isQuery) {
            getHandler().sendEmptyMessageDelayed(MSG_QUERY_Permission_DELAY, time);
        }
    }

    PayStateListener payStateListener;

    /**
     * payClick's listener gets 0 when an order reply is handled under code 1021020150 and 1 under
     * code 1021020151.
     */
    public interface PayStateListener {
        void payStateChange(int type);
    }

    /**
     * 支付
     *
     * @param payStateListener
     */
    public void payClick(PayStateListener payStateListener, String goods, boolean showdlg) {
        // Stores the listener first so the handler reply can reach it; NetWork.buy is given the
        // handler and code 1021020150, the case that registers the order.
        Log.e(TAG, "获取扫码支付订单" + goods);
        setPayStateListener(payStateListener);
        NetWork.buy(getHandler(), 1021020150, User.getInstance().getUserid(), goods,
                PAY_TYPE_PAY + "", showdlg);
    }

    /**
     * 扫码支付 显示二维码
     *
     * @param context
     * @param payData
     */
    private void showScanBuyDialog(Context context, PayData payData) {
        // Closes any previous dialog so only one QR dialog is shown; the QR bitmap is drawn from
        // codeUrl as a square of dimen_200 pixels.
        if (payDialog != null) {
            dismiss(payDialog, false);
        }
        payDialog = new PayDialog(context, R.layout.custom_dialog_native);
        payDialog.setPayData(payData);
        payDialog.setOnDialogClickListener(this);
        View dlgView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_native_view, null);
        ImageView iv = dlgView.findViewById(R.id.ivewm);
        iv.setImageBitmap(QRCodeUtil.generateBitmap(payData.codeUrl,
                UILApplication.getDimensionPixelSize(R.dimen.dimen_200),
                UILApplication.getDimensionPixelSize(R.dimen.dimen_200)));
        TextView view = dlgView.findViewById(R.id.mobile_tv_czinfo);
        TextView tv = dlgView.findViewById(R.id.mobile_tv_czje);
        tv.setText(payData.getIntMoney());
        TextView tv1 = dlgView.findViewById(R.id.mobile_tv_czje2);
        tv1.setText(payData.getfloMoney());
        // The OK button reads "已支付" and the DLG_NativeBuy tag routes its clicks to the
        // DLG_NativeBuy case.
        payDialog.setCancelable(true).setDialogType().setTitle("")
                .showTitle(false).setDialogView(dlgView)
                .setOKButton("已支付").setData(DLG_NativeBuy).show();
    }

    /**
     * 支付异常的对话框
     */
    public void showIsPayDialog(Context context, PayData payData) {
        // Unlike showScanBuyDialog this does not close the previous payDialog; it only replaces
        // the reference. It cannot be cancelled, so one of its two buttons must close it.
        payDialog = new PayDialog(context, R.layout.custom_dialog_normal);
        payDialog.setPayData(payData);
        payDialog.setOnDialogClickListener(this);
        payDialog.setDialogType().setButton("暂不支付", "关闭").setMessageGravity(Gravity.LEFT)
                .setMessage("如已支付但没收到成功提示，请耐心等待…" +  "\n遇到问题，请联系客服400-000-0000。", R.dimen.ts_15).setData(DLG_ISPAY).show();
        payDialog.setCancelable(false);
    }

    /**
     * 显示提示对话框
     *
     * @param context
     * @param msgStr  信息
     */
    public void showConfirmDialog(Context context, PayData payData, String msgStr, String msgStr2, String data) {
        // Colours the first occurrence of msgStr2 red: for msgStr "abc XY def" and msgStr2 "XY",
        // index is 4 and the span covers characters 4 to 6. An empty or absent msgStr2 leaves the
        // text plain.
        SpannableString messageStr = new SpannableString(msgStr);
        if (!msgStr2.equals("") && msgStr.contains(msgStr2)) {
            int index = msgStr.indexOf(msgStr2);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            messageStr.setSpan(foregroundColorSpan, index, msgStr2.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        payDialog = new PayDialog(context, R.layout.custom_dialog_buy_confirm);
        payDialog.setPayData(payData);
        payDialog.setOnDialogClickListener(this);
        payDialog.setDialogType().setButton("确认", "取消")
                .setSpannedMessage(messageStr, UILApplication.getResColor(android.R.color.transparent), Gravity.CENTER_VERTICAL | Gravity.LEFT)
                .setData(data)
                .show();
        payDialog.setCancelable(false);
    }

    /**
     * 查询延时
     *
     * @param time
     */
    private void queryOrder(long time) {
        // Nothing is scheduled while no order is pending, which ends the polling loop.
        if (payList == null || payList.size() <= 0) {
            return;
        }
        // Re-arming replaces any queued tick, so one poll tick serves all pending orders.
        getHandler().removeMessages(1021020360);
        getHandler().sendEmptyMessageDelayed(1021020360, time);
    }

    private void doMessage(Message message) {
        switch (message.what) {
            case 1021020150:
            /*获取订单成功*/ {
                // Builds the order from the reply JSON, registers it, schedules the first poll ten
                // seconds out, brings the app forward if it is in the background, then shows the
                // QR dialog only when a code URL came back.
                PayData payData = new PayData();
                payData.payWay = PayUtils.PAY_WAY_NATIVE;
                payData.init((String) message.obj);
                if (payList == null) {
                    payList = new HashMap<>();
                }

                String goods = message.getData().getString("goods");
                payData.goods = goods;
                payList.put(payData.orderid, payData);
                queryOrder(QUERY_DELAY_TIME2);
                Log.e(TAG, "获取扫码支付订单" + goods + "成功 " + payData.orderid);
                backToMainActivity(UILApplication.getContext(), false);
                if (payData.codeUrl != null && !payData.codeUrl.equals("")) {
                    Log.e(TAG, "显示扫码支付对话框" + goods);
                    showScanBuyDialog(ScreenManager.getScreenManager().currentActivity(), payData);
                }
                if (getPayStateListener() != null) {
                    getPayStateListener().payStateChange(0);
                }
            }
            break;
            case 1021020151:
            /*获取订单失败*/ {
                Log.e(TAG, "获取扫码支付订单 失败");
                ToastUtils.showToast((String) message.obj);
                if (getPayStateListener() != null) {
                    getPayStateListener().payStateChange(1);
                }
            }
            break;
            case 1021020152:
            /*获取订单失败 提示权限对应体福彩变更*/ {
                Log.e(TAG, "获取扫码支付订单 权限对应体福彩变更");
                String jsonStr = (String) message.obj;
                PayData payData = new PayData();
                payData.goods = JSonAPI.getMessage(jsonStr, "menuId", "");
                String msgStr1 = JSonAPI.getMessage(jsonStr, "message", "");
                String msgStr2 = JSonAPI.getMessage(jsonStr, "message1", "");
                if (!payData.goods.equals("")) {
                    showConfirmDialog(ScreenManager.getScreenManager().currentActivity(), payData, msgStr1, msgStr2, "BUY_CONFIRM");
                }
            }
            break;
            case 1021020350:
            /*查询订单成功*/
            {
                String orderid = message.getData().getString("orderid");

                String status = PayData.initPayStatus((String) message.obj);
                // Status "0" reschedules polling for every pending order, not just this one; any
                // other status ends this order.
                if (status.equals("0")) {
                    queryOrder(QUERY_DELAY_TIME2);
                    Log.e(TAG, "查询订单状态 支付中 orderid=" + orderid);
                } else {
                    // The dialog is closed and "1" is broadcast only if the order is still
                    // tracked; a late reply for a removed order just removes it again.
                    PayData payData = payList.get(orderid);
                    if (payData != null) {
                        if (status.equals("1")) {
                            Log.e(TAG, "查询订单状态 成功  orderid=" + orderid);
                            Intent intenthd = new Intent(AppConstants.ACTION_BUY_SUC);
                            intenthd.putExtra("money", payData.money);
                            CSApplication.getContext().sendBroadcast(intenthd);
                        } else if (status.equals("2")) {
                            ToastUtils.showToast(JSonAPI.getMessage((String) message.obj, "message", ""));
                        } else {
                            ToastUtils.showToast(JSonAPI.getMessage((String) message.obj, "message", ""));
                        }
                        dismiss(payDialog, false);
                    }
                    payList.remove(orderid);
                }
            }
            break;
            case 1021020360:
            /*查询延时*/ {
                // Each poll tick runs only while Constants.isDenglu() is true; otherwise all
                // pending orders are discarded and polling stops because queryOrder finds the map
                // empty.
                if (Constants.isDenglu()) {
                    query(payList);
                } else {
                    if (payList != null) {
                        payList.clear();
                    }
                }
            }
            break;
            case 1021020351:
            /*查询订单失败*/ {
                // A failed poll is retried after the usual ten seconds.
                queryOrder(QUERY_DELAY_TIME2);
            }
            break;
            case 1024011100:
            /*查询更新结果成功*/ {
                // The parsed banner data is not kept by this class; initBannerData is called with
                // the "dataList" and "newFlag" keys.
                BannerData bannerData = new BannerData();
                bannerData.initBannerData((String) message.obj, true, "dataList", "newFlag");
            }
            break;
            case MSG_QUERY_Permission:
            /*查询权限成功*/ {
                // After a check reply, lost permission sends a logout broadcast with info "2";
                // otherwise the next check is scheduled and a UI refresh is broadcast.
                if (!User.getInstance().isPermission()) {
                    Intent intenthd = new Intent(BroadcastConfig.ACTION_LOGOUT);
                    intenthd.putExtra("info", "2");
                    CSApplication.getContext().sendBroadcast(intenthd);
                } else {
                    queryPermission(QUERY_DELAY_TIME1);
                    Intent intenthd = new Intent(AppConstants.ACTION_UPDATE_UI);
                    CSApplication.getContext().sendBroadcast(intenthd);
                }
            }
            break;
            case 1021020301:
            /*查询权限失败*/
            {
                // A failed check is retried after sixty seconds while isQuery is set.
                queryPermission(QUERY_DELAY_TIME1);
            }
            break;
            case MSG_QUERY_Permission_DELAY:
            /*查询权限延时*/ {
                // A logged-out user stops the loop and gets a logout broadcast with info "1"; the
                // early return skips the permission request.
                if (!Constants.isDenglu()) {
                    stopPermissionQuery();
                    Intent intenthd = new Intent(BroadcastConfig.ACTION_LOGOUT);
                    intenthd.putExtra("info", "1");
                    CSApplication.getContext().sendBroadcast(intenthd);
                    return;
                }
                if (User.getInstance().isPermission()) {
                    // The reply comes back under MSG_QUERY_Permission, whose case schedules the
                    // next tick, keeping the sixty-second loop going.
                    NetWork.doPermission(getHandler(), PayUtils.MSG_QUERY_Permission, User.getInstance().getUserid(), -1, false);
                } else {
                    stopPermissionQuery();
                    Intent intenthd = new Intent(BroadcastConfig.ACTION_LOGOUT);
                    intenthd.putExtra("info", "1");
                    CSApplication.getContext().sendBroadcast(intenthd);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * When the app is in the background, every activity but MainActivity is closed and
     * MainActivity is started; FLAG_ACTIVITY_NEW_TASK is needed because callers pass the
     * application context. In the foreground, toMain only closes the other activities.
     */
    public void backToMainActivity(Context context, boolean toMain) {
        if (!UILApplication.isForeground(UILApplication.getContext())) {
            ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (toMain) {
            ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
        }
    }

    public class MyHander extends Handler {
        public MyHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            doMessage(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Either branch ends with exactly one immediate check; a queued delayed tick is removed so the
     * check runs now rather than later.
     */
    public void startPermissionQuery() {
        if (getHandler() != null) {
            isQuery = true;
            if (!getHandler().hasMessages(MSG_QUERY_Permission_DELAY)) {
                getHandler().sendEmptyMessage(MSG_QUERY_Permission_DELAY);
            } else {
                getHandler().removeMessages(MSG_QUERY_Permission_DELAY);
                getHandler().sendEmptyMessage(MSG_QUERY_Permission_DELAY);
            }
        }
    }

    /**
     * Clearing isQuery also stops replies already in flight from rescheduling through
     * queryPermission.
     */
    public void stopPermissionQuery() {
        isQuery = false;
        if (getHandler() != null) {
            getHandler().removeMessages(MSG_QUERY_Permission_DELAY);

        }
    }

    public void dismiss() {
        dismiss(payDialog, false);
    }


    /**
     * Exceptions are printed and swallowed so closing a dialog whose window is gone does not crash
     * the caller.
     */
    public void dismiss(PayDialog dlg, boolean checkPay) {
        if (dlg != null) {//容错
            try {
                dlg.dismiss(checkPay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //对话框
    @Override
    public void OnDialogClickCallBack(DialogInterface dialog, int which,
                                      Object data, Object clickData) {
        // which is 0 for the first button; the tag from setData picks the case, and the dialog is
        // dismissed after every click whatever the tag.
        if (data != null) {
            switch ((String) data) {
                case DLG_ISPAY: {
                    if (which == 0/*暂不支付*/) {
                        //查询延时结束
                        PayData payData = payDialog.getPayData();
                        if (payData != null) {
                            payList.remove(payData.orderid);
                            Log.e(TAG, "订单=" + payData.orderid + "未支付取消");
                        }
                    }
                    dialog.dismiss();
                }
                break;
                case "BUY_CONFIRM": {
                    if (which == 0/*确认购买*/) {
                        PayData payData = payDialog.getPayData();
                        // Repeats the purchase with pay type "1"; the reply is handled under code
                        // 1021020150 like a normal order.
                        NetWork.buy(getHandler(), 1021020150, User.getInstance().getUserid(), payData.goods, "1", true);
                    } else {
                        dialog.dismiss();
                    }
                }
                break;
                case DLG_NativeBuy: {
                    if (which == 0/*ok*/) {
                        // "已支付" closes the QR dialog without a pay check; polling carries on and
                        // the final status arrives through the query replies.
                        dismiss(payDialog, false);
                        ToastUtils.showToast("订单处理中……");
                    } else {
                        dialog.dismiss();
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object data) {
        Log.e(TAG, "对话框   " + data + "    onDismiss");
        // Dialogs without a tag are ignored.
        if (dialog == null || data == null) {
            return;
        }
        switch ((String) data) {
            case DLG_NativeBuy: {
                dialog.dismiss();
                // When the current payDialog has checkPay set, closing the QR dialog opens the
                // payment-problem dialog for the same order.
                if (payDialog != null && payDialog.checkPay) {
                    showIsPayDialog(ScreenManager.getScreenManager().currentActivity(), payDialog.getPayData());
                }
            }
            break;
            default: {
            }
            break;
        }
    }

    public PayStateListener getPayStateListener() {
        return payStateListener;
    }

    /**
     * Replaced on every payClick, so only the latest caller hears order results.
     */
    public void setPayStateListener(PayStateListener payStateListener) {
        this.payStateListener = payStateListener;
    }
}
