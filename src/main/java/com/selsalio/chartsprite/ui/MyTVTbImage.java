/*
 * Draws a focusable item as two stacked layers in a frame: an image layer with its own inner
 * padding, and a text layer on top. Each layer takes the inner width and height. The text layer's
 * background, text and color switch among focus, selected and normal versions, read from XML or
 * set later. Focus wins over selection. The image layer always shows the normal drawable. Focus
 * changes, clicks and setSelected all make this same choice from the isFocus and isSelect flags.
 * Confirm keys become clicks, and direction keys go to an optional listener first.
 */
package com.selsalio.chartsprite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.utils.Tools;

public class MyTVTbImage extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MyTVTbImage";

    /**
     * setSelected writes this flag without calling the parent class, and isSelected reads it, so
     * View's own selected and drawable state never change.
     */
    boolean isSelect =false;
    boolean isEnd =false;


    ImageView bgView;


    TextView textView;


    /**
     * The focus and select drawables go on the text layer; the normal one goes only on the image
     * layer. setImg_nomal applies its drawable at once. The other two setters wait for the next
     * setFocus or setSelected.
     */
    private Drawable img_nomal =null;
    private Drawable img_select =null;
    private Drawable img_focus =null;

    /**
     * Text for each state; getString returns null for a missing attribute, which setText shows as
     * empty.
     */
    private String focustextString ="" ;
    private String seltextString ="";
    private String noltextString ="";

    /**
     * Inner size in pixels. The -1 default for a missing attribute equals MATCH_PARENT in the
     * layout params below.
     */
    private int height = 0;
    private int width = 0;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingButtom = 0;
    /**
     * A missing state color falls back to the text layer's current color, which it took from the
     * same XML attributes.
     */
    private int selcolor;
    private int norcolor;
    private int focuscolor;

    /**
     * Set by setFocus; setSelected and getText read it to give focus priority.
     */
    private boolean isFocus =false;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public Drawable getImg_nomal() {
        return img_nomal;
    }

    public void setImg_nomal(Drawable img_nomal) {
        this.img_nomal = img_nomal;
        setBGViewBG(img_nomal);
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


    private OnMyTBImngFocusListener onMyFocusListener;
    public void setOnMyTBImageFocusListener(OnMyTBImngFocusListener onMyFocusListener) {
        this.onMyFocusListener = onMyFocusListener;
    }

    private OnMyItemKeyListener onMyKeyListener;
    public void setOnMyKeyListener(OnMyItemKeyListener onMyKeyListener) {
        this.onMyKeyListener = onMyKeyListener;
    }

    private OnMyTextViewClickListener onMyClickListener;
    public void setOnMyClickListener(OnMyTextViewClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public MyTVTbImage(Context context) {
        this(context,null);
    }

    public MyTVTbImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyTVTbImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private int getDpValue(int w){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,w, getContext().getResources().getDisplayMetrics());
    }

    public void init(Context context, @Nullable AttributeSet attrs, int defStyle){
        LinearLayout ll = new LinearLayout(context);
        bgView = new ImageView(context);
        // The text layer is built from the host's own attributes, so XML text settings such as
        // size and padding also apply to it.
        textView = new TextView(context,attrs);

        if(attrs != null){
            TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.AutoWechatTextView,defStyle,0);
            img_focus = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_focus);
            img_nomal = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_nomal);
            img_select = typedArray.getDrawable(R.styleable.AutoWechatTextView_img_select);
            height = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_height,-1);
            width = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_width,-1);
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_left,0);
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_top,0);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_right,0);
            paddingButtom = typedArray.getDimensionPixelOffset(R.styleable.AutoWechatTextView_inner_padding_bottom,0);
            seltextString =typedArray.getString(R.styleable.AutoWechatTextView_sel_text);
            noltextString =typedArray.getString(R.styleable.AutoWechatTextView_nol_text);
            focustextString =typedArray.getString(R.styleable.AutoWechatTextView_focus_text);

            selcolor = typedArray.getColor(R.styleable.AutoWechatTextView_sel_color,textView.getCurrentTextColor());
            norcolor = typedArray.getColor(R.styleable.AutoWechatTextView_nor_color,textView.getCurrentTextColor());
            focuscolor = typedArray.getColor(R.styleable.AutoWechatTextView_focus_color,textView.getCurrentTextColor());
            typedArray.recycle();
        }


        // The order of addView sets the stacking: the padded image layer is drawn first and the
        // text layer over it.
        ll.addView(bgView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        ll.setPadding(paddingLeft,paddingTop,paddingRight,paddingButtom);
        addView(ll,new LayoutParams(width, height));
        addView(textView,new LayoutParams(width, height));
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Moves the host's XML padding onto the text layer and zeroes it on the frame, so it
        // insets only the text. The image layer keeps its inner padding.
        textView.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
        setPadding(0,0,0,0);
        // The layers are updated before the listener is told, so it already sees the new look and
        // getText value.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocus(hasFocus);
                if (onMyFocusListener !=null)
                {
                    onMyFocusListener.onTbImageFocusChange(MyTVTbImage.this,hasFocus);
                }

            }

        });

        this.setOnClickListener(this);
        setFocus(false);
    }


    /**
     * Worked case: after a click, isFocus and isSelect are true, so the focus drawable, text and
     * color show. When focus leaves, this runs with false; isSelected is true, so the selected set
     * replaces them. With neither flag set, the text layer's background is cleared.
     */
    public void setFocus(boolean hashFocus){

        setBGViewBG(img_nomal);
        isFocus =hashFocus;
        if(hashFocus){
            requestFocus();
        }
        else{
            clearFocus();
        }



        if(hashFocus)
        {
            setTextViewBG(img_focus);
            textView.setText(focustextString);
            textView.setTextColor(focuscolor);
        }else{
            if (isSelected())
            {
                setTextViewBG(img_select);
                textView.setText(seltextString);
                textView.setTextColor(selcolor);
            }
            else{
                setTextViewBG(null);
                textView.setText(noltextString);
                textView.setTextColor(norcolor);
            }
        }
    }

    /**
     * Makes the same choice as setFocus but uses the stored isFocus, so selecting a focused item
     * keeps the focus look until focus leaves.
     */
    public void setSelected(boolean isSelect) {
        this.isSelect =isSelect;
        setBGViewBG(img_nomal);
        if (isFocus)
        {
            setTextViewBG(img_focus);
            textView.setText(focustextString);
            textView.setTextColor(focuscolor);
        }else{
            if (isSelected())
            {
                setTextViewBG(img_select);
                textView.setText(seltextString);
                textView.setTextColor(selcolor);
            }
            else{
                setTextViewBG(null);
                textView.setText(noltextString);
                textView.setTextColor(norcolor);
            }
        }
    }



    /**
     * Padding is saved and restored because a background drawable can replace the view's padding
     * with its own, which would shift the text.
     */
    public void setTextViewBG(Drawable background){
        int l = textView.getPaddingLeft();
        int t = textView.getPaddingTop();
        int r = textView.getPaddingRight();
        int b = textView.getPaddingBottom();
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }
        textView.setPadding(l, t, r, b);

    }

    public void setBGViewBG(Drawable background){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            bgView.setBackground( background);
        } else {
            bgView.setBackgroundDrawable( background);
        }

    }

    /**
     * Sets both normal and selected text and shows it at once, even while focused. The focus text
     * is unchanged.
     */
    public void setText(String text){
        noltextString =text;
        seltextString =text;
        textView.setText(text);
    }

    /**
     * The shown text follows only the selected flag, even while focused, until the next setFocus
     * or setSelected.
     */
    public void setSelText(String text){
        seltextString =text;
        if (isSelected())
        {
            textView.setText(seltextString);
        }else
        {
            textView.setText(noltextString);
        }

    }

    public void setNolText(String text){
        noltextString =text;
        if (isSelected())
        {
            textView.setText(seltextString);
        }else
        {
            textView.setText(noltextString);
        }

    }

    /**
     * Returns the stored string for the current state, with the same priority as the display, not
     * the text layer's content. After setText while focused, it still returns the focus text.
     */
    public String getText(){
        if (isFocus)
        {
            return  focustextString;
        }
        else
        if (isSelected())
        {
            return  seltextString;
        }else
        {
            return  noltextString;
        }
    }

    /**
     * setFocus must run before setSelected so that setSelected sees isFocus as true and keeps the
     * focus look.
     */
    @Override
    public void onClick(View v) {
        setFocus(true);
        setSelected(true);

        if (Tools.isCanClick())
        {
            if (onMyClickListener!=null)
            {
                onMyClickListener.onMyClick(this);
            }
        }

    }



    public interface OnMyTextViewClickListener{
        void onMyClick(MyTVTbImage btn );
    }

    public interface OnMyTBImngFocusListener {
        void onTbImageFocusChange(MyTVTbImage tbImage, boolean focus);
    }

    @ViewDebug.ExportedProperty
    public boolean isSelected() {
        return isSelect;
    }

    /**
     * Each method returns true to consume its direction key, or false to let the event continue to
     * normal handling.
     */
    public interface OnMyItemKeyListener{
        boolean onItemDownKey(MyTVTbImage btn);
        boolean onItemUpKey(MyTVTbImage btn);
        boolean onItemLeftKey(MyTVTbImage btn);
        boolean onItemRightKey(MyTVTbImage btn);
    }

    //返回true不再往上传递key名件。
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled as in the tab item: only non-up actions, so key repeats act again. Confirm keys
        // click and return performClick's result. Direction keys are consumed only when the
        // listener returns true.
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
                        res= onMyKeyListener.onItemDownKey(MyTVTbImage.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onItemUpKey(MyTVTbImage.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onItemLeftKey(MyTVTbImage.this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    if(onMyKeyListener != null){
                        res= onMyKeyListener.onItemRightKey(MyTVTbImage.this);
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
