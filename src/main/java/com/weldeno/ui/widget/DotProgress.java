/*
 * Compound loading indicator: it inflates a layout by resource name that holds three dot views and
 * a message label. It then runs one AnimatorSet that pulses the dots in turn and adds zero to
 * three dots to the message. The animation starts when the view is visible and attached, through
 * setVisibility and onAttachedToWindow, and ends when the view is hidden or detached. setMsg
 * changes the text used from the next animation update.
 */
package com.weldeno.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

public class DotProgress extends LinearLayout{
	private View dotOne, dotTwo, dotThree;
	TextView msgView;
	String msg;
	private AnimatorSet animatorSet;

	public DotProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView();
	}
	private void initView() {
		int layoutId=ViewUtils.getLayoutId(getContext(), "ch_layout_dot_progress");
		inflate(getContext(),layoutId , this);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		msg="努力加载中";

		dotOne = findViewByName("ch_img_dotI");
		dotTwo = findViewByName("ch_img_dotII");
		dotThree = findViewByName("ch_img_dotIII");
		msgView = findViewByName("ch_tv_msg");
		setupAnimators();
	}
	public void setMsg(String msg){
		this.msg=msg;
	}
	@Override
	public void setVisibility(int visibility ){
		// This acts only on a real change, so setting the same visibility again does not restart
		// the running animation.
		if(getVisibility() != visibility){
			super.setVisibility(visibility);
			if(visibility == VISIBLE){
				startDots();
			}else{
				stopDots();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(getVisibility() == VISIBLE){
			startDots();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopDots();
	}
	private void startDots() {
		msgView.setText(msg);
		animatorSet.start();
	}

	private void stopDots() {
		animatorSet.end();
	}

	private void setupAnimators() {
		ValueAnimator textAnimator = createTextAnimator();
		AnimatorSet dot1Animator = createDotAnimator(dotOne, 100);
		AnimatorSet dot2Animator = createDotAnimator(dotTwo, 350);
		AnimatorSet dot3Animator = createDotAnimator(dotThree, 600);

		animatorSet = new AnimatorSet();
		// The duration set on the outer set applies to every child, so one text cycle and one dot
		// pulse each take 1000 ms. The dots start 100, 350 and 600 ms in, which staggers them into
		// a wave.
		animatorSet.setDuration(1000);
		animatorSet.playTogether(textAnimator, dot1Animator, dot2Animator, dot3Animator);  
	}

	private ValueAnimator createTextAnimator(){
		ValueAnimator animator = ValueAnimator.ofInt(0, 1, 2, 3, 4);
		animator.setRepeatCount(Animation.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int count = (Integer) animation.getAnimatedValue();
				// Values 1 to 3 give that many dots, and 0 and 4 give none, so each cycle shows an
				// empty, one-, two- and three-dot suffix.
				String dot = (count == 1? "." : (count == 2 ? ".." : (count == 3 ? "..." : "")));
				msgView.setText(msg + dot);
			}
		});
		return animator;
	}

	private AnimatorSet createDotAnimator(View dotView, int startDelay){
		// Each dot starts shrunk to nothing, so it stays hidden during its start delay.
		dotView.setScaleX(0f);
		dotView.setScaleY(0f);

		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dotView, "scaleX", 0f, 1f, 0f);
		scaleXAnimator.setRepeatCount(Animation.INFINITE);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dotView, "scaleY", 0f, 1f, 0f);
		scaleYAnimator.setRepeatCount(Animation.INFINITE);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
		animatorSet.setStartDelay(startDelay);

		return animatorSet;
	}
	private <T extends View> T findViewByName(String name) {
		// This is an unchecked cast: the caller's variable type must match the found view, or the
		// assignment throws ClassCastException.
		return (T) findViewById(getResourceId(name));
	}
	private int getResourceId(String name) {
		return ViewUtils.getIdResId(getContext(), name);
	}
}
