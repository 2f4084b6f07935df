/*
 * Integer message codes that the networking code sends to UI Handlers, plus two one-letter
 * system-type strings. A new code must differ from every what value a screen already handles.
 */
package com.selsalio.company.myOkHttp;

/**
 * 定义handler不能和界面的id重复
 *
 */
public class NetMsgConstants {


    public static final int MSG_SHOW_TOAST = 702;
    public static final int MSG_LINSHIQIDONGYE = 1002080100;
    public static final int MSG_SHOW_TTSHIDLG = 703;
    public static final int MSG_SHOW_DISS_TTSHIDLG = 704;
    public static final int MSG_SHIBAI = 110;//请求失败码
    public static final int MSG_SHIBAI_TOAST = 1110;//请求失败码

    public static final int MSG_NET_DLG_DISMISS = 196;
    public static final int MSG_NET_BUKEYONG = 19;
    public static final int MSG_NET_LOG = 62;//未登入
    public static final int MSG_CONNECT_TIMEOUT = 12;
        public static final int MSG_CONNECT_HTTPHOST =13;
    public static final int MSG_SOCKET_TIMEOUT = 11;
    /**
     * doRefreshView sends this code with arg1 set to 0 on success and 1 on failure.
     */
    public static final int MSG_REFRESH_TO_INIT = 10002;//刷新页面



    //U代表会员 A代表代理商
    public static final String SYS_TYPE_U = "U";
    public static final String SYS_TYPE_A = "A";
}
