/*
 * Shows a looping banner carousel: a CycleViewPager of ad pages with a row of indicator dots that
 * moves on its own every three seconds. setImageResources supplies the data. It builds the dots,
 * creates the adapter whose pages ask an ImageCycleViewListener to load each image, and starts the
 * timer. The timer task moves the pager one page, and the page-change listener schedules the next
 * tick once scrolling goes idle and redraws the dots. Touch, key and focus handlers pause or
 * resume the timer, map pager positions back to list indexes for clicks, and pass D-pad keys to
 * optional listeners; onDestory tears everything down.
 */
package com.selsalio.company.ui.imagecycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.selsalio.chartsprite.R;
import com.selsalio.company.data.BannerData;
import com.selsalio.company.data.NewsItem;
import com.selsalio.company.data.VectorNews;
import com.selsalio.company.myGlide.GlideUtils;
import com.selsalio.company.utils.DensityUtil;
import com.selsalio.company.utils.Tools;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
    /**
     * Indexed by the integer read from the scale_type attribute, so that value must fall in 0 to
     * 7; element 1, FIT_XY, is the default when no attributes are given.
     */
    private static final ScaleType[] sScaleTypeArray =
            {
                    ScaleType.MATRIX,
                    ScaleType.FIT_XY,
                    ScaleType.FIT_START,
                    ScaleType.FIT_CENTER,
                    ScaleType.FIT_END,
                    ScaleType.CENTER,
                    ScaleType.CENTER_CROP,
                    ScaleType.CENTER_INSIDE
            };

    /**
     * Set through setParentView; while a finger is down on a banner with more than one item, it is
     * asked not to intercept touches, so swipes reach the pager.
     */
    private ViewGroup parentView = null;//父容器，让他协助获是广告页面时间事件
    private int gravity = Gravity.CENTER;
    /**
     * Pixel height from img_height, or WRAP_CONTENT, in which case setImageResources leaves the
     * pager's layout params alone.
     */
    private int imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Pixel value from img_round; above zero, setImageResources builds rounded-corner Glide
     * options instead of square ones.
     */
    private int rounddp = 0;
    /**
     * -1 means no background resource is set on page images.
     */
    private int imgBgRes = -1;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private DensityUtil du;
    private ViewGroup mGroup;
    private float mScale;
    /**
     * Layout inflated for each page; it must hold an ImageView with id ivAdimg and may hold a
     * TextView with id tvAdinfo.
     */
    public int item_resid = R.layout.ad_banner_item;//默认样式
    private int dian_resid_focus = R.drawable.banner_dian_focus_zixun;
    private int dian_resid_normal = R.drawable.banner_dian_blur_zixun;
    private Context mContext;
    private CycleViewPager mBannerPager = null;
    private ImageCycleAdapter mAdvAdapter;
    private ImageView mImageView = null;
    /**
     * One dot per item, rebuilt by initDian; stays null until a list with more than one item is
     * set, and its length serves as the item count for the timer and the page listener.
     */
    private ImageView[] mImageViews = null;
    /**
     * Pager position of the current page; it starts at 1 because the code treats position 0 and
     * count+1 as edge positions standing for the last and first items.
     */
    private int mImageIndex = 1;
    /**
     * Glide options handed to displayImage for every page.
     */
    private RequestOptions options;
    OnMyFocusListener myFocusListener;

    /**
     * 触摸监听
     */
    float x;
    float y;
    long downtime = -1;

    public ImageCycleView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public int getImgBgRes() {
        return imgBgRes;
    }

    public void setImgBgRes(int imgBgRes) {
        this.imgBgRes = imgBgRes;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        // Pages read scaleType when they are instantiated; the notify makes the pager instantiate
        // them again, as getItemPosition answers POSITION_NONE.
        if (null != mAdvAdapter) {
            mAdvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwarded so the pager takes focus along with this wrapper; the null check covers calls made
     * before init assigns the pager.
     */
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (null != mBannerPager) {
            mBannerPager.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (null != mBannerPager) {
            mBannerPager.setFocusable(focusable);
        }

    }

    /**
     * Reads attributes first so defaults are in place, then inflates view_banner_content into this
     * layout and wires focus, page, touch and key listeners onto the pager; nothing is shown until
     * setImageResources supplies data.
     */
    public void init(Context context, AttributeSet attrs) {

        this.mContext = context;
        initItemUIResid(context, attrs);
        du = new DensityUtil(getContext());
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mBannerPager = (CycleViewPager) findViewById(R.id.pager_banner);
        if (null != mBannerPager) {
            mBannerPager.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (getMyFocusListener() != null) {
                        getMyFocusListener().onFocusChange(view, hasFocus);
                    }
                }
            });
            // Drives the dots and the automatic scrolling; see GuidePageChangeListener.
            mBannerPager.setOnPageChangeListener(new GuidePageChangeListener());
            mBannerPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Before data is set, or after onDestory, there is no adapter to ask or click.
                    if (null == mAdvAdapter) {
                        return false;
                    }
                    // Auto-scroll is paused for the length of a gesture and resumed on release.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下事件
                            downtime = System.currentTimeMillis();
                            x = event.getX();
                            y = event.getY();
                            // With a single item there is nothing to swipe, so the parent is left
                            // free to scroll.
                            if (null != parentView && mAdvAdapter.getCount() > 1)
                                parentView.requestDisallowInterceptTouchEvent(true);
                            stopImageTimerTask();
                            break;
                        // 抬起事件
                        case MotionEvent.ACTION_UP:
                            // For example, down at (100,50) and up 300 ms later at (104,48) gives
                            // deltas 4 and -2, which counts as a tap; a move over 10 px or a press
                            // over 500 ms does not.
                            downtime = System.currentTimeMillis() - downtime;
                            x = event.getX() - x;
                            y = event.getY() - y;
                            if (downtime <= 500 && Math.abs(x) <= 10 && Math.abs(y) <= 10) {
                                // 单击处理事件
                                int clickIndex = mBannerPager.getCurrentItem();
                                if (clickIndex == 0) {
                                    clickIndex = mAdvAdapter.getCount() - 1;
                                } else if (clickIndex == mAdvAdapter.getCount() + 1) {
                                    clickIndex = 0;
                                } else {
                                    clickIndex--;
                                }
                                mAdvAdapter.mImageCycleViewListener
                                        .onImageClick(
                                                mAdvAdapter.mAdList.get(clickIndex), clickIndex,
                                                v);
                            }
                            // The parent is released and the timer restarted on every ACTION_UP,
                            // tap or not.
                            if (null != parentView && mAdvAdapter.getCount() > 1)
                                parentView.requestDisallowInterceptTouchEvent(false);
                            startImageTimerTask();
                            break;
                        // Moves and other actions keep the parent blocked and the timer stopped
                        // until the finger lifts.
                        default:
                            if (null != parentView && mAdvAdapter.getCount() > 1)
                                parentView.requestDisallowInterceptTouchEvent(true);
                            stopImageTimerTask();
                            break;
                    }
                    // Returning false lets the pager still handle the event, so swipes keep
                    // working.
                    return false;
                }
            });
            mBannerPager.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            // Tools.isCanClick gates the click, and only the ACTION_DOWN of a
                            // confirm key fires it, once there is an adapter. False is returned so
                            // the key still propagates.
                            if (Tools.isCanClick()) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN && null != mAdvAdapter) {
                                    // Same position-to-index mapping as the tap handler: with 3
                                    // items, position 0 gives 2 and position 4 gives 0.
                                    int clickIndex = mBannerPager.getCurrentItem();
                                    if (clickIndex == 0) {
                                        clickIndex = mAdvAdapter.getCount() - 1;
                                    } else if (clickIndex == mAdvAdapter.getCount() + 1) {
                                        clickIndex = 0;
                                    } else {
                                        clickIndex--;
                                    }
                                    mAdvAdapter.mImageCycleViewListener
                                            .onImageClick(
                                                    mAdvAdapter.mAdList.get(clickIndex), clickIndex,
                                                    v);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * With null attrs every value is reset to its default; otherwise each attribute falls back to
     * the same default when absent, and the TypedArray is recycled after reading. The setScaleType
     * calls here run before an adapter exists, so no pages are rebuilt.
     */
    public void initItemUIResid(Context context, AttributeSet attrs) {
        if (null == attrs) {
            item_resid = R.layout.ad_banner_item;
            this.setImgBgRes(-1);
            imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            rounddp = 0;
            this.setScaleType(sScaleTypeArray[1]);
            dian_resid_focus = R.drawable.banner_dian_focus_zixun;
            dian_resid_normal = R.drawable.banner_dian_blur_zixun;
        } else {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCycleView);
            imgHeight = typeArray.getDimensionPixelOffset(R.styleable.ImageCycleView_img_height, ViewGroup.LayoutParams.WRAP_CONTENT);
            rounddp = typeArray.getDimensionPixelOffset(R.styleable.ImageCycleView_img_round, 0);
            item_resid = typeArray.getResourceId(R.styleable.ImageCycleView_item_resid, R.layout.ad_banner_item);
            dian_resid_focus = typeArray.getResourceId(R.styleable.ImageCycleView_dian_resid_focus, R.drawable.banner_dian_focus_zixun);
            dian_resid_normal = typeArray.getResourceId(R.styleable.ImageCycleView_dian_resid_normal, R.drawable.banner_dian_blur_zixun);
            this.setImgBgRes(typeArray.getResourceId(R.styleable.ImageCycleView_img_bg_resid, -1));
            // -1 when scale_type is absent, leaving the current scale type unchanged.
            int index = typeArray.getInt(R.styleable.ImageCycleView_scale_type, -1);
            if (index >= 0) {
                this.setScaleType(sScaleTypeArray[index]);
            }
            typeArray.recycle();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.news = news;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        news = ss.news;
    }


    /**
     * Builds the non-rounded options used when no corner size is given.
     */
    public void initOptions(int resid_default) {
        options = GlideUtils.initOptions_Fang(resid_default);
    }


    /**
     * Rebuilds the dot row from scratch, giving dot index the focus drawable and the rest the
     * normal one. A single item gets no dots and leaves mImageViews as it was.
     */
    private void initDian(int index, int gravity) {
        mGroup.removeAllViews();
        int imageCount = news.size();
        if (imageCount == 1) return;
        // Only the right padding changes, to 11.5dp.
        mGroup.setPadding(mGroup.getPaddingLeft(), mGroup.getPaddingTop(), du.dip2px(11.5f), mGroup.getPaddingBottom());

        mImageViews = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            ImageView mImageView = new ImageView(mContext);
            if (i == index) {
                mImageView.setLayoutParams(new LayoutParams(
                        du.dip2px(3), du.dip2px(3)));
                mImageView.setPadding(du.dip2px(2.5f), du.dip2px(2.5f), du.dip2px(2.5f), du.dip2px(2.5f));
                mImageViews[i] = mImageView;
                mImageViews[i].setBackgroundResource(dian_resid_focus);
            } else {
                mImageView.setLayoutParams(new LayoutParams(
                        du.dip2px(3), du.dip2px(3)));
                mImageView.setPadding(du.dip2px(2.5f), du.dip2px(2.5f), du.dip2px(2.5f), du.dip2px(2.5f));
                mImageViews[i] = mImageView;
                mImageViews[i].setBackgroundResource(dian_resid_normal);
            }
            // These params, passed to addView at the end, take the place of the 3dp ones set
            // above, so each dot is sized by WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With centered gravity the last dot gets no right margin, so the row stays balanced;
            // other gravities give every dot a 5dp margin.
            if (gravity != Gravity.CENTER) {
                layoutParams.rightMargin = du.dip2px(5f);
            } else {
                if (i != imageCount - 1) {
                    layoutParams.rightMargin = du.dip2px(5f);
                }
            }
            mGroup.addView(mImageViews[i], layoutParams);
        }
    }

    /**
     * Stops the timer, releases each dot image, empties the pager and destroys the adapter. The
     * adapter's list is the same object as news, so destory clears the data passed in. Afterwards
     * touch and key clicks are ignored, since mAdvAdapter is null.
     */
    public void onDestory() {
        pushImageCycle();
        for (int i = 0; mImageViews != null && i < mImageViews.length; i++) {
            Tools.releaseImageViewResouce(mImageViews[i]);
        }
        if (null != mBannerPager) {
            mBannerPager.removeAllViews();
            if (null != mAdvAdapter) {
                mAdvAdapter.destory();
                mAdvAdapter = null;
            }
        }
        removeAllViews();
    }

    public void setImageResources(BannerData infoList,
                                  final ImageCycleViewListener imageCycleViewListener, int defaultImg) {
        // Uses the height, corner size and gravity from attributes or earlier calls.
        setImageResources(infoList, imageCycleViewListener, defaultImg, imgHeight, rounddp, gravity);
    }

    public void setImageResources(BannerData infoList,
                                  final ImageCycleViewListener imageCycleViewListener, int defaultImg, int rounddp) {
        // Same as the shorter overload, but with the given corner size.
        setImageResources(infoList, imageCycleViewListener, defaultImg, imgHeight, rounddp, gravity);
    }

    /**
     * Stops any running timer before replacing data. Null or empty data hides the whole view and
     * returns before any adapter is made. Otherwise the dots start on item 0, a new adapter is
     * attached and the timer starts.
     */
    public void setImageResources(BannerData infoList,
                                  final ImageCycleViewListener imageCycleViewListener, int defaultImg, int imgHeight, int rounddp, int gravity) {
        pushImageCycle();
        this.gravity = gravity;
        if (rounddp > 0) {
            options = GlideUtils.initOptions_Round(defaultImg, rounddp);
        } else {
            initOptions(defaultImg);
        }
        if (imgHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The pager's params are replaced with full width and the given pixel height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
            mBannerPager.setLayoutParams(params);
        }
        // The dot container is looked up here, so initDian relies on this method having run first.
        mGroup = (LinearLayout) findViewById(R.id.viewGroupRight);
        ((LinearLayout) mGroup).setGravity(gravity);
        news = infoList;
        if (null == news || news.size() <= 0) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }
        initDian(0, gravity);
        mAdvAdapter = new ImageCycleAdapter(mContext, news, imageCycleViewListener);
        mBannerPager.setAdapter(mAdvAdapter);
        startImageTimerTask();
    }

    public void setmBannerPagerHeight(int height) {
        // WRAP_CONTENT is ignored, keeping the current height.
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mBannerPager.setLayoutParams(params);
        }
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        // Only stops the timer; a touch release, an idle scroll or startImageCycle, among others,
        // starts it again.
        stopImageTimerTask();
    }

    /**
     * 开始轮播
     */
    private void startImageTimerTask() {
        // Removing the pending tick first keeps at most one queued, however often this is called.
        stopImageTimerTask();
        // 图片每3秒滚动一次
        mHandler.postDelayed(mImageTimerTask, 3 * 1000);
    }

    /**
     * 停止轮播
     */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * Created with the looper of the thread that constructs the view, so ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The task does not repost itself: it moves the pager once, and onPageScrollStateChanged posts
     * the next tick when the scroll settles to idle.
     */
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            if (mImageViews != null) {
                // 下标等于图片列表长度说明已滚动到倒数第二个图片,需重新定位到正确的位置
                if (++mImageIndex == mImageViews.length + 1) {
                    mImageIndex = 1;
                }
                mBannerPager.setCurrentItem(mImageIndex);
            }
        }
    };

    /**
     * ImageCycleView加载的图片都会显示此接口上
     *
     * @Description: 图片点击事件回掉接口
     */
    public static interface ImageCycleViewListener {
        /**
         * 单击图片事件
         */
        public void onImageClick(NewsItem info, int postion, View imageView);

        /**
         * 加载显示图片
         *
         * @param imageURL
         * @param imageView
         */
        public void displayImage(String imageURL, ImageView imageView, RequestOptions options);// 此方法用来实现图片的加载
    }

    //图片轮播Adapter
    private class ImageCycleAdapter extends PagerAdapter {
        /**
         * Holds the same list object the view passed in, not a copy.
         */
        private VectorNews mAdList = new VectorNews();
        private ImageCycleViewListener mImageCycleViewListener;
        /**
         * Pages removed by destroyItem, reused by instantiateItem before any new one is inflated.
         */
        private ArrayList<View> mImageViewCacheList;
        private Context mContext;

        public ImageCycleAdapter(Context context, VectorNews adList, ImageCycleViewListener imageCycleViewListener) {
            this.mContext = context;
            this.mAdList = adList;
            this.mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<View>();
        }

        /**
         * Nulls the listener, so instantiateItem must not be called afterwards.
         */
        public void destory() {
            mImageCycleViewListener = null;
            if (null != mAdList) {
                mAdList.clear();
            }
            if (null != mImageViewCacheList) {
                mImageViewCacheList.clear();
            }
        }

        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Always POSITION_NONE, so notifyDataSetChanged makes the pager recreate every page.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View oneView;
            ImageView ivAdimg;
            final NewsItem info = mAdList.get(position);
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (mImageViewCacheList.isEmpty()) {
                oneView = mInflater.inflate(item_resid, null);
                TextView view = (TextView) oneView.findViewById(R.id.tvAdinfo);
                if (null != view) {
                    view.setText(info.title);
                }
                ivAdimg = (ImageView) oneView.findViewById(R.id.ivAdimg);
                if (getImgBgRes() != -1) {
                    ivAdimg.setBackgroundResource(getImgBgRes());
                }
                ivAdimg.setScaleType(scaleType);
                ivAdimg.setVisibility(View.VISIBLE);
            } else {
                oneView = mImageViewCacheList.remove(0);
                ivAdimg = (ImageView) oneView.findViewById(R.id.ivAdimg);
                TextView tvAdinfo = (TextView) oneView.findViewById(R.id.tvAdinfo);
                if (null != tvAdinfo) {
                    tvAdinfo.setText(info.title);
                }
                ivAdimg.setScaleType(scaleType);
                if (getImgBgRes() != -1) {
                    ivAdimg.setBackgroundResource(getImgBgRes());
                }
            }
            // The tag holds the image URL of the page's item.
            oneView.setTag(info.logoFile);
            container.addView(oneView);
            //请求网络图片
            mImageCycleViewListener.displayImage(info.logoFile, ivAdimg, options);
            return oneView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detached pages go to the cache rather than being discarded.
            View view = (View) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }
    }

    /**
     * 轮播图切换时的点监听器
     *
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Restarting on idle keeps the carousel running after both automatic and manual
            // scrolls.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Edge positions 0 and length+1 are skipped. For position 2 the timer continues from 2
            // and the dots highlight item 1.
            if (index == 0 || index == mImageViews.length + 1) {
                return;
            }
            mImageIndex = index;
            index -= 1;
            initDian(index, gravity);
        }
    }

    /**
     * The data list; it is shared with the adapter and saved in instance state.
     */
    BannerData news;

    public OnMyFocusListener getMyFocusListener() {
        return myFocusListener;
    }

    public void setMyFocusListener(OnMyFocusListener myFocusListener) {
        this.myFocusListener = myFocusListener;
    }

    public static interface OnMyFocusListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * This parent is asked not to intercept touches during gestures on the pager.
     */
    public void setParentView(ViewGroup pv) {
        this.parentView = pv;
    }

    /**
     * Receives D-pad up and down through dispatchKeyEvent.
     */
    OnMyBannerKeyListener bannerKeyListener;

    public static interface OnMyBannerKeyListener {
        boolean onBannerUpKey();

        boolean onBannerDownKey();
    }

    public OnMyBannerKeyListener getBannerKeyListener() {
        return bannerKeyListener;
    }

    public void setBannerKeyListener(OnMyBannerKeyListener bannerKeyListener) {
        this.bannerKeyListener = bannerKeyListener;
    }

    /**
     * 只有一个banner时，接收按键时
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles every non-UP key event before the children do. Up and down go to
        // bannerKeyListener, and a true result consumes them. Left and right are consumed when
        // there is exactly one item, so the pager and focus stay put. Anything not consumed goes
        // to the superclass.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            boolean res = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (null != bannerKeyListener) {
                        res = bannerKeyListener.onBannerUpKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (null != bannerKeyListener) {
                        res = bannerKeyListener.onBannerDownKey();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    if (null != news && news.size() == 1) {
                        res = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    if (null != news && news.size() == 1) {
                        res = true;
                    }
                    break;
            }
            if (res) return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Carries news across state saves; writeToParcel and the Parcel constructor must write and
     * read in the same order, superclass state first.
     */
    public static class SavedState extends BaseSavedState {
        public BannerData news;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(news, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            // Read with the VectorNews class loader and cast to BannerData.
            news = (BannerData) in.readParcelable(VectorNews.class.getClassLoader());
        }
    }
}
