/*
 * Shows a focusable tab of two text labels, inflated from a layout, whose name and size text come
 * from XML attributes or the setters. Focus changes and clicks set or clear the selected flag of
 * both labels so their selected styling follows the tab, then tell the matching optional listener.
 * Non-up key events pass through dispatchKeyEvent, which turns confirm keys into clicks and offers
 * D-pad directions to the key listener first.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.utils.Tools;

public class MyTVTabItem extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "MyTVTabItem";

    private TextView tvlottryName,tvtbsize;

    /**
     * Last text given to each label; getString yields null for a missing attribute, and setText
     * shows null as empty.
     */
    private String tabName,tabSize;

    private OnMyTabFocusListener onMyFocusListener;
    public void setOnMyTabFocusListener(OnMyTabFocusListener onMyFocusListener) {
        this.onMyFocusListener = onMyFocusListener;
    }

    private OnMyTabKeyListener onMyKeyListener;
    public void setOnMyTabKeyListener(OnMyTabKeyListener onMyKeyListener) {
        this.onMyKeyListener = onMyKeyListener;
    }

    private OnMyTabClickListener onMyClickListener;

    public void setOnMyTabClickListener(OnMyTabClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public MyTVTabItem(Context context) {
        this(context,null);
    }

    public MyTVTabItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyTVTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private int getDpValue(int w){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,w, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Inflating with attachToRoot true puts the layout's views under this tab, which must happen
     * before findViewById can find the labels. With no attributes, both labels start empty.
     */
    public void init(Context context, @Nullable AttributeSet attrs, int defStyle){
        LayoutInflater.from(context).inflate(R.layout.activity_main_l_one_title,
                this, true);
        if(attrs != null){
            TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.MyTVTabItem,defStyle,0);
            tabName = typedArray.getString(R.styleable.MyTVTabItem_tab_name);
            tabSize =typedArray.getString(R.styleable.MyTVTabItem_tab_size);
            typedArray.recycle();
        }

        tvlottryName = findViewById(R.id.tvlottryName);
        tvtbsize =  findViewById(R.id.tvtbsize);

        tvlottryName.setText(tabName);
        tvtbsize.setText(tabSize);
        // Lets the tab's drawable state include its children's states, so a selector on the tab
        // reacts when the labels are selected.
        setAddStatesFromChildren(true);

        // With both flags, a first tap in touch mode only takes focus and does not reach onClick;
        // the next tap clicks.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The labels are updated before the listener is told, so the listener sees their new
        // state.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(hasFocus);
                if (onMyFocusListener !=null)
                {
                    onMyFocusListener.onTabFocusChange(MyTVTabItem.this,hasFocus);
                }

            }

        });

        this.setOnClickListener(this);
        setFocus(false);
    }


    /**
     * When called from the focus listener, requestFocus or clearFocus finds focus already in that
     * state. Losing focus clears the labels' selected flags even if setSelected left the tab
     * selected.
     */
    public void setFocus(boolean hashFocus){
        if(hashFocus){
            this.requestFocus();
            tvtbsize.setSelected(true);
            tvlottryName.setSelected(true);
        }
        else{
            this.clearFocus();
            tvtbsize.setSelected(false);
            tvlottryName.setSelected(false);
        }
    }

    public void setSelected(boolean isSelect) {
        super.setSelected(isSelect);
        if (isSelect) {
            tvtbsize.setSelected(true);
            tvlottryName.setSelected(true);
        } else {
            tvtbsize.setSelected(false);
            tvlottryName.setSelected(false);
        }
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
        tvlottryName.setText(tabName);
    }

    public void setTabSize(String tabSize) {
        this.tabSize = tabSize;
        tvtbsize.setText(tabSize);
    }

    @Override
    public void onClick(View v) {
        setFocus(true);
        setSelected(true);
        if (Tools.isCanClick())
        {
            if (onMyClickListener!=null)
            {
                onMyClickListener.onMyTabClick(this);
            }
        }
    }

    public interface OnMyTabFocusListener {
        void onTabFocusChange(MyTVTabItem tbImage, boolean focus);
    }

    public interface OnMyTabClickListener{
        void onMyTabClick(MyTVTabItem btn );
    }

    /**
     * Each method returns true to consume its direction key, or false to leave the key to normal
     * handling.
     */
    public interface OnMyTabKeyListener{
        boolean onTabDownKey(MyTVTabItem mytab);
        boolean onTabUpKey(MyTVTabItem mytab);
        boolean onTabLeftKey(MyTVTabItem mytab);
        boolean onTabRightKey(MyTVTabItem mytab);
    }

    //返回true不再往上传递key名件。
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up events go straight to the parent class. Each repeated down event of a held key acts
        // again. Confirm keys return performClick's result, which is true while this view is its
        // own click listener. Direction keys are consumed only when the listener returns true.
        // Otherwise the parent class handles the event.
        if (event.getAction() != KeyEvent.ACTION_UP)
        {
            boolean res=false;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return performClick();
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onTabDownKey(MyTVTabItem.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onTabUpKey(MyTVTabItem.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onTabLeftKey(MyTVTabItem.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onTabRightKey(MyTVTabItem.this);
                    }
                    break;
            }
            if(res){
                return true;
            }
        }
        return  super.dispatchKeyEvent(event);
    }



}
