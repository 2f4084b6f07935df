/*
 * Holds one payment order parsed from a JSON reply with message.body fields, and formats its
 * amount and polling budget. init fills the instance fields from a full reply, while initPayStatus
 * reads only a status string from a later reply and touches no instance.
 */
package com.selsalio.company.pay;

import com.selsalio.company.utils.JSonAPI;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayData {
    /**
     *  "message": {"header": {"type": "PAY", "version"
     :"1.0.0", "time": "1483441831", "token":
     "<token>",
     "newToken": "<token>"},
     "body": {"money": "00.11", "payWay": "101", "orderId": "LUSH12345677",
     "codeUrl": "http://www.baidu.com/QRCode.jpg", "time": "1200",
     "payStatus"://支付状态0 无，1 待支付，2 已支付
     "0"}
     }}
     */
    public String goods = "";
    public double money = 0;
    public String payWay = "";
    public String orderid = "";
    public String codeUrl = "";
    public String payStatus = "0";

    /**
     * The cast truncates toward zero, so 12.99 gives "12" and -3.7 gives "-3".
     */
    public String getIntMoney() {
        return (int) money + "";
    }

    /**
     * 返回小数点后两位 包含小数点
     */
    public String getfloMoney() {
        // The pattern always writes two decimals after the locale's separator, so 12.5 formats as
        // "12.50" and this returns ".50". Where the default locale uses a comma, no "." appears
        // and ".00" comes back.
        DecimalFormat df = new DecimalFormat("#.00");
        String moneyStr = df.format(money);
        if (moneyStr.contains(".")) {
            return moneyStr.substring(moneyStr.indexOf("."));
        }
        return ".00";
    }

    /**
     * Seconds; init divides the parsed value by 1000 before storing it here.
     */
    long time = 1440;

    public long getTime() {
        if (time <= 0) {
            return 1440;
        }
        // One poll every ten seconds (PayUtils.QUERY_DELAY_TIME2): time 300 gives 30 polls. A zero
        // or negative time returns 1440 undivided.
        return time / 10;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public int queryNum = 0;

    public void init(String jSon) {
        try {
            JSONObject jsonObject = new JSONObject(jSon);
            JSONObject message = jsonObject.getJSONObject("message");
            JSONObject body = (JSONObject) message.get("body");
            money = JSonAPI.getJSonDouble(body, "money", money);
            payWay = JSonAPI.getString(body, "payWay", payWay);
            // Money, payWay and payStatus keep their current values as fallback, but these two
            // fall back to empty strings.
            orderid = JSonAPI.getString(body, "orderId", "");
            codeUrl = JSonAPI.getString(body, "codeUrl", "");
            // The fallback is scaled by 1000 so that, if it is returned, the division below gives
            // back the current time; a parsed 300000 becomes 300.
            time = JSonAPI.getJSonLong(body, "time", time * 1000);
            time = time / 1000;
            payStatus = JSonAPI.getString(body, "payStatus", payStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String initPayStatus(String jSon) {
        String payStatus = "0";
        try {
            JSONObject jsonObject = new JSONObject(jSon);
            JSONObject message = jsonObject.getJSONObject("message");
            JSONObject body = (JSONObject) message.get("body");
            // Reads the key "status", not "payStatus" as init does; a reply that fails to parse
            // gives "0".
            payStatus = JSonAPI.getString(body, "status", "0");
        } catch (JSONException e) {
            e.printStackTrace();
            payStatus = "0";
        }
        return payStatus;
    }
}
