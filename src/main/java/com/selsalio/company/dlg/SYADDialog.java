/*
 * A home-page advertising dialog that shows one ad image with two buttons and sizes its window to
 * the image. setFragment and setData must both be called before the positive button is tapped.
 * setData stores the ad item, scales the size to the screen and shows the dialog. gotoWhere then
 * uses the item's jump seat and URL with the stored activity to navigate. The negative button and
 * the root layout only dismiss.
 */
package com.selsalio.company.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsalio.chartsprite.R;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DensityUtil;

/**
 *首页广告dialog
 */

public class SYADDialog extends Dialog implements View.OnClickListener{

    private ImageView ad_view;
    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout dialogroot;
    private SyADDialogBean.ListBean listBean;//点击时候需要传递的参数
    private BaseActivity fragment;
    public SYADDialog(@NonNull Context context) {
        this(context,R.style.customdialog);
    }

    public SYADDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The layout is inflated and the views are wired in the constructor, so the views exist as
        // soon as the dialog is created.
        setContentView(R.layout.sy_ad_dialog);
        initView();
    }

    private void initView() {
        negativeButton = (Button) findViewById(R.id.negativeButton);
        ad_view = (ImageView) findViewById(R.id.ad_view);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        dialogroot = (LinearLayout) findViewById(R.id.dialogroot);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        dialogroot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.positiveButton:
                gotoWhere();
                break;
            case R.id.negativeButton:
            case R.id.dialogroot:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void gotoWhere() {
        // listBean must have been set by setData and carry a non-null jump seat, or this throws a
        // NullPointerException. "H5Page" opens the URL in a web view and "denglu" broadcasts a
        // login request; both dismiss right away.
        String jumpSeat = listBean.getJumpSeat();
        String jumpUrl = listBean.getJumpUrl();
        if (jumpSeat.equals("H5Page")) {
            fragment.gotoWebViewNone(fragment, jumpUrl, "", 2);
            dismiss();
        } else if (jumpSeat.equals("denglu")) {
            Intent intenthd = new Intent(BroadcastConfig.ACTION_GOLOGIN);
            intenthd.putExtra("info", "极光功能没登录SYADDialog gotoWhere");
            fragment.sendBroadcast(intenthd);
            dismiss();
        } else
            JPushTools.getInstance().doPush(fragment, false, jumpSeat, jumpUrl, new JPushTools.OnGoToDengluListener() {
                @Override
                public void dialogIsCanDimiss(boolean isGotoDenglu) {
                        if (isGotoDenglu) {
                            SYADDialog.this.dismiss();
                        }
                    }

            });
    }

    public void setFragment(BaseActivity fragment) {
        this.fragment = fragment;
    }

    public void setData(SyADDialogBean.ListBean listBean, Drawable resourse) {
        int width = resourse.getIntrinsicWidth();
        int height = resourse.getIntrinsicHeight();
        // Returns before storing the item or image when either intrinsic dimension is zero.
        if (width == 0 || height == 0)
            return;

        // An image smaller than the screen in both dimensions keeps its own size with no added
        // height. Otherwise it is scaled by the fitting ratio, and 45.5 dp is added to its height;
        // that strip is first taken out of the screen height for the height ratio. Example: with a
        // 1080 by 1920 screen, a 1200 by 800 image and a strip of s px, ratioWidth is 0.9 and
        // ratioHeight is (1920−s)/800, which is above 1, so the result is 1080 by 720+s.
        if (width < Constants.width && height < Constants.height){
            //图片小于屏幕长宽
        } else {
            DensityUtil densityUtil = new DensityUtil(UILApplication.getContext());
            float ratioWidth = Constants.width * 1.0f / width;
            float ratioHeight = (Constants.height - densityUtil.dip2px(45.5f)) * 1.0f / height;
            if (ratioWidth <=1 && ratioHeight <=1){
                if (ratioWidth < ratioHeight){
                    width = (int)(width * ratioWidth);
                    height = (int)(height * ratioWidth) + densityUtil.dip2px(45.5f);
                } else {
                    width = (int)(width * ratioHeight);
                    height = (int )(height * ratioHeight) + densityUtil.dip2px(45.5f);
                }
            } else if (ratioWidth <= 1){
                width = (int)(width * ratioWidth);
                height = (int)(height * ratioWidth) +  densityUtil.dip2px(45.5f);
            } else if (ratioHeight <= 1){
                width = (int )(width * ratioHeight);
                height = (int)(height * ratioHeight) + densityUtil.dip2px(45.5f);
            }
        }
        this.listBean = listBean;
        ad_view.setImageDrawable(resourse);
        // The computed size is applied only when this call shows the dialog, after show so the
        // window exists. If the dialog is already showing, only the image and the item are
        // replaced.
        if(!isShowing()){
            show();
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }
}
