/*
 * Callback asking for a refresh, passing an int type value.
 */
package com.selsalio.company.jiekou;

public interface RefreshWebView {
	public void doRefresh(int type);
}
