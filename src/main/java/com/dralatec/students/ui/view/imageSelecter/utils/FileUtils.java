package com.dralatec.students.ui.view.imageSelecter.utils;

import android.content.Context;
import android.os.Environment;

import com.dralatec.students.common.GlobalConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the picture picker.
 */
public class FileUtils {

    /**
     * A new file for the camera to write a photo to: IMG_yyyyMMdd_HHmmss.jpg in the app's temp
     * directory on external storage, or in the cache directory when that cannot be used. Both
     * places are shared through the app's FileProvider. The file itself is not created.
     */
    public static File getCameraSaveFile(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(GlobalConstants.AppDirConstants.TEMP);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                dir = null;
            }
        }
        if (dir == null || !dir.canWrite()) {
            dir = context.getCacheDir();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
