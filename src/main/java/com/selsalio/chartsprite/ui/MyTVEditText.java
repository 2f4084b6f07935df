/*
 * Builds a focusable TV-style numeric input from two child TextViews in a frame, drawn the same
 * way as the button: a back view for the focus drawable and a text view for the state drawable,
 * colour and typed value. Only the frame takes focus. Digit and delete keys on the remote edit the
 * text through doKeyInput, capped by the maxLength filter that getMaxLength reads with reflection.
 * A click or confirm key selects the field and opens a CustomKeyDialog whose confirm result
 * replaces the text, and losing focus dismisses that dialog. setFocus and setSelected redraw from
 * the shared isFocus and isSelect fields.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义TV的输入框
 */
public class MyTVEditText extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "MyTVEditText";
    /**
     * textView holds the entered value and its length filter, while focusView only shows the focus
     * drawable.
     */
    TextView focusView, textView;
    /**
     * Selection lives here; setSelected does not call super, and isSelected reads this field.
     */
    boolean isSelect = false;

    /**
     * These drawables are applied only by setFocus and setSelected, so the setters alone change
     * nothing on screen.
     */
    private Drawable img_nomal = null;
    private Drawable img_select = null;
    private Drawable img_focus = null;

    public Drawable getImg_nomal() {
        return img_nomal;
    }

    public void setImg_nomal(Drawable img_nomal) {
        this.img_nomal = img_nomal;
    }

    public Drawable getImg_select() {
        return img_select;
    }

    public void setImg_select(Drawable img_select) {
        this.img_select = img_select;
    }

    public Drawable getImg_focus() {
        return img_focus;
    }

    public void setImg_focus(Drawable img_focus) {
        this.img_focus = img_focus;
    }

    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingButtom = 0;

    /**
     * When true the text view is added first, so the focus view is drawn above it.
     */
    private boolean isTextFirst = false;
    private boolean isCheckType = false;
    private boolean isFocus = false;

    private int selcolor;
    private int norcolor;

    private OnMyTextViewFocusListener onMyFocusListener;

    private OnMyEditTextKeyListener onMyKeyListener;

    private OnMyEditTextClickListener onMyClickListener;


    public void setOnMyFocusListener(OnMyTextViewFocusListener onMyFocusListener) {
        this.onMyFocusListener = onMyFocusListener;
    }

    public void setOnMyKeyListener(OnMyEditTextKeyListener onMyKeyListener) {
        this.onMyKeyListener = onMyKeyListener;
    }

    public void setOnMyClickListener(OnMyEditTextClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public MyTVEditText(Context context) {
        this(context, null);
    }

    public MyTVEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTVEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private int getDpValue(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getContext().getResources()
                        .getDisplayMetrics());
    }

    /**
     * Looks for a LengthFilter among textView's filters and reads its private mMax by reflection.
     * For example, a layout maxLength of 6 reaches textView through the shared attrs and yields 6.
     * With no such filter, or if reflection fails, the result is 0; if several are present, the
     * last one wins.
     */
    public int getMaxLength() {
        int max = 0;
        try {
            InputFilter[] filters = textView.getFilters();
            for (InputFilter filter : filters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            max = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and max keeps whatever was found before the failure.
            e.printStackTrace();
        }
        return max;
    }


    /**
     * 读取属性值
     *
     * @param context 上下文
     * @param attrs   AttributeSet
     */
    public void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        //内置一个焦点view 一个textView
        focusView = new TextView(context);
        // The inner view gets this frame's attribute set, so a maxLength, text, size or colour
        // from the layout applies to it; its colour then seeds both state colours.
        textView = new TextView(context, attrs);
        selcolor = norcolor = textView.getCurrentTextColor();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoWechatTextView, defStyle, 0);
            img_focus = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_focus);
            img_nomal = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_nomal);
            img_select = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_select);
            // Absent size attributes fall back to MATCH_PARENT, as without attrs.
            height = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_height, ViewGroup.LayoutParams.MATCH_PARENT);
            width = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_width, ViewGroup.LayoutParams.MATCH_PARENT);
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_left, 0);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_top, 0);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_right, 0);
            paddingButtom = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_bottom, 0);
            isTextFirst = typedArray.getBoolean(R.styleable.AutoWechatTextView_isTextFirst, false);
            isCheckType = typedArray.getBoolean(R.styleable.AutoWechatTextView_isCheckType, true);
            selcolor = typedArray.getColor(R.styleable.AutoWechatTextView_sel_color, textView.getCurrentTextColor());
            norcolor = typedArray.getColor(R.styleable.AutoWechatTextView_nor_color, textView.getCurrentTextColor());

            typedArray.recycle();
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.width = width;
        rlp.height = height;
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Later children draw on top in a FrameLayout, so this order puts the focus drawable
        // behind or in front of the text.
        if (isTextFirst) {
            addView(textView, rlp);
            addView(focusView);
        } else {
            addView(focusView);
            addView(textView, rlp);
        }

        // The frame is focusable and the children are made non-focusable below, so key events and
        // focus changes are handled by this frame.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // The frame's drawable state also takes in its children's states, so state-list drawables
        // set on it can react to them.
        setAddStatesFromChildren(true);

        // focusView got default MATCH_PARENT params from addView; they can only be read after that
        // call.
        ViewGroup.LayoutParams lpiv = focusView.getLayoutParams();
        lpiv.width = width;
        lpiv.height = height;
        focusView.setLayoutParams(lpiv);

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingButtom);
        // No text is set here, unlike in the button; the value comes only from layout attributes,
        // setText, key input or the dialog.
        if (isSelected()) {
            textView.setTextColor(selcolor);
        } else {
            textView.setTextColor(norcolor);
        }

        // Losing focus also dismisses any open key dialog before the outside listener is told.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(hasFocus);
                if (!hasFocus) hideKeyboard(textView);
                if (onMyFocusListener != null) {
                    onMyFocusListener.onFocusChange(MyTVEditText.this, hasFocus);
                }
            }
        });

        // Keeping the inner view unclickable lets a touch reach the frame's own click handler.
        textView.setClickable(false);
        setOnClickListener(this);

        // Neither child may take focus, so focus, and with it the focus listener and drawables,
        // stays on the frame.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        focusView.setFocusable(false);
        focusView.setFocusableInTouchMode(false);

        setFocus(false);
    }

    /**
     * Stores the focus flag, swaps the focus drawable, and requests or clears real focus. The
     * selection branch sets the text background last, so img_select stays only while isSelect is
     * true.
     */
    public void setFocus(boolean hasFocus) {
        this.isFocus = hasFocus;

        if (hasFocus) {
            setfocusViewBG(img_focus);//背景
            setTextViewBG(img_select);
            requestFocus();
        } else {
            setfocusViewBG(null);//背景
            clearFocus();
        }
        if (isSelected()) {
            setTextViewBG(img_select);
            textView.setTextColor(selcolor);
        } else {
            setTextViewBG(img_nomal);
            textView.setTextColor(norcolor);
        }
    }

    public void setTextViewBG(Drawable background) {
        // setBackground exists from API 16; older systems use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }
    }

    public void setfocusViewBG(Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            focusView.setBackground(background);
        } else {
            focusView.setBackgroundDrawable(background);
        }
    }


    @Override
    public void setSelected(boolean isSelect) {
        // Repaints from the stored isFocus without moving real focus, then applies the selected or
        // normal drawable and colour.
        this.isSelect = isSelect;
        if (isFocus)
            setfocusViewBG(img_focus);
        else
            setfocusViewBG(null);

        if (isSelected()) {
            setTextViewBG(img_select);
            textView.setTextColor(selcolor);
        } else {
            setTextViewBG(img_nomal);
            textView.setTextColor(norcolor);
        }
    }

    public void setText(String text) {
        // Writes straight to the inner view, with no per-state labels as in the button; TextView
        // runs its input filters on setText, so text longer than maxLength is cut.
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextViewTag(Object tag) {
        textView.setTag(tag);
    }

    /**
     * Each click focuses and selects the field, then opens a new key dialog and tells the click
     * listener.
     */
    @Override
    public void onClick(View v) {
        // Focus comes before selection so that the redraw in setSelected keeps the focus drawable.
        setFocus(true);
        setSelected(true);
        showKeyboard(textView);
        if (onMyClickListener != null)
            onMyClickListener.onMyClick(this);
    }

    /**
     * Calls setShowSoftInputOnFocus(false) on the given EditText by reflection; any exception,
     * such as the method being absent on an older platform, is swallowed and nothing changes.
     */
    public static void disableShowSoftInput(EditText editText) {
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the most recent dialog so hideKeyboard can dismiss it; each showKeyboard call replaces
     * it.
     */
    CustomKeyDialog keyDialog;


    /////////按键盘///////////////
    public void showKeyboard(View view) {
        // A new dialog is built on every call and seeded with a column width of 3, the current max
        // length and the current text.
        keyDialog = new CustomKeyDialog(getContext(), R.layout.custom_dialog_key);
        keyDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClickCallBack(DialogInterface dialog, int type, Object data, Object val) {
                //0 确定 1取消 其他
                if (type == 0) {
                    // Type 0 carries the new value in val, which is cast to String and written
                    // through setText; every type ends by dismissing the dialog.
                    setText((String) val);
                    dialog.dismiss();
                } else if (type == 1) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog, Object data) {
            }
        });
        keyDialog.setColumnWidth(3).setMaxLen(MyTVEditText.this.getMaxLength()).setSelectText(getText())
                .setListData(new CustomKeyDialog.MyAdapter(getContext(), R.layout.layout_key_item)).setCancelable(false)
                .setData("SEL_KEY").show();

        // Hides the system soft keyboard for the window of view so only the custom dialog takes
        // input; a null manager is skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    public void hideKeyboard(View view) {
        // Only the last dialog is dismissed, and only if one was ever opened.
        if (keyDialog != null)
            keyDialog.dismiss();
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isSelected() {
        return isSelect;
    }

    OnMyTextFilterListener onMyTextFilterListener;

    public OnMyTextFilterListener getOnMyTextFilterListener() {
        return onMyTextFilterListener;
    }

    public void setOnMyTextFilterListener(OnMyTextFilterListener onMyTextFilterListener) {
        this.onMyTextFilterListener = onMyTextFilterListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        // Down and repeat actions pass this check, while up events go straight to super.
        if (!(event.getAction() == KeyEvent.ACTION_UP)) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_SOFT_LEFT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (onMyKeyListener != null)
                        res = onMyKeyListener.onLeftKey(this, event.getKeyCode());
                    break;
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (onMyKeyListener != null)
                        res = onMyKeyListener.onRightKey(this, event.getKeyCode());
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (onMyKeyListener != null)
                        res = onMyKeyListener.onUpKey(this, event.getKeyCode());
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (onMyKeyListener != null)
                        res = onMyKeyListener.onDownKey(this, event.getKeyCode());
                    break;
                //输入数字键
                case KeyEvent.KEYCODE_0:
                    // Digits act only on ACTION_DOWN and only when Tools.isCanClick() returns
                    // true; res stays false, so the event also goes on to super.
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(9);
                    break;
                // Delete maps to 10, which doKeyInput treats as removing the last character.
                case KeyEvent.KEYCODE_DEL:
                    if (Tools.isCanClick())
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                            doKeyInput(10);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    // Confirm keys click the frame, which runs onClick and opens the key dialog;
                    // the result is returned without calling super.
                    return performClick();

                default:
                    break;
            }
            // Arrow keys the listener did not consume fall through to super for normal focus
            // movement.
            if (res)
                return res;
        }
        return super.dispatchKeyEvent(event);
    }

    // 10 表示删除一位, 其他值为要追加的数字
    private void doKeyInput(int keyval) {
        // Delete on empty text does nothing. A digit is appended only while the length is below
        // getMaxLength: with a max of 4, "123" plus 5 gives "1235", and a further digit only shows
        // a toast naming the limit. With no length filter the max is 0, so every digit shows the
        // toast.
        String text = textView.getText().toString();
        if (keyval == 10) {
            if (textView.length() != 0) {
                textView.setText(text.substring(0, text.length() - 1));
            }

        } else {
            int len = MyTVEditText.this.getMaxLength();
            if (text.length() >= MyTVEditText.this.getMaxLength()) ToastUtils.showToast("最大长度为" + len + "位");
            else textView.setText(text + keyval);
        }
    }

    ////////////////按键处理///////////////////
    public interface OnMyEditTextKeyListener {
        /**
         * Each method returns true to consume the key, which then skips super.
         */
        boolean onLeftKey(MyTVEditText obj, int keyCode);

        boolean onRightKey(MyTVEditText obj, int keyCode);

        boolean onUpKey(MyTVEditText obj, int keyCode);

        boolean onDownKey(MyTVEditText obj, int keyCode);
    }
////////输入过滤处理//////

    public interface OnMyTextFilterListener {
        void onTextFilter(String input);
    }

    ////////焦点//////
    public interface OnMyTextViewFocusListener {
        void onFocusChange(MyTVEditText obj, boolean isfocus);
    }

    ////////按键//////
    public interface OnMyEditTextClickListener {
        public void onMyClick(MyTVEditText obj);
    }
}
