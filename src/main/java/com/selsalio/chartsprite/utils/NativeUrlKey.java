/*
 * Holds the string key naming the personal-edition download page.
 */
package com.selsalio.chartsprite.utils;

public class NativeUrlKey
{
	 /* 个人版下载页面 */
	public final static String Key_xiazaidizhi = "个人版下载页";
}
