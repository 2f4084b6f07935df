/*
 * Holds a refresh-or-load mode (0 refresh, 1 load) and signals completion per mode.
 */
package com.selsalio.company.jiekou;

public interface RefreshType {
	int REFRESH_TYPE_REFRESH = 0;
	
	int REFRESH_TYPE_LOAD = 1;
	
	void setRefreshType(int type);
	
	int getRefreshType();
	
	/**
	 * 刷新或者加载完成
	 * @param type
	 */
	void doComplete(int type);
}
