/*
 * Adapts the library's SmartRefreshLayout to the RefreshType interface. doComplete closes
 * whichever of refresh or load-more is running, reporting success only when errorType is 0. The
 * refresh type is not stored: the setter ignores its argument and the getter returns 0. After
 * inflation the header is kept as a MyHeaderView, so the text colour setters can be forwarded to
 * it.
 */
package com.selsalio.company.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selsalio.company.jiekou.RefreshType;
import com.selsalio.company.ui.refreshheaderandfooter.MyHeaderView;

public class ZhcwSmartRefreshLayout extends SmartRefreshLayout implements RefreshType {


    public ZhcwSmartRefreshLayout(Context context) {
        super(context);
    }

    public ZhcwSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhcwSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZhcwSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setRefreshType(int refreshType) {

    }

    @Override
    public int getRefreshType() {
        return 0;
    }

    @Override
    public void doComplete(int errorType) {
        //errorType为0是操作成功
        //判断当前状态是用来上拉加载还是刷新
        if (isRefreshing()) {
            // The two checks are independent, so if refresh and load-more are both active, both
            // are finished.
            finishRefresh(errorType == 0);
        }

        if (isLoading()) {
            finishLoadmore(errorType == 0);
        }
    }

    MyHeaderView myHeaderView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (mRefreshHeader != null) {
            // The inflated header is cast directly, so a header of any other type fails here with
            // a ClassCastException.
            myHeaderView = (MyHeaderView) mRefreshHeader;
        }
    }

    public void setStartRefreshStatus(){
        setStateRefreshing();
    }

    public void setTitleTextColor(int color){
        // With no header, or before inflation finishes, colour calls are silently ignored.
        if(myHeaderView!=null){
            myHeaderView.setTitleTextColor(color);
        }
    }
    public void setLastUpdateTextColor(int color){
        if(myHeaderView!=null){
            myHeaderView.setLastUpdateTextColor(color);
        }
    }
}
