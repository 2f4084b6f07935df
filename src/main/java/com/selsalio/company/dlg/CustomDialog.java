/*
 * Wraps a BaseDialog built with a fixed style from a layout that must contain okButton,
 * cancelButton and lloff views, and may contain title, message, close-button and icon views. The
 * constructor looks these views up once, makes the BaseDialog their click listener, and hides the
 * buttons and the icon, so each caller turns on only what it needs through chained setters. Button
 * clicks and keys then reach the listener given to setOnDialogClickListener as BaseDialog button
 * types. Width and height set here are remembered and re-applied after each show, because the
 * first show resizes the window from Constants.
 */
package com.selsalio.company.dlg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.ui.MyTVButton;
import com.selsalio.company.UILApplication;

public class CustomDialog {
	private static final String TAG="CustomDialog";
	public BaseDialog dialog;
	public LinearLayout lltitle;
	public TextView title;
	public TextView titleTip;
	public LinearLayout llmessage;
	public View lloff;
	public TextView message;
	public MyTVButton btnOK;
	public MyTVButton btnCancel;
	public MyTVButton btnClose;
	public View ivicombuttom;
	public ImageView imageView;
	public View dlgView=null;
	/**
	 * -1 means the gravity from the layout is kept; any other value is applied now and again by
	 * each later setMessage.
	 */
	private int messageTextGravity=-1;
	public BaseDialog getDialog() {
		return dialog;
	}
	public CustomDialog setMessageGravity(int messageTextGravity) {
		this.messageTextGravity=messageTextGravity;
		if(message!=null&&messageTextGravity!=-1)
	    	message.setGravity(messageTextGravity);
		return this;
	}
	public Context getContext(){
		if(dialog!=null){
			return dialog.getContext();
		}
		return null;
	}
	public CustomDialog(Context context,int layoutid){
		this(context, layoutid, true);
	}
	/**
	 * CanceledOnTouchOutside goes to the builder, which applies it in BaseDialog.onCreate during
	 * the first show.
	 */
	public CustomDialog(Context context,int layoutid,boolean CanceledOnTouchOutside){
		dialog = new BaseDialog.Builder(context)
		.setContentView(layoutid)
		.setGravity(Gravity.CENTER)
		.setStyle(R.style.AutoWeChatProgressDialog)
		.setCancelTouchout(CanceledOnTouchOutside)
		.build();
		initView();
	}
	
	public CustomDialog setDialogType(){
		return this;
	}
	
	public void show(){
    	show(true);
    }
	
	public void show(boolean isCancel) {
		// On the first show, dialog.show() runs BaseDialog.onCreate after this line, which sets
		// touch-outside again from the constructor argument; isCancel therefore governs only later
		// shows.
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.show();
		// Zero means no size was set. Example: after setWidth(600) before the first show, onCreate
		// resets the window to Constants.initWidth, and this line sets 600 again.
		if(width!=0)
			setWidth(width);
		if(height!=0)
			setHeight(height);
	}
	
	public boolean isShow(){
		return dialog==null?false:dialog.isShowing();
	}
	
	public boolean isShowing(){
		return dialog==null?false:dialog.isShowing();
	}

	/**
	 * Window size in pixels; 0 means unset, so show() leaves the Constants size in place.
	 */
	public int height=0;
	public int width=0;
	protected  void initView(){
		height=0;
		width=0;
		// Views with a null check below may be absent from the layout; okButton, cancelButton and
		// lloff are used without one and must exist.
		lltitle=(LinearLayout) dialog.getView().findViewById(R.id.lltitle);
		title=(TextView) dialog.getView().findViewById(R.id.title);
		llmessage=(LinearLayout) dialog.getView().findViewById(R.id.llmessage);
		message=(TextView) dialog.getView().findViewById(R.id.message);
		btnOK=(MyTVButton) dialog.getView().findViewById(R.id.okButton);
		btnCancel=(MyTVButton) dialog.getView().findViewById(R.id.cancelButton);
		btnClose=(MyTVButton) dialog.getView().findViewById(R.id.btnclose);
		lloff=dialog.getView().findViewById(R.id.lloff);
		// Clicks go to BaseDialog.onClick, which maps the button id to a BTN_TYPE for the
		// listener.
		btnOK.setOnClickListener(dialog);
		btnCancel.setOnClickListener(dialog);
		if(btnClose!=null){
			btnClose.setOnClickListener(dialog);
			btnClose.setVisibility(View.GONE);
		}
		ivicombuttom=dialog.getView().findViewById(R.id.ivicombuttom);
		imageView=(ImageView) dialog.getView().findViewById(R.id.ivicom);
		if(imageView!=null){
			imageView.setVisibility(View.GONE);
			if(ivicombuttom!=null)
				ivicombuttom.setVisibility(View.GONE);
		}
		btnCancel.setVisibility(View.GONE);
		btnOK.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		// BaseDialog.onCreate installs the same key handler again on the first show.
		setOnKeyListener();
	}
	
	public void setOnKeyListener() {
		dialog.setOnKeyListener();
	}
	/**
	 * 添加提示图标
	 * @param imgid 图标资源id，-1 表示隐藏
	 */
	public CustomDialog setIcon(int imgid){
		// Without an icon view in the layout this does nothing; ivicombuttom follows the icon's
		// visibility.
		if(imageView!=null){
			if(imgid==-1){
				if(ivicombuttom!=null)
					ivicombuttom.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				imageView.setImageDrawable(null);
			}else{
				if(ivicombuttom!=null)
					ivicombuttom.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(imgid);
			}
		}
		return this;
	}
	
	public CustomDialog setWidth(int width){
		// Pixels, unlike BaseDialog.Builder.setWidth; stored so show() can re-apply it after the
		// first show resizes the window.
		android.view.WindowManager.LayoutParams p=dialog.getWindow().getAttributes();
		this.width=width;
		p.width=width;
		dialog.getWindow().setAttributes(p);
		return this;
	}
	
	public CustomDialog setHeight(int height){
		android.view.WindowManager.LayoutParams p=dialog.getWindow().getAttributes();
		p.height=height;
		this.height=height;
		dialog.getWindow().setAttributes(p);
		return this;
	}
	
	public CustomDialog setWidthHeight(int width,int height){
		android.view.WindowManager.LayoutParams p=dialog.getWindow().getAttributes();
		this.width=width;
		this.height=height;
		p.width=width;
		p.height=height;
		dialog.getWindow().setAttributes(p);
		return this;
	}
	public CustomDialog setTitle(String title){
		if(this.title!=null)
			this.title.setText(title);
    	return this;
	}
	public CustomDialog setTitleTip(String title){
		if(this.titleTip!=null)
			this.titleTip.setText(title);
    	return this;
	}
	public CustomDialog setTitle(String title,boolean isShow){
		showTitle(isShow);
		if(this.title!=null)
			this.title.setText(title);
    	return this;
	}
	public CustomDialog showTitle(boolean isShow){
		// Checks title but toggles lltitle, so a layout that has a title view must also have
		// lltitle.
		if(this.title!=null){
			if(isShow)
				lltitle.setVisibility(View.VISIBLE);
			else
				lltitle.setVisibility(View.GONE);
		}
    	return this;
	}
	
	public CustomDialog setTitleBG(int resid){
		lltitle.setBackgroundResource(resid);
    	return this;
	}
	
	public CustomDialog setSpannedMessage(SpannableString message,int highlightColor,int gravity) {
		if(this.message!=null){
		this.message.setText(message);
		// LinkMovementMethod lets clickable spans respond to taps; highlightColor is shown on a
		// pressed link.
		this.message.setMovementMethod(LinkMovementMethod.getInstance());
		this.message.setHighlightColor(highlightColor);
		this.message.setGravity(gravity);
		}
    	return this;
	}
	public CustomDialog setSpannedMessage(CharSequence message) {
		if(this.message!=null){
		// Sets text only; visibility and gravity are left unchanged.
		this.message.setText(message);
		}
    	return this;
	}
	
	public CustomDialog setMessage(String message) {
		// Null or empty hides the whole message area; setMessage("") clears the text and sets
		// llmessage to GONE.
		if(TextUtils.isEmpty(message)){
			this.message.setText("");
			llmessage.setVisibility(View.GONE);
		}else{
		llmessage.setVisibility(View.VISIBLE);
		this.message.setText(message);
		if(message.equals(""))
			llmessage.setVisibility(View.GONE);
		if(messageTextGravity!=-1)
	    	this.message.setGravity(messageTextGravity);
		
		}
    	return this;
	}
	public CustomDialog setMessage(String message,int textsize_id) {
		if(TextUtils.isEmpty(message)){
			this.message.setText("");
			llmessage.setVisibility(View.GONE);
		}else{
		llmessage.setVisibility(View.VISIBLE);
		this.message.setText(message);
		// textsize_id is a dimension resource resolved to pixels and applied in pixel units.
		this.message.setTextSize(TypedValue.COMPLEX_UNIT_PX,UILApplication.getDimensionPixelSize(textsize_id));
		if(messageTextGravity!=-1)
			this.message.setGravity(messageTextGravity);
		
		}
    	return this;
	}
	public CustomDialog setMessage(String message,int textsize,int textColor) {
		if(TextUtils.isEmpty(message)){
			this.message.setText("");
			llmessage.setVisibility(View.GONE);
		}else{
		llmessage.setVisibility(View.VISIBLE);
		this.message.setText(message);
		// textsize is taken as pixels, not sp.
		this.message.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		this.message.setTextColor(textColor);
		if(messageTextGravity!=-1)
	    	this.message.setGravity(messageTextGravity);
		
		}
    	return this;
	}
	
	public CustomDialog setDialogView(View DialogView){
		dlgView=DialogView;
		llmessage.setVisibility(View.VISIBLE);
		// Removes every child of the message area, the message text view included, and puts the
		// given view there at wrap-content size; dlgView keeps it until onDestory.
		llmessage.removeAllViews();
		llmessage.addView(DialogView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	return this;
	}
	
	public CustomDialog setShowCloseButton(boolean isShow){
		if(btnClose!=null){
			if(isShow)
				btnClose.setVisibility(View.VISIBLE);
			else
				btnClose.setVisibility(View.GONE);
		}
		return this;
	}
	
	public CustomDialog setBtnGONE(){
		btnCancel.setVisibility(View.GONE);
		btnOK.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		return this;
	}
	
	public CustomDialog setOKButton(String recallButtonStr) {
		// One-button mode: cancel and the divider view between the buttons are hidden, and focus
		// moves to OK so a key press lands on it.
		btnCancel.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setText(recallButtonStr);
		btnOK.requestFocus();
    	return this;
	}
	public CustomDialog setOKButton(String recallButtonStr,int width) {
		btnCancel.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp=btnOK.getLayoutParams();
		lp.width=width;
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setLayoutParams(lp);
		btnOK.setText(recallButtonStr);
		btnOK.requestFocus();
    	return this;
	}
	public CustomDialog setOKButton(String recallButtonStr,int resid,int width) {
		// Unlike the other OK overloads, this one does not move focus to the button.
		btnCancel.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp=btnOK.getLayoutParams();
		lp.width=width;
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setLayoutParams(lp);
		btnOK.setBackgroundResource(resid);
		btnOK.setText(recallButtonStr);
    	return this;
	}
	public CustomDialog setOKButtonBG(Drawable n,Drawable s,Drawable f) {
		// n, s and f go to the normal, selected and focused image setters of MyTVButton.
		btnOK.setImg_focus(f);
		btnOK.setImg_nomal(n);
		btnOK.setImg_select(s);
    	return this;
	}
	
	public CustomDialog setCancelButton(String cancelButtonStr) {
		// One-button mode with only cancel shown; focus is not moved.
		btnOK.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(cancelButtonStr);
    	return this;
	}
	public CustomDialog setCancelButton(String cancelButtonStr,int width) {
		btnOK.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp=btnCancel.getLayoutParams();
		lp.width=width;
		btnCancel.setLayoutParams(lp);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(cancelButtonStr);
    	return this;
	}
	
	/**Button获得焦点*/
	public CustomDialog setFocusButton(int btntype){
		// Null-checks each button, unlike requestFocus below; unknown types do nothing.
		switch (btntype) {
		case BaseDialog.BTN_TYPE_OK:
			if(btnOK!=null)
				btnOK.requestFocus();
			break;
		case BaseDialog.BTN_TYPE_CANCLE:
			if(btnCancel!=null)
				btnCancel.requestFocus();
			break;
		case BaseDialog.BTN_TYPE_CLOSE:
			if(btnClose!=null)
				btnClose.requestFocus();
			break;
		}
    	return this;
	}
	
	public CustomDialog setCancelButton(String cancelButtonStr,int resid,int width) {
		btnOK.setVisibility(View.GONE);
		lloff.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp=btnCancel.getLayoutParams();
		lp.width=width;
		btnCancel.setLayoutParams(lp);
		btnCancel.setBackgroundResource(resid);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(cancelButtonStr);
    	return this;
	}
	public CustomDialog setCancelButtonBG(Drawable n,Drawable s,Drawable f) {
		btnCancel.setImg_focus(f);
		btnCancel.setImg_nomal(n);
		btnCancel.setImg_select(s);
    	return this;
	}
	
	public CustomDialog setCloseButtonBG(Drawable n,Drawable s,Drawable f) {
		btnClose.setImg_focus(f);
		btnClose.setImg_nomal(n);
		btnClose.setImg_select(s);
    	return this;
	}
	
	public CustomDialog setButton(String recallButtonStr,String cancelButtonStr) {
		// Two-button mode with the divider shown; it also makes the dialog cancelable, so a back
		// or escape key down then dismisses and reports BTN_TYPE_CANCLE.
		btnOK.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		lloff.setVisibility(View.VISIBLE);
		btnCancel.setText(cancelButtonStr);
		btnOK.setText(recallButtonStr);
		dialog.setCancelable(true);
		btnOK.requestFocus();
    	return this;
	}
	public CustomDialog setButton(String recallButtonStr,int resid1,String cancelButtonStr,int resid2) {
		// Same as the two-string overload, plus a background resource for each button.
		btnOK.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnOK.setBackgroundResource(resid1);
		btnCancel.setBackgroundResource(resid2);
		lloff.setVisibility(View.VISIBLE);
		btnCancel.setText(cancelButtonStr);
		btnOK.setText(recallButtonStr);
		dialog.setCancelable(true);
		btnOK.requestFocus();
    	return this;
	}
	
	
	/**
	 * Takes BTN_TYPE_OK, BTN_TYPE_CANCLE or BTN_TYPE_CLOSE; other values do nothing.
	 */
	public CustomDialog requestFocus(int BTN_TYPE) {
		switch (BTN_TYPE) {
		case BaseDialog.BTN_TYPE_OK:
			btnOK.requestFocus();
			break;
		case BaseDialog.BTN_TYPE_CANCLE:
			btnCancel.requestFocus();
			break;
		case BaseDialog.BTN_TYPE_CLOSE:
			btnClose.requestFocus();
			break;
		default:
			break;
		}
		return this;
	}
	
	public CustomDialog setData(Object obj) {
		// Passed back in every click and dismiss callback.
		dialog.setDataObj( obj);
    	return this;
	}
	public TextView getMessage() {
		return message;
	}

	public CustomDialog setCancelable(boolean cancelable) {
		// BaseDialog.doBackKey reads this flag to decide whether back or escape dismisses.
		dialog.setCancelable(cancelable);
    	return this;
	}
	
	public CustomDialog setCanceledOnTouchOutside(boolean cancelable) {
		dialog.setCanceledOnTouchOutside(cancelable);
    	return this;
	}
	
	public  CustomDialog setMovementMethod(ScrollingMovementMethod m){
		// Replaces any link movement method set by setSpannedMessage, so spans stop reacting to
		// taps.
		message.setVerticalScrollBarEnabled(true);
		message.setMovementMethod(m);
		return this;
		}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void onDestory(){
		// Cancels the dialog and drops its listeners; the dialog field is kept, so isShowing still
		// queries it.
		if(dialog!=null)
			dialog.onDestory();
		dlgView=null;
	}
	
	public void setOnDialogClickListener(com.selsalio.company.dlg.BaseDialog.OnDialogClickListener onDialogClickListener){
		// The listener receives button clicks, back or escape cancels, and each dismissal.
		if(dialog!=null)
			dialog.setOnDialogClickListener(onDialogClickListener);
	}
	
}
