/*
 * Shows an inflated layout as an in-window popup inside a parent ViewGroup, animating its inner
 * llmain view in and out. The constructor inflates the layout and attaches its root to llParent at
 * once. myShow re-attaches it if needed, makes it visible, starts the show animation and takes
 * focus so the back key reaches the root's key listener. dismiss plays the exit animation on
 * llmain, and when that ends, dismiss2 hides and detaches the root and notifies the
 * PopupViewListener. isShowing is the state that the back-key handler and dismiss both read.
 */
package com.selsalio.company.popmenu;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;

public class PopupView {

    public BaseActivity context;
    public OnPopMenuItemClickListener listener;
    PopupView.PopupViewListener popupViewListener;

    /**
     * Root of the inflated layout; clicks on it that no child handles dismiss the popup when
     * isCanCancel allows.
     */
    private View rootView;
    public ViewGroup llmain;

    /**
     * Container the root is added to on construction and on each show, and removed from on each
     * completed dismiss.
     */
    public ViewGroup llParent;

    /**
     * When false, neither a tap on the root nor the back key dismisses, but the back key is still
     * consumed while showing.
     */
    public boolean isCanCancel = true;

    public boolean isCustomAnim = true;
    private boolean isShowing = false;

    private int resid = 0;
    /**
     * Its selected state is cleared at the start of dismiss and again in dismiss2.
     */
    private View clickView;

    public PopupView.PopupViewListener getPopupViewListener() {
        return popupViewListener;
    }

    public void setPopupViewListener(PopupViewListener popupViewListener) {
        this.popupViewListener = popupViewListener;
    }

    /**
     * Inflation runs here, so resid must be set before initUI, and the root sits in llParent from
     * construction, before any myShow call.
     */
    public PopupView(BaseActivity context, View clickView, ViewGroup llParent, int resid, int id_llmain) {
        this.context = context;
        this.resid = resid;
        this.clickView = clickView;
        this.llParent = llParent;
        initUI(id_llmain);
    }

    private int showAnimalResid = R.anim.umeng_socialize_shareboard_animation_in;
    private int dismissAnimalResid = R.anim.umeng_socialize_shareboard_animation_out;

    public void setAnimalResid(int showAnimal, int dismissAnimal) {
        this.showAnimalResid = showAnimal;
        this.dismissAnimalResid = dismissAnimal;
        isCustomAnim = true;
    }

    public void myShow() {
        // A dismissed popup has its root detached from llParent and llmain gone; both come back.
        if (getRootView().getParent() == null) {
            llParent.addView(getRootView());
        }
        if (getAnimalView() != null) {
            getAnimalView().setVisibility(View.VISIBLE);
        }
        getRootView().setVisibility(View.VISIBLE);
        isShowing = true;
        if (isCustomAnim && getAnimalView() != null) {
            Animation myAnimation = AnimationUtils.loadAnimation(UILApplication.getContext(), showAnimalResid);
            getAnimalView().startAnimation(myAnimation);
        }
        if (getPopupViewListener() != null) {
            getPopupViewListener().viewShow();
        }
        // Focus is requested after the root is visible; without it, the back key does not reach
        // the root's key listener.
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        getRootView().requestFocus();
    }

    /**
     * Padding is set on the root before showing, so the animated llmain is inset by top and
     * bottom.
     */
    public void myShow(int top,int bottom) {
        getRootView().setPadding(0, top, 0, bottom);
        myShow();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (getRootView()!=null){
            getRootView().setPadding(left,top,right,bottom);
        }
    }

    public void initUI(int id_llmain) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout attributes of the XML root are not applied.
        setRootView(layoutInflater.inflate(getResid(), null));

        llParent.addView(getRootView());

        // llmain must be a ViewGroup inside the inflated layout; it is the view that is animated
        // and hidden.
        llmain = (ViewGroup) getRootView().findViewById(id_llmain);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanCancel) {
                    dismiss();
                }
            }
        });
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        //覆写键盘事件
        getRootView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled. It is consumed whenever the popup is
                // showing, and every other key, or a back press while hidden, returns false and
                // passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        // back事件处理
                        if (isShowing()) {
                            if (isCanCancel) {
                                dismiss();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setclickView(View view) {
        this.clickView = view;
    }

    public int getResid() {
        return resid;
    }

    /**
     * A different resource replaces the root in llParent with a newly inflated one; passing the
     * current one does nothing.
     */
    public void setResid(int resid, int id_llmain) {
        if (this.resid != resid) {
            this.resid = resid;
            llParent.removeView(getRootView());
            initUI(id_llmain);
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Final step of a dismiss: it hides llmain and the root, detaches the root from llParent and
     * drops focus before notifying the listener, so myShow must re-add it.
     */
    private void dismiss2() {
        if (clickView != null) {
            clickView.setSelected(false);
        }
        getAnimalView().setVisibility(View.GONE);
        getRootView().setVisibility(View.GONE);
        if (llParent != null) {
            llParent.removeView(getRootView());
        }
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        getRootView().clearFocus();

        isShowing = false;

        if (getPopupViewListener() != null) {
            getPopupViewListener().viewDismiss();
        }
    }

    public View getAnimalView() {
        return llmain;
    }

    public void dismiss() {
        if (clickView != null) {
            clickView.setSelected(false);
        }

        // isShowing is cleared before the exit animation starts, so a second back press during it
        // is not consumed and passes on. A call that does nothing leaves it as it was.
        boolean wasShowing = isShowing;
        isShowing = false;
        // With custom animation off or no llmain, the popup closes at once through dismiss2.
        if (isCustomAnim && getAnimalView() != null) {
            // The view keeps its last animation, so one still running makes this call change
            // nothing but clickView; one that has ended lets the exit animation start.
            Animation oa = getAnimalView().getAnimation();
            if (oa != null) {
                if (oa.hasStarted() && !oa.hasEnded()) {
                    //动画执行中
                    isShowing = wasShowing;
                } else {
                    Animation myAnimation = AnimationUtils.loadAnimation(UILApplication.getContext(), dismissAnimalResid);
                    myAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // dismiss2 runs only when the exit animation ends, so the root stays
                            // attached and visible while it plays.
                            dismiss2();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    getAnimalView().startAnimation(myAnimation);
                }
            } else {
                Animation myAnimation = AnimationUtils.loadAnimation(UILApplication.getContext(), dismissAnimalResid);
                myAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss2();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                getAnimalView().startAnimation(myAnimation);
            }
        } else {
            dismiss2();
        }
    }

    /**
     * Callback type stored by setOnPopMenuItemClickListener in the public listener field.
     */
    public interface OnPopMenuItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position);
    }

    public void setOnPopMenuItemClickListener(
            OnPopMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * viewShow is called at the end of each myShow, after the show animation starts; viewDismiss
     * is called at the end of dismiss2.
     */
    public interface PopupViewListener {
        void viewDismiss();

        void viewShow();
    }
}
