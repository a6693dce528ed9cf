/*
 * Shows one picture full screen, with a frame-animated loading indicator running while Glide
 * fetches it, and closes when the cancel button or the picture itself is tapped. The constructor
 * inflates the layout, stretches the window and wires the views, so setData can be called as soon
 * as the dialog exists. setData hands the path to setImage, which starts the indicator and chooses
 * a network or a file load. Glide's listener stops the indicator on success, while a failure sends
 * message 400 to mHandler, which shows a toast and hides the indicator.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dralatec.students.R;
import com.dralatec.students.ui.view.CustomToast;
import com.dralatec.students.ui.view.imageSelecter.clipimage.ClipZoomImageView;

import java.io.File;

public class PicturePreViewDialog extends Dialog implements OnClickListener {

    /**
     * Kept for the Glide requests and for the failure toast.
     */
    private Context mContext;
    private ImageView btn_Cancel,image_loading;
    /**
     * Taken from image_loading's background in initView; it is started when a load begins and
     * stopped on success or failure.
     */
    private AnimationDrawable animaDraw;
    private ClipZoomImageView photo_image;

    // 400: image failed to load
    private Handler mHandler=new Handler(new Handler.Callback() {
        // The handler is built during construction without an explicit looper, so this runs on the
        // thread that created the dialog, where its views can be touched.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 400:
                    CustomToast.showMakeText(mContext,R.string.loading_picture_err,Toast.LENGTH_SHORT).show();
                    image_loading.setVisibility(View.GONE);
                    animaDraw.stop();
                    break;
            }
            return false;
        }
    });

    public PicturePreViewDialog(Context context) {
        super(context,R.style.preview_dialog_style);
        this.mContext=context;
        setContentView(R.layout.dialog_picture_preview);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=window.getAttributes();
        attributes.gravity= Gravity.CENTER;
        // FILL_PARENT for both width and height makes the window span the screen.
        attributes.width= WindowManager.LayoutParams.FILL_PARENT;
        attributes.height=WindowManager.LayoutParams.FILL_PARENT;
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setAttributes(attributes);
        initView();
        initListener();
    }

    private void initView(){
        btn_Cancel= (ImageView) findViewById(R.id.btn_cancel);
        photo_image= (ClipZoomImageView) findViewById(R.id.photo_image);
        image_loading= (ImageView)findViewById(R.id.photo_image_loading);
        // The background must be an animation-list drawable, or the cast on the next line throws
        // ClassCastException.
        image_loading.setBackgroundResource(R.drawable.anim_gray_loading);
        animaDraw= (AnimationDrawable) image_loading.getBackground();
    }

    private void initListener(){
        btn_Cancel.setOnClickListener(this);
        // Tapping the zoomable picture also closes the dialog, just as the cancel button does.
        photo_image.setOnImageClickListener(new ClipZoomImageView.OnImageClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Shows the image at the given URL or local file path.
     * @param url http(s) URL or local file path
     */
    public void setData(String url){
        // Each call starts a new load into the same view; a null url throws NullPointerException
        // at the contains check in setImage.
        setImage(url,photo_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void setImage(String path, ImageView imageView){
        image_loading.setVisibility(View.VISIBLE);
        animaDraw.start();
        // The scheme is searched for anywhere in the string, not only at its start; anything
        // without it is read as a local file path.
        if(path.contains("http://")||path.contains("https://")) {
            Glide.with(mContext).load(path).error(R.mipmap.default_error).crossFade().
                    listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mHandler.sendEmptyMessage(400);
                            // Returning false lets Glide still put default_error into the view;
                            // the indicator is hidden later by the 400 message.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            image_loading.setVisibility(View.GONE);
                            animaDraw.stop();
                            return false;
                        }
                    })
                    .into(imageView);
        }else {
            // The path is wrapped in a File so Glide reads it from local storage.
            Glide.with(mContext).load(new File(path)).error(R.mipmap.default_error).crossFade()
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Here the indicator is hidden directly, and the 400 message then
                            // hides and stops it a second time while showing the toast.
                            image_loading.setVisibility(View.GONE);
                            animaDraw.stop();
                            mHandler.sendEmptyMessage(400);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            image_loading.setVisibility(View.GONE);
                            animaDraw.stop();
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

}
