// Stand-in for the image picker library's ImageLoader interface (com.lzy.imagepicker.loader), which
// no registry serves. Declares exactly the methods the app's loaders in ui/imageloader override.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Loads a local image file into a view, for the picker's grid and its preview.
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
