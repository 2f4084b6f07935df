// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// the error LOGClient reports. Written from AliLogUtil (getErrorCode, getMessage, responseCode).
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    /** HTTP status of the reply, or -1 when no reply came. */
    public int responseCode;
    private String errorCode;

    public LogException(String errorCode, String message, Throwable cause, int responseCode) {
        super(message, cause);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
