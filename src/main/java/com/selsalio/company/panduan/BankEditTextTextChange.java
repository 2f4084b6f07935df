/*
 * Filters a bank card field as it is typed, letting through only digits and spaces and capping the
 * digit count at maxlen. Each afterTextChanged call reads the cursor once and checks the span from
 * one before the cursor to the selection end. If that span holds any other character, the span is
 * deleted. If the text without spaces is still longer than maxlen, the span is deleted again. Its
 * static type is its own and is separate from the one in LenChangeListener.
 */
package com.selsalio.company.panduan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

public class BankEditTextTextChange implements TextWatcher {
	public static int type = 0;
	public int id;
	int minlen, maxlen;
	EditText et;

	public BankEditTextTextChange(EditText et, int minl, int maxl, int i) {
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;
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
		// With the cursor at 0, as after text set in code, the span starts at 0 instead of one
		// before the cursor.
		if (selectionStart >= 1) {
			str = s.subSequence(selectionStart - 1, selectionEnd).toString();
		} else {
			str = s.subSequence(0, selectionEnd).toString();
		}

		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (((c[i] <= '9') && (c[i] >= '0')) || c[i] == ' ') {
				// 此项操作表明允许输入
			} else {
				if (selectionStart >= 1) {
					s.delete(selectionStart - 1, selectionEnd);
				} else {
					s.delete(0, selectionEnd);
				}
				ToastUtils.showToast("银行卡号最长" + maxlen + "位!");
			}
		}

		// Spaces are not counted, so "6222 0000" counts as 8.
		int len = s.toString().replaceAll(" ", "").length();
		if (len > maxlen) {
			if (selectionStart >= 1) {
				s.delete(selectionStart - 1, selectionEnd);
			} else {
				s.delete(0, selectionEnd);
			}
			ToastUtils.showToast("银行卡号最长" + maxlen + "位!");
			int tempSelection = selectionStart;
			et.setSelection(tempSelection);
		}

	}

}
