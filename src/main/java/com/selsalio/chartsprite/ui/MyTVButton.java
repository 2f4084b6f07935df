/*
 * Builds a focusable TV-style button from two child TextViews in a frame. A back view shows the
 * focus drawable, and a text view shows the normal or selected drawable, label and colour. init
 * reads the layout attributes, adds and sizes both children, and hooks up focus and click
 * handling. After that, setFocus and setSelected redraw both children from the shared fields
 * isFocus and isSelect. Remote keys reach dispatchKeyEvent, which hands arrow keys to the key
 * listener and turns confirm keys into performClick. The resulting onClick marks the button
 * focused and selected before telling the click listener.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.utils.Tools;

/*
 * 自定义TV的按钮
 */
public class MyTVButton extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MyTextView";
    /**
     * focusView only carries the focus drawable, while textView carries the state drawable and the
     * label; which one is drawn on top depends on isTextFirst.
     */
    TextView focusView, textView;
    /**
     * Selection state lives here, not in the View's own selected flag, because setSelected below
     * does not call super.
     */
    boolean isSelect = false;

    /**
     * The three drawables are applied only by setFocus and setSelected, so changing them with the
     * setters shows nothing until one of those runs.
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

    /**
     * Labels for the selected and normal states. When attrs are given but sel_text or nol_text is
     * absent, TypedArray.getString returns null, so getText can then return null.
     */
    private String seltextString = "";
    private String noltextString = "";
    /**
     * Size given to both children; it stays MATCH_PARENT unless inner_width or inner_height is
     * set.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingButtom = 0;

    /**
     * When true the text view is added first, so the focus view is drawn over it in the frame.
     */
    private boolean isTextFirst = false;
    private boolean isCheckType = false;
    private boolean isFocus = false;

    /**
     * Text colours for the selected and normal states; both default to the inner text view's own
     * current colour.
     */
    private int selcolor;
    private int norcolor;

    private OnMyTextViewFocusListener onMyFocusListener;

    private OnMyTextViewKeyListener onMyKeyListener;

    private OnMyTextViewClickListener onMyClickListener;


    public void setOnMyFocusListener(OnMyTextViewFocusListener onMyFocusListener) {
        this.onMyFocusListener = onMyFocusListener;
    }

    public void setOnMyKeyListener(OnMyTextViewKeyListener onMyKeyListener) {
        this.onMyKeyListener = onMyKeyListener;
    }

    public void setOnMyClickListener(OnMyTextViewClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public MyTVButton(Context context) {
        this(context, null);
    }

    public MyTVButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so construction always goes through init after the
     * FrameLayout itself is built.
     */
    public MyTVButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private int getDpValue(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getContext().getResources()
                        .getDisplayMetrics());
    }

    /**
     * 读取属性值
     *
     * @param context 上下文
     * @param attrs   AttributeSet
     */
    public void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // The text view gets the same attribute set as this frame, so standard TextView attributes
        // in the layout, such as text size or colour, style the inner label; its resulting colour
        // becomes the default for both states.
        focusView = new TextView(context);
        textView = new TextView(context, attrs);
        selcolor = norcolor = textView.getCurrentTextColor();

        if (attrs != null) {
            // Without attrs nothing here is read. The children fill the frame, both strings stay
            // "", and both colours stay textView's own.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoWechatTextView, defStyle, 0);
            img_focus = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_focus);
            img_nomal = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_nomal);
            img_select = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_select);
            height = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_height, ViewGroup.LayoutParams.MATCH_PARENT);
            width = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_width, ViewGroup.LayoutParams.MATCH_PARENT);
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_left, 0);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_top, 0);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_right, 0);
            paddingButtom = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_bottom, 0);
            seltextString = typedArray.getString(R.styleable.AutoWechatTextView_sel_text);
            noltextString = typedArray.getString(R.styleable.AutoWechatTextView_nol_text);
            isTextFirst = typedArray.getBoolean(R.styleable.AutoWechatTextView_isTextFirst, false);
            isCheckType = typedArray.getBoolean(R.styleable.AutoWechatTextView_isCheckType, true);
            selcolor = typedArray.getColor(R.styleable.AutoWechatTextView_sel_color, textView.getCurrentTextColor());
            norcolor = typedArray.getColor(R.styleable.AutoWechatTextView_nor_color, textView.getCurrentTextColor());

            // recycle hands the TypedArray back to the system, so it must not be read after this.
            typedArray.recycle();
        }

        // These params carry the inner width and height for the text view; the WRAP_CONTENT values
        // are overwritten right away.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.width = width;
        rlp.height = height;
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // FrameLayout draws later children above earlier ones, so this order decides whether the
        // focus drawable sits behind or in front of the label.
        if (isTextFirst) {
            addView(textView, rlp);
            addView(focusView);
        } else {
            addView(focusView);
            addView(textView, rlp);
        }

        // The frame itself takes focus, so remote keys and focus changes are handled here rather
        // than by the children.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // focusView was added without params, so FrameLayout gave it default ones; this must come
        // after addView, since before it getLayoutParams would return null.
        ViewGroup.LayoutParams lpiv = focusView.getLayoutParams();
        lpiv.width = width;
        lpiv.height = height;
        focusView.setLayoutParams(lpiv);

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingButtom);
        if (isSelected()) {
            textView.setText(seltextString);
            textView.setTextColor(selcolor);
        } else {
            textView.setText(noltextString);
            textView.setTextColor(norcolor);
        }

        // Real focus changes feed setFocus, so the drawables follow system focus, and only after
        // that is the outside focus listener told.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(hasFocus);
                if (onMyFocusListener != null) {
                    onMyFocusListener.onFocusChange(MyTVButton.this, hasFocus);
                }
            }
        });

        setOnClickListener(this);
        // Draws the starting state: no focus drawable, plus the normal drawable, text and colour,
        // since isSelect starts false.
        setFocus(false);
    }

    /**
     * Stores the focus flag, swaps the focus drawable and requests or clears real focus, then
     * redraws the label for the current selection. With hasFocus true, both the focus drawable and
     * img_select or img_nomal show, depending on isSelect.
     */
    public void setFocus(boolean hasFocus) {
        this.isFocus = hasFocus;

        if (hasFocus) {
            setfocusViewBG(img_focus);
            requestFocus();
        } else {
            setfocusViewBG(null);
            clearFocus();
        }
        if (isSelected()) {
            setTextViewBG(img_select);
            textView.setText(seltextString);
            textView.setTextColor(selcolor);
        } else {
            setTextViewBG(img_nomal);
            textView.setText(noltextString);
            textView.setTextColor(norcolor);
        }
    }

    public void setTextViewBG(Drawable background) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older systems use
        // setBackgroundDrawable instead.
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
        this.isSelect = isSelect;
        if (isFocus)
            setfocusViewBG(img_focus);
        else
            setfocusViewBG(null);

        if (isSelected()) {
            setTextViewBG(img_select);
            textView.setText(seltextString);
            textView.setTextColor(selcolor);
        } else {
            setTextViewBG(img_nomal);
            textView.setText(noltextString);
            textView.setTextColor(norcolor);
        }
    }

    /**
     * 设置所有的状态下的文字内容,默认都是含有
     *
     * @param text 文字内容
     */
    public void setText(String text) {
        // Both labels get the same text, so selection changes stop altering the shown words until
        // setSelText or setNolText sets them apart again.
        this.noltextString = this.seltextString = text;
        textView.setText(text);
    }

    public void setSelText(String text) {
        // The label matching the current selection is shown, so setting the other label changes
        // nothing on screen yet.
        this.seltextString = text;
        if (isSelected())
            textView.setText(seltextString);
        else
            textView.setText(noltextString);
    }

    public void setNolText(String text) {
        this.noltextString = text;
        if (isSelected())
            textView.setText(seltextString);
        else
            textView.setText(noltextString);
    }

    public String getText() {
        // Reads the stored label for the current state rather than the text view's content.
        return isSelected() ? seltextString : noltextString;
    }

    public void setTextViewTag(Object tag) {
        textView.setTag(tag);
    }

    public void setTextViewOnClickListener(@Nullable View.OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Focus is set before selection so that the redraw in setSelected sees isFocus true and
        // keeps the focus drawable. The state changes on every click, but the click listener is
        // told only when Tools.isCanClick() returns true.
        setFocus(true);
        setSelected(true);
        if (Tools.isCanClick())
            if (onMyClickListener != null)
                onMyClickListener.onMyClick(this);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isSelected() {
        return isSelect;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        // Only non-up actions are handled here, so the up event of every key passes straight to
        // super.
        if (!(event.getAction() == KeyEvent.ACTION_UP)) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_SOFT_LEFT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Soft and D-pad left share this case; the key listener's return value decides
                    // whether the event stops here.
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
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    // Confirm keys run performClick, which reaches onClick through the listener
                    // set in init; its result is returned without calling super.
                    return performClick();

                default:
                    break;
            }
            // An arrow key the listener did not consume, or one with no listener set, falls
            // through to super so normal focus movement still works.
            if (res)
                return res;
        }
        return super.dispatchKeyEvent(event);

    }

    ////////////////按键处理///////////////////
    public interface OnMyTextViewKeyListener {
        /**
         * Each method returns true to consume the key; keyCode lets the listener tell soft keys
         * from D-pad keys.
         */
        public boolean onLeftKey(MyTVButton obj, int keyCode);

        public boolean onRightKey(MyTVButton obj, int keyCode);

        public boolean onUpKey(MyTVButton obj, int keyCode);

        public boolean onDownKey(MyTVButton obj, int keyCode);
    }

    ////////焦点//////
    public interface OnMyTextViewFocusListener {
        public void onFocusChange(MyTVButton obj, boolean isfocus);
    }

    ////////按键//////
    public interface OnMyTextViewClickListener {
        public void onMyClick(MyTVButton obj);
    }
}
