/*
 * On focus loss, runs the base length check first, which may raise the shared type to id+1. If the
 * text is non-empty but fails IOUtils.checkPhoneNumberInput, it shows a prompt and lowers type
 * back to id.
 */
package com.selsalio.company.panduan;

import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.IOUtils;
import com.selsalio.company.utils.ToastUtils;

public class MyMoblieFocusChange extends LenChangeListener {

	public MyMoblieFocusChange(int len, int id, boolean needFouce, String str) {
		super(len, id, needFouce, str);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);

		if (!hasFocus) {
			String mobile = ((EditText) v).getText().toString();
			// Empty text only shows the prompt, and type is not touched here.
			if(mobile==null||mobile.length()==0){
				ToastUtils.showToast("请输入手机号码");
			}else{
				if(!IOUtils.checkPhoneNumberInput(mobile)){
					ToastUtils.showToast("请输入手机号码");
					// The base check passed it on its length alone
					if (type > id) {
						type = id;
					}
				}
			}

		}

	}
}
