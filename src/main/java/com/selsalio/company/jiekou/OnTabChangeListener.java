/*
 * Callback told the index of a tab change.
 */
package com.selsalio.company.jiekou;

public interface OnTabChangeListener {
	public void onTabChanged(int index);
}
