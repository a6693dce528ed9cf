/*
 * Shows a horizontally scrolling strip of images, one inflated item per string, all held in a
 * single horizontal LinearLayout child. Each setItemData call clears the strip and scrolls back to
 * the start before adding items, so new data replaces the old. An ACTION_UP that reaches an image
 * opens PicturePreViewDialog with that image's string. While the strip itself is touched, an
 * optional PtrClassicFrameLayout is told through setAllowMove to hold still, and it is released
 * again on up or cancel.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.dialog.PicturePreViewDialog;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGallery extends HorizontalScrollView {
    private Context mContext;
    private LinearLayout mGalleryLayout;
    private PtrClassicFrameLayout layout;

    public HorizontalGallery(Context context) {
        super(context);
        init(context);
    }

    public HorizontalGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mGalleryLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mGalleryLayout.setLayoutParams(params);
        mGalleryLayout.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes only one direct child, so every item goes into mGalleryLayout
        // and never into this view.
        addView(mGalleryLayout);
    }

    public void setRefreshView(PtrClassicFrameLayout layout) {
        this.layout = layout;
    }

    public void clearAllView() {
        mGalleryLayout.removeAllViews();
    }

    /**
     * The item layout must contain an ImageView with id photo_image. The string is stored as that
     * view's tag under the same id, so the touch handler can read it back from the view it
     * receives.
     */
    public void setItemData(List<String> datas, int layoutId) {
        clearAllView();
        scrollTo(0, 0);
        // After clearing, a null or empty list leaves the strip empty.
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            View itemv = LayoutInflater.from(mContext).inflate(layoutId, null);
            ImageView itemphoto = (ImageView) itemv.findViewById(R.id.photo_image);
            itemphoto.setTag(R.id.photo_image, datas.get(i));
            ImageLoadUtils.imageLoad(mContext, itemphoto, datas.get(i));
            itemphoto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN falls through to return true, which keeps this image receiving
                    // the rest of the gesture. MOVE returns false, and UP reads the tag and opens
                    // the preview.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            return false;
                        case MotionEvent.ACTION_UP:
                            String url = (String) v.getTag(R.id.photo_image);
                            PicturePreViewDialog dialog = new PicturePreViewDialog(mContext);
                            dialog.setData(url);
                            dialog.show();
                            break;
                    }
                    return true;
                }
            });
            mGalleryLayout.addView(itemv);
        }
    }

    /**
     * Split example: "a.jpg,b.jpg" gives two items and "a,,b" gives three, one of them empty. When
     * BeanUtils.hasEmptyBB(str) is true, a single empty string is added, so one item is still
     * shown rather than none.
     */
    public void setItemData(String str) {
        List<String> data = new ArrayList<>();
        if (!BeanUtils.hasEmptyBB(str)) {
            String[] temp = str.split(",");
            for (String t : temp) {
                data.add(t);
            }
        } else {
            data.add("");
        }
        setItemData(data);
    }

    /**
     * Works like the layout-id overload, but always inflates item_photo_image.
     */
    public void setItemData(List<String> datas) {
        clearAllView();
        scrollTo(0, 0);
        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            View itemv = LayoutInflater.from(mContext).inflate(R.layout.item_photo_image, null);
            ImageView itemphoto = (ImageView) itemv.findViewById(R.id.photo_image);
            itemphoto.setTag(R.id.photo_image, datas.get(i));
            ImageLoadUtils.imageLoad(mContext, itemphoto, datas.get(i));
            itemphoto.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            return false;
                        case MotionEvent.ACTION_UP:
                            String url = (String) v.getTag(R.id.photo_image);
                            PicturePreViewDialog dialog = new PicturePreViewDialog(mContext);
                            dialog.setData(url);
                            dialog.show();
                            break;
                    }
                    return true;
                }
            });
            mGalleryLayout.addView(itemv);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN and MOVE stop the refresh layout from moving, and UP and CANCEL let it move again.
        // The event is still passed to super, so the strip scrolls as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (layout != null) {
                    layout.setAllowMove(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (layout != null) {
                    layout.setAllowMove(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (layout != null) {
                    layout.setAllowMove(true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (layout != null) {
                    layout.setAllowMove(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
