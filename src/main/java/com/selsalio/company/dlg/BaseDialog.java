/*
 * Builds a Dialog through its nested Builder, which inflates a layout, stores sizing options and
 * an optional dp padding, and picks a styled or an unstyled constructor. On first show, onCreate
 * installs that view, sizes the window and the view from Constants, applies full-screen and
 * rotation, and installs the key handler. Clicks on the ok, cancel and close ids, the back and
 * escape keys, and every dismissal are reported through one OnDialogClickListener. Each report
 * carries the data object and click data stored on the dialog, so a caller needs a single listener
 * for all outcomes.
 */
package com.selsalio.company.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.RotationtUtils;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DensityUtil;
import com.selsalio.company.utils.Tools;

public class BaseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**OK*/
	public static final int BTN_TYPE_OK=0;
	/**取消*/
	public static final int BTN_TYPE_CANCLE=1;
	/**关闭*/
	public static final int BTN_TYPE_CLOSE=2;
	private static final String TAG="BaseDialog";
	DensityUtil densityUtil;
	private View view;
	private boolean cancelTouchout;
	private Builder builder;
	private int width,height;
	/**
	 * Handed back unchanged with every click callback (and obj with every dismiss callback); the
	 * dialog never reads them itself.
	 */
	private Object obj;
	private Object clickData;
	public OnDialogClickListener getOnDialogClickListener() {
		return onDialogClickListener;
	}

	public Object getClickData() {
		return clickData;
	}

	public void setClickData(Object clickData) {
		this.clickData = clickData;
	}

	/**
	 * Mirrors the cancelable flag because Dialog has no getter for it; doBackKey reads it to
	 * decide whether back dismisses.
	 */
	private boolean mCancelable;
	private OnDialogClickListener onDialogClickListener;
	private OnDialogKeyListener onDialogKeyListener;
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		mCancelable=cancelable;
	}
	
	public boolean isCancleable() {
		return mCancelable;
	}

	public static interface OnDialogClickListener {
        /**
         * BTN_TYPE is one of the three BTN_TYPE constants above.
         */
        void OnDialogClickCallBack(DialogInterface dialog, int BTN_TYPE, Object obj, Object clickData);
        void onDismiss(DialogInterface dialog, Object obj);
    }
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.okButton){
			if(onDialogClickListener!=null){
				onDialogClickListener.OnDialogClickCallBack(this,BTN_TYPE_OK, obj, clickData);
			}
		}else if(view.getId()==R.id.cancelButton){
			if(onDialogClickListener!=null){
				onDialogClickListener.OnDialogClickCallBack(this,BTN_TYPE_CANCLE, obj, clickData);
			}
		}else if(view.getId()==R.id.btnclose){
			if(onDialogClickListener!=null){
				onDialogClickListener.OnDialogClickCallBack(this,BTN_TYPE_CLOSE, obj, clickData);
			}
		}
	}
	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	public Object getDataObj() {
		return obj;
	}

	public void setDataObj(Object obj) {
		this.obj = obj;
	}

	private BaseDialog(Builder builder) {
		super(builder.context);
		initDialog(builder);
	}
	
	/**
	 * Set only by the styled constructor and cleared after the first show, so the host activity's
	 * navigation bar is checked at most once.
	 */
	Activity activity;
	
	private BaseDialog(Builder builder, int resStyle) {
		super(builder.context, resStyle);
		initDialog(builder);
		// With a style, the builder's context must be an Activity, or this cast throws
		// ClassCastException.
		activity=(Activity) builder.context;
	}
	
	private void focusNotAle(Window window) {  
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,   
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);   
    }   
	private void clearFocusNotAle(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The builder inflates the view without a parent, so it has no layout params until it is
		// attached here; the getLayoutParams call below relies on this order.
		setContentView(view);
		setCanceledOnTouchOutside(cancelTouchout);

        // The window size comes from Constants, not from the builder's width and height;
        // CustomDialog re-applies its own size after show for this reason.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = Constants.initWidth;
        attributes.height= Constants.initHeight;
        attributes.x = 0;
        attributes.y = 0;
		getWindow().setAttributes(attributes);

        // Paddings are in dp, in left, top, right, bottom order, converted to pixels; the array
        // needs at least four entries.
        if(builder.paddings!=null) {
        	this.view.setPadding(densityUtil.dp2px(builder.paddings[0])
        			,densityUtil.dp2px(builder.paddings[1]),
        			densityUtil.dp2px(builder.paddings[2])
        			,densityUtil.dp2px(builder.paddings[3]));
        }
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewGroup.LayoutParams lp=view.getLayoutParams();
		
		lp.width=Constants.initWidth;
		lp.height=Constants.initHeight;
		
		view.setLayoutParams(lp);
		RotationtUtils.getInstance().rotationDialogView(getView());
		// Runs on every create, replacing any key listener set earlier through
		// Dialog.setOnKeyListener.
		setOnKeyListener();
	}
	@Override
	public void show() {
		// The window stays non-focusable while it is added and while the host activity's and the
		// dialog's bottom navigation bars are hidden; focus is allowed again only after that.
		focusNotAle(getWindow());
		super.show();
		if(activity!=null){
			if(Tools.isShowNavBar(activity.getWindow()))
				Tools.hideBottomNav(activity.getWindow());
			activity=null;
		}
		Tools.hideBottomNav(getWindow());
		clearFocusNotAle(getWindow());
	}
	public boolean doOkKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts on key down only, dismissing before the callback so the listener sees a closed
		// dialog; it always returns true, so the matching key up is consumed without action.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{ 
			dismiss();
			if(getOnDialogClickListener()!=null)
			getOnDialogClickListener().OnDialogClickCallBack(dialog, BaseDialog.BTN_TYPE_OK, getDataObj(), getClickData());
		}
		return true;
	}
	public boolean doBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns true (key consumed, dialog stays) when not cancelable or on key up; only a key
		// down on a cancelable dialog dismisses, reports BTN_TYPE_CANCLE and returns false.
		boolean res=true;
		if(isCancleable()){
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{ 
				dismiss();
				if(getOnDialogClickListener()!=null)
				getOnDialogClickListener().OnDialogClickCallBack(dialog, BaseDialog.BTN_TYPE_CANCLE, getDataObj(), getClickData());
				res=false;
			}
		}
		return res;
	}
	public static interface OnDialogKeyListener {
        boolean OnDialogKeyCallBack(KeyEvent event);
    }
	public OnDialogKeyListener getOnDialogKeyListener() {
		return onDialogKeyListener;
	}
	public void setOnDialogKeyListener(OnDialogKeyListener onDialogKeyListener) {
		this.onDialogKeyListener = onDialogKeyListener;
	}

	/**Dialog key监听事件*/
	public void setOnKeyListener() {
		setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean res=false;
				// A key listener, when set, receives every key and replaces the back and escape
				// handling entirely; its return value alone decides whether the key is consumed.
				if(onDialogKeyListener!=null)
					res= onDialogKeyListener.OnDialogKeyCallBack(event);
				else{
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_ESCAPE:
						res= doBackKey(dialog,keyCode,event);
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if(event.getAction()==KeyEvent.ACTION_DOWN){
							
						}
						break;
					}
				}
				return res;
			}
		});
	}

	private void initDialog(Builder builder) {
		height = builder.height;
		densityUtil=new DensityUtil(builder.context);
		width = builder.width;
		cancelTouchout = builder.cancelTouchout;
		view = builder.view;
		// The builder is kept because onCreate reads its paddings later.
		this.builder = builder;
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (onDialogClickListener != null){
			onDialogClickListener.onDismiss(dialog, obj);
		}
	}
	
	/**
	 * Cancels first, then detaches the dismiss and click listeners.
	 */
	public void onDestory(){
		cancel();
		setOnDismissListener(null);
		onDialogClickListener=null;
	}

	public static final class Builder {
		private Context context;
		private View view;
		private int width = ViewGroup.LayoutParams.MATCH_PARENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		private boolean cancelTouchout = true;
		/**
		 * -1 means no style; build() then uses the unstyled constructor.
		 */
		private int resStyle = -1;
		private int gravity = Gravity.CENTER;
		DensityUtil densityUtil;
		private int[] paddings=null;

		public Builder(Context context) {
			this.context = context;
			densityUtil=new DensityUtil(context);
		}

		public Builder setContentView(int resView) {
			// Must be called before setOnClickListener, which looks up its child inside this
			// inflated view.
			view = LayoutInflater.from(context).inflate(resView, null);
			return this;
		}

		public Builder setStyle(int resStyle) {
			this.resStyle = resStyle;
			return this;
		}

		public Builder setCancelTouchout(boolean val) {
			this.cancelTouchout = val;
			return this;
		}
		public Builder setPadding(int[] paddings) {
			this.paddings = paddings;
			return this;
		}
		
		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setHeight(int height) {
			// The argument is in dp and is stored in pixels; setWidth works the same way.
			this.height = densityUtil.dp2px(height);
			return this;
		}

		public Builder setWidth(int width) {
			this.width = densityUtil.dp2px(width);
			return this;
		}

		public Builder setOnClickListener(int viewRes, View.OnClickListener onClickListener) {
			view.findViewById(viewRes).setOnClickListener(onClickListener);
			return this;
		}

		public BaseDialog build() {
			if (resStyle != -1) {
				return new BaseDialog(this,resStyle);
			} else {
				return new BaseDialog(this);
			}
		}
	}
	public View getView() {
		return view;
	}
	
}
