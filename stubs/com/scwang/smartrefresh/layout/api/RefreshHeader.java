// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): keeps the
// 1.x name of the header interface; the served 2.x kernel's RefreshHeader does the work.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
