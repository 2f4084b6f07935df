/*
 * Shows a full-screen popup where the user picks one of five social platforms, then sends the
 * content held by a UMengShare through the Umeng share SDK. The constructor copies the share's
 * URL, title, description and bitmap into a UMWeb and a UMImage. A tap runs onClick, which checks
 * that the client app is installed; performShare then chooses text, image or link media from the
 * share type and platform index. CustomShareListener reports each outcome with a toast, hides the
 * loading dialog, closes the board and notifies the FenXiangStatusListener. Dismissing the board
 * recycles the bitmap, calls share.onDestroy and nulls share and web, so reset must supply a new
 * share before another send.
 */
package com.selsalio.company.fenxiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.selsalio.chartsprite.R;
import com.selsalio.company.dlg.DialogUtils;
import com.selsalio.company.jiekou.FenXiangStatusListener;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;

import java.util.ArrayList;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Five targets in a fixed order: 0 WeChat, 1 WeChat Moments, 2 QZone, 3 Sina Weibo, 4 QQ.
     * onClick, performShare and noinstallStr all index by this order, so reordering it changes
     * which platform and message each button uses.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    private Activity mActivity;
    private View rootView;
    private SHARE_MEDIA share_media;
    private UMShareListener shareListener;
    private UMengShare share;
    /**
     * Set when a share starts with the loading dialog enabled. Each listener callback, reset and
     * dismissal clears it. While it is set, performShare drops repeat taps.
     */
    boolean isShareing = false;
    private FenXiangStatusListener fenxiangStatus;
    private UMImage imagelocal;
    private UMWeb web;
    /**
     * When true, performShare shows the loading dialog and applies the isShareing guard, and
     * callbacks and dismissal hide the dialog again. The constructor sets it to false.
     */
    private boolean isshowDlg;
    Dialog dlg;

    public boolean isshowDlg() {
        return isshowDlg;
    }

    public void setIsshowDlg(boolean isshowDlg) {
        this.isshowDlg = isshowDlg;
    }

    /**
     * Wraps the share's URL, title and description in a UMWeb. When a bitmap is present, it
     * becomes both the web thumbnail and a UMImage for image shares. Without a bitmap imagelocal
     * stays null, and performShare then refuses to share.
     */
    CustomShareBoard(UMengShare share, Activity activity) {
        super(activity);
        initPlatforms();
        mActivity = activity;
        shareListener = new CustomShareListener();
        this.share = share;
        initView(activity);
        isshowDlg = false;
        web = new UMWeb(share.getUrl());
        if (share.getImagelocal() != null) {
            web.setThumb(new UMImage(mActivity, share.getImagelocal()));
            imagelocal = new UMImage(mActivity, share.getImagelocal());
            imagelocal.setThumb(new UMImage(mActivity, share.getImagelocal()));
        }
        // Lets the popup resize instead of being covered when the soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        web.setTitle(share.getTitle());
        web.setDescription(share.getDes());
        isShareing = false;
    }


    /**
     * Refills the list from scratch so it holds exactly the five entries in the documented order,
     * even if outside code changed the public list.
     */
    private void initPlatforms() {
        if (platforms != null) {
            platforms.clear();
        } else {
            platforms = new ArrayList<SnsPlatform>();
        }
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        isShareing = false;
    }

    /**
     * Rebinds the board to a new share and rebuilds the UMWeb, which dismissal had set to null. If
     * the new bitmap is null, imagelocal keeps its previous value, which is null after a
     * dismissal.
     */
    public void reset(UMengShare share) {
        this.share = share;
        web = new UMWeb(share.getUrl());
        if (share.getImagelocal() != null) {
            web.setThumb(new UMImage(mActivity, share.getImagelocal()));
            imagelocal = new UMImage(mActivity, share.getImagelocal());
            imagelocal.setThumb(new UMImage(mActivity, share.getImagelocal()));
        }
        isShareing = false;
        web.setTitle(share.getTitle());
        web.setDescription(share.getDes());
    }

    /**
     * Inflates the layout, routes the platform buttons and the close button to onClick, and then
     * applies the full-screen, focusable popup settings.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fenxiang_activity,
                null);
        rootView.findViewById(R.id.ll_tengxunweibo).setOnClickListener(this);
        rootView.findViewById(R.id.ll_xinlangweibo).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qq).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qqkongjian).setOnClickListener(this);
        rootView.findViewById(R.id.ll_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pengyouquan).setOnClickListener(this);
        isShareing = false;
        rootView.findViewById(R.id.ll_guanbi).setOnClickListener(this);
        setContentView(rootView);
        resetView(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
    }

    public void resetView(int w, int h) {
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // A non-null background drawable is what lets a focusable PopupWindow close on an outside
        // touch or a back press.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // Dismissal tears the share down. It recycles the bitmap if it is still live and calls
        // share.onDestroy, which also clears that object's board reference. It then clears local
        // state and hides the loading dialog if it was enabled.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (share != null && share.getImagelocal() != null && !share.getImagelocal
                        ().isRecycled()) {
                    share.getImagelocal().recycle();
                }
                share.isshow = false;
                imagelocal = null;
                if (CustomShareBoard.this.share != null) {
                    CustomShareBoard.this.share.onDestroy();
                    CustomShareBoard.this.share = null;

                }
                isShareing = false;
                web = null;
                if (isshowDlg) {
                    DialogUtils.getInstance().dismissLoadingDialog();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that Tools.isCanClick rejects are ignored before any install check runs.
        if (!Tools.isCanClick()) {
            return;
        }
        int id = v.getId();
        // The lookups below assume exactly five platforms, so a list changed from outside is
        // rebuilt first.
        if (platforms == null || platforms.size() != 5) {
            initPlatforms();
        }
        switch (id) {
            case R.id.ll_guanbi:
                this.dismiss();
                break;
            case R.id.ll_weixin:
                if (!isInstall(platforms.get(0).mPlatform)) {
                    ToastUtils.showToast(mActivity, noinstallStr[0]);
                    return;
                }
                performShare(0);
                break;
            case R.id.ll_pengyouquan:
                if (!isInstall(platforms.get(1).mPlatform)) {
                    ToastUtils.showToast(mActivity, noinstallStr[1]);
                    return;
                }
                performShare(1);
                break;
            // QZone counts as available when either the QZone or the QQ client is installed. For
            // example, with QQ present and QZone absent, the tap still shares to index 2, QZONE.
            case R.id.ll_qqkongjian:
                if (!isInstall(platforms.get(2).mPlatform) && !isInstall(platforms.get(4)
                        .mPlatform)) {
                    ToastUtils.showToast(mActivity, noinstallStr[2]);
                    return;
                }
                performShare(2);
                break;

            case R.id.ll_xinlangweibo:
                if (!isInstall(platforms.get(3).mPlatform)) {
                    ToastUtils.showToast(mActivity, noinstallStr[3]);
                    return;
                }
                performShare(3);
                break;

            case R.id.ll_qq:
                if (!isInstall(platforms.get(4).mPlatform)) {
                    ToastUtils.showToast(mActivity, noinstallStr[4]);
                    return;
                }
                performShare(4);
                break;

            default:
                break;
        }
    }

    // 与 platforms 的顺序一一对应
    public String[] noinstallStr = new String[]{"尚未安装微信客户端，无法完成分享！", "尚未安装微信客户端，无法完成分享！", "尚未安装QQ客户端，无法完成分享！", "尚未安装新浪微博客户端，无法完成分享！",
            "尚未安装QQ客户端，无法完成分享！"};

    /**
     * Asks the Umeng SDK whether the device has the client app for the given platform.
     */
    public boolean isInstall(SHARE_MEDIA platform) {
        return UMShareAPI.get(mActivity).isInstall(mActivity, platform);
    }

    public void setShareing(boolean shareing) {
        isShareing = shareing;
    }

    /**
     * Repeats the install checks because UMengShare.postShareSingle calls this method directly,
     * without onClick. It then requires a bitmap, optionally shows the loading dialog, and builds
     * a ShareAction whose content depends on share type and index. Results arrive on
     * shareListener. The index must be 0 to 4.
     */
    public void performShare(int index) {
        if (index == 2) {
            if (!isInstall(platforms.get(index).mPlatform) && !isInstall(platforms.get(4)
                    .mPlatform)) {
                ToastUtils.showToast(mActivity, noinstallStr[2]);
                return;
            }
        } else {
            if (!isInstall(platforms.get(index).mPlatform)) {
                ToastUtils.showToast(mActivity, noinstallStr[index]);
                return;
            }
        }
        // A share with no bitmap is refused for every share type, plain text included, for example
        // when decodeResource returned null.
        if (share.getImagelocal() == null) {
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, "分享图还没准备好，请稍候");
            }
            return;
        }
        // The re-entry guard applies only with the loading dialog enabled. Otherwise each tap
        // starts a new ShareAction.
        if (isshowDlg) {
            if (isShareing) {
                return;
            }
            DialogUtils.getInstance().showLoadingDialog(mActivity, false);
            isShareing = true;
        }
        share_media = platforms.get(index).mPlatform;
        // Image type: WeChat and Moments send only the image. QZone, Weibo and QQ also send the
        // description followed directly by the URL as text, and Weibo additionally passes the
        // image as an extra.
        if (share.getShareType().equals(StyleUtil.IMAGELOCAL)) {
            switch (index) {
                case 0:
                    new ShareAction(mActivity).withMedia(imagelocal).setPlatform
                            (share_media).setCallback
                            (shareListener).share();
                    break;
                case 1:
                    new ShareAction(mActivity).withMedia(imagelocal).setPlatform
                            (share_media).setCallback(shareListener).share();
                    break;
                case 2:
                    new ShareAction(mActivity).withText(share.getDes() + share.getUrl()).withMedia(imagelocal)
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 3:
                    new ShareAction(mActivity).withText(share.getDes() + share.getUrl()).withExtra(imagelocal)
                            .withMedia(imagelocal).setPlatform(share_media).setCallback
                            (shareListener).share();
                    break;
                case 4:
                    new ShareAction(mActivity).withText(share.getDes() + share.getUrl()).withMedia(imagelocal)
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                default:
                    new ShareAction(mActivity).withMedia(imagelocal).setPlatform(share_media).setCallback
                            (shareListener).share();
                    break;
            }
        } else if (share.getShareType().equals(StyleUtil.WEB11)) {
            switch (index) {
                case 0:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 1:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 2:
                    new ShareAction(mActivity).withText(share.getDes()).withExtra(imagelocal)
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 3:
                    new ShareAction(mActivity).withText(share.getDes() + share.getUrl()).withExtra(imagelocal)
                            .withMedia(imagelocal).setPlatform(share_media).setCallback
                            (shareListener).share();
                    break;
                case 4:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                default:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
            }
        } else if (share.getShareType().equals(StyleUtil.WEB12)) {
            switch (index) {
                case 0:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 1:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 2:
                    new ShareAction(mActivity).withText(share.getDes()).withExtra(imagelocal)
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 3:
                    new ShareAction(mActivity).withText(share.getDes() + share.getUrl()).withExtra(imagelocal)
                            .withMedia(web).setPlatform(share_media).setCallback
                            (shareListener).share();
                    break;
                case 4:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                default:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
            }
        } else if (share.getShareType().equals(StyleUtil.TEXT)) {
            switch (index) {
                case 0:
                    new ShareAction(mActivity).withText(share.getDes())
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 1:
                    new ShareAction(mActivity).withText(share.getDes())
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 2:
                    new ShareAction(mActivity).withText(share.getDes())
                            .withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 3:
                    new ShareAction(mActivity).withText(share.getDes())
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                case 4:
                    new ShareAction(mActivity).withText(share.getDes())
                            .setPlatform(share_media).setCallback(shareListener).share();
                    break;
                default:
                    new ShareAction(mActivity).withText(share.getDes())
                            .setCallback(shareListener).share();
                    break;
            }
        }
    }

    /**
     * Receives the callbacks for every ShareAction started by this board. Start reports (0, -1) to
     * the status listener, success reports (1, 200), and error and cancel report (1, -1). Each
     * finishing callback shows a toast, clears isShareing and hides the loading dialog if it is
     * enabled.
     */
    private class CustomShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (getFenxiangStatus() != null)
                getFenxiangStatus().fenXiangStatus(0, -1);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, "分享成功");
            }
            isShareing = false;
            if (isshowDlg) {
                DialogUtils.getInstance().dismissLoadingDialog();
            }
            // The board is dismissed only when a status listener is set. The teardown in onDismiss
            // therefore runs before the listener hears the result.
            if (getFenxiangStatus() != null) {
                CustomShareBoard.this.dismiss();// 先关闭分享对话框
                getFenxiangStatus().fenXiangStatus(1, 200);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, "分享失败");
            }
            isShareing = false;
            if (isshowDlg) {
                DialogUtils.getInstance().dismissLoadingDialog();
            }
            if (getFenxiangStatus() != null) {
                CustomShareBoard.this.dismiss();// 先关闭分享对话框
                getFenxiangStatus().fenXiangStatus(1, -1);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mActivity != null) {
                ToastUtils.showToast(mActivity, "已取消");
            }
            isShareing = false;
            if (isshowDlg) {
                DialogUtils.getInstance().dismissLoadingDialog();
            }
            if (getFenxiangStatus() != null) {
                CustomShareBoard.this.dismiss();// 先关闭分享对话框
                getFenxiangStatus().fenXiangStatus(1, -1);
            }
        }
    }

    /**
     * Listener that receives share progress codes. It may be null, and every callback checks for
     * that.
     */
    public FenXiangStatusListener getFenxiangStatus() {
        return fenxiangStatus;
    }

    public void setFenxiangStatus(
            FenXiangStatusListener fenxiangStatus) {
        this.fenxiangStatus = fenxiangStatus;
    }
}
