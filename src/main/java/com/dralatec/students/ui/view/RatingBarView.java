/*
 * Draws a horizontal row of star ImageViews whose count, size, images, clickability and starting
 * filled count come from the RatingBarView XML attributes. setClickable rebuilds all star views
 * and adds click handlers when clickable. setStar paints the first n stars with the fill image and
 * the rest with the empty one. A click sets fullCount to the star's 1-based position, repaints the
 * row and notifies the OnRatingListener. The only constructor takes an AttributeSet.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatec.students.R;

public class RatingBarView extends LinearLayout {

    private Drawable starFillDrawable; //选中图片
    private Drawable starEmptyDrawable;//空的图片
    private int starCount;            //星星数量
    private float starImageSize;        //默认的尺寸
    private OnRatingListener onRatingListener;
    private boolean mClickable = true; // 是否可以选择

    private int fullCount;

    private Context mContext;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        //从xml中的attrs属性中取得属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // The defaults are a 30-pixel star size, 5 stars, clickable and none filled.
        starImageSize = ta.getDimension(R.styleable.RatingBarView_starImageSize, 30);
        starCount = ta.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = ta.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = ta.getDrawable(R.styleable.RatingBarView_starFill);
        mClickable = ta.getBoolean(R.styleable.RatingBarView_clickable, true);
        fullCount = ta.getInteger(R.styleable.RatingBarView_fullCount, 0);
        ta.recycle();//Typed Array 对象必须回收，是一个公共的资源
        this.mContext = context;
        // setClickable builds the star views here, and setStar on the next line relies on them
        // existing.
        setClickable(mClickable);
        setStar(fullCount);
    }

    private ImageView getStarImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(starImageSize), Math.round(starImageSize)));
        imageView.setPadding(0, 0, 10, 0);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMaxWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    /**
     * Example with 5 stars: setStar(7) is clamped to 5, so all are filled, and setStar(-1) to 0,
     * so all are empty. The second loop paints from the last star down to the first unfilled one.
     */
    public void setStar(int starCount) {
        if (starCount > this.starCount) {
            starCount = this.starCount;
        }
        if (starCount < 0) {
            starCount = 0;
        }
        // There must be starCount child ImageViews, which setClickable creates using the current
        // starCount.
        for (int j = 0; j < starCount; j++) {
            ((ImageView) getChildAt(j)).setImageDrawable(starFillDrawable);
        }
        for (int j = (this.starCount - 1); j >= starCount; j--) {
            ((ImageView) getChildAt(j)).setImageDrawable(starEmptyDrawable);
        }
    }

    @Override
    public void setClickable(boolean status) {
        this.mClickable = status;
        if (getChildCount() > 0) {
            removeAllViews();
        }
        for (int index = 0; index < starCount; index++) {
            ImageView star = getStarImageView(mContext);
            if (mClickable) {
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickable) {
                            // indexOfChild is 0-based, so tapping the third star sets fullCount to
                            // 3.
                            fullCount = indexOfChild(v) + 1;
                            setStar(fullCount);
                        }
                        if (onRatingListener != null) {
                            onRatingListener.onRating(v, fullCount);
                        }
                    }
                });
            }
            addView(star);
        }
    }

    public int getFullCount() {
        return fullCount;
    }

    /**
     * The stored value is not clamped, only the painting is: with 5 stars, setFullCount(7) paints
     * 5 but getFullCount returns 7.
     */
    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
        setStar(this.fullCount);
    }


    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    /**
     * The new count and size only take effect when setClickable next rebuilds the stars, and the
     * new drawables on the next setStar.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.onRatingListener = listener;
    }

    public interface OnRatingListener {
        void onRating(View view, int position);
    }
}
