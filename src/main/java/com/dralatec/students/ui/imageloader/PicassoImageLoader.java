/*
 * Adapts Picasso to the image picker's ImageLoader interface and loads local files by path. Both
 * methods scale the file to the given width and height with centerInside and skip Picasso's memory
 * cache for both reading and storing. Only displayImage shows the default image while loading and
 * on error.
 */
package com.dralatec.students.ui.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.dralatec.students.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView view, int width, int height) {
        // centerInside keeps the aspect ratio within the box: a 4000x3000 photo with width and
        // height of 200 is scaled to 200x150.
        Picasso.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView view, int width, int height) {
        Picasso.with(activity)
                .load(Uri.fromFile(new File(path)))
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(view);
    }

    @Override
    public void clearMemoryCache() {
    }
}
