/*
 * Paints the drawable centre-cropped into a cached square bitmap whose side is the smaller of the
 * padded width and height. onDraw then uses that bitmap as a shader to fill a circle in the middle
 * of the padded area, and it replaces the ImageView's own drawing. Taps reach OnImageClickener
 * through performClick, and onTouchEvent adds the press shrink only while the view is clickable.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that shows its picture as a circle (centre-cropped to the largest circle that fits).
 * With an OnImageClickener it is clickable, and setHasZoomAnim(true) makes it shrink a little
 * while pressed.
 */
public class XCRoundImageView extends ImageView {

    private static final float PRESSED_SCALE = 0.9f;
    private static final int ZOOM_DURATION = 100;

    private boolean hasZoomAnim = false;
    private OnImageClickener onImageClickener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Square off-screen copy of the picture, kept between draws and rebuilt only when its side
     * changes; the canvas and shader below always wrap this bitmap.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private BitmapShader mShader;

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasZoomAnim(boolean hasZoomAnim) {
        this.hasZoomAnim = hasZoomAnim;
    }

    public void setOnImageClickener(OnImageClickener onImageClickener) {
        this.onImageClickener = onImageClickener;
        // A clickable view turns a tap into performClick, which is where the listener is called.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // super runs any ordinary OnClickListener first; with an OnImageClickener set, the click
        // counts as handled whatever super returned.
        boolean handled = super.performClick();
        if (onImageClickener != null) {
            onImageClickener.onClick(this);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale animation runs only for clickable views; the event always goes on to super, so
        // press state and clicks still work.
        if (hasZoomAnim && isClickable()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(ZOOM_DURATION).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1f).scaleY(1f).setDuration(ZOOM_DURATION).start();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        int size = Math.min(width, height);
        // Only the width is compared because the bitmap is square; e.g. a padded area shrinking
        // from 120 to 100 px across gets a new 100x100 bitmap.
        if (mBitmap == null || mBitmap.getWidth() != size) {
            mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        }
        // The drawable is drawn again each time, so animated drawables (fades) keep working.
        mBitmap.eraseColor(Color.TRANSPARENT);
        drawCenterCrop(drawable, mBitmapCanvas, size);

        // Centres the square in the padded area; e.g. a padded area of 200x100 gives size 100 and
        // left = paddingLeft + 50.
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mShaderMatrix.setTranslate(left, top);
        // The shader samples the bitmap from its own origin, so it is moved to the square's corner
        // to line up with the circle drawn there.
        mShader.setLocalMatrix(mShaderMatrix);
        float radius = size / 2f;
        canvas.drawCircle(left + radius, top + radius, radius, mPaint);
    }

    private static void drawCenterCrop(Drawable drawable, Canvas canvas, int size) {
        Rect oldBounds = drawable.copyBounds();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        canvas.save();
        // Drawables with no intrinsic size, such as a plain colour, are stretched over the square.
        if (dw <= 0 || dh <= 0) {
            drawable.setBounds(0, 0, size, size);
        } else {
            // The larger ratio makes the drawable cover the whole square; e.g. 400x200 into 100
            // gives scale 0.5, a 200x100 image shifted 50 px left so its middle shows.
            float scale = Math.max((float) size / dw, (float) size / dh);
            canvas.translate((size - dw * scale) / 2f, (size - dh * scale) / 2f);
            canvas.scale(scale, scale);
            drawable.setBounds(0, 0, dw, dh);
        }
        drawable.draw(canvas);
        canvas.restore();
        // The bounds are put back so that drawing here leaves the drawable as the ImageView set it
        // up.
        drawable.setBounds(oldBounds);
    }

    public interface OnImageClickener {
        void onClick(View view);
    }
}
