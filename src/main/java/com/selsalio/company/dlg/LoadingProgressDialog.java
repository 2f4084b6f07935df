/*
 * A full-screen loading dialog with an animated view, built by createDialog or the static show,
 * that hides the navigation bar when shown and stops its animation on dismiss or cancel.
 * setMessageid tags it with an id and sets a dismiss message that carries that id to a handler.
 * doDialogDismiss later closes it only when the id matches. The animation starts 100 ms after it
 * is posted. The start is guarded by a null check on spaceshipImageHeader, which dismiss clears,
 * so a pending start does nothing after dismissal.
 */
package com.selsalio.company.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.RotationtUtils;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.myOkHttp.NetMsgConstants;
import com.selsalio.company.ui.MyLoadingAnimView;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.Tools;

public class LoadingProgressDialog extends Dialog implements
		DialogInterface.OnKeyListener {
	
	private MyLoadingAnimView spaceshipImageHeader;
	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public LoadingProgressDialog(Context context) {
		super(context);
	}

	/**
	 * The id compared by doDialogDismiss stays 0 until setMessageid is called, so
	 * doDialogDismiss(0) also closes an untagged dialog.
	 */
	private int messageid = 0;
	/**
	 * Marks the window as not focusable; show calls this before super.show and calls
	 * clearFocusNotAle after the navigation bar is hidden.
	 */
	private void focusNotAle(Window window) {
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	private void clearFocusNotAle(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	@Override
	public void dismiss() {
		// Drops any cancel message; a dismiss message set by setMessageid is still sent by
		// super.dismiss.
		setCancelMessage(null);
		if(spaceshipImageHeader != null)
			spaceshipImageHeader.stopAnimation();
		// Nulling the field makes any animation start still pending from createDialog or show skip
		// its run.
		spaceshipImageHeader = null;
		super.dismiss();
		Tools.hideBottomNav(getWindow());
	}
	@Override
	public void cancel() {
		// Looks the view up by id rather than using the field, which dismiss may already have
		// nulled; super.cancel then goes on to call dismiss.
		MyLoadingAnimView spaceshipImageHeader = (MyLoadingAnimView)findViewById(R.id.loadingImageView1);
		if(spaceshipImageHeader != null)
			 spaceshipImageHeader.stopAnimation();
		super.cancel();
	}
	public static LoadingProgressDialog createDialog(Context context, boolean bCancelable) {
		final LoadingProgressDialog customProgressDialog = new LoadingProgressDialog(
				context, R.style.CustomProgressDialog);
		 // Inflated without a parent, then sized to Constants.initWidth and initHeight both in its
		 // own layout params and in the window attributes, centred at offset 0,0.
		 View	view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_loading, null);
		customProgressDialog.setContentView(view);
		
		ViewGroup.LayoutParams  params1 = view.getLayoutParams();
		 params1.width=Constants.initWidth;
		 params1.height = Constants.initHeight;
		view.setLayoutParams(params1);
		
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
		params. width=Constants.initWidth;
		params. height = Constants.initHeight;
		params.x=0;//设置x坐标
		params.y=0;//设置y坐标
		customProgressDialog.getWindow().setAttributes(params); 
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Of the two image views in the layout, only loadingImageView1 is shown, and it is kept as
		// the animated view.
		customProgressDialog.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
		customProgressDialog.findViewById(R.id.loadingImageView1).setVisibility(View.VISIBLE); 
		customProgressDialog.spaceshipImageHeader = (MyLoadingAnimView)customProgressDialog.findViewById(R.id.loadingImageView1);
		// Runs 100 ms later on the view's thread; the null check skips it if dismiss has cleared
		// the field in between.
		customProgressDialog.spaceshipImageHeader.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(customProgressDialog.spaceshipImageHeader != null)
					 customProgressDialog.spaceshipImageHeader.startStartAnimation();
				
			}
		}, 100);

		customProgressDialog.setCancelable(bCancelable);
		RotationtUtils.getInstance().rotationDialogView(view);
		return customProgressDialog;

	}
	
	public LoadingProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.loadingMsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

	/**
	 * Creates the dialog and sets its text. It is shown only when context is an Activity that is
	 * not finishing; otherwise it is returned unshown. message must be non-null because toString
	 * is called on it.
	 */
	public static LoadingProgressDialog show(Context context,

	CharSequence title, CharSequence message, boolean bCancelable) {
		final LoadingProgressDialog dialog = LoadingProgressDialog.createDialog(context, bCancelable);
		dialog.setMessage(message.toString());
		if (context instanceof Activity ) {
			if(!((Activity)context).isFinishing()){
				dialog.show();
			}
		}
	
		return dialog;
	}
	/**
	 * Shows the window as non-focusable, hides the navigation bar, then makes the window focusable
	 * again. This posts its own delayed animation start in addition to the one posted by
	 * createDialog.
	 */
	@Override
	public void show() {
		// 隐藏虚拟按键
		focusNotAle(getWindow());
		super.show();
		// Falls back to a lookup by id when the field is null, as after an earlier dismiss, so a
		// re-shown dialog animates again.
		if (spaceshipImageHeader == null)
			spaceshipImageHeader = (MyLoadingAnimView)findViewById(R.id.loadingImageView1);
		if (spaceshipImageHeader != null)
			spaceshipImageHeader.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (spaceshipImageHeader != null)
						spaceshipImageHeader.startStartAnimation();
				}
			}, 100);
		Tools.hideBottomNav(getWindow());
		 clearFocusNotAle(getWindow());
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes the back key whenever this object is used as a key listener; every other key is
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return false;
	}
	
	/**
	 * The dismiss message carries what NetMsgConstants.MSG_NET_DLG_DISMISS and the id boxed as obj.
	 * A later call replaces it.
	 */
	public void setMessageid(BaseActivity bf,int messageid)
	{
		this.messageid = messageid;
		Message msg = bf.getHandler().obtainMessage(NetMsgConstants.MSG_NET_DLG_DISMISS, messageid);
		setDismissMessage(msg);
	}
	
	
	public void setMessageid(Handler handler, int messageid)
	{
		// Same as the overload above, except that the dismiss message targets the given handler
		// instead of the activity's handler.
		this.messageid = messageid;
		Message  msg = handler.obtainMessage(NetMsgConstants.MSG_NET_DLG_DISMISS, messageid);
		 setDismissMessage(msg);
	}
	
	public int getMessageid()
	{
		return messageid;
	}
	
	
	/**
	 * Dismisses only a showing dialog whose id matches. For example, after setMessageid(h, 5), a
	 * call with 7 does nothing, while a call with 5 closes the dialog and posts its dismiss
	 * message. Any exception from dismiss is printed and dropped.
	 */
	public void doDialogDismiss( int  msgid )
	{
			if(isShowing() && getMessageid() == msgid){
				try{
					dismiss();
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
	}
}
