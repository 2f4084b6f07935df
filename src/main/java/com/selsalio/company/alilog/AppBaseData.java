/*
 * Holds the app id, channel, version and province that are copied into every uploaded log entry.
 */
package com.selsalio.company.alilog;

public class AppBaseData {
    public String appid = "";
    public String channelid = "";
    public String verson = "";
    public String province = "";
}
