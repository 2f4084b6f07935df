/*
 * Filters a field as it is typed, letting through only ASCII letters and digits and capping the
 * char count at maxlen. Each afterTextChanged call reads the cursor once and checks the span from
 * one before the cursor to the selection end, deleting that span if it holds any other character.
 * It then reports whether the field is empty through the setAnNiu hooks and trims text past
 * maxlen.
 */
package com.selsalio.company.panduan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

public class PIDEditTextChange extends LenChangeListener implements TextWatcher {
	int minlen, maxlen;
	public int id;
	EditText et;
	String strTip = "";

	public PIDEditTextChange(EditText et, int minl, int maxl, int i) {
		// minlen is stored but only maxlen is enforced, and the base constructor sets none of its
		// fields.
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;

	}

	public PIDEditTextChange(EditText et, int minl, int maxl, int i, String str) {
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
		String str;
		// With the cursor at 0 and no selection, the span is empty and nothing is checked.
		if (selectionStart >= 1) {
			str = s.subSequence(selectionStart - 1, selectionEnd).toString();
		} else {
			str = s.subSequence(0, selectionEnd).toString();
		}
		char[] c = str.toCharArray();

		// Each bad character deletes the same captured span again.
		for (int i = 0; i < c.length; i++) {
			if (((c[i] <= '9') && (c[i] >= '0'))
					|| ((c[i] <= 'z') && (c[i] >= 'a'))
					|| ((c[i] <= 'Z') && (c[i] >= 'A'))) {
				// 此项操作表明允许输入
			} else {
				if (selectionStart >= 1) {
					s.delete(selectionStart - 1, selectionEnd);
				} else {
					s.delete(0, selectionEnd);
				}
				ToastUtils.showToast("只能是数字与字符！");
			}
		}

		int len = s.length();

		// Empty text calls setAnNiu(false) and skips the length test; any other text calls
		// setAnNiu() first.
		if (len == 0) {
			setAnNiu(false);
		} else {
			setAnNiu();
			if (len > maxlen) {
				// Removes the character before the cursor (the last one when the cursor is at the
				// start, as after text set in code; the delete calls this again until the text
				// fits), shows strTip unchanged, and restores the cursor.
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
