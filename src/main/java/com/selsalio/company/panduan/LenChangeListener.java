/*
 * On focus loss, checks that a field's text is exactly len characters long, and records in the
 * shared static type how far a chain of numbered fields has passed. A field that passes sets type
 * to id+1, and focusing a field whose id is below type pulls type back to that id. Subclasses
 * override onFocusChange and the empty setAnNiu hooks.
 */
package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

public class LenChangeListener implements View.OnFocusChangeListener {
	/**
	 * This value is static and shared by all subclasses: ids 0, 1 and 2 all passing gives 3, and
	 * refocusing id 1 then gives 1.
	 */
	public static int type = 0;

	int len;
	public int id;
	boolean needFouce = true;
	String strTip = "";
	private boolean needshow = true;

	public LenChangeListener(int len, int id) {
		this.len = len;
		this.id = id;
	}

	/**
	 * Sets nothing, so len and id stay 0 and strTip stays empty.
	 */
	public LenChangeListener(int min, int max, int id) {
		
	}
	

	/**
	 * @param str
	 *            提示意义
	 */
	public LenChangeListener(int len, int id, boolean needFouce, String str) {
		super();
		this.len = len;
		this.id = id;
		this.strTip = str;
		this.needFouce = needFouce;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setAnNiu(hasFocus);
		// focus： true 为获得焦点 false 为失去焦点
		if (!hasFocus) {
			// 失去焦点判断
			if (!(((EditText) v).getText().toString().length() == len)) {
				if (isNeedshow())
					ToastUtils.showToast(strTip + "长度必须是" + len + "位！");
			} else {
				type = id + 1;
			}
		} else {
			if (type > id) {
				type = id;
			}
		}
	}
	public void setAnNiu(boolean isFocus) {};
	
	public void setAnNiu() {};

	public void setNeedshow(boolean needshow) {
		this.needshow = needshow;
	}

	public boolean isNeedshow() {
		return needshow;
	}
}
