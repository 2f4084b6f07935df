/*
 * Helpers that build and send the app's JSON requests and route network outcomes to an Android
 * Handler. getJSONParams nests a header from getSONPostHeader and a body from getSONPostBody under
 * "message", and getSONPostHeader's md5 argument can take the digest from getPostParamsStringMD5.
 * post() hands the JSON and a BaseCallBack to a BaseOkHttpClient request. The doRecode and
 * errorData methods turn server codes and exceptions into Handler messages keyed by
 * NetMsgConstants. getClient lazily creates a shared instance, and destory drops it.
 */
package com.selsalio.company.myOkHttp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * 具体的联网
 */
public class DoNetWork {

    static String TAG = "联网返回";

    /**
     * Created on the first getClient call; after destory the next getClient builds a new one.
     */
    private static DoNetWork netWork;

    public static DoNetWork getClient() {
        if (netWork == null) {
            netWork = new DoNetWork();
        }
        return netWork;
    }

    public static void destory() {
        netWork = null;
    }

    /**
     * Builds a POST request for url with params and passes callback to its enqueue.
     */
    public void post(String url, JSONObject params, BaseCallBack callback) {
        BaseOkHttpClient.newBuilder().
                post().
                url(url, params).
                build().
                enqueue(callback);
    }

    /**
     * 构建中心JSONObject
     */
    public static JSONObject getJSONParams(JSONObject header, JSONObject body) {
        // Result shape: {"message":{"head":header,"body":body}}.
        JSONObject all = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            all.put("head", header);
            all.put("body", body);
            params.put("message", all);
        } catch (Exception ex) {
        }

        return params;
    }

    /**
     * 获取post 需要String类型的参数
     */
    public static String getPostParamsString(List<BasicNameValuePair> params) {

        // TreeMap sorts entries by key and keeps the last value for a repeated name, so the result
        // does not depend on list order. Example: [b=2, a=1] yields "a=1&b=2&key=" plus the fixed
        // value, since "key" sorts after "b".
        Map<String, String> paramMap = new TreeMap<String, String>();
        for (int i = 0, size = params.size(); i < size; i++) {
            BasicNameValuePair bnvp = params.get(i);
            paramMap.put(bnvp.getName(), bnvp.getValue());
        }
        // Put after the loop, so it overrides any caller pair named key; it also guarantees at
        // least one entry, so the trailing '&' removal below always has a character to delete.
        paramMap.put("key", "SIGN_KEY_PLACEHOLDER");
        StringBuffer buf1 = new StringBuffer();
        Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            buf1.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the final '&' left by the loop.
        buf1.deleteCharAt(buf1.length() - 1);

        return buf1.toString();
    }

    /**
     * 获取post 需要MD5后String类型的参数
     */
    public static String getPostParamsStringMD5(List<BasicNameValuePair> params) {

        // Digest of the sorted string above, as 32 lowercase hex characters, or null if hashing
        // fails.
        return getMD5(getPostParamsString(params));
    }

    /**
     * 十六进制下数字到字符的映射数组
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 计算一个字符串的MD5值,返回32位字符串
     */
    private static String getMD5(String content) {
        // Stays null if anything in the try throws, and null is then returned.
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform default charset, so non-ASCII content is hashed in that
            // encoding.
            md.update(content.getBytes());

            /*
             * 经过update()方法之后,执行digest()方法返回的是一个字节数组结果(16个byte)
             */
            byte[] tmp = md.digest();

            /*
             * 用来将字节转换成 16 进制表示的字符,每个字节用两个十六进制位数字表示,因此表示整个字节数组就需要两倍字节数组大小空间。
             */
            char[] str = new char[32]; // 每个字节用 16 进制表示的话,使用两个字符，所以表示成 16 进制需要 32 个字符

            int k = 0; // 表示转换结果中对应的字符位置

            // 从第一个字节开始,对 MD5 的每一个字节 转换成 16 进制字符的转换
            for (int i = 0; i < 16; i++) { // MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
                byte byte0 = tmp[i]; // 取第 i 个字节

                // Example: byte 0xAB is -85 and widens to int 0xFFFFFFAB; >>> 4 gives 0x0FFFFFFA
                // and & 0xf leaves 0xA, so 'a' is written here and 'b' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                /*
                 * 对该字节右移(>>>) 4 位,并且与 0xf 进行逻辑与运算(&)后，结果实际上就是字节的高四位
                 */

                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }

            s = new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取SONPostBody
     */
    public static JSONObject getSONPostBody(List<BasicNameValuePair> params) {

        // Each pair becomes a string field; a repeated name keeps the last value.
        JSONObject body = new JSONObject();
        try {
            for (int i = 0, size = params.size(); i < size; i++) {
                BasicNameValuePair bnvp = params.get(i);

                body.put(bnvp.getName(), bnvp.getValue());

            }
        } catch (Exception e) {

        }

        return body;
    }


    /**
     * 获取PostHeader
     */
    public static JSONObject getSONPostHeader(String busiCode) {
        // busiCode must be non-null because it is trimmed; sysType defaults to "MA" and no digest
        // is sent.
        return getSONPostHeader(busiCode.trim(), "MA", "");
    }

    public static JSONObject getSONPostHeader(String busiCode, String sysType) {

        // Trims busiCode and sends no digest.
        return getSONPostHeader(busiCode.trim(), sysType, "");
    }

    public static JSONObject getSONPostHeader(int busiCode, String sysType) {

        // The numeric code becomes its decimal string, untrimmed.
        return getSONPostHeader(busiCode + "", sysType, "");
    }
    /**
     * messageID | String    | Y    |
         * 发送方消息ID【格式：“9999”+“年月日时分秒”+10-99的随机数】
         timeStamp | DateTime | Y    |
         * 消息发送时间(本地时间,格式:YYYYMMDDHHMMSS)
         *  messengerID | String | Y | 9999 联网方
         *  transactionType | String | Y | 交易类型
         *   sysType | String | Y |联网方系统类型
          src | :String | Y | 渠道id
     */
    @SuppressLint("SimpleDateFormat")
    public static JSONObject getSONPostHeader(String busiCode, String sysType, String md5) {

        JSONObject header = new JSONObject();
        try {
            // One formatted local time feeds both messageID and timeStamp, so the two agree to the
            // second.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            String date = df.format(new Date());
            // Math.random()*90+10 lies in [10,100), so the cast gives 10..99 and messageID is
            // 4+14+2 = 20 characters.
            header.put("messageID", "9999" + date + (int) (Math.random() * 90 + 10));
            header.put("timeStamp", date);

            header.put("messengerID", "9999");
            header.put("transactionType", busiCode);
            header.put("sysType", sysType);
            header.put("src", Constants.CHANNELID);

            // Empty values are replaced with readable text. imeiStr and uaStr are compared with
            // equals, so they must be non-null; otherwise the catch below ends the header at this
            // point.
            header.put("imei", Constants.imeiStr.equals("") ? "no imei" : Constants.imeiStr);
            header.put("ua", Constants.uaStr.equals("") ? "no ua" : Constants.uaStr);
            // digest is added only for a non-empty md5, so the shorter overloads never send it.
            if (md5 != null && md5.length() > 0) {
                header.put("digest", md5);
            }
            header.put("deviceId", Constants.DeviceID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return header;
    }

    /**
     * 开启设置网络
     */
    public static void sendNetSetMsg(Handler mHandler) {
        // Skips sending while a MSG_NET_BUKEYONG is still queued, so repeated calls show one prompt.
        if (mHandler.hasMessages(NetMsgConstants.MSG_NET_BUKEYONG))
            return;
        mHandler.sendEmptyMessage(NetMsgConstants.MSG_NET_BUKEYONG);
    }

    /**
     * 开启设置网络
     */
    public static void sendNetSetMsg(Handler mHandler, int time) {
        // Same guard for the delayed form: a message still waiting out its delay counts as queued,
        // so repeated calls within time ms add nothing.
        if (mHandler.hasMessages(NetMsgConstants.MSG_NET_BUKEYONG))
            return;
        mHandler.sendEmptyMessageDelayed(NetMsgConstants.MSG_NET_BUKEYONG, time);
    }

    /**
     * 取消联网
     */
    public static void quxiao(int msgid) {
    }

    /**
     * 请先登录
     */
    public static void doRecode3002(Handler handler, String response, boolean needError) {
        // With needError false, nothing is sent.
        if (needError) {
            // obj carries the "message" field read from the raw response.
            Message msg = handler.obtainMessage(NetMsgConstants.MSG_NET_LOG, JSonAPI.getString(response, "message"));
            handler.sendMessage(msg);
        }
    }

    /**
     * 2,3002,105003，需要重新登录；3000不处理
     *
     * @param handler
     * @param response
     * @param recode
     */
    public static void doRecodeNot0000(Handler handler, String response, String recode, int msgid, int msgerror) {
        // recode must be a decimal integer string, or parseInt throws NumberFormatException before
        // any message is sent.
        int resc = Integer.parseInt(recode);
        switch (resc) {
            case 2://	请重新登录
            case 3002://	请先登录
            case 105003://	请重新登录
                // 2, 3002 and 105003 all send the server message as MSG_NET_LOG. 3000 sends nothing.
                Message msg = handler.obtainMessage(NetMsgConstants.MSG_NET_LOG, JSonAPI.getString(response, "message"));
                handler.sendMessage(msg);
                return;
            case 3000://	系统异常
                return;
            default:
                // Any other code, for example 1001, sends the server's message under the caller's
                // msgerror code.
                msg = handler.obtainMessage(msgerror, JSonAPI.getString(response, "message"));
                handler.sendMessage(msg);
                return;
        }
    }

    /**
     * 失败处理,有msgid
     *
     * @param handler
     * @param e
     */
    public static void errorDataCheckMsgID(Handler handler, Throwable e, int msgid) {
        // Does nothing for a null handler; otherwise errorData picks the message type.
        if (handler != null)
            errorData(handler, e, msgid);
    }

    /**
     * 失败处理
     *
     * @param handler
     * @param e
     */
    public static void errorData(Handler handler, Throwable e, int msgid) {
        // The three timeout and connect cases carry msgid as obj. Every other error sends a fixed
        // text under MSG_SHIBAI instead.
        if (e instanceof SocketTimeoutException) {
            if (handler != null) {
                // msgid is boxed into obj so the receiver can tell which request timed out.
                Message msg = handler.obtainMessage(NetMsgConstants.MSG_SOCKET_TIMEOUT, msgid);
                handler.sendMessage(msg);
            }
        } else if (e instanceof ConnectTimeoutException) {
            if (handler != null) {
                Message msg = handler.obtainMessage(NetMsgConstants.MSG_CONNECT_TIMEOUT, msgid);
                handler.sendMessage(msg);
            }
        } else if (e instanceof HttpHostConnectException) {
            if (handler != null) {
                Message msg = handler.obtainMessage(NetMsgConstants.MSG_CONNECT_HTTPHOST, msgid);
                handler.sendMessage(msg);
            }
        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage(NetMsgConstants.MSG_SHIBAI, "获取数据失败，请稍候再试！");//弹提示
                handler.sendMessage(msg);
            }
        }
    }

}
