/*
 * Adapts Glide to the image picker's ImageLoader interface so that pictures can be shown from
 * local file paths. Both display methods turn the path into a file URI and cache every variant on
 * disk. Only displayImage sets the default image as placeholder and error drawable.
 */
package com.dralatec.students.ui.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.dralatec.students.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView view, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView view, int width, int height) {
        // The preview is given no placeholder or error drawable, so the view keeps its current
        // content while the file loads.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Does nothing, so Glide's memory cache is left as it is.
     */
    @Override
    public void clearMemoryCache() {

    }
}
