/*
 * Adapts the xUtils3 image module to the image picker's ImageLoader interface. Each call builds
 * ImageOptions and binds the file URI of the path to the view through x.image(). The thumbnail
 * method also sets the default image for loading and failure, and the preview method sets none.
 */
package com.dralatec.students.ui.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.dralatec.students.R;

import java.io.File;

import org.xutils.image.ImageOptions;

public class XUtils3ImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView view, int width, int height) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_default_image)
                .setFailureDrawableId(R.drawable.ic_default_image)
                .setConfig(Bitmap.Config.RGB_565)
                .setSize(width, height)
                .setCrop(false)
                .setUseMemCache(true)
                .build();
        // x.image() needs xUtils to be initialised with the application before this runs.
        org.xutils.x.image().bind(view, Uri.fromFile(new File(path)).toString(), imageOptions);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView view, int width, int height) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setSize(width, height)
                .setCrop(false)
                .setUseMemCache(true)
                .build();
        org.xutils.x.image().bind(view, Uri.fromFile(new File(path)).toString(), imageOptions);
    }

    @Override
    public void clearMemoryCache() {
    }
}
