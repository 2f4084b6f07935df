/*
 * Wraps an ImageCycleView found inside a given root view, and keeps the banner items it shows.
 * setImageCycleView looks up the cycle view and its optional parent group. setData keeps only the
 * items whose title matches the current screen orientation, then calls updateBannerUI.
 * updateBannerUI shows or hides the parent group and passes the items to the cycle view, with a
 * MyImageCycleViewListener built from utilClassName. The focus, scale and key setters do nothing
 * until the cycle view has been looked up.
 */
package com.selsalio.company.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalio.chartsprite.RotationtUtils;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.BannerData;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.ui.imagecycleview.ImageCycleView;

import java.util.Vector;

public class DoBannerView {
	/**
	 * Kept so that updateBannerUI can look the cycle view up again when mAdView is still null.
	 */
	int adViewResid = 0;
	ImageCycleView mAdView;
	View view;
	int adViewParentResid;
	ViewGroup bannerParentGroup;
	BannerData bannerData;
	/**
	 * Passed into every click listener this class creates, and from there to
	 * ClickBannerTools.clickBanner.
	 */
	Vector<String> utilClassName;

	public DoBannerView(View pview, Vector<String> pUtilClassName) {
		view = pview;
		utilClassName = pUtilClassName;
	}
	
	
	public Vector<String> getUtilClassName() {
		return utilClassName;
	}

	public void setUtilClassName(Vector<String> utilClassName) {
		this.utilClassName = utilClassName;
	}

	public void destory() {
		if (mAdView != null) {
			mAdView.onDestory();
		}
	}

	public View getBannerParentGroup() {
		return bannerParentGroup;
	}

	public void setBannerParentGroup(ViewGroup bannerGroupId) {
		this.bannerParentGroup = bannerGroupId;
	}

	public void setImageCycleView(int imageCycleResid, int parentResid, int bannerSelImg) {
		adViewResid = imageCycleResid;
		adViewParentResid = parentResid;

		// A parent id of -1 skips the lookup. bannerParentGroup then keeps whatever
		// setBannerParentGroup stored, and the visibility changes skip it when it is null.
		if (adViewParentResid != -1) {
			bannerParentGroup = (ViewGroup) view.findViewById(adViewParentResid);
		}
		mAdView = (ImageCycleView) view.findViewById(imageCycleResid);
		mAdView.setParentView(bannerParentGroup);
		mAdView.setFocusable(false);// 加上这一行就可以防止依然自动获取焦点
	}

	public void setData(BaseActivity context, BannerData banner, int roundDp, int defaultimg) {
		// Each call replaces the previous data with a new filtered copy. In landscape, a title
		// "top1" is kept and "top2" is dropped. A title containing both "1" and "2", such as "12",
		// is kept in either orientation.
		bannerData = new BannerData();
		String orientationDigit = "";
		String orientationWord = "";
		if (RotationtUtils.getInstance().isLandScreen()) {
			orientationDigit = "1";
			orientationWord = "横";
		} else {
			orientationDigit = "2";
			orientationWord = "竖";
		}
		for (int i = 0; i < banner.size(); i++) {
			if (banner.get(i).title.contains(orientationDigit) || banner.get(i).title.contains(orientationWord)) {
				bannerData.add(banner.get(i));
			}
		}
		// newFlag and h5url are copied unchanged from the unfiltered input. getTimeId later
		// returns this newFlag.
		bannerData.setNewFlag(banner.getNewFlag());
		bannerData.setH5url(banner.getH5url());
		updateBannerUI(context, view, roundDp, defaultimg);
	}

	public BannerData getData() {
		return bannerData;
	}

	public String getTimeId() {
		if (bannerData == null) {
			// "-1" is returned before setData has ever run.
			return "-1";
		}
		return bannerData.newFlag;
	}

	public void updateBannerUI(BaseActivity context, View pview, int roundDp, int defaultimg) {
		if (mAdView == null) {
			mAdView = (ImageCycleView) pview.findViewById(adViewResid);
		}

		if (bannerData != null && bannerData.size() > 0) {
			if (null != bannerParentGroup) {
				bannerParentGroup.setVisibility(View.VISIBLE);
			}
			mAdView.setVisibility(View.VISIBLE);
			// The listener is built with canClick false, so its onImageClick returns at once and
			// taps on these images do nothing through it.
			mAdView.setImageResources(bannerData, new MyImageCycleViewListener(context, getUtilClassName(), false), defaultimg, roundDp);
		} else {
			// When empty, the parent is hidden and mAdView shows one blank item, drawn with the
			// default image.
			if (null != bannerParentGroup) {
				bannerParentGroup.setVisibility(View.GONE);
			}
			BannerData banner = new BannerData();
			banner.add(new NewsItem());
			mAdView.setImageResources(banner, new MyImageCycleViewListener(context, getUtilClassName(), false), defaultimg, roundDp);
		}
		// Each update ends by setting FIT_XY, which replaces any scale type set earlier through
		// setScaleType.
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * banner是否可以获取焦点
	 * @param focusable
	 */
	public void setFocusable(boolean focusable) {
		// Before setImageCycleView or updateBannerUI has assigned mAdView, this call has no
		// effect.
		if (mAdView != null) {
			mAdView.setFocusable(focusable);
		}
	}

	/**
	 * banner在触摸模式下是否可以获取焦点
	 * @param focusable
	 */
	public void setFocusableInTouchMode(boolean focusable) {
		if (mAdView != null) {
			mAdView.setFocusableInTouchMode(focusable);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (mAdView != null) {
			mAdView.setScaleType(scaleType);
		}
	}

	public void setBannerKeyListener(ImageCycleView.OnMyBannerKeyListener bannerKeyListener) {
		if (mAdView != null) {
			mAdView.setBannerKeyListener(bannerKeyListener);
		}
	}
}
