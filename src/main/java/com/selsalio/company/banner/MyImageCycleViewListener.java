/*
 * Handles clicks and image loading for an ImageCycleView. A click is ignored when canClick is
 * false or the url is empty. Otherwise the url goes first to JPushTools, then to
 * ClickBannerTools.clickBanner, and if neither takes it, to gotoWebViewZiXun. Images load through
 * GlideUtils with the stored activity.
 */
package com.selsalio.company.banner;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.push.JPushTools;
import com.selsalio.company.ui.imagecycleview.ImageCycleView;

import java.util.Vector;

public class MyImageCycleViewListener implements ImageCycleView.ImageCycleViewListener {
	BaseActivity fragment;
	Vector<String> utilClassName;
	boolean canClick = true;

	public MyImageCycleViewListener(BaseActivity fr, Vector<String> utilClassNmme, boolean pcanClick) {
		super();
		fragment = fr;
		this.utilClassName = utilClassNmme;
		canClick = pcanClick;
	}

	@Override
	public void onImageClick(NewsItem info, int postion, View imageView) {
		if (!canClick)
			return;
		if (info == null || info.url.equals(""))
			return;
		String type = info.url;//JPushType

		// The url serves as the push type and is also passed as the push's value.
		if (JPushTools.getInstance().isContain(type)) {
			JPushTools.getInstance().doPush(fragment, false, type, type, null);
		} else {
			boolean bIsClick = ClickBannerTools.clickBanner(fragment, info, utilClassName);
			// Only when no local value or registered class handles the url is it opened in the web
			// view.
			if (!bIsClick) {
				fragment.gotoWebViewZiXun(fragment, info.url, 1);
			}
		}
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView, RequestOptions options) {
		GlideUtils.displayImage(fragment, imageURL, imageView, options);
	}
}
