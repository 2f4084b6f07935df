// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served):
// the settings LOGClient reads. Written from AliLogUtil.setupSLSClient.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    /** Which networks uploads may use. */
    public enum NetworkPolicy {
        WWAN_OR_WIFI
    }

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 1;
    NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    /** Milliseconds. */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Milliseconds, for reading and writing. */
    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    /** How many times a request that failed to reach the server is sent again. */
    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    /** WWAN_OR_WIFI lets uploads use any connection. */
    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }
}
