/*
 * A FrameLayout holding a ViewFlipper from layout_carousel that switches between the views given
 * to initUI by horizontal swipes, with a slide animation for each direction. dispatchTouchEvent
 * records where a gesture starts. When an up or cancel lands at least swipeThreshold pixels away
 * sideways, it goes to onTouchEvent instead of the children, and onTouchEvent flips forward or
 * back. Each flip first asks the hosting SequenceLearnActivity through isLast or isFrist whether
 * to stop, and then reports the view now shown to the OnViewChangeListener.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.dralatec.students.R;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;

import java.util.ArrayList;
import java.util.List;

public class LearningPager extends FrameLayout{

    private ViewFlipper mViewFlipper;
    private int currentAdImgIndex = 0;
    private Animation left2RightInAnimation;
    private Animation left2RightOutAnimation;
    private Animation right2LeftInAnimation;
    private Animation right2LeftOutAnimation;
    /**
     * The threshold is in pixels, compared against MotionEvent.getX values.
     */
    private int swipeThreshold = 200; // 横向拖动超过该距离认为是要滑动
    private OnViewChangeListener onViewChangeListener;
    private List<View> viewList = new ArrayList<>();
    private SequenceLearnActivity activity;
    private Context mContext;
    public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
        this.onViewChangeListener = onViewChangeListener;
    }

    public LearningPager(Context context){
        super(context);
        this.mContext = context;
    }
    public LearningPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearningPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initData();
    }

    private void initData() {
        // The host context must be a SequenceLearnActivity, because the flip methods ask it
        // whether the end is reached.
        activity = (SequenceLearnActivity)mContext;
        LayoutInflater.from(mContext).inflate(R.layout.layout_carousel, this, true);
        mViewFlipper = (ViewFlipper) findViewById(R.id.vp_logo);
        left2RightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
        left2RightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
        right2LeftInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        right2LeftOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
    }

    public void initUI(View...views) {
        // A null or empty call changes nothing; any other call replaces all pages and goes back to
        // index 0.
        if (views == null || views.length <= 0) {
            return;
        }
        mViewFlipper.removeAllViews();
        viewList.clear();
        currentAdImgIndex = 0;
        for (View view : views) {
            mViewFlipper.addView(view);
            viewList.add(view);
        }
    }

    private float mFirstMotionX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mFirstMotionX = ev.getX();
            // DOWN always reaches the children as well, so taps on page content still work.
            return super.dispatchTouchEvent(ev);
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            float curMotionX = ev.getX();
            // Example with a threshold of 200 and DOWN at x=100: UP at 250 moves 150, so the
            // children get it. UP at 350 moves 250, so it goes to onTouchEvent and the children
            // never see that UP.
            if(Math.abs(curMotionX - mFirstMotionX) < swipeThreshold) {
                return super.dispatchTouchEvent(ev);
            }
            return onTouchEvent(ev);            
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mFirstMotionX = event.getX();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            float curMotionX = event.getX();
            // A finger moving right goes back, and moving left goes forward. A move of exactly 200
            // passes dispatch but fails these strict checks, so nothing flips.
            if(curMotionX - mFirstMotionX > swipeThreshold) {
                goToPrevious();
            }else if(mFirstMotionX - curMotionX > swipeThreshold) {
                goToNext();
            }            
            break;
        }
        return true;
    }

    public void goToNext() {
        if (activity.isLast()) {
            return;
        }
        // Forward moves go from index 0 to 1 with showNext, and from any other index back to 0. So
        // forward swipes alternate between the first two pages.
        if (currentAdImgIndex < 1) {
            mViewFlipper.setInAnimation(right2LeftInAnimation);
            mViewFlipper.setOutAnimation(right2LeftOutAnimation);
            currentAdImgIndex++;
            mViewFlipper.showNext();
        } else {
            currentAdImgIndex = 0;
            mViewFlipper.setInAnimation(right2LeftInAnimation);
            mViewFlipper.setOutAnimation(right2LeftOutAnimation);
            mViewFlipper.setDisplayedChild(currentAdImgIndex);
        }
        // With a single page the index becomes 1, which is past the list, so the listener gets
        // viewList.get(0) instead.
        if(currentAdImgIndex <= viewList.size() -1) {
            if(onViewChangeListener != null) {
                onViewChangeListener.onNext(viewList.get(currentAdImgIndex));
            }
        }else {
            if(onViewChangeListener != null) {
                onViewChangeListener.onNext(viewList.get(0));
            }
        }
    }

    public void goToPrevious() {
        if(activity.isFrist()) {
            return;
        }

        // Going back from index 0 wraps to the last page; with three pages the index becomes 2.
        if(currentAdImgIndex == 0){
            currentAdImgIndex = viewList.size()-1;
            mViewFlipper.setInAnimation(left2RightInAnimation);
            mViewFlipper.setOutAnimation(left2RightOutAnimation);
            mViewFlipper.setDisplayedChild(currentAdImgIndex);
        }else{
            mViewFlipper.setInAnimation(left2RightInAnimation);
            mViewFlipper.setOutAnimation(left2RightOutAnimation);
            currentAdImgIndex --;
            mViewFlipper.showPrevious();
            if(currentAdImgIndex <0 ) {
                currentAdImgIndex = 0;
            }
        }
        if(onViewChangeListener != null) {
            onViewChangeListener.onPrevious(viewList.get(currentAdImgIndex));
        }
    }

    public interface OnViewChangeListener {
        void onNext(View view);
        void onPrevious(View view);
    }
}
