package com.selsalio.company.panduan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selsalio.company.utils.ToastUtils;

/**
 * 判断输入框数值是否合理
 */
public class ValueMinMaxListener extends LenChangeListener implements TextWatcher {

    public int minlen;
    public int maxlen;
    public int id;
    boolean needFouce = true;
    public String strTip = "";

    public ValueMinMaxListener(int min, int max, int id) {
        super(min, max, id);
        minlen = min;
        maxlen = max;
        this.id = id;
    }

    public ValueMinMaxListener(int min, int max, int id, boolean needfouce, String myStrTip) {
        super(min, max, id);
        minlen = min;
        maxlen = max;
        this.id = id;
        needFouce = needfouce;
        strTip = myStrTip;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        setAnNiu(hasFocus);
        if (!hasFocus) {
            int len = ((EditText) v).getText().toString().length();
            String str = ((EditText) v).getText().toString().trim();
            if (len != 0) {
                // On focus loss, an in-range or empty value advances type to id + 1. An
                // out-of-range value, or text that is not a whole number, leaves type unchanged.
                if (str.matches("[-+]?\\d{1,18}") && Long.valueOf(str) >= minlen && Long.valueOf(str) <= maxlen) {
                    type = id + 1;
                } else {
                    //不在范围内！
                    if(isNeedshow()) {
                        ToastUtils.showToast(strTip+"必须是" + minlen + "与" + maxlen + "之间！");
                    }
                }
            } else {
                type = id + 1;
            }
        } else {
            // Regaining focus drops type back to id, so the field must pass the range check again
            // on the next focus loss.
            if (type > id) {
                type = id;
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        String editable = s.toString();
        if (editable.equals("")) {
            setAnNiu(false);
        } else {
            setAnNiu();
            // Values above max are overwritten with max itself. For example, with max 100, typing
            // 150 leaves "100". The replace fires this method again, where the text now equals max
            // and stops. Values below min only show a warning and stay as typed. Text that is not
            // a whole number yet, such as a sign alone, is not compared.
            if (!editable.matches("[-+]?\\d{1,9}")) {
            } else if (Integer.parseInt(s.toString()) > maxlen) {
                s.replace(0, s.length(), maxlen + "");
                //超过最大|最小值范围
                if(isNeedshow()){
                    ToastUtils.showToast(strTip+"最大为"+maxlen+"！");
                }
            } else if (Integer.parseInt(s.toString()) < minlen) {
                //超过最大|最小值范围
                if(isNeedshow()) {
                    ToastUtils.showToast(strTip+"最小为"+minlen+"！");
                }
            }
        }
    }

    public void setMin(int min) {
        minlen = min;
    }

    public void setMax(int max) {
        maxlen = max;
    }

    public int getMin() {
        return minlen;
    }

    public int getMax() {
        return maxlen;
    }

}
