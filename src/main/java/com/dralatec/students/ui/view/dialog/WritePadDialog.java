/*
 * Shows the pad layout with a PaintView added into its tablet_view frame, and wires the ok, clear
 * and cancel buttons to onClick. The view keeps finished strokes in an off-screen bitmap and the
 * stroke being drawn in a Path. Its hasSign flag decides whether ok hands a bitmap to the
 * DialogListener.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralatec.students.R;

/**
 * 手写签名板：在白板上用手指签名，确定后把签名图片交给 DialogListener
 * 没有写字就确定时只关闭，不回调
 */
public class WritePadDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void refreshActivity(Bitmap bitmap);
    }

    private final DialogListener dialogListener;
    private PaintView mView;

    public WritePadDialog(Context context, DialogListener dialogListener) {
        super(context, R.style.commonDialog);
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_pad);
        // The dialog fills the screen width and is as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView = new PaintView(getContext());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        frameLayout.addView(mView);
        findViewById(R.id.write_pad_ok).setOnClickListener(this);
        findViewById(R.id.write_pad_clear).setOnClickListener(this);
        findViewById(R.id.write_pad_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_pad_ok:
                if (mView.hasSign && dialogListener != null) {
                    // The listener gets an immutable bitmap built from the pad's, with black
                    // strokes on a transparent background.
                    dialogListener.refreshActivity(Bitmap.createBitmap(mView.mBitmap));
                }
                dismiss();
                break;
            case R.id.write_pad_clear:
                mView.clear();
                break;
            case R.id.write_pad_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 画板：笔迹画在与控件同样大小的透明位图上
     */
    private static class PaintView extends View {
        private final Paint paint = new Paint();
        private final Path path = new Path();
        /**
         * Matches the view's size; it is recreated blank on each size change, which drops earlier
         * strokes.
         */
        private Bitmap mBitmap;
        private Canvas mCanvas;
        /**
         * Set only by a finger move, so a bare tap does not count as a signature.
         */
        private boolean hasSign;

        PaintView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                hasSign = false;
            }
        }

        void clear() {
            if (mBitmap != null) {
                // Erasing to transparent restores the empty pad; hasSign goes false, so ok closes
                // without calling back.
                mBitmap.eraseColor(Color.TRANSPARENT);
            }
            path.reset();
            hasSign = false;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before the first size change there is nothing to draw into, so touches are not
            // taken.
            if (mCanvas == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch starts a new stroke in path, and onDraw shows it over the bitmap
                    // while the finger moves.
                    path.reset();
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    hasSign = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // On lifting the finger the stroke is stamped into the bitmap, which is what
                    // ok hands on.
                    mCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            // Returning true for DOWN is what makes the move and up events of the same gesture
            // arrive here.
            return true;
        }
    }
}
