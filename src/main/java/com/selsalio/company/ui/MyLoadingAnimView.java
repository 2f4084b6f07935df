/*
 * Shows a two-ball loading animation: a red and a blue 10 dp dot, both centred in this layout.
 * startStartAnimation slides them apart horizontally in 500 ms. Each then circles its own oval
 * endlessly, red clockwise and blue counter-clockwise, driven by animators that write phase1 and
 * phase2 and by listeners that turn the phase into a point on the path and a scale.
 * startEndAnimation ends those sets and pulls both dots back to the centre at scale 1, while
 * stopAnimation cancels everything. The ovals come from the view's current size, so starting needs
 * a laid-out view.
 */
package com.selsalio.company.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsalio.chartsprite.R;
import com.selsalio.company.utils.DensityUtil;

public class MyLoadingAnimView extends RelativeLayout {

	/**
	 * Period in milliseconds of one full lap of each loop animator.
	 */
	private int time=1000;
	int redwidth=0;
	int redheight=0;
	int bluewidth=0;
	int blueheight=0;
	private final int widthfenmu=5;
	private final int heightfenmu=6;
	ImageView ivred;
	ImageView ivblue;
	AnimatorSet mAnimatorRedStart;
	AnimatorSet mAnimatorBlueStart;
	
	/**
	 * Ovals built in startStartAnimation and read on every loop frame; they are null until the
	 * first start.
	 */
	Path redPath;
	Path bluePath;
	
	/**
	 * Kept so stopAnimation can cancel them; each is also the child played after the slide-out
	 * inside its AnimatorSet.
	 */
	ObjectAnimator loopAnimatorBlue;
	ObjectAnimator loopAnimatorRed;
	
	public void setBlueColor(int resid){
		if(ivblue!=null){
			ivblue.setImageResource(resid);
		}
	}
	public void setRedColor(int resid){
		if(ivred!=null){
			ivred.setImageResource(resid);
		}
	}
	
	public MyLoadingAnimView(Context context) {
		super(context);
		init(context);
	}

	public MyLoadingAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyLoadingAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	MyRedAnimationUpdate myRedAnimationUpdate;
	MyBlueAnimationUpdate myBlueAnimationUpdate;
	
	/**
	 * Both dots get 10 dp square params centred in the parent; blue is added first, so red sits on
	 * top until the loop listeners reorder them.
	 */
	public void init(Context context) {
		pathMeasure = new PathMeasure();
		DensityUtil du=new DensityUtil(context);
		ivred=new ImageView(context);
		ivred.setImageResource(R.drawable.zjyxb_bg_pull_to_refresh_red);
		ivblue=new ImageView(context);
		ivblue.setImageResource(R.drawable.zjyxb_bg_pull_to_refresh_blue);
		
		redwidth=du.dip2px(10);
		redheight=du.dip2px(10);
		
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(redwidth,redheight);
		params1.addRule(CENTER_IN_PARENT);
		addView(ivblue,params1);
		
		
		bluewidth=du.dip2px(10);
		
		blueheight=du.dip2px(10);
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bluewidth,blueheight);
		params.addRule(CENTER_IN_PARENT);
		addView(ivred,params);
		
		 
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Super measures the children first, then the layout's own size is replaced: the spec size
		// for AT_MOST or EXACTLY, and 500 px when UNSPECIFIED.
		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		int result = 500;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		int result = 500;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
	        
		return result;
	}
	
	public void stopAnimation(){
		if(mAnimatorRedStart!=null){
			// Listeners are removed before cancel and end, so neither call notifies them.
			mAnimatorRedStart.removeAllListeners();
			mAnimatorRedStart.cancel();
			mAnimatorRedStart.end();
		}
		if(mAnimatorBlueStart!=null){
			mAnimatorBlueStart.removeAllListeners();
			
			mAnimatorBlueStart.cancel();
			mAnimatorBlueStart.end();
		}
		
		// Dropping the update listeners makes the next startStartAnimation create new ones.
		myRedAnimationUpdate=null;
		myBlueAnimationUpdate=null;
		if(loopAnimatorBlue!=null){
			loopAnimatorBlue.removeAllListeners();
			loopAnimatorBlue.cancel();
		}
		
		if(loopAnimatorRed!=null){
			loopAnimatorRed.removeAllListeners();
			loopAnimatorRed.cancel();
		}
		
		loopAnimatorBlue=null;
		loopAnimatorRed=null;
		
		if(ivblue!=null){
			// Only view animations are cleared here; x, y, translation and scale keep their last
			// values.
			ivblue.clearAnimation();
			ivblue.setAnimation(null);
			
		}
		if(ivred!=null){
			ivred.clearAnimation();
			ivred.setAnimation(null);
			
		}
		
		
		
	}
	
	public  void startStartAnimation(){
		ivblue.clearAnimation();
		ivred.clearAnimation();
		
		ivblue.setAnimation(null);
		ivred.setAnimation(null);
		// The integer arithmetic runs before the float cast: a 30 px dot gives 30/5 = 6, times 3 =
		// 18 px to the right, and red uses -30/5*3 = -18 px.
		ValueAnimator animatorblue=ValueAnimator.ofFloat(0, (float)(blueheight/5*3));
		animatorblue.setTarget(ivblue);
		animatorblue.setDuration(500);
		animatorblue.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivblue.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		
		mAnimatorRedStart=new AnimatorSet();
		mAnimatorBlueStart=new AnimatorSet();
		
		
		// Paths are built at each start from the current size; in init the width and height would
		// still be zero.
		bluePath=buildPath(ivblue, Direction.CCW,bluewidth,blueheight);
		redPath=buildPath(ivred, Direction.CW,redwidth,redheight);
		loopAnimatorBlue=startBlueLoopAnimation();
		loopAnimatorRed=startRedLoopAnimation();
		
		ValueAnimator animatorred=ValueAnimator.ofFloat(0, (-redheight/5*3));
		animatorred.setTarget(ivred);
		animatorred.setDuration(500);
		animatorred.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivred.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		
		// slide each ball out first, then run its endless loop
		mAnimatorRedStart.play(loopAnimatorRed).after(animatorred);
		// Each set plays its slide and then its endless loop, and both sets start together, so the
		// dots move in step.
		mAnimatorRedStart.start();
		mAnimatorBlueStart.play(loopAnimatorBlue).after(animatorblue);
		mAnimatorBlueStart.start();
		
		
		
	}
	
	
	
	
	
	public  void startEndAnimation() {
		// A null red set means startStartAnimation never ran, so there is nothing to gather back;
		// the blue set is created alongside it and is not checked separately.
		if(mAnimatorRedStart!=null){
			mAnimatorRedStart.end();
			mAnimatorBlueStart.end();
		}else{
			return;
		}
		
		ivblue.clearAnimation();
		ivred.clearAnimation();
		
		ivblue.setAnimation(null);
		ivred.setAnimation(null);
		
		// Red is raised so it ends on top once both dots overlap at the centre.
		ivred.bringToFront();
		int midX = getWidth() / 2;
		int midY = getHeight() / 2;
		
		// The animator is built against this layout but retargeted to the dot, so it drives the
		// dot's x. The update listener also sets x so the scale can follow it. The target x is
		// midX minus half the dot's width, which centres it.
		ValueAnimator animatorblueX= ObjectAnimator.ofFloat(this, "x", ivblue.getX(), (float) (midX-ivblue.getWidth()/2));
		animatorblueX.setTarget(ivblue);
		animatorblueX.setDuration(500);
		animatorblueX.start();
		
		// The vertical target uses the fixed blueheight: with midY 200 and a 30 px dot, y ends at
		// 185.
		ValueAnimator animatorblueY= ObjectAnimator.ofFloat(this, "y", ivblue.getY(),(float)(midY-blueheight/2));
		animatorblueY.setTarget(ivblue);
		animatorblueY.setDuration(500);
		animatorblueY.start();
		
		// Scale follows distance covered, not time. E.g. start scale 1.1 at x 103, target 85, len
		// 18: at x 94 the scale is 1.1 + (-0.1 × 9/18) = 1.05. A ball already on its target (len
		// 0) takes scale 1 at once.
		final float tempscaleXblue =ivblue.getScaleX();
		final float lenblueX=Math.abs(ivblue.getX()-(float) (midX-ivblue.getWidth()/2));
		final float scaleXblueoff=(float)1-tempscaleXblue;
		final  float startblueX=ivblue.getX();
		animatorblueX.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivblue.setX((Float)animation.getAnimatedValue());
	            ivblue.setScaleX(lenblueX==0?1:tempscaleXblue+(scaleXblueoff*Math.abs(ivblue.getX()-startblueX)/lenblueX));
			}
		});
		animatorblueX.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationEnd(Animator animation) {
				animatorblueX.removeAllListeners();
				// Scale is snapped to exactly 1 at the end, since float rounding in the per-frame
				// formula can leave it just off.
				ivblue.setScaleX(1);
			}
			
		});
		
		
		
		
		final float tempscaleYblue =ivblue.getScaleY();
		// Same distance-based scaling as on x: the scale moves from its start value toward 1 as y
		// nears midY - blueheight/2.
		final float lenblueY=Math.abs(ivblue.getY()-(float)(midY-blueheight/2));
		final float scaleYblueoff=(float)1-tempscaleYblue;
		final float startblueY=ivblue.getY();
		animatorblueY.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivblue.setY((Float)animation.getAnimatedValue());
	            ivblue.setScaleY(lenblueY==0?1:tempscaleYblue+(scaleYblueoff*Math.abs(ivblue.getY()-startblueY)/lenblueY));
			}
		});
		animatorblueY.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationEnd(Animator animation) {
				ivblue.setScaleY(1);

				animatorblueY.removeAllListeners();
			}
			
		});
		
		
		
		
		
		
		
		
		// The red dot gets the same four animators as blue, and both finish together after 500 ms.
		ValueAnimator animatorredX= ObjectAnimator.ofFloat(this, "x", ivred.getX(), (float) (midX-ivred.getWidth()/2));
		animatorredX.setTarget(ivred);
		animatorredX.setDuration(500);
		animatorredX.start();
		
		final float tempscaleXred =ivred.getScaleX();
		final float lenredX=Math.abs(ivred.getX()-(float) (midX-ivred.getWidth()/2));
		final float scaleXredoff=(float)1-tempscaleXred;
		final float startredX=ivred.getX();
		animatorredX.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivred.setX((Float)animation.getAnimatedValue());
	            ivred.setScaleX(lenredX==0?1:tempscaleXred+(scaleXredoff*Math.abs(ivred.getX()-startredX)/lenredX));
			}
		});
		animatorredX.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationEnd(Animator animation) {
				ivred.setScaleX(1);
				animatorredX.removeAllListeners();
			}
			
		});
		
		
		
		ValueAnimator animatorredy= ObjectAnimator.ofFloat(this, "y", ivred.getY(),(float)(midY-redheight/2));
		animatorredy.setTarget(ivred);
		animatorredy.setDuration(500);
		animatorredy.start();
		final float tempscaleYred =ivred.getScaleY();
		final float lenredY=Math.abs(ivred.getY()-(float)(midY-redheight/2));
		final float scaleYredoff=(float)1-tempscaleYred;
		final float startredY=ivred.getY();
		animatorredy.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
	            ivred.setY((Float)animation.getAnimatedValue());
	            ivred.setScaleY(lenredY==0?1:tempscaleYred+(scaleYredoff*Math.abs(ivred.getY()-startredY)/lenredY));
			}
		});
		animatorredy.addListener(new AnimatorListenerAdapter(){

			@Override
			public void onAnimationEnd(Animator animation) {
				ivred.setScaleY(1);
				animatorredy.removeAllListeners();
			}
			
		});
		

	}
	
	
	// builds the oval around the centre that a ball follows and stores it as the view's tag
	public Path buildPath(View view,Direction fangxiang,int w,int h) {
		Path path = new Path();
		int midX = getWidth() / 2;
		int midY = getHeight() / 2;
		int fenmu1=5;
		int fenmu2=6;
		// For a 30 px dot in a 200 x 100 view: left 100 - 18 - 15 = 67, right 18 + 100 - 15 = 103,
		// top 50 - 5 - 7 = 38, bottom 5 + 50 - 7 = 48. Points on this oval become the dot's x and
		// y, its top-left corner, hence the offsets.
		int left = midX-w/fenmu1*3-w/2;
		int right = w/fenmu1*3+midX-w/2;
		
		
		int top = midY-h/fenmu2 -h/4;
		int bottom = h/fenmu2 +midY-h/4;
		RectF rect;
		// For counter-clockwise, the left and right edges are passed in swapped order.
		if(fangxiang==Direction.CW){
			 rect = new RectF(left,top,right,bottom);
		}else{
			rect = new RectF(right,top,left,bottom);
		}
		
		path.addOval(rect, fangxiang);
		view.setTag(path);
		return path;
	}
	
	public ObjectAnimator startBlueLoopAnimation() {
		// The target is this layout and the property name is phase2, so the animator writes
		// through setPhase2; the listener reads the value back with getPhase2.
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "phase2", 0.0f, 1.0f);
		mAnimator.setDuration(time);
		
		 // The update listener is reused across starts until stopAnimation clears it.
		 if (myBlueAnimationUpdate == null) {
			 myBlueAnimationUpdate = new MyBlueAnimationUpdate();
	        }
		 mAnimator.addUpdateListener(myBlueAnimationUpdate);
		mAnimator.setInterpolator(new LinearInterpolator());
		// Infinite linear repeats give a constant speed around the oval, and the animator runs
		// until it is cancelled or ended.
		mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		return mAnimator;
	}
	
	public ObjectAnimator startRedLoopAnimation() {
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "phase1", 0.0f, 1.0f);
		mAnimator.setDuration(time);
		if (myRedAnimationUpdate == null) {
			myRedAnimationUpdate = new MyRedAnimationUpdate();
        }
		mAnimator.addUpdateListener(myRedAnimationUpdate);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		return mAnimator;
	}
	
	public class MyBlueAnimationUpdate implements AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float[] posblue = new float[2];
			// One PathMeasure serves both dots, so each listener sets its own path before
			// measuring.
			pathMeasure.setPath(bluePath, false);
			
			float valueblue = getPhase2();
			// A phase from 0 to 1 maps to a distance along the whole oval: phase 0.5 on a 60 px
			// path is the point 30 px along.
			pathMeasure.getPosTan(pathMeasure.getLength() * valueblue, posblue, null);
            ivblue.setX(posblue[0]);
            ivblue.setY(posblue[1]);
            
            
            // Over one lap the blue scale shrinks from 1 to 0.875 at phase 0.25, returns to 1 at
            // 0.5, grows to 1.125 at 0.75 and returns to 1. For example, phase 0.6 gives (0.6 -
            // 0.5)/2 = 0.05, so scale 1.05.
            if(valueblue<=0.25){
            	
            	valueblue=valueblue/2;
                ivblue.setScaleX(1-valueblue);
                ivblue.setScaleY(1-valueblue);
            }else if(valueblue>0.25&&valueblue<=0.5){
            	valueblue=(valueblue-0.25f)/2;
            	ivblue.setScaleX(0.875f+valueblue);
                ivblue.setScaleY(0.875f+valueblue);
            }else if(valueblue>0.5&&valueblue<=0.75){
            	valueblue=(valueblue-0.5f)/2;
            	ivblue.setScaleX(1+valueblue);
                ivblue.setScaleY(1+valueblue);
            }else{
            	valueblue=(valueblue-0.75f)/2;
            	ivblue.setScaleX(1.125f-valueblue);
                ivblue.setScaleY(1.125f-valueblue);
            }
		}
	}
	public class MyRedAnimationUpdate implements AnimatorUpdateListener {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			pathMeasure.setPath(redPath, false);
			float[] posred = new float[2];
			float valuered = getPhase1();
			pathMeasure.getPosTan(pathMeasure.getLength() * valuered, posred, null);

		    ivred.setX(posred[0]);
		    ivred.setY(posred[1]);
		    // Red follows the mirror curve, 1 up to 1.125, back to 1, down to 0.875 and back to 1,
		    // so when one dot grows the other shrinks.
		    if(valuered<=0.25){
		    	valuered=valuered/2;
		    	ivred.setScaleX(1+valuered);
		    	ivred.setScaleY(1+valuered);
		    }else if(valuered>0.25&& valuered<=0.5){
		    	valuered=(valuered-0.25f)/2;
		    	ivred.setScaleX(1.125f-valuered);
		    	ivred.setScaleY(1.125f-valuered);
		    }else if(valuered>0.5&&valuered<=0.75){
		    	valuered=(valuered-0.5f)/2;
		    	ivred.setScaleX(1-valuered);
		    	ivred.setScaleY(1-valuered);
		    }else{
		    	valuered=(valuered-0.75f)/2;
		    	ivred.setScaleX(0.875f+valuered);
		    	ivred.setScaleY(0.875f+valuered);
		    }
            
            // the larger ball is drawn in front
            if(ivred.getScaleX()>1){
            	ivred.bringToFront();
    		    
    		    }else{
    		    	// Only this red listener reorders the dots, so the z-order of both is set from
    		    	// red's scale on each frame.
    		    	ivblue.bringToFront();
    		    }
		}
		
	}
	
	/**
	 * The loop animators write these through the setters below, using the property names phase1
	 * and phase2.
	 */
	private float phase1 = 0.0f;
	private float phase2 = 1.0f;
	/**
	 * This initializer runs before the constructor body calls init, so the PathMeasure made there
	 * is kept.
	 */
	private PathMeasure pathMeasure = null;

	public void stop() {
	}
	
	public float getPhase1() {
		return phase1;
	}
	public void setPhase1(float phase1) {
		this.phase1 = phase1;
	}
	public float getPhase2() {
		return phase2;
	}
	public void setPhase2(float phase2) {
		this.phase2 = phase2;
	}

}
