/*
 * On focus loss, accepts text whose raw length, spaces included, lies in minlen..maxlen inclusive,
 * and raises the shared type to id+1. Otherwise strTip is shown as is. Gaining focus pulls type
 * back to id if type was past it.
 */
package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

public class PIDLenEditTextMinMaxListener extends LenChangeListener{

	public int id;
	int minlen, maxlen;
	boolean needFouce = true;
	String strTip = "";

	public PIDLenEditTextMinMaxListener(int minl, int maxl, int id) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;

	}

	public PIDLenEditTextMinMaxListener(int minl, int maxl, int id,
			boolean needfouce, String str) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;
		this.needFouce = needfouce;
		this.strTip = str;

	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setAnNiu(hasFocus);
		// focus： true 为获得焦点 false 为失去焦点
		if (!hasFocus) {
			// 失去焦点判断
			if ((((EditText) v).getText().toString().length() >= minlen && ((EditText) v)
					.getText().toString().length() <= maxlen)) {
				type = id + 1;
			} else {
				ToastUtils.showToast(strTip);
			}
		} else {
			// 获得焦点判断
			if (type > id) {
				type = id;
			}
		}
	}

}
