package com.dralatec.students.ui.view.imageSelecter.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed with two fingers or a double tap and moved with one
 * finger. A single tap is reported to the OnImageClickListener.
 * <p>
 * Without a clip frame the picture first fits the view and cannot be made smaller than that.
 * After setHorizontalPadding the clip frame is the centred square that leaves that padding at the
 * left and right: the picture then always covers the frame, and clip() returns what lies in it.
 */
public class ClipZoomImageView extends ImageView {

    private static final float MAX_SCALE_TIMES = 4f;
    private static final float DOUBLE_TAP_SCALE_TIMES = 2f;

    private final Matrix mScaleMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    private float mInitScale = 1f;
    private boolean mNeedInit = true;
    /**
     * -1 while there is no clip frame.
     */
    private int mHorizontalPadding = -1;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private OnImageClickListener mOnImageClickListener;

    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < mInitScale * DOUBLE_TAP_SCALE_TIMES ? mInitScale * DOUBLE_TAP_SCALE_TIMES : mInitScale;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    /**
     * Turns on the clip frame: a centred square as wide as the view less this padding on both
     * sides.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        mNeedInit = true;
        requestLayout();
        invalidate();
    }

    /**
     * The part of the picture inside the clip frame (the whole view when there is none), at the
     * size it has on screen. May be called from a worker thread.
     */
    public Bitmap clip() {
        RectF frame = getFrame();
        int width = Math.round(frame.width());
        int height = Math.round(frame.height());
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(new Matrix(mScaleMatrix));
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnImageClickListener != null) {
            mOnImageClickListener.onClick(this);
            return true;
        }
        return handled;
    }

    // ------------------------------------------------------------ picture changes

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        super.setImageDrawable(drawable);
        // Keeps the zoom when the same picture is only swapped for another drawable of it (a fade).
        if (old == null || drawable == null || old.getIntrinsicWidth() != drawable.getIntrinsicWidth()
                || old.getIntrinsicHeight() != drawable.getIntrinsicHeight()) {
            mNeedInit = true;
        }
        initMatrixIfReady();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mNeedInit = true;
        initMatrixIfReady();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mNeedInit = true;
        initMatrixIfReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mNeedInit = true;
        initMatrixIfReady();
    }

    /**
     * Puts the picture in the middle, fitting the view or covering the clip frame.
     */
    private void initMatrixIfReady() {
        Drawable d = getDrawable();
        if (!mNeedInit || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        mNeedInit = false;
        int width = getWidth();
        int height = getHeight();
        float scale;
        if (mHorizontalPadding >= 0) {
            RectF frame = getFrame();
            scale = Math.max(frame.width() / dw, frame.height() / dh);
        } else {
            scale = Math.min((float) width / dw, (float) height / dh);
        }
        mInitScale = scale;
        mScaleMatrix.reset();
        mScaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        mScaleMatrix.postScale(scale, scale, width / 2f, height / 2f);
        setImageMatrix(mScaleMatrix);
    }

    // ------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);

        // one-finger drag, measured from the centre of all fingers
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleGestureDetector.isInProgress()) {
                    mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBounds();
                    setImageMatrix(mScaleMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = scale * factor;
        if (target < mInitScale) {
            target = mInitScale;
        } else if (target > mInitScale * MAX_SCALE_TIMES) {
            target = mInitScale * MAX_SCALE_TIMES;
        }
        factor = target / scale;
        mScaleMatrix.postScale(factor, factor, focusX, focusY);
        checkBounds();
        setImageMatrix(mScaleMatrix);
    }

    private float getScale() {
        mScaleMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Keeps the picture over the clip frame, or centred on an axis where it is smaller than the
     * view and against the edges where it is larger.
     */
    private void checkBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mScaleMatrix.mapRect(rect);
        RectF frame = getFrame();
        float dx = 0;
        float dy = 0;
        if (rect.width() >= frame.width()) {
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
        } else {
            dx = frame.centerX() - rect.centerX();
        }
        if (rect.height() >= frame.height()) {
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
        } else {
            dy = frame.centerY() - rect.centerY();
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * The clip frame in view coordinates, or the whole view when there is none.
     */
    private RectF getFrame() {
        int width = getWidth();
        int height = getHeight();
        if (mHorizontalPadding < 0) {
            return new RectF(0, 0, width, height);
        }
        float size = Math.max(0, width - 2 * mHorizontalPadding);
        float top = (height - size) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    public interface OnImageClickListener {
        void onClick(View view);
    }
}
