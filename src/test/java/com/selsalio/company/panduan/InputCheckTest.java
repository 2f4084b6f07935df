/*
 * Robolectric tests that attach the panduan input checks (text watchers, focus listeners and an
 * input filter) to EditTexts made on a bare host screen. Each test drives a check by typing key by
 * key, by setting the text in code, or by firing a focus loss, then asserts the resulting text,
 * the custom toast and the static LenChangeListener.type. That static step counter is shared by
 * all checks and tests, so it is reset before each test, and later assertions depend on the checks
 * run before them in the same test.
 */
package com.selsalio.company.panduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.chartsprite.Remote;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Input checks (panduan/*) on a real EditText of a screen that shows their toasts. */
@RunWith(RobolectricTestRunner.class)
public class InputCheckTest {

    /**
     * A minimal BaseActivity: it only gives the checks a live activity and a content view that
     * toast() searches; it creates nothing itself.
     */
    public static class Host extends BaseActivity {
        @Override
        public void onMyCreate(Bundle savedInstanceState) {
        }

        @Override
        public int getMyViewId() {
            // A platform layout, so the host needs no layout of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void reSetRootView(boolean isreuse) {
        }
    }

    private Host host;

    @Before
    public void screen() {
        new Remote().process();                     // each test a fresh start of the app
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The tests assert exact values of this static field, so without this reset the steps
        // passed in an earlier test would carry over.
        LenChangeListener.type = 0;
    }

    private EditText field() {
        EditText et = new EditText(host);
        // Each field is detached from the host's layout and starts empty, so type() inserts from
        // position 0.
        et.setText("");
        return et;
    }

    /** Types the text key by key at the cursor. */
    private static EditText type(EditText et, String text) {
        for (char c : text.toCharArray()) {
            // Each key fires the watcher separately, as real typing does; where a check trims the
            // text, the next key goes in at the cursor it leaves.
            et.getText().insert(et.getSelectionStart(), String.valueOf(c));
        }
        return et;
    }

    /** Leaves the field with this text. */
    private static void leave(View.OnFocusChangeListener l, EditText et, String text) {
        et.setText(text);
        // The text is set first, so any watcher on the field has already run when the focus loss
        // is checked.
        l.onFocusChange(et, false);
    }

    /** The toast shown since the last call, or null. */
    private String toast() {
        // The tag search only works because the toast is added under the host's content view,
        // which these assertions rely on.
        View v = host.findViewById(android.R.id.content).findViewWithTag("customToast");
        if (v == null) {
            return null;
        }
        // Cancelling here is what lets the next call return null unless a newer toast appeared.
        ToastUtils.cancel();
        return ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void lengthsAndNumberRanges() {
        EditText pwd = field();
        pwd.addTextChangedListener(new EditTextShuTextChange(pwd, 1, 6, 0, "密码", true));
        // The '-' is dropped, giving "ab12cd"; the '3' would be the 7th character, so it is
        // refused with the maximum-length toast.
        assertEquals("ab12cd", type(pwd, "ab-12cd3").getText().toString());
        assertEquals("密码最长6位!", toast());

        EditText nick = field();
        nick.setFilters(new InputFilter[] {new MaxTextTwoLengthFilter(host, 6)});
        nick.append("ab张三李");                     // 2 + 2 + 2 fit, the last one not
        assertEquals("ab张三", nick.getText().toString());
        assertEquals("限3个汉字或6个数字英文！", toast());

        EditText times = field();
        ValueMinMaxListener range = new ValueMinMaxListener(1, 100, 3, true, "倍数");
        times.addTextChangedListener(range);
        // "1" and "15" pass, but "150" is over the maximum, so the field is set to "100".
        assertEquals("100", type(times, "150").getText().toString());
        assertEquals("倍数最大为100！", toast());
        // 0 is below the minimum of 1, so the range toast is expected.
        leave(range, times, "0");
        assertEquals("倍数必须是1与100之间！", toast());
        leave(new LenEditTextMinMaxListener(2, 4, 1, true, "昵称"), field(), "a b");   // spaces don't count
        leave(new ValueEditTextMinMaxListener(1, 9, 2, true, "注数"), field(), "10");
        assertEquals("注数数值必须是1与9之间！", toast());
        leave(new EditTextMaxIntListener(10, 3, "至少max元"), field(), "9");
        assertEquals("至少10元", toast());
        assertEquals(2, LenChangeListener.type);    // the form's steps: 昵称 (id 1) passed, the next ones not
        leave(range, times, "100");
        assertEquals(4, LenChangeListener.type);
        range.onFocusChange(times, true);           // back into a passed field: it counts as unchecked again
        assertEquals(3, LenChangeListener.type);
    }

    @Test
    public void bankCardAndIdCard() {
        EditText card = field();
        card.addTextChangedListener(new BankEditTextTextChange(card, 16, 19, 0));
        // The digits are grouped in fours with spaces; the 20th digit, "4", is refused because 19
        // is the maximum.
        assertEquals("6222 0212 3456 7890 123", type(card, "6222 0212 3456 7890 1234").getText().toString());
        assertEquals("银行卡号最长19位!", toast());
        // Once the card is full, any further key, even a non-digit, leaves the text as it is.
        assertEquals("6222 0212 3456 7890 123", type(card, "x").getText().toString());

        EditText id = field();
        id.addTextChangedListener(new PIDEditTextChange(id, 15, 18, 0, "身份证号最长18位"));
        // The '-' is removed with its own toast, while the trailing 'X' is kept.
        assertEquals("11010519491231002X", type(id, "110105-19491231002X").getText().toString());
        assertEquals("只能是数字与字符！", toast());
        type(id, "1");
        assertEquals("11010519491231002X", id.getText().toString());
        assertEquals("身份证号最长18位", toast());

        // Ten characters is under 15, so the message passed in is shown as it is.
        leave(new PIDLenEditTextMinMaxListener(15, 18, 0, true, "请输入15-18位身份证号"), field(), "1101051949");
        assertEquals("请输入15-18位身份证号", toast());
        LenEditTextMinOrMaxListener oldOrNew = new LenEditTextMinOrMaxListener(15, 18, 0, "身份证号");
        // 16 characters lies between 15 and 18 but is neither, so it is refused.
        leave(oldOrNew, field(), "1101051949123100");
        assertEquals("身份证号长度必须是15位或者18位！", toast());
        leave(oldOrNew, field(), "110105491231002");
        assertNull(toast());
        // The check with id 0 passed, so the step counter is expected to be 1.
        assertEquals(1, LenChangeListener.type);
    }

    @Test
    public void userNameAndMobile() {
        EditText name = field();
        name.addTextChangedListener(new UserNameEditTextChange(name, 4, 8, 0, "用户名最长8个字符"));
        // The space is dropped with no toast. The expected "张三_abc" below implies each Chinese
        // character counts as 2 toward the limit of 8: 4 + 4 = 8, so "李" does not fit.
        assertEquals("张三_ab", type(name, "张三 _ab").getText().toString());
        assertNull(toast());
        assertEquals("张三_abc", type(name, "c李").getText().toString());
        assertEquals("用户名最长8个字符", toast());

        MyMoblieFocusChange mobile = new MyMoblieFocusChange(11, 1, true, "手机号");
        leave(mobile, field(), "1380013800");
        assertEquals("请输入手机号码", toast());          // after "手机号长度必须是11位！"
        leave(mobile, field(), "23800138000");
        assertEquals("请输入手机号码", toast());
        // Starting from 0 lets the next assertion show the step that this pass alone sets.
        LenChangeListener.type = 0;
        leave(mobile, field(), "13800138000");
        assertNull(toast());
        // Passing the check with id 1 is expected to give 2, one more than the id, as with id 0
        // above.
        assertEquals(2, LenChangeListener.type);
    }

    @Test
    public void textSetInCodeOverTypingAndNonNumbers() {
        EditText pwd = field();
        pwd.addTextChangedListener(new EditTextShuTextChange(pwd, 1, 6, 0, "密码", true));
        pwd.setText("ab12cd34");                    // the cursor is at the start
        assertEquals("ab12cd", pwd.getText().toString());
        EditText id = field();
        id.addTextChangedListener(new PIDEditTextChange(id, 15, 18, 0, "身份证号最长18位"));
        // Nineteen characters set at once are cut to the maximum of 18.
        id.setText("11010519491231002X1");
        assertEquals("11010519491231002X", id.getText().toString());
        EditText name = field();
        name.addTextChangedListener(new UserNameEditTextChange(name, 4, 8, 0, "用户名最长8个字符"));
        // Five Chinese characters would count 10, so the expected text keeps four, which count 8.
        name.setText("张三李四王");
        assertEquals("张三李四", name.getText().toString());

        EditText nick = field();
        nick.setFilters(new InputFilter[] {new MaxTextTwoLengthFilter(host, 6)});
        nick.append("ab张三");
        // Two half-width characters replace two, so the count stays at 6 and the filter lets the
        // change in.
        nick.getText().replace(0, 2, "cd");         // typed over the selected "ab"
        assertEquals("cd张三", nick.getText().toString());

        // Clears any toast left from the steps above, so the next assertion sees only its own.
        toast();
        // A decimal is expected to fail the range check like an out-of-range number.
        leave(new ValueEditTextMinMaxListener(1, 9, 2, true, "注数"), field(), "1.5");
        assertEquals("注数数值必须是1与9之间！", toast());
        // A blank amount gets the minimum-amount toast, with "max" in the template replaced by 10.
        leave(new EditTextMaxIntListener(10, 3, "至少max元"), field(), " ");
        assertEquals("至少10元", toast());
        EditText times = field();
        ValueMinMaxListener range = new ValueMinMaxListener(1, 100, 3, true, "倍数");
        times.addTextChangedListener(range);
        // A lone "-" is not a number in range, so the range toast is expected.
        leave(range, times, "-");
        assertEquals("倍数必须是1与100之间！", toast());
        LenChangeListener.type = 1;                 // the mobile field (id 1) is the next step
        // The number starts with 2, so the mobile check fails and does not move the step.
        leave(new MyMoblieFocusChange(11, 1, true, "手机号"), field(), "23800138000");
        assertEquals(1, LenChangeListener.type);    // and stays so
    }
}
