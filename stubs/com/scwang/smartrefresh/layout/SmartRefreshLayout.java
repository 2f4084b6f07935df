// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): keeps the
// 1.x names that ZhcwSmartRefreshLayout uses and hands on to the served 2.x kernel
// (com.scwang.smart.refresh.layout.SmartRefreshLayout). isRefreshing, isLoading,
// finishRefresh(boolean), onFinishInflate and the protected mRefreshHeader (the header child
// found at inflation) come from 2.x as they are.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 2.x takes no default style; defStyleAttr is not used. */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /** 2.x takes no default style; defStyleAttr and defStyleRes are not used. */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
    }

    /** 1.x spelling of finishLoadMore. */
    public RefreshLayout finishLoadmore(boolean success) {
        return finishLoadMore(success);
    }

    /** Opens the header in the refreshing state and tells the refresh listener. */
    protected void setStateRefreshing() {
        setStateRefreshing(true);
    }
}
