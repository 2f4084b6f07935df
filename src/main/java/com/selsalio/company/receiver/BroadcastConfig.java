/*
 * Builds three broadcast action strings by appending fixed suffixes to the package name from
 * Tools, computed once at class load.
 */
package com.selsalio.company.receiver;

import com.selsalio.company.utils.Tools;

public class BroadcastConfig {
    public static final String packageName = Tools.getAppPackageName();
    public static final String ACTION_GOLOGIN = packageName + ".base.goLogin";
    public static final String ACTION_LOGIN = packageName + ".base.Login";
    public static final String ACTION_LOGOUT = packageName + ".base.Logout";
}
