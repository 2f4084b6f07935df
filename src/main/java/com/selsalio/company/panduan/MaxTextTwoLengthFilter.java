/*
 * Limits a field by weighted length against mMaxLength, counting chars below 128 as 1 and all
 * others as 2. filter first sums the weight of the existing text outside the replaced range, then
 * adds the incoming text char by char and keeps only the prefix that fits.
 */
package com.selsalio.company.panduan;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.selsalio.company.utils.ToastUtils;

public class MaxTextTwoLengthFilter implements InputFilter {
	private int mMaxLength;

	public MaxTextTwoLengthFilter(Context context, int mMaxLength) {

		this.mMaxLength = mMaxLength;

	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		/** 得到目前文字长度 **/
		int ddest = 0;
		int dindex = 0;// dest空间
		// dindex is advanced before the test, so the skip covers indexes dstart..dend-1, and the
		// loop stops as soon as the sum passes mMaxLength.
		while(ddest <= mMaxLength && dindex < dest.length()) {
			char c = dest.charAt(dindex++);
			if(dindex > dstart && dindex <= dend) {	// 被替换的文字不计
				continue;
			}
			if(c < 128) {	//如果是英文字符
				ddest += 1;
			} else {		//如果是中文字符
				ddest += 2;
			}
		}
		/** 计算剩余长度 **/
		if(ddest > mMaxLength) {
			// mMaxLength / 2 is integer division, so a limit of 11 shows 5.
			ToastUtils.showToast("限" + mMaxLength / 2 + "个汉字或" + mMaxLength + "个数字英文！");
			return dest.subSequence(0, dindex - 1);
		}
		int sindex = 0;
		int sdest = ddest;// 新输入在已有长度上继续累计
		while(sdest <= mMaxLength && sindex < source.length()) {
			char c = source.charAt(sindex++);
			if(c < 128) {	//如果是英文字符
				sdest += 1;
			} else {		//如果是中文字符
				sdest += 2;
			}
		}
		// Example with a limit of 10: an existing weight of 8 plus one wide char gives 10, which
		// is kept. A second wide char makes 12, so sindex drops back and that char is left out.
		if(sdest > mMaxLength) {
			ToastUtils.showToast("限" + mMaxLength / 2 + "个汉字或" + mMaxLength + "个数字英文！");
			sindex--;
		}
		return source.subSequence(0, sindex);

	}

}
