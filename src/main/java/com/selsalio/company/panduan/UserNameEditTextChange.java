package com.selsalio.company.panduan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.ToastUtils;

public class UserNameEditTextChange extends LenChangeListener implements TextWatcher {
	int minlen, maxlen;
	public int id;
	EditText et;
	String strTip = "";
	private String value = "";
	

	public UserNameEditTextChange(EditText et, int minl, int maxl, int i) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;

	}

	public UserNameEditTextChange(EditText et, int minl, int maxl, int i, String str) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;
		this.strTip = str;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	private int selectionStart;
	private int selectionEnd;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = et.getSelectionStart();
		selectionEnd = et.getSelectionEnd();
		// 只允许数字、字母、下划线、汉字
		if(!s.toString().matches("^[0-9a-zA-Z_\u4e00-\u9fa5]+$")){
			if (selectionStart >= 1) {
				s.delete(selectionStart - 1, selectionEnd);
			} else {
				s.delete(0, selectionEnd);
			}
		}
		

		// Length comes from IOUtils.calculateLength, truncated to int.
		int len = (int) IOUtils.calculateLength(s.toString());

		if (len == 0) {
			setAnNiu(false);
		} else {
			setAnNiu();
			if (len > maxlen) {
				// Over the limit, this removes the character before the cursor (the last one when
				// the cursor is at the start, as after text set in code; the delete calls this
				// again until the text fits), shows strTip, and restores the cursor.
				if (selectionStart >= 1)
					s.delete(selectionStart - 1, selectionEnd);
				else
					s.delete(s.length() - 1, s.length());
				ToastUtils.showToast(strTip);
				int tempSelection = selectionStart;
				et.setSelection(tempSelection);
			}
		}

	}

}
