/*
 * Watches a field as it changes and, when checkFlg is set, lets through only ASCII letters and
 * digits. It also caps the length at maxlen and tells the setAnNiu hooks whether the field is
 * empty. Each afterTextChanged call reads the cursor once and checks the span from one before the
 * cursor to the selection end, deleting it if it holds any other character. It then measures the
 * text, by IOUtils.calculateLength when isHanZi is set and by char count otherwise, and trims it
 * past maxlen. minlen is stored, but only the upper bound is enforced here.
 */
package com.selsalio.company.panduan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.ToastUtils;

public class EditTextShuTextChange extends LenChangeListener implements TextWatcher {
	int minlen, maxlen;
	public int id;
	EditText et;
	private boolean checkFlg;
	String strTip = "";
	boolean isHanZi = false;
	boolean isUseTipStr = false;

	/**
	 * The three-argument base constructor sets nothing, so the base class keeps len at 0, and its
	 * own id field, which this class's id shadows, also stays 0.
	 */
	public EditTextShuTextChange(EditText et, int minl, int maxl, int i) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;

	}

	/**
	 * flg turns on the letter-and-digit check, and str is put in front of every message.
	 */
	public EditTextShuTextChange(EditText et, int minl, int maxl, int i,
			String str, boolean flg) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;
		this.strTip = str;
		setCheckFlg(flg);
	}
	
	public EditTextShuTextChange(EditText et, int minl, int maxl, int i,
			String str, boolean flg, boolean isUseTipstr) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;
		this.strTip = str;
		setCheckFlg(flg);
		this.isUseTipStr = isUseTipstr;
	}
	
	public EditTextShuTextChange(EditText et, int minl, int maxl, int i,
			String str, boolean flg, boolean isUseTipstr, boolean ishanzi) {
		super(minl, maxl, i);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = i;
		this.et = et;
		this.strTip = str;
		setCheckFlg(flg);
		this.isUseTipStr = isUseTipstr;
		this.isHanZi = ishanzi;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * These are set at the start of each afterTextChanged call and are not refreshed after a
	 * delete, so later steps in that call use the cursor from before the delete.
	 */
	private int selectionStart;
	private int selectionEnd;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		setSelectionStart(et.getSelectionStart());
		setSelectionEnd(et.getSelectionEnd());
		String str;
		// For example, "ab1" with the cursor at 3 gives "1", the character just typed.
		if (getSelectionStart() >= 1) {
			str = s.subSequence(getSelectionStart() - 1, getSelectionEnd())
					.toString();
		} else {
			str = s.subSequence(0, getSelectionEnd()).toString();
		}
		// Without the check flag, any character is kept and only the length limit applies.
		if(isCheckFlg()){
			char[] c = str.toCharArray();

			for (int i = 0; i < c.length; i++) {
				if (((c[i] <= '9') && (c[i] >= '0'))
						|| ((c[i] <= 'z') && (c[i] >= 'a'))
						|| ((c[i] <= 'Z') && (c[i] >= 'A'))) {
					// 此项操作表明允许输入
				} else {
					if (getSelectionStart() >= 1) {
						s.delete(getSelectionStart() - 1, getSelectionEnd());
					} else {
						s.delete(0, getSelectionEnd());
					}

					ToastUtils.showToast(strTip + "只能是数字与字符！");
				}
			}
		}
		int len = s.length();
		if (isHanZi)
			len = (int) IOUtils.calculateLength(s.toString());

		// An empty field calls setAnNiu(false) and skips the length test; any other text calls
		// setAnNiu() first.
		if (len == 0) {
			setAnNiu(false);
		} else {
			setAnNiu();
			if (len > maxlen) {
				// Over the limit, this removes the character before the cursor (the last one when
				// the cursor is at the start, as after text set in code; the delete calls this
				// again until the text fits) and restores the cursor. With isUseTipStr, strTip is
				// shown alone instead of the length message.
				if (getSelectionStart() >= 1)
					s.delete(getSelectionStart()-1, getSelectionEnd());
				else
					s.delete(s.length() - 1, s.length());
				if(isUseTipStr)
					ToastUtils.showToast(strTip);
				else
					ToastUtils.showToast(strTip + "最长" + maxlen + "位!");
				int tempSelection = getSelectionStart();
				et.setSelection(tempSelection);
			}

		}

	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}

	public boolean isCheckFlg() {
		return checkFlg;
	}

	public int getSelectionStart() {
		return selectionStart;
	}

	public void setSelectionStart(int selectionStart) {
		this.selectionStart = selectionStart;
	}

	public int getSelectionEnd() {
		return selectionEnd;
	}

	public void setSelectionEnd(int selectionEnd) {
		this.selectionEnd = selectionEnd;
	}

}
