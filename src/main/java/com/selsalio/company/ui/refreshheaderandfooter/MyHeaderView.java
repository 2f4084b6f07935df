/*
 * Pull-to-refresh header for SmartRefreshLayout, built in code as two centred lines of text. The
 * layout drives it through onStateChanged while pulling and onFinish at the end. The last-update
 * line stays empty until the first successful refresh.
 */
package com.selsalio.company.ui.refreshheaderandfooter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的头部：一行标题（下拉刷新/释放立即刷新/正在刷新/刷新完成）和一行上次更新时间。
 * 在布局里作为 ZhcwSmartRefreshLayout 的头部子控件。
 */
public class MyHeaderView extends SimpleComponent implements RefreshHeader {
    private TextView tvTitle;
    private TextView tvLastUpdate;

    public MyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // 10 dp vertical padding, converted and rounded half up.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(0, pad, 0, pad);
        tvTitle = new TextView(context);
        tvTitle.setText("下拉刷新");
        tvLastUpdate = new TextView(context);
        // A plain float here means sp, so the last-update line follows the user's font scale.
        tvLastUpdate.setTextSize(12);
        texts.addView(tvTitle);
        texts.addView(tvLastUpdate);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // SimpleComponent is a RelativeLayout, so this rule centres the text block in the header.
        lp.addRule(CENTER_IN_PARENT);
        addView(texts, lp);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setLastUpdateTextColor(int color) {
        tvLastUpdate.setTextColor(color);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed, such as the finished state, leave the title alone, so the "refresh
        // complete" or "refresh failed" text set in onFinish stays until the header closes.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tvTitle.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                tvTitle.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                tvTitle.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    /**
     * Returns how long (ms) the finished text stays before the header closes.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (success) {
            tvTitle.setText("刷新完成");
            // Only a successful refresh stamps the time, as month-day hour:minute. A failure keeps
            // the previous timestamp.
            tvLastUpdate.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
        } else {
            tvTitle.setText("刷新失败");
        }
        // The header stays open this many milliseconds so the result text can be read.
        return 500;
    }
}
