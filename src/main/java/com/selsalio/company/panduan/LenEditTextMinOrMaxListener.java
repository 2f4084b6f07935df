/*
 * On focus loss, accepts text whose raw length is exactly minlen or exactly maxlen and raises the
 * shared type to id+1. Any other length shows tip together with both allowed lengths.
 */
package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

public class LenEditTextMinOrMaxListener extends LenChangeListener {

	int minlen, maxlen;
	public int id;
	String tip = "";

	public LenEditTextMinOrMaxListener(int minl, int maxl, int i, String tip) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.tip = tip;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setAnNiu(hasFocus);
		// focus： true 为获得焦点 false 为失去焦点
		if (!hasFocus) {
			// 失去焦点判断
			if (!(((EditText) v).getText().toString().length() == minlen || ((EditText) v)
					.getText().toString().length() == maxlen)) {
				ToastUtils.showToast(tip + "长度必须是" + minlen + "位或者" + maxlen
						+ "位！");
			} else {
				type = id + 1;
			}
		} else {
			// 获得焦点判断
			if (type > id) {
				type = id;
			}
		}
	}
}
