package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

/**
 * When focus is lost, checks that the trimmed text, as a number, lies in minlen..maxlen inclusive.
 * Text that is not a whole number of up to 18 digits (empty, spaces, a decimal) fails without
 * parsing.
 */
public class ValueEditTextMinMaxListener  extends LenChangeListener{

	public int id;
	int minlen, maxlen;
	boolean needFouce = true;
	String strTip = "";

	public ValueEditTextMinMaxListener(int minl, int maxl, int id) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;

	}

	public ValueEditTextMinMaxListener(int minl, int maxl, int id,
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
			if ((((EditText) v).getText().toString().trim().matches("[-+]?\\d{1,18}") && Long.valueOf(((EditText) v)
					.getText().toString().trim()) >= minlen) && Long.valueOf(((EditText) v)
							.getText().toString().trim()) <= maxlen) {
				type = id + 1;
			} else {
				// The toast includes both bounds after strTip.
				ToastUtils.showToast(strTip + "数值必须是" + minlen + "与" + maxlen
						+ "之间！");
			}
		} else {
			// 获得焦点判断
			if (type > id) {
				type = id;
			}
		}
	}

}
