package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

/**
 * When focus is lost, text whose value is at least max sets the shared type to id+1. Text that is
 * not a whole number of up to 18 digits (empty, spaces, a decimal) or a smaller value shows msg.
 */
public class EditTextMaxIntListener extends LenChangeListener {

	public int id;
	int max;
	public String msg;

	public EditTextMaxIntListener(int max, int id, String msg) {
		super(max, id);
		this.max = max;
		this.id = id;
		this.msg = msg;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setAnNiu(hasFocus);
		// focus： true 为获得焦点 false 为失去焦点
		if (!hasFocus) {
			// 失去焦点判断
			if (!(!((EditText) v).getText().toString().trim().matches("[-+]?\\d{1,18}") || Long
					.valueOf(((EditText) v).getText().toString().trim()) < max)) {
				type = id + 1;
			} else {
				// This rewrites msg itself, so the "max" placeholder is filled once and later
				// toasts reuse the filled text.
				msg = msg.replace("max", "" + max);

				ToastUtils.showToast(msg);

			}
		} else {
			// 获得焦点判断
			if (type > id) {
				type = id;
			}
		}
	}
}
