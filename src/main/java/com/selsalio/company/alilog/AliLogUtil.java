/*
 * Sends app event logs to Aliyun Log Service using temporary STS credentials fetched from the
 * app's own server. doNet or doNetByTime posts the device id through AliNet, and a successful
 * reply comes back to the main-thread handler. The handler stores the endpoint, project, store,
 * keys and expiry, rebuilds the LOGClient and sends a start log at most once per calendar day.
 * asyncUploadLog turns an event id and content into one or more Log entries in a MyLogGroup and
 * posts them asynchronously; it does nothing while logClient is null. Fetch failures are retried
 * after 5 seconds, a 401 upload reply triggers a new credential fetch, and initBaseData must run
 * first because doNet sends nothing while the device id is empty.
 */
package com.selsalio.company.alilog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.selsalio.company.data.DeviceDataParser;
import com.selsalio.company.myOkHttp.BasicNameValuePair;
import com.selsalio.company.myOkHttp.DoNetWork;
import com.selsalio.company.myOkHttp.MyHttpResponseHandler;
import com.selsalio.company.myOkHttp.NetworkUtil;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.SPUtils;
import com.selsalio.company.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AliLogUtil {
    /**
     * Used as the log group topic by the start log that the handler sends; it is an empty string
     * unless changed elsewhere.
     */
    public static String ALILOG_TOPIC = "";
    public static String ALILOG_EVETID_START = "start";
    public static String ALILOG_EVETID_lOGIN = "login";
    public static String ALILOG_EVETID_lOGOUT = "logout";
    public static String ALILOG_EVETID_ONLINE = "online";
    public static String ALILOG_EVETID_IMGERR = "imgerr";//图片请求失败
    public static String ALILOG_EVETID_SENDQUN = "sendqun";//群发情况
    public static String ALILOG_EVETID_ERROR = "error";//断网日志info为网络类
    public static String ALILOG_EVETID_lOGIN_ERROR = "loginErr";

    /**
     * These are defaults only: setAliLogData overwrites endpoint, project and logStore from each
     * credential reply, and setupSLSClient reads endpoint when it builds the client.
     */
    private String endpoint = "http://cn-beijing.log.aliyuncs.com";
    private String project = "wechat-mass";
    private String logStore = "all-in-one-app-log";

    /**
     * Filled from the credential reply and handed to StsTokenCredentialProvider; they stay empty
     * until the first successful fetch.
     */
    private String STS_AK = "";
    private String STS_SK = "";
    private String STS_TOKEN = "";
    private String source_ip = "";
    /**
     * Holds the credential expiry as local "yyyy-MM-dd HH:mm:ss" text, already moved two minutes
     * earlier by setAliLogData; getExpiration parses it back.
     */
    private String Expiration = "";
    /**
     * Both values are in milliseconds: loginTime is the start of the current session and
     * onlineTime is the total of finished sessions.
     */
    private long loginTime = 0;
    private String sysType = "";
    private long onlineTime = 0;

    private LOGClient logClient;
    private String deviceInfo = "";
    private String ytjInfo = "";
    private String userId = "";

    private static final String TAG = "精灵管家TVAliLog";
    private static final String ALILOG_SP_START = "alilog_start";//上次发送启动日志的日期

    private Context context;

    private AppBaseData appBaseData;

    public String getIP() {
        return source_ip;
    }

    /**
     * Returns whole minutes. When no user id is set it counts finished sessions only; otherwise it
     * also adds the running session since loginTime. Example: onlineTime of 90000 ms and a login
     * 150000 ms ago give (90000 + 150000) / 60000 = 4.
     */
    public long getOnlineTime() {

        if (getUserId().equals(""))
            return onlineTime / (60 * 1000);

        return (onlineTime + (System.currentTimeMillis() - loginTime)) / (60 * 1000);
    }

    public void setLoginTime(long _loginTime) {
        loginTime = _loginTime;
    }

    /**
     * Adds the span since the last setLoginTime value to onlineTime, so setLoginTime must have
     * been called for this session first.
     */
    public void setLogoutTime(long _logoutTime) {
        onlineTime += (_logoutTime - loginTime);
    }

    private String getDeviceInfo() {
        return deviceInfo;
    }

    private String getUserId() {
        return userId;
    }

    public void setUserId(String USERID) {
        userId = USERID;
    }

    private AliLogUtil(Context context) {
        this.context = context;
        appBaseData = new AppBaseData();
    }

    @SuppressLint("StaticFieldLeak")
    private volatile static AliLogUtil singleton;

    /**
     * Double-checked locking on the volatile field creates the single instance once. The context
     * passed on the first call is the one kept, and contexts passed later are ignored.
     */
    public static AliLogUtil getInstance(Context context) {
        if (singleton == null) {
            synchronized (AliLogUtil.class) {
                if (singleton == null) {
                    singleton = new AliLogUtil(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Dropping the client makes asyncUploadLog do nothing until a new credential reply rebuilds
     * it.
     */
    public void onDestory() {
        logClient = null;
        System.gc();
    }

    private static final int HANDLER_MESSAGE_UPLOAD_FAILED = 11;
    private static final int HANDLER_MESSAGE_UPLOAD_SUCCESS = 12;
    private static final int HANDLER_MESSAGE_DELAY_NET = 13;

    /**
     * Runs on the main looper and ties together the credential fetch, its retry and the IP lookup.
     * The success and failure messages from uploads are consumed without further work.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_UPLOAD_FAILED:
                case HANDLER_MESSAGE_UPLOAD_SUCCESS:
                    return;
                // Successful credential reply, with msg.obj holding the raw response text. The
                // credentials must be stored before setupSLSClient reads them.
                case AliNet.MSG_GET_AliDATA:
                    setAliLogData((String) msg.obj);
                    setupSLSClient();

                    Date nowDate = new Date();
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    String nowDay = df1.format(nowDate);
                    // Holds the last day a start log was sent. The default empty string differs
                    // from today, so the first run sends one; after that, only the first
                    // credential reply of each day does.
                    String logDay = (String) SPUtils.get(context, ALILOG_SP_START, "");
                    if (logDay != null && !logDay.equals(nowDay)) {
                        //发送打开日志
                        Log.i(TAG, "启动日志上传");
                        AliLogUtil.getInstance(context).asyncUploadLog(AliLogUtil.ALILOG_TOPIC, AliLogUtil.ALILOG_EVETID_START, ytjInfo);//发送启动日志
                        SPUtils.put(context, ALILOG_SP_START, nowDay);
                    }

                    break;
                // Every failure path in AliNet sends messageid + 1. Any pending retry is removed
                // first so that only one is queued.
                case AliNet.MSG_GET_AliDATA + 1:
                    // 请求失败，5秒后重新请求
                    if (handler.hasMessages(HANDLER_MESSAGE_DELAY_NET))
                        handler.removeMessages(HANDLER_MESSAGE_DELAY_NET);
                    handler.sendMessageDelayed(handler.obtainMessage(HANDLER_MESSAGE_DELAY_NET), 5000);
                    break;

                case HANDLER_MESSAGE_DELAY_NET:
                    doNet();
                    break;
                // Reply from asyncGetIp. The IP is cached so that later asyncGetIp calls skip the
                // lookup.
                case IPService.HANDLER_MESSAGE_GETIP_CODE:
                    source_ip = (String) msg.obj;//保存ip
                    return;
                default:break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Returns null when Expiration is empty or not in "yyyy-MM-dd HH:mm:ss" form, which callers
     * treat as having no credentials yet.
     */
    @SuppressLint("SimpleDateFormat")
    private Date getExpiration() {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.parse(Expiration);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 根据时间过期取数据
     */
    public void doNetByTime() {
        // Fetches credentials when none are known, or when the stored expiry (already two minutes
        // early) has passed; otherwise it keeps the current client.
        Date alidate = getExpiration();

        if (alidate == null)//第一次程序启动没有
            doNet();
        else {
            Date nowDate = new Date();
            if (nowDate.after(alidate))//已过期
                doNet();
        }
    }

    /**
     * Sends nothing until initBaseData has set a non-empty device id, and in that case no retry is
     * scheduled either.
     */
    private void doNet() {
        if (getDeviceInfo() != null && !getDeviceInfo().equals(""))
            AliNet.getAliData(context, handler, AliNet.MSG_GET_AliDATA, getDeviceInfo(), sysType);//取阿里的认证方式
    }

    /**
     * The lookup result arrives on the handler as IPService.HANDLER_MESSAGE_GETIP_CODE. Exceptions
     * from starting the lookup are only printed.
     */
    public void asyncGetIp() {
        if (source_ip == null || source_ip.equals("")) {
            try {
                IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets three things: the raw device data sent with the start log, the device id used for
     * credential requests and as the log group source, and fresh app fields. Province starts empty
     * until setcityCode sets it.
     */
    public void initBaseData(Context context, String ytjData, String sysType) {
        this.ytjInfo = ytjData;
        this.sysType = sysType;
        deviceInfo = DeviceDataParser.getDeviceId(ytjData);
        appBaseData = new AppBaseData();
        appBaseData.appid = "201";
        appBaseData.channelid = Constants.CHANNELID;
        appBaseData.verson = Tools.getAppVersionName(context);
    }

    /**
     * Fills the app fields first if they are missing, so province is never set on a null object.
     */
    public void setcityCode(String cityCode) {
        if(appBaseData==null){
            appBaseData = new AppBaseData();
            appBaseData.appid = "201";
            appBaseData.channelid = Constants.CHANNELID;
            appBaseData.verson = Tools.getAppVersionName(context);
        }
        appBaseData.province = cityCode;

    }

    /**
     * Same as the three-argument form plus province, but sysType keeps its previous value.
     */
    public void initBaseData(Context context, String ytjData, String sysType, String cityCode) {
        this.ytjInfo = ytjData;
        deviceInfo = DeviceDataParser.getDeviceId(ytjData);
        appBaseData = new AppBaseData();
        appBaseData.appid = "201";
        appBaseData.channelid = Constants.CHANNELID;
        appBaseData.verson = Tools.getAppVersionName(context);
        appBaseData.province = cityCode;
    }

    @SuppressLint("SimpleDateFormat")
    private void setAliLogData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject objBody = object.getJSONObject("message").getJSONObject("body");
            this.endpoint = JSonAPI.getString(objBody, "endpoint");
            this.project = JSonAPI.getString(objBody, "project");
            this.logStore = JSonAPI.getString(objBody, "logStore");
            this.STS_AK = JSonAPI.getString(objBody, "AccessKeyId");
            this.STS_SK = JSonAPI.getString(objBody, "AccessKeySecret");
            this.STS_TOKEN = JSonAPI.getString(objBody, "SecurityToken");
            this.Expiration = JSonAPI.getString(objBody, "Expiration");
            // Turns the trailing Z into " UTC" so that the "Z" pattern below can read it; for
            // example, T10:00:00Z becomes T10:00:00 UTC.
            this.Expiration = this.Expiration.replace("Z", " UTC");

            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If this parse fails, Expiration keeps its "T" form. getExpiration then cannot
                // read it, so doNetByTime fetches again on every call.
                Date d = format.parse(this.Expiration);
                this.Expiration = format1.format(d);
                // 提前两分钟视为过期
                Date newDate2 = new Date(d.getTime() - 120 * 1000);
                this.Expiration = format1.format(newDate2);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new client each time credentials arrive, replacing the old one. Timeouts are 15 s,
     * up to 5 requests run at once, and each failure is retried once.
     */
    private void setupSLSClient() {
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(this.STS_AK, this.STS_SK, this.STS_TOKEN);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(1); // 失败后最大重试次数
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog(); // log打印在控制台

        logClient = new LOGClient(context, this.endpoint, credentialProvider, conf);
    }

    /**
     * Sets the fields shared by every uploaded entry: current local time, app version, user id,
     * app and channel ids, province, platform, event id and the content text.
     */
    private com.aliyun.sls.android.sdk.model.Log initLog(String eventID, String content) {
        com.aliyun.sls.android.sdk.model.Log log = new com.aliyun.sls.android.sdk.model.Log();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        log.PutContent("time ", format1.format(new Date()));
        log.PutContent("verson", appBaseData.verson);
        log.PutContent("uid", getUserId());
        log.PutContent("aid", appBaseData.appid);
        log.PutContent("cid", appBaseData.channelid);
        log.PutContent("province", appBaseData.province);
        log.PutContent("platform", "android");
        log.PutContent("eid", eventID);
        log.PutContent("content", content);
        return log;
    }

    /**
     * Builds one entry for most events, but one per non-empty group for "sendqun". An online event
     * also copies content into "oltime", and a logout copies it into "cause". The post is
     * asynchronous, and its result comes back through the callback.
     */
    public void asyncUploadLog(String topic, final String eventID, String content) {
        if (logClient != null) {
            final MyLogGroup logGroup = new MyLogGroup(topic, getDeviceInfo());

            if (eventID.equals(ALILOG_EVETID_ONLINE)) {
                com.aliyun.sls.android.sdk.model.Log log = initLog(eventID, content);
                log.PutContent("oltime", content);
                logGroup.PutLog(log);
            } else if (eventID.equals(ALILOG_EVETID_SENDQUN)) {
                // content is a JSON array whose items carry "tfc" and "value"; value is itself the
                // text of a JSON array of counts.
                JSONArray arrayt = JSON.parseArray(content);
                for (int t = 0; t < arrayt.size(); t++) {

                    com.alibaba.fastjson.JSONObject itemt = arrayt.getJSONObject(t);
                    String tfc = itemt.getString("tfc");
                    String value = itemt.getString("value");
                    if(value.equals(""))
                        continue;
                    com.aliyun.sls.android.sdk.model.Log log = initLog(eventID, value);
                    JSONArray array = JSON.parseArray(value);
                    // Each count item adds two keys named after its lottery field. For example,
                    // {"lottery":"A","pNum":"3","qunNum":"2"} adds ApNum=3 and AqunNum=2. An item
                    // that fails is printed and skipped.
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = null;
                        try {
                            item = array.getJSONObject(i);
                            // 优化统计发送记录
                            log.PutContent(item.getString("lottery") + "pNum",
                                    item.getString("pNum"));
                            log.PutContent(item.getString("lottery") + "qunNum",
                                    item.getString("qunNum"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    log.PutContent("tfc", tfc);
                    logGroup.PutLog(log);
                }
            } else if (eventID.equals(ALILOG_EVETID_lOGOUT)) {
                com.aliyun.sls.android.sdk.model.Log log = initLog(eventID, content);
                log.PutContent("cause", content);
                logGroup.PutLog(log);
            } else {
                com.aliyun.sls.android.sdk.model.Log log = initLog(eventID, content);
                logGroup.PutLog(log);
            }

            Log.i(TAG, "上传日志 eventID=" + eventID + " log=" + logGroup.LogGroupToJsonString());
            try {
                PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
                logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                        Message message = Message.obtain(handler);
                        message.what = HANDLER_MESSAGE_UPLOAD_SUCCESS;
                        message.sendToTarget();
                        System.gc();
                        Log.i(TAG, "上传日志成功 eventID=" + eventID);
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        Message message = Message.obtain(handler);
                        message.what = HANDLER_MESSAGE_UPLOAD_FAILED;
                        message.obj = exception.getMessage();
                        message.sendToTarget();
                        Log.i(TAG, exception.getErrorCode() + "上传日志失败 eventID=" + eventID + exception.responseCode);
                        // HTTP 401 means the STS credentials were rejected, so new ones are
                        // requested. The failed group is not posted again.
                        if(exception.responseCode==401)
                            doNet();//重新获取STS 临时账号
                        System.gc();
                    }
                });
            } catch (LogException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 阿里的认证方式
     */
    static class AliNet extends DoNetWork {
        public final static int BUSICODE_Ali_RIZHI = 10210401;//阿里云日志
        public static final int MSG_GET_AliDATA = 1021040100;

        /**
         * Posts the device id as a "WMM" value to Constants.HOST_URL, but only when a network is
         * present. With no network no message is sent, so the handler never schedules a retry.
         */
        public static void getAliData(
                Context context, Handler myhandler,
                final int messageid, String id, String sysType) {
            int netype = NetworkUtil.getNetworkType(context);
            if (netype != NetworkUtil.NO_NET_CONNECT) {
                // 有网络时才调网络接口
                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
                params1.add(new BasicNameValuePair("type", "WMM"));
                params1.add(new BasicNameValuePair("value", "" + id));
                JSONObject params = getJSONParams(
                        getSONPostHeader(BUSICODE_Ali_RIZHI, sysType),
                        getSONPostBody(params1));
                MyHttpResponseHandler mhrh = new MyHttpResponseHandler(
                        myhandler, messageid) {

                    @Override
                    public void doRecode0000(String responseStr) {
                        try {
                            JSONObject object = new JSONObject(responseStr);
                            JSONObject objbodyt = object.getJSONObject("message").getJSONObject("body");

                            // Only a StatusCode of "200" forwards the full response as messageid,
                            // and other codes send no message. A parse failure sends messageid + 1
                            // with an empty text.
                            String code = objbodyt.getString("StatusCode");
                            if (code != null && code.equals("200")) {
                                Log.i("精灵管家TVgetAliData成功", "StatusCode=" + code);
                                Message msg = myhandler.obtainMessage(messageid, responseStr);
                                myhandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            Log.i("精灵管家TVgetAliData失败", e.toString());

                            Message msg = myhandler.obtainMessage(messageid + 1, "");
                            myhandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void doRecodeNot0000(String response, String recode) {
                        // Error replies send messageid + 1 with a reason text. arg1 marks the path
                        // (3 for a server code, 2 for bad JSON, 4 for a network error), but
                        // AliLogUtil's handler only schedules the retry.
                        Message msg = handler.obtainMessage(messageid + 1,
                                JSonAPI.getString(response, "message"));
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                        Log.i("精灵管家TVgetAliData失败 ",
                                "doRecodeNot0000" + response);
                    }

                    @Override
                    public void doJSONError(String response, Exception e) {

                        Message msg = handler.obtainMessage(messageid + 1,
                                Constants.getNetErrorToastInfo(messageid));
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                        Log.i("精灵管家TVgetAliData失败 ",
                                "doJSONError" + response);

                    }

                    @Override
                    public void doNetError(Throwable e) {
                        Message msg = handler.obtainMessage(messageid + 1,
                                Constants.getNetErrorToastInfo(messageid));
                        msg.arg1 = 4;
                        handler.sendMessage(msg);
                        Log.i("精灵管家TVgetAliData失败 ",
                                "doNetError" + e.toString());
                    }
                };

                getClient().post(Constants.HOST_URL, params, mhrh);

            }

        }

    }


}
