/*
 * Builds a header bar inside this FrameLayout by inflating a layout into itself and reading styled
 * attributes for background, button count, pop-menu flag, layout and title type. init then looks
 * up the child views and shows either a centre title (title_type 0) or a RadioGroup of tabs (any
 * other type). A checked tab flows through the group listener into tabindex, then
 * OnTabChangeListener and the optional TabMoveListener, gated by canTabChange. Scroll offsets
 * drive the alpha of the header, the button backgrounds and the unselected tab, and alphadata
 * saves and restores those alphas per key. The constructor must finish init before any setter
 * runs, because the setters dereference the views it looks up.
 */
package com.selsalio.company.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsalio.chartsprite.R;
import com.selsalio.company.data.AlphaData;
import com.selsalio.company.jiekou.OnDoubleClick;
import com.selsalio.company.jiekou.OnDoubleClickToTop;
import com.selsalio.company.jiekou.OnTabChangeListener;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.utils.Constants;

public class TitleView extends FrameLayout {

    /**
     * Slot indices taken by the index-based setters and getters. BTN_LEFT and BTN_RIGHT address
     * the two TextViews; BTN_THREE and BTN_FOUR address LinearLayouts whose first child is cast to
     * ImageButton.
     */
    public static final int BTN_LEFT = 0;
    public static final int BTN_RIGHT = 1;
    public static final int BTN_THREE = 2;
    public static final int BTN_FOUR = 3;

    /**
     * Alpha snapshots keyed by caller-chosen ints. initAlphaMap, putAlpha and getMapAlpha fill it,
     * setMapAlpha reads it back, and onDestroy and clearAlpha empty it.
     */
    private SparseArray<AlphaData> alphadata = new SparseArray<>();


    private View titleView;// 整个标题的父布局
    private TextView tvTitle, btnLeft, btnRight;// 中间标题 //左边按钮 //右边按钮
    private ImageView ivTitle;// 图片
    private ImageView leftBtnBg;
    private ImageView rightBtnBg;
    private FrameLayout flheader;
    private ImageView mHeaderArrowView;
    private RadioGroup rgType;
    private LinearLayout llcenter, llbtn3, llbtn4;// 中间布局
    private LinearLayout llToTopTip;//回到顶部提示
    private View rightTip;//小红点

    /**
     * Only the values 0 to 4 change visibility in init; any other count leaves the inflated
     * layout's own visibility untouched.
     */
    private int btnnum = 2;// 显示几个按钮
    private int tabnum = 2;// 显示几个Tab
    private boolean isPopMenu = false;
    /**
     * 0 selects the centre-title layout and enables setPopMenu; any other value switches to tab
     * mode. Only the value 1 makes getMapAlpha and setMapAlpha include the tab alpha.
     */
    private int title_type = 0;
    private Drawable titleBg = null;
    /**
     * Read by init when it inflates. A layout attribute replaces it before inflation, but a later
     * setResid call does not re-inflate.
     */
    private int resid = R.layout.activity_ui_header;
    private int titieType = 0;
    /**
     * Stays -1 until a tab is checked. checkTab(index, false) compares against it to skip a
     * redundant check.
     */
    private int tabindex = -1;//当前选中的Tab
    /**
     * The "from" index handed to TabMoveListener. It is updated only when a change is actually
     * delivered to the listeners.
     */
    public int lastTabIndex = 0;

    boolean isAlphaStatusBar = true;

    private boolean ownerMove = false;//开发者对于tab是否平移需要自己处理

    /**
     * When false, the group listener still moves tabindex and the bold style, but it calls neither
     * listener.
     */
    private boolean canTabChange = true;

    /**
     * Right icons captured from btnRight at init, or replaced by the int-based right image
     * setters. checkIcon puts them back whenever the right text is blank.
     */
    private Drawable[] rightDrawable;
    private Drawable[] leftDrawable;

    private TabMoveListener tabMoveListener;

    /**
     * tab 移动切换
     *
     * @return
     */
    public TabMoveListener getTabMoveListener() {
        return tabMoveListener;
    }

    public void setTabMoveListener(TabMoveListener tabMoveListener) {
        this.tabMoveListener = tabMoveListener;
    }

    private OnTabChangeListener tabChange;
    private OnDoubleClickToTop toTop;

    /**
     * Hides the to-top tip only if it is showing, so the hide animation does not play on every
     * pause.
     */
    public void onPause() {
        if (isShowToTip()) {
            setToTopTipVisibility(View.GONE);
        }
    }

    /**
     * Empties the snapshots but keeps the map object, so putAlpha or getMapAlpha can still store
     * into it afterwards.
     */
    public void onDestroy() {
        if (alphadata != null) {
            alphadata.clear();
        }

    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleView(Context context) {
        super(context);
        init(context, null);
    }

    public void setOnTabChangeListener(OnTabChangeListener otc) {
        setTabChange(otc);
    }

    /**
     * The attribute switch runs before inflation, because the layout id (case 5) must be known
     * when inflate is called.
     */
    @SuppressLint("NewApi")
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs,
                    R.styleable.TitleView);
            // getIndexCount covers only attributes actually set in XML, so each missing attribute
            // keeps the field's initializer value.
            int N = typeArray.getIndexCount();

            for (int i = 0; i < N; i++) {
                int attr = typeArray.getIndex(i);
                switch (attr) {
                    case 0:
                        titleBg = typeArray.getDrawable(attr);
                        break;
                    case 1:
                        titleBg = typeArray.getDrawable(attr);
                        break;
                    case 2:
                        btnnum = typeArray.getInt(attr, 2);
                        break;
                    case 3:
                        isPopMenu = typeArray.getBoolean(attr, true);
                        break;
                    case 4:
                        tabnum = typeArray.getInt(attr, 2);
                        break;
                    case 5:
                        int idnum = typeArray.getResourceId(attr,
                                R.layout.activity_ui_header);
                        setResid(idnum);
                        break;
                    case 6:
                        title_type = typeArray.getInt(attr, 0);
                        break;
                }
            }
            typeArray.recycle();

        }

        // Loads the stored flag into the shared static Constants.isShowToTopTip, which
        // setToTopTipVisibility checks so the tip is shown only once.
        SharedPreferences spe = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        if (spe != null)
            Constants.isShowToTopTip = spe.getBoolean("totoptip", false);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so titleView is this TitleView and the
        // lookups below search the inflated children.
        titleView = mInflater.inflate(getResid(), this, true);

        if (titleView != null) {
            flheader = (FrameLayout) titleView.findViewById(R.id.flheader);
            // Looked up before the header background is set, so the tip takes it too.
            llToTopTip = (LinearLayout) titleView.findViewById(R.id.lltoTop);

            // Goes through setHeaderBackgroundDrawable so the to-top tip found just above gets the
            // same background.
            if (titleBg != null)
                setHeaderBackgroundDrawable(titleBg);
            leftBtnBg = (ImageView) titleView
                    .findViewById(R.id.iv_btnleft_bg);
            rightBtnBg = (ImageView) titleView
                    .findViewById(R.id.iv_btnright_bg);
            btnLeft = (TextView) titleView.findViewById(R.id.btnleft);
            llbtn3 = (LinearLayout) titleView.findViewById(R.id.btn3);
            llbtn4 = (LinearLayout) titleView.findViewById(R.id.btn4);
            btnRight = (TextView) titleView.findViewById(R.id.btnright);
            rightTip = titleView.findViewById(R.id.iv_right_tip);// 导航右边小圆点
            // For example, btnnum 3 shows left, third and right, while llbtn4 keeps its layout
            // visibility. For 0 and 1 the right button becomes INVISIBLE rather than GONE, so it
            // still takes its space.
            if (getBtnnum() == 0) {
                btnLeft.setVisibility(INVISIBLE);
                llbtn3.setVisibility(GONE);
                btnRight.setVisibility(INVISIBLE);
            } else if (getBtnnum() == 1) {
                btnLeft.setVisibility(VISIBLE);
                llbtn3.setVisibility(GONE);
                btnRight.setVisibility(INVISIBLE);
            } else if (getBtnnum() == 2) {
                btnLeft.setVisibility(VISIBLE);
                llbtn3.setVisibility(GONE);
                btnRight.setVisibility(VISIBLE);
            } else if (getBtnnum() == 3) {
                btnLeft.setVisibility(VISIBLE);
                llbtn3.setVisibility(VISIBLE);
                btnRight.setVisibility(VISIBLE);
            } else if (getBtnnum() == 4) {
                btnLeft.setVisibility(VISIBLE);
                llbtn3.setVisibility(VISIBLE);
                llbtn4.setVisibility(VISIBLE);
                btnRight.setVisibility(VISIBLE);
            }
            // Captured after inflation, so checkIcon can restore the icons defined in the layout
            // XML once the right text is cleared.
            rightDrawable = btnRight.getCompoundDrawables();
            leftDrawable = btnLeft.getCompoundDrawables();
            // MyTouch only fades the pressed view and returns false, so click listeners set by
            // setOnClick still fire.
            btnLeft.setOnTouchListener(new MyTouch());
            btnRight.setOnTouchListener(new MyTouch());
            llbtn3.setOnTouchListener(new MyTouch());
            if (llbtn4 != null)
                llbtn4.setOnTouchListener(new MyTouch());
            if (title_type == 0) {
                mHeaderArrowView = (ImageView) titleView
                        .findViewById(R.id.pulldown_header_arrow);
                llcenter = (LinearLayout) titleView
                        .findViewById(R.id.llcenter);
                tvTitle = (TextView) titleView.findViewById(R.id.tvtitle);
                ivTitle = (ImageView) titleView.findViewById(R.id.ivtitle);

                // toTop is still null during construction, so this OnDoubleClick carries no
                // callback; setOnDoubleClickToTop registers a new one later.
                llcenter.setOnTouchListener(new OnDoubleClick(
                        getOnDoubleClickToTop()));
                lltab = (LinearLayout) titleView.findViewById(R.id.ll_tab);
                if (lltab != null) {
                    lltab.setVisibility(View.GONE);
                }

            } else {
                lltab = (LinearLayout) titleView.findViewById(R.id.ll_tab);
                llcenter = (LinearLayout) titleView
                        .findViewById(R.id.llcenter);
                tvTitle = (TextView) titleView.findViewById(R.id.tvtitle);
                ivTitle = (ImageView) titleView.findViewById(R.id.ivtitle);
                llcenter.setOnTouchListener(new OnDoubleClick(
                        getOnDoubleClickToTop()));
                mHeaderArrowView = (ImageView) titleView
                        .findViewById(R.id.pulldown_header_arrow);
                llcenter.setVisibility(View.GONE);
                // Tab mode hides the centre title; setTab2Text and setTextToTab can switch between
                // the two later.
                initTabView(tabnum);
            }

            // setPopMenu acts only when title_type is 0, and checkIcon depends on rightDrawable,
            // which is captured above.
            setPopMenu(isPopMenu);
            checkIcon();

        }
    }

    public void setOwnerMove(boolean b) {
        this.ownerMove = b;

    }

    /**
     * Binds the listener to the RadioGroup with id rgtype and ends with clearCheck, so no tab
     * starts checked and tabindex stays -1.
     */
    public void initTabView(int number) {
        setRgType((RadioGroup) titleView.findViewById(R.id.rgtype));
        getRgType().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports id -1, which is ignored here, so clearCheck never
                // reaches the listeners.
                if (checkedId != -1) {
                    RadioButton btn = (RadioButton) group
                            .findViewById(checkedId);
                    if (btn != null) {
                        if (btn.isChecked()) {
                            // The checked button's tag must be a numeric String. A missing or
                            // non-numeric tag throws at this parse.
                            int newTabIndex = Integer
                                    .parseInt((String) group.findViewById(
                                            checkedId).getTag());
                            // Updated before the canTabChange test, so a silent checkTab still
                            // moves the current index.
                            setTabindex(newTabIndex);
                            // The group reports only the newly checked tab, so the others are
                            // set back to normal here.
                            for (int i = 0; i < group.getChildCount(); i++) {
                                ((RadioButton) group.getChildAt(i)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            }
                            btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            if (getTabChange() != null) {
                                // When checkTab(index, false) cleared canTabChange, this change is
                                // swallowed. No listener is called and lastTabIndex is kept;
                                // checkTab re-arms the flag once its check is done.
                                if (isCanTabChange()) {
                                    getTabChange().onTabChanged(
                                            getTabindex());
                                    if (ownerMove && getTabMoveListener() != null) {
                                        getTabMoveListener().onTabMove(lastTabIndex, getTabindex());
                                    }
                                    lastTabIndex = getTabindex();
                                }
                            }
                        } else {
                            btn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                }
            }
        });
        getRgType().clearCheck();
    }

    /**
     * Shows the centre title. The tab row is hidden only outside type 0, because type 0 already
     * hid it in init.
     */
    public void setTab2Text() {
        llcenter.setVisibility(View.VISIBLE);
        if (title_type != 0)
            lltab.setVisibility(View.GONE);
    }

    public void setTextToTab() {
        llcenter.setVisibility(View.GONE);
        if (title_type != 0)
            lltab.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the header's layout params with new FrameLayout params of full width, so any
     * margins or gravity on flheader are dropped.
     */
    public void setTitleHeight(int height) {
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        flheader.setLayoutParams(p);
    }

    /*****************************************
     * 基本set方法 ***********************************************/

    public void initAlphaMap(int num, float bga, float btna, float taba) {
        // Replaces the whole map. Keys 0 to num-1 get separate AlphaData objects holding the same
        // three values, and num 0 leaves the map empty.
        alphadata = new SparseArray<>();
        for (int i = 0; i < num; i++) {
            AlphaData ad = new AlphaData();
            ad.bgAlpha = bga;
            ad.btnBgAlpha = btna;
            ad.tab1BgAlpha = taba;
            alphadata.put(i, ad);
        }
    }

    public void putAlpha(int key, AlphaData ad) {
        if (alphadata == null)
            alphadata = new SparseArray<>();
        alphadata.put(key, ad);
    }

    /**
     * Stores the current live alphas under key, replacing any earlier entry. The tab alpha is read
     * only when title_type is 1; otherwise the field keeps AlphaData's default.
     */
    public void getMapAlpha(int key, int tabindex) {
        AlphaData ad = new AlphaData();
        ad.bgAlpha = getBgAlpha();
        ad.btnBgAlpha = getBtnBgAlpha();
        if (title_type == 1)
            ad.tab1BgAlpha = getTabAlpha(tabindex);
        alphadata.remove(key);
        alphadata.put(key, ad);

    }

    /**
     * Applies a stored snapshot. A key with no entry makes get return null, so the field read on
     * the next line throws.
     */
    public void setMapAlpha(int key) {
        AlphaData ad = alphadata.get(key);
        setBgAlpha(ad.bgAlpha);
        if (title_type == 1)
            setTabAlpha(ad.tab1BgAlpha);
        setBtnBgAlpha(ad.btnBgAlpha);
    }

    public void clearCheck() {
        if (getRgType() != null) {
            getRgType().clearCheck();
        }
    }

    /**
     * Checks the tab at child position index and notifies the listeners. The index must be a valid
     * child position, or getChildAt returns null.
     */
    public void checkTab(int index) {
        if (getRgType() != null) {
            getRgType().check(getRgType().getChildAt(index).getId());
        }
    }

    /**
     * When nodo is false, the change is applied without notifying listeners. The flag is re-armed
     * after the check, because RadioGroup.check reports the new tab more than once.
     */
    public void checkTab(int index, boolean nodo) {
        // Skipped when index is already current, so no notification or flag change happens for a
        // repeat call.
        if (index != tabindex) {
            setCanTabChange(nodo);
            if (getRgType() != null) {
                getRgType().check(getRgType().getChildAt(index).getId());
            }
            setCanTabChange(true);
        }
    }

    /**
     * 设置左边Tab背景
     *
     * @param leftbg
     */
    public void setTabLeftBg(int leftbg) {
        if (getRgType() != null) {
            // Tab setters work on child 0 and child 1 only, and each child must be a MyRadioButton
            // for the cast to succeed.
            MyRadioButton mrb = (MyRadioButton) getRgType().getChildAt(0);
            mrb.setBackgroundResource(leftbg);
        }
    }

    public void setTabRightBg(int rightbg) {
        if (getRgType() != null) {
            MyRadioButton mrb = (MyRadioButton) getRgType().getChildAt(1);
            mrb.setBackgroundResource(rightbg);
        }
    }

    public void setTabLeftText(String leftText) {
        if (rgType != null) {
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(0);
            mrb.setText(leftText);
        }
    }

    public void setTabLeftText(int left) {
        if (rgType != null) {
            rgType.getChildCount();
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(0);
            mrb.setText(left);

        }
    }

    public void setTabTextColor(ColorStateList color) {
        if (rgType != null) {
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(1);
            mrb.setTextColor(color);
            MyRadioButton mrb1 = (MyRadioButton) rgType.getChildAt(0);
            mrb1.setTextColor(color);
        }
    }

    /**
     * Returns null when no tab group was looked up, which is the case in title_type 0.
     */
    public MyRadioButton getTabView(int i) {
        return rgType != null ? (MyRadioButton) rgType.getChildAt(i) : null;
    }

    /**
     * Returns "" when there is no tab group; otherwise it returns the text of child 1.
     */
    public String getTabRightText() {
        String s = "";
        if (rgType != null) {
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(1);
            s = mrb.getText().toString();
        }
        return s;
    }

    public void setTabRightText(String rightText) {
        if (rgType != null) {
            rgType.getChildCount();
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(1);
            mrb.setText(rightText);

        }
    }

    public void setTabRightText(int right) {
        if (rgType != null) {
            rgType.getChildCount();
            MyRadioButton mrb = (MyRadioButton) rgType.getChildAt(1);
            mrb.setText(right);

        }
    }

    /**
     * 右边小圆点控制
     *
     * @param isshow
     */
    public void setRightTip(boolean isshow) {
        if (rightTip != null) {
            rightTip.setVisibility(isshow ? VISIBLE : GONE);
        }

    }

    /**
     * 右边消息数控制
     *
     * @param size
     */
    public void setRightTip(int size) {
        // Text is written even when the badge hides. For example, setRightTip(-1) hides it and
        // leaves "-1" as its text, while setRightTip(0) shows "0".
        if (rightTip != null) {
            rightTip.setVisibility(size >= 0 ? VISIBLE : GONE);
            if (rightTip instanceof TextView) {
                ((TextView) rightTip).setText(size + "");
            }

        }

    }


    /**
     * Parses the badge text, so that text must be an integer. After setRightTip(5) this returns 5,
     * and it returns 0 when the tip is not a TextView.
     */
    public int getRightTipSize() {
        int size = 0;
        if (rightTip != null && rightTip instanceof TextView) {
            size = Integer.parseInt(((TextView) rightTip).getText().toString().trim());
        }
        return size;
    }

    public boolean isShowRightTip() {
        return rightTip != null && rightTip.getVisibility() == VISIBLE;

    }

    /**
     * The tip is shown, sliding in, only while the stored flag is false. The flag is set and
     * committed before the animation, so the tip is shown at most once for the stored preferences.
     * Hiding always animates upward, from 0 to -1 of the view's own height, over 500 ms. Either
     * way the tip then takes the given visibility. The call does nothing when visibility already
     * matches the tip's current visibility.
     */
    public void setToTopTipVisibility(int visibility) {
        if (llToTopTip != null && llToTopTip.getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                if (!Constants.isShowToTopTip) {
                    SharedPreferences.Editor spe = getContext().getSharedPreferences("data",
                            Context.MODE_PRIVATE).edit();
                    Constants.isShowToTopTip = true;
                    spe.putBoolean("totoptip", Constants.isShowToTopTip);
                    spe.commit();
                    // Starts one full tip height above its resting place and slides down to it.
                    TranslateAnimation mShowAction = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    llToTopTip.startAnimation(mShowAction);
                    llToTopTip.setVisibility(visibility);
                }
            } else {
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                mHiddenAction.setDuration(500);
                llToTopTip.startAnimation(mHiddenAction);
                llToTopTip.setVisibility(visibility);
            }
        }
    }

    public boolean isShowToTip() {
        return llToTopTip != null && llToTopTip.getVisibility() == VISIBLE;
    }

    public void setTitleText(int resid) {
        if (tvTitle != null) {
            tvTitle.setText(resid);
        }
    }

    public void setTitleText(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    public void setTitleText(SpannableString title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Returns "" when no title TextView exists, so callers need no null check.
     */
    public String getTitleText() {
        return tvTitle == null ? "" : tvTitle.getText().toString();
    }

    /**
     * All three header background setters also paint the to-top tip, so the tip and the header
     * stay the same colour.
     */
    public void setHeaderBackgroundResource(int resid) {
        flheader.setBackgroundResource(resid);
        if (llToTopTip != null) {
            llToTopTip.setBackgroundResource(resid);
        }
    }

    public void setHeaderBackgroundDrawable(Drawable drawable) {
        flheader.setBackgroundDrawable(drawable);
        if (llToTopTip != null) {
            llToTopTip.setBackgroundDrawable(drawable);
        }
    }

    public void setHeaderBackgroundColor(int color) {

        flheader.setBackgroundColor(color);
        if (llToTopTip != null) {
            llToTopTip.setBackgroundColor(color);
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    @SuppressLint("NewApi")
    public void setTabAlpha(float alpha) {
        // The selected tab is made fully opaque and the other gets alpha. Any tabindex other than
        // 0, including -1 before a check, counts child 1 as selected.
        if (getTabindex() == 0) {
            getRgType().getChildAt(0).setAlpha(1f);
            getRgType().getChildAt(1).setAlpha(alpha);
        } else {
            getRgType().getChildAt(1).setAlpha(1f);
            getRgType().getChildAt(0).setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    public void setTabAlpha(int tabindex, float alpha) {
        if (tabindex == 0) {
            getRgType().getChildAt(0).setAlpha(1f);
            getRgType().getChildAt(1).setAlpha(alpha);
        } else {
            getRgType().getChildAt(1).setAlpha(1f);
            getRgType().getChildAt(0).setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    public float getTabAlpha() {
        // Reads the unselected tab's alpha, which is the one setTabAlpha changes, so the
        // incremental helpers can add to it.
        return getTabindex() == 0 ? getRgType().getChildAt(1).getAlpha()
                : getRgType().getChildAt(0).getAlpha();
    }

    @SuppressLint("NewApi")
    public float getTabAlpha(int tabindex) {
        return tabindex == 0 ? getRgType().getChildAt(1).getAlpha()
                : getRgType().getChildAt(0).getAlpha();
    }

    /**
     * 设置标题栏透明度
     *
     * @param alpha
     */
    public void setBgAlpha(float alpha) {
        flheader.setAlpha(alpha);
    }

    /**
     * 设置按钮背景透明度
     *
     * @param alpha
     */
    public void setBtnBgAlpha(float alpha) {
        leftBtnBg.setAlpha(alpha);
        rightBtnBg.setAlpha(alpha);
    }

    public float getBgAlpha() {
        return flheader.getAlpha();
    }

    /**
     * Reads only the left background, because setBtnBgAlpha always writes the same value to both.
     */
    public float getBtnBgAlpha() {
        return leftBtnBg.getAlpha();
    }

    /**
     * Swaps the text title for an image; ivTitle must exist in the inflated layout.
     */
    public void setTitleBackground(int resid) {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        ivTitle.setVisibility(View.VISIBLE);
        ivTitle.setImageResource(resid);
    }

    /**
     * With haveImg true the current icons stay as they are; otherwise checkIcon runs. For example,
     * "" restores the captured icon and "Save" removes all icons.
     */
    public void setRightText(String text, boolean haveImg) {
        btnRight.setText(text);
        if (!haveImg) {
            checkIcon();
        }
    }

    public void setRightText(String text) {
        btnRight.setText(text);
        checkIcon();
    }

    public void setRightText(int resid, boolean haveImg) {
        btnRight.setText(resid);
        if (!haveImg) {
            checkIcon();
        }
    }

    public void setRightText(int resid) {
        btnRight.setText(resid);
        checkIcon();
    }

    /**
     * Trims first, so whitespace-only text counts as blank and brings back the icons in
     * rightDrawable.
     */
    private void checkIcon() {
        if (btnRight.getText().toString().trim().equals("")) {
            btnRight.setCompoundDrawables(rightDrawable[0], rightDrawable[1],
                    rightDrawable[2], rightDrawable[3]);
        } else {
            btnRight.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * One listener serves every button slot and the centre area, so the caller tells them apart by
     * the view passed in.
     */
    public void setOnClick(OnClickListener clickListener) {
        if (btnLeft != null) {
            btnLeft.setOnClickListener(clickListener);
        }
        if (btnRight != null) {
            btnRight.setOnClickListener(clickListener);
        }
        if (llcenter != null) {
            llcenter.setOnClickListener(clickListener);
        }
        if (llbtn3 != null) {
            llbtn3.setOnClickListener(clickListener);
        }
        if (llbtn4 != null) {
            llbtn4.setOnClickListener(clickListener);
        }
    }

    public int getBtnnum() {
        return btnnum;
    }

    /**
     * Unlike init, value 3 leaves the left button's visibility as it is. Values other than 0 to 3
     * change only the stored count.
     */
    public void setBtnnum(int btnnum) {
        this.btnnum = btnnum;
        if (getBtnnum() == 0) {
            btnLeft.setVisibility(INVISIBLE);
            llbtn3.setVisibility(GONE);
            btnRight.setVisibility(INVISIBLE);
        } else if (getBtnnum() == 1) {
            btnLeft.setVisibility(VISIBLE);
            llbtn3.setVisibility(GONE);
            btnRight.setVisibility(INVISIBLE);
        } else if (getBtnnum() == 2) {
            btnLeft.setVisibility(VISIBLE);
            llbtn3.setVisibility(GONE);
            btnRight.setVisibility(VISIBLE);
        } else if (getBtnnum() == 3) {
            llbtn3.setVisibility(VISIBLE);
            btnRight.setVisibility(VISIBLE);
        }
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public boolean isPopMenu() {
        return isPopMenu;
    }

    /**
     * Ignored in tab mode, and isPopMenu is then not stored. Passing false strips the centre
     * background, focus, arrow and title padding; a later true call only restores clickability.
     */
    public void setPopMenu(boolean isPopMenu) {
        if (title_type == 0) {
            this.isPopMenu = isPopMenu;
            if (isPopMenu()) {
                llcenter.setClickable(true);
            } else {
                llcenter.setBackgroundDrawable(null);
                llcenter.setClickable(false);
                llcenter.setFocusable(false);
                mHeaderArrowView.setVisibility(GONE);
                if (findViewById(R.id.llcentertextK) != null)
                    ((findViewById(R.id.llcentertextK)))
                            .setBackgroundDrawable(null);
                tvTitle.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void setRightBtnPadding(int left, int top, int right, int bottom) {
        btnRight.setPadding(left, top, right, bottom);

    }

    /**
     * Left and right receive the bitmap as their whole background. Slots three and four put it as
     * the image of their first child ImageButton instead.
     */
    public void setBackgroundResource(int index, Bitmap bitmap) {
        switch (index) {
            case BTN_LEFT:
                BitmapDrawable mdrawable = new BitmapDrawable(bitmap);
                btnLeft.setBackgroundDrawable(mdrawable);
                break;
            case BTN_RIGHT:
                BitmapDrawable mdrawableR = new BitmapDrawable(bitmap);
                btnRight.setBackgroundDrawable(mdrawableR);
                break;
            case BTN_THREE:
                if (llbtn3 != null) {
                    ImageButton btn3 = (ImageButton) llbtn3.getChildAt(0);
                    btn3.setImageBitmap(bitmap);
                }

                break;
            case BTN_FOUR:
                if (llbtn4 != null) {
                    ImageButton btn4 = (ImageButton) llbtn4.getChildAt(0);
                    btn4.setImageBitmap(bitmap);
                }

                break;

        }
    }

    public void setBtnText(int index, int resid) {
        switch (index) {
            case BTN_LEFT:
                btnLeft.setText(resid);
                break;
            case BTN_RIGHT:
                btnRight.setText(resid);
                break;
        }
    }

    /**
     * 设置文本对齐方式。
     * Gravity：
     * left|center|right
     *
     * @param index 0 是左边按钮 ，1是右边按钮
     * @param align Gravity
     */
    public void setBtnTextAlignment(int index, int align) {
        switch (index) {
            case BTN_LEFT:
                btnLeft.setGravity(align);
                break;
            case BTN_RIGHT:
                btnRight.setGravity(align);
                break;
        }
    }

    public void setBtnText(int index, String text) {
        switch (index) {
            case BTN_LEFT:
                btnLeft.setText(text);
                break;
            case BTN_RIGHT:
                btnRight.setText(text);
                break;
        }
    }

    /**
     * Here the right icon goes at the right edge and the right text is cleared. rightDrawable is
     * not updated, so a later checkIcon brings back the earlier captured icon. A null bitmap
     * removes all icons of that button.
     */
    public void setImageResource(int index, Bitmap bitmap) {
        switch (index) {
            case BTN_LEFT:
                if (bitmap == null) {
                    btnLeft.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawable = new BitmapDrawable(bitmap);

                    // Bounds come from the drawable's minimum size; setCompoundDrawables draws
                    // nothing without bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnLeft.setCompoundDrawables(drawable, null, null, null);
                }
                break;
            case BTN_RIGHT:
                if (bitmap == null) {
                    btnRight.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawableR = new BitmapDrawable(bitmap);
                    drawableR.setBounds(0, 0, drawableR.getMinimumWidth(),
                            drawableR.getMinimumHeight());
                    btnRight.setCompoundDrawables(null, null, drawableR, null);
                }
                btnRight.setText("");
                break;
            case BTN_THREE:
                if (llbtn3 != null) {
                    ImageButton btn3 = (ImageButton) llbtn3.getChildAt(0);
                    btn3.setImageBitmap(bitmap);
                }
                break;
        }
    }

    /**
     * Handles BTN_LEFT only. It re-reads the current left icon first so it survives, and then
     * places resid at the right edge.
     */
    public void setDrawableRight(int index, int resid) {
        switch (index) {
            case BTN_LEFT:
                leftDrawable = btnLeft.getCompoundDrawables();
                Drawable drawable = getResources().getDrawable(resid);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                btnLeft.setCompoundDrawables(leftDrawable[0], null, drawable, null);
                break;
        }
    }

    /**
     * Puts the image at the left edge of the right button and records it as the icon checkIcon
     * restores when the text is blank.
     */
    public void setRightImageResource(int index, int resid) {
        Drawable drawableR = getResources().getDrawable(resid);
        drawableR.setBounds(0, 0, drawableR.getMinimumWidth(),
                drawableR.getMinimumHeight());
        btnRight.setCompoundDrawables(drawableR, null, null, null);
        rightDrawable = btnRight.getCompoundDrawables();
    }

    /**
     * For slots three and four, setting an image also makes the slot visible.
     */
    public void setImageResource(int index, int resid) {
        switch (index) {
            case BTN_LEFT:
                Drawable drawable = getResources().getDrawable(resid);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                btnLeft.setCompoundDrawables(drawable, null, null, null);
                leftDrawable = btnLeft.getCompoundDrawables();
                break;
            case BTN_RIGHT:
                Drawable drawableR = getResources().getDrawable(resid);
                drawableR.setBounds(0, 0, drawableR.getMinimumWidth(),
                        drawableR.getMinimumHeight());
                btnRight.setCompoundDrawables(drawableR, null, null, null);
                rightDrawable = btnRight.getCompoundDrawables();
                break;
            case BTN_THREE:
                if (llbtn3 != null) {
                    llbtn3.setVisibility(VISIBLE);
                    ImageButton btn3 = (ImageButton) llbtn3.getChildAt(0);
                    btn3.setImageResource(resid);
                }
                break;
            case BTN_FOUR:
                if (llbtn4 != null) {
                    llbtn4.setVisibility(VISIBLE);
                    ImageButton btn4 = (ImageButton) llbtn4.getChildAt(0);
                    btn4.setImageResource(resid);
                }
                break;
        }
    }

    /**
     * Covers only left and right; other indices return null, whereas getButton also returns the
     * two LinearLayout slots.
     */
    public View getBtn(int index) {
        TextView btn = null;
        switch (index) {
            case BTN_LEFT:
                btn = btnLeft;
                break;
            case BTN_RIGHT:
                btn = btnRight;
                break;
        }
        return btn;
    }

    public void setVisibility(int index, int visibility) {
        switch (index) {
            case BTN_LEFT:
                btnLeft.setVisibility(visibility);
                break;
            case BTN_RIGHT:
                btnRight.setVisibility(visibility);
                break;
            case BTN_THREE:
                if (llbtn3 != null)
                    llbtn3.setVisibility(visibility);
                break;

            case BTN_FOUR:
                if (llbtn4 != null)
                    llbtn4.setVisibility(visibility);
                break;

        }
    }

    public View getButton(int index) {
        View btn = null;
        switch (index) {
            case BTN_LEFT:
                btn = btnLeft;
                break;
            case BTN_RIGHT:
                btn = btnRight;
                break;

            case BTN_THREE:
                btn = llbtn3;
                break;

            case BTN_FOUR:
                btn = llbtn4;
                break;
        }
        return btn;
    }

    /**
     * The slot is hidden until the bitmap arrives and stays hidden on failure. Success goes
     * through setBackgroundResource, so left and right show the image as a background while slots
     * three and four show it as an ImageButton image.
     */
    public void setUrl(final int index, String url) {
        setVisibility(index, View.INVISIBLE);
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                setVisibility(index, View.INVISIBLE);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource == null) {
                    setVisibility(index, View.INVISIBLE);
                } else {
                    setBackgroundResource(index, resource);
                    setVisibility(index, View.VISIBLE);
                }
            }
        };
        GlideUtils.downLoadBitmap(getContext(), url, simpleTarget);
    }

    private LinearLayout lltab;

    private String dikname = "tt";

    public String getDikname() {
        return dikname;
    }

    public void setDikname(String dikname) {
        this.dikname = dikname;
    }

    /**
     * Replaces the touch listener set in init, which held a null callback. Type 0 listens on the
     * centre area; tab mode listens on the whole header frame.
     */
    public void setOnDoubleClickToTop(OnDoubleClickToTop top) {
        this.toTop = top;
        if (title_type == 0) {
            llcenter.setOnTouchListener(new OnDoubleClick(
                    getOnDoubleClickToTop()));

        } else {
            flheader.setOnTouchListener(new OnDoubleClick(
                    getOnDoubleClickToTop()));

        }
    }

    public OnDoubleClickToTop getOnDoubleClickToTop() {
        return toTop;
    }


    /**
     * A separate field from title_type; neither it nor setTitle_type rebuilds the views chosen in
     * init.
     */
    public int getTitieType() {
        return titieType;
    }

    public void setTitieType(int titieType) {
        this.titieType = titieType;

    }

    public int getTitle_type() {
        return title_type;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    /**
     * Maps an absolute distance rather than a delta. For example, firstitemHeight 150 and adHeight
     * 300 give a header alpha of 0.5 and a tab alpha of max(0.5, minalpha); the button background
     * instead drops by 0.5 from its current value, floored at 0.
     */
    public void changeAlphaNew(int offMoveY, int firstitemHeight, int adHeight, float minalpha) {
        setBgAlpha(firstitemHeight, adHeight);
        if (title_type != 0)
            setTabAlpha(firstitemHeight, adHeight, minalpha);
        setBtnBgAlpha(firstitemHeight, adHeight);

    }


    /**
     * Applies an incremental delta. For example, offMoveY -30 with adHeight 300 raises header
     * alpha 0.4 to 0.5 and lowers button background alpha 0.8 to 0.7. Positive deltas act only
     * while firstitemHeight is below adHeight, and zero changes nothing.
     */
    public void changeAlpha(int offMoveY, int firstitemHeight, int adHeight, float minalpha) {
        if (offMoveY < 0) {
            int abs = setBgAlphaZengJia(offMoveY, adHeight);

            if (title_type != 0)
                setTabAlphaZengJia(abs, adHeight);
            setBtnBgAlphaJianShao(abs, adHeight);

        } else if (offMoveY > 0) {

            if (firstitemHeight < adHeight) {
                int abs = Math.abs(offMoveY);
                // This direction scales by 255 instead of adHeight. For example, offMoveY 51
                // lowers the header alpha by 0.2.
                setBgAlphaJianShao(abs, adHeight);

                if (title_type != 0)
                    setTabAlphaJianShao(abs, adHeight, minalpha);

                setBtnBgAlphaZengJia(abs, adHeight);

            }

        }

    }

    /**
     * The button background helpers leave alpha unchanged when both button backgrounds are hidden.
     */
    private void setBtnBgAlphaZengJia(int offMoveY, int adHeight) {
        if (leftBtnBg.getVisibility() == View.VISIBLE || rightBtnBg.getVisibility() == View.VISIBLE) {
            float lastbBGtouming = getBtnBgAlpha() + (float) offMoveY / adHeight;
            if (lastbBGtouming > 1.0f) {
                lastbBGtouming = 1f;
            }

            setBtnBgAlpha(lastbBGtouming);
        }
    }

    private void setBtnBgAlphaJianShao(int offMoveY, int adheight) {
        if (leftBtnBg.getVisibility() == View.VISIBLE || rightBtnBg.getVisibility() == View.VISIBLE) {
            float lastbBGtouming = getBtnBgAlpha() - (float) offMoveY / adheight;
            if (lastbBGtouming < 0.0f)
                lastbBGtouming = 0.0f;
            setBtnBgAlpha(lastbBGtouming);

        }
    }

    private void setBtnBgAlpha(int offMoveY, int height) {
        if (leftBtnBg.getVisibility() == View.VISIBLE || rightBtnBg.getVisibility() == View.VISIBLE) {
            float lastbBGtouming = getBtnBgAlpha() - (float) offMoveY / height;
            if (lastbBGtouming < 0.0f)
                lastbBGtouming = 0.0f;
            setBtnBgAlpha(lastbBGtouming);

        }
    }

    /**
     * Subtracts offMoveY/255 from the unselected tab's alpha and stops at minalpha. For example,
     * 51 takes 0.9 down to 0.7.
     */
    private void setTabAlphaJianShao(int offMoveY, int adHeight, float minalpha) {
        float lastTabTouming = getTabAlpha() - offMoveY / 255f;
        if (lastTabTouming <= minalpha)
            lastTabTouming = minalpha;
        setTabAlpha(lastTabTouming);
    }

    private void setTabAlphaZengJia(int offMoveY, int adHeight) {
        float lastTabTouming = 0;
        lastTabTouming = (float) offMoveY / adHeight;

        lastTabTouming += getTabAlpha();
        if (lastTabTouming > 1.0f)
            lastTabTouming = 1.0f;
        setTabAlpha(lastTabTouming);
    }

    private void setTabAlpha(int offMoveY, int adHeight, float mina) {
        float lastTabTouming = 0;
        lastTabTouming = (float) offMoveY / adHeight;

        if (lastTabTouming > 1.0f)
            lastTabTouming = 1.0f;

        if (lastTabTouming < mina)
            lastTabTouming = mina;

        setTabAlpha(lastTabTouming);
    }

    private void setBgAlphaJianShao(int offMoveY, int adHeight) {
        float lastBGtouming = getBgAlpha() - offMoveY / 255f;
        if (lastBGtouming <= 0.00)
            lastBGtouming = 0;
        setBgAlpha(lastBGtouming);

    }

    /**
     * Returns the positive distance so changeAlpha can reuse it for the tab and button steps.
     */
    private int setBgAlphaZengJia(int offMoveY, int adHeight) {
        int abs = Math.abs(offMoveY);
        float lastBGtouming = (float) abs / adHeight;


        lastBGtouming += getBgAlpha();
        if (lastBGtouming > 1.0f)
            lastBGtouming = 1.00f;
        setBgAlpha(lastBGtouming);
        return abs;
    }

    private int setBgAlpha(int offMoveY, int adHeight) {
        int abs = Math.abs(offMoveY);
        float lastBGtouming = (float) abs / adHeight;
        if (lastBGtouming > 1.0f)
            lastBGtouming = 1.00f;

        if (lastBGtouming < 0.0f)
            lastBGtouming = 0;

        setBgAlpha(lastBGtouming);
        return abs;
    }

    public void clearAlpha() {
        if (alphadata != null)
            alphadata.clear();
    }

    /**
     * Dims the touched slot to 153 of 255 on press and restores 255 on release or cancel.
     * Returning false lets clicks proceed. A Button's text colour comes back fully opaque,
     * whatever alpha it had before the press.
     */
    private class MyTouch implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only a view that is actually a Button gets the text fade; a plain TextView
                    // matches no branch. The LinearLayout branch expects its first child to be an
                    // ImageButton with a drawable.
                    if (v instanceof ImageButton) {
                        ((ImageButton) v).getDrawable().setAlpha(153);
                    } else if (v instanceof Button) {
                        Drawable drawable[] = ((Button) v).getCompoundDrawables();
                        int textcolor = ((Button) v).getCurrentTextColor();
                        int red = Color.red(textcolor);
                        int green = Color.green(textcolor);
                        int blue = Color.blue(textcolor);
                        ((Button) v).setTextColor(Color.argb(153, red, green, blue));
                        for (int i = 0; i < drawable.length; i++) {
                            if (null != drawable[i])
                                drawable[i].setAlpha(153);
                        }

                    } else if (v instanceof LinearLayout) {
                        LinearLayout vv = (LinearLayout) v;
                        ImageButton btn4 = (ImageButton) vv.getChildAt(0);
                        btn4.getDrawable().setAlpha(153);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (v instanceof ImageButton) {
                        ((ImageButton) v).getDrawable().setAlpha(255);
                    } else if (v instanceof Button) {
                        Drawable drawable[] = ((Button) v).getCompoundDrawables();
                        int textcolor = ((Button) v).getCurrentTextColor();
                        int red = Color.red(textcolor);
                        int green = Color.green(textcolor);
                        int blue = Color.blue(textcolor);
                        ((Button) v).setTextColor(Color.argb(255, red, green, blue));

                        for (int i = 0; i < drawable.length; i++) {
                            if (null != drawable[i])
                                drawable[i].setAlpha(255);
                        }

                    } else if (v instanceof LinearLayout) {

                        LinearLayout vv = (LinearLayout) v;
                        ImageButton btn4 = (ImageButton) vv.getChildAt(0);
                        btn4.getDrawable().setAlpha(255);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }

    }

    public boolean isCanTabChange() {
        return canTabChange;
    }

    public void setCanTabChange(boolean canTabChange) {
        this.canTabChange = canTabChange;
    }

    public RadioGroup getRgType() {
        return rgType;
    }

    public void setRgType(RadioGroup rgType) {
        this.rgType = rgType;
    }

    public int getTabindex() {
        return tabindex;
    }

    public void setTabindex(int tabindex) {
        this.tabindex = tabindex;

    }

    /**
     * Called with the last delivered tab and the new tab, only while ownerMove is true.
     */
    public interface TabMoveListener {
        void onTabMove(int fromIndex, int toIndex);
    }

    public OnTabChangeListener getTabChange() {
        return tabChange;
    }

    public void setTabChange(OnTabChangeListener tabChange) {
        this.tabChange = tabChange;
    }
}
