/*
 * On focus loss, checks that a field's length lies in minlen..maxlen inclusive, raising the shared
 * type to id+1 on success and showing a message otherwise. The length comes from
 * IOUtils.calculateLength when isHanZi is set, and otherwise is the char count with spaces
 * removed. Gaining focus pulls type back to id if type was past it.
 */
package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.ToastUtils;

public class LenEditTextMinMaxListener extends LenChangeListener {

	public int id;
	int minlen, maxlen;
	boolean needFouce = true;
	String strTip = "";
	private View view;
	boolean isHanZi = false;
	boolean isUseTipStr = false;

	public LenEditTextMinMaxListener(int minl, int maxl, int id) {
		// The base constructor used here sets nothing, and the fields above shadow the base's id
		// and strTip, so the base class's copies keep their defaults.
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;

	}

	/**
	 * @param str
	 *            提示意义
	 */
	public LenEditTextMinMaxListener(int minl, int maxl, int id,
			boolean needfouce, String str) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;
		this.needFouce = needfouce;
		this.strTip = str;

	}

	public LenEditTextMinMaxListener(int minl, int maxl, int id,
			boolean needfouce, String str, boolean isHanzi) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;
		this.needFouce = needfouce;
		this.strTip = str;
		this.isHanZi = isHanzi;
	}

	public LenEditTextMinMaxListener(int minl, int maxl, int id,
			boolean needfouce, String str, boolean isHanzi, boolean isUseTipstr) {
		super(minl, maxl, id);
		this.minlen = minl;
		this.maxlen = maxl;
		this.id = id;
		this.needFouce = needfouce;
		this.strTip = str;
		this.isHanZi = isHanzi;
		this.isUseTipStr = isUseTipstr;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setAnNiu(hasFocus);
		// focus： true 为获得焦点 false 为失去焦点
		if (!hasFocus) {

			String str = ((EditText) v).getText().toString();
			// 失去焦点判断
			if (isHanZi) {
				int len = (int) IOUtils.calculateLength(str);
				if (len < minlen || len > maxlen) {
					// When isUseTipStr is set, strTip is shown alone instead of the range message.
					if (isUseTipStr)
						ToastUtils.showToast(strTip);
					else
						ToastUtils.showToast(strTip + "必须为" + minlen + "-"
								+ maxlen + "个字符");
				} else {
					type = id + 1;
				}
			} else {
				// For example, with a range of 2..4, "a b c" counts 3 and passes, while "a b c d
				// e" counts 5 and fails.
				int len = str.replaceAll(" ", "").length();
				if (len < minlen || len > maxlen) {
					if (isUseTipStr)
						ToastUtils.showToast(strTip);
					else
						ToastUtils.showToast(strTip + "必须为" + minlen + "-"
								+ maxlen + "个字符");
				} else {
					type = id + 1;
				}
			}
		} else {
			if (type > id) {
				type = id;
			}
		}
	}
}
