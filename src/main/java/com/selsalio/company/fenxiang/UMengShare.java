/*
 * Holds one share's content (title, description, URL, bitmap and type) and creates the
 * CustomShareBoard that sends it. The postShare variants fill the content, build a new board and
 * show it at the bottom of the activity's decor view. postShareSingle instead calls performShare
 * for one platform without showing the board. During a share the board reads the content back
 * through the getters, and on dismissal it calls onDestroy here. The host activity must forward
 * onActivityResult so the Umeng SDK receives results.
 */
package com.selsalio.company.fenxiang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;

import com.umeng.socialize.UMShareAPI;
import com.selsalio.chartsprite.R;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.jiekou.FenXiangStatusListener;

public class UMengShare {
    private BaseActivity activity;
    CustomShareBoard shareBoard;
    /**
     * Cleared by the board's dismiss listener.
     */
    boolean isshow = false;

    public CustomShareBoard getCustomShareBoard() {
        return shareBoard;
    }

    /**
     * Unlike the postShare paths, this board has the loading dialog and its re-entry guard
     * enabled. It uses whatever content was set beforehand.
     */
    public void createShareBoard() {
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setIsshowDlg(true);//分享时显示加载提示
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
    }

    /**
     * Reuses an existing board, whose UMWeb still holds the title and URL it was built with unless
     * reset is called on it.
     */
    public void showShareBoard() {
        if (shareBoard == null) {
            createShareBoard();
        }
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The board calls this on dismissal. It recycles the bitmap unless that is already done, and
     * it drops the board reference so the next show builds a fresh board.
     */
    public void onDestroy() {
        if (imagelocal != null&&!imagelocal.isRecycled()) {
            imagelocal.recycle();
        }
        shareBoard = null;
    }

    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    public UMengShare(BaseActivity activity) {
        this.activity = activity;
    }

    public void postShareWeb11(String stitle, String sdes, String surl, int resid) {
        setShareType(StyleUtil.WEB11);
        postShare(stitle, sdes, surl, resid);
    }

    /**
     * Shares straight to one platform index (0 WeChat through 4 QQ) without showing the board. The
     * new board is used only for its checks and share logic.
     */
    public void postShareSingle(String stitle, String sdes, String surl, int resid, int index) {
        setShareType(StyleUtil.WEB11);
        setShareContent(stitle, sdes, surl, resid);
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.performShare(index);
    }

    public void postShareSingle(String stitle, String sdes, String surl, int resid, int index, String sharetype) {
        setShareType(sharetype);
        setShareContent(stitle, sdes, surl, resid);
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.performShare(index);
    }

    /**
     * Each call builds and shows a new board with the loading dialog off.
     */
    public void postShare(String stitle, String sdes, String surl, int resid) {
        setShareContent(stitle, sdes, surl, resid);
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void postShare(Dialog dlg, String stitle, String sdes, String surl, int resid) {
        setShareContent(stitle, sdes, surl, resid);
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.dlg = dlg;
        shareBoard.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the given bitmap as the image to share and sets the image share type. The title
     * fallback in setShareContent does not apply here.
     */
    public void postShare(Bitmap bit, String stitle, String sdes, String surl) {
        setImagelocal(bit);
        setTitle(stitle);
        setDes(sdes);
        setUrl(surl);
        setShareType(StyleUtil.IMAGELOCAL);
        shareBoard = new CustomShareBoard(UMengShare.this, activity);
        shareBoard.setFenxiangStatus(fenxiangStatus);
        shareBoard.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The description falls back to the title when sdes is null or empty, so ("Hi", "", u, r)
     * gives the description "Hi". The resource is decoded into a new bitmap, and if decoding
     * yields null, performShare later refuses to share.
     */
    public void setShareContent(String stitle, String sdes, String surl,
                                int resid) {
        String des = stitle;
        if (sdes != null && !sdes.equals("")) {
            des = sdes;
        }
        Bitmap bit = BitmapFactory.decodeResource(activity.getResources(), resid);
        setShareContent(stitle, des, surl, bit);
    }

    public UMengShare setShareContent(String stitle, String sdes, String surl,
                                      Bitmap bit) {
        setImagelocal(bit);
        setTitle(stitle);
        setDes(sdes);
        setUrl(surl);
        return this;
    }

    /**
     * Must be forwarded from the host activity so the Umeng SDK gets results back from the
     * platform client apps.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    private String shareType;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private Bitmap imagelocal;

    public Bitmap getImagelocal() {
        return imagelocal;
    }

    public void setImagelocal(Bitmap imagelocal) {
        this.imagelocal = imagelocal;
    }

    FenXiangStatusListener fenxiangStatus;

    public FenXiangStatusListener getFenxiangStatus() {
        return fenxiangStatus;
    }

    public void setFenxiangStatus(
            FenXiangStatusListener fenxiangStatus) {
        this.fenxiangStatus = fenxiangStatus;
    }


    /**
     * False when no board exists, including after onDestroy.
     */
    public boolean isShowing() {
        return shareBoard == null ? false : shareBoard.isShowing();
    }

}
