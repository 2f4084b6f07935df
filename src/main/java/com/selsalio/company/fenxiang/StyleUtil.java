/*
 * Holds the share-type keys that UMengShare stores and that CustomShareBoard compares with equals
 * to choose what to send.
 */
package com.selsalio.company.fenxiang;

public class StyleUtil {
    // 纯图片本地类型
    public static String IMAGELOCAL = "纯图片本地";
    // 链接类型（有标题，有内容）
    public static String WEB11 = "链接（有标题，有内容）";
    public static String WEB12 = "h5链接";
    public static String TEXT = "纯文字";
}
