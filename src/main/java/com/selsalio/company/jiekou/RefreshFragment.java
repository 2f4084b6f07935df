package com.selsalio.company.jiekou;

/**
 * 所有Fragment需要刷新的的global refresh interface
 *
 */
public interface RefreshFragment {
	/**
	 * Called when a fragment should reload its data.
	 */
	public void doRefresh();
	
}
