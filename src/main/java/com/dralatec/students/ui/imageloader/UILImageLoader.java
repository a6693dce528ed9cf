/*
 * Adapts Universal Image Loader to the image picker's ImageLoader interface. Both display methods
 * build a file URI string from the path and pass it, with an ImageSize of the requested width and
 * height, to the shared loader instance. That instance must be initialised before either method
 * runs. The two methods behave the same.
 */
package com.dralatec.students.ui.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class UILImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView view, int width, int height) {
        // ImageSize sets the target size that the loader decodes toward for this view.
        ImageSize size = new ImageSize(width, height);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), view, size);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView view, int width, int height) {
        ImageSize size = new ImageSize(width, height);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), view, size);
    }

    @Override
    public void clearMemoryCache() {

    }
}
