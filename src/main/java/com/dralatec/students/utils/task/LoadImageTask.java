/*
 * Reads image bytes off the main thread, decodes a downsampled bitmap, caches it under the path
 * and then shows it or an error picture. doInBackground stores the view and activity in fields
 * that onPostExecute later uses; only the first five params are read.
 */
package com.dralatec.students.utils.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dralatec.students.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 在后台读出聊天图片的缩略图，放进ImageCache并显示到ImageView上
 * <p>
 * 参数：ImageView, 图片路径（缓存的键）, 另一个本地路径, 图片地址（file:// 或 http(s)://）, Activity, IMMessage。
 * 先读两个本地路径中存在的文件，都没有时按地址读取。
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	/** 缩略图的最长边不超过它 */
	private static final int THUMB_SIZE = 240;

	private ImageView imageView;
	private Activity activity;

	@Override
	protected Bitmap doInBackground(Object... params) {
		// params must follow the order in the class comment, or these casts throw
		// ClassCastException.
		imageView = (ImageView) params[0];
		String path = (String) params[1];
		String origin = (String) params[2];
		String url = (String) params[3];
		activity = (Activity) params[4];
		byte[] bytes = null;
		try {
			// The first existing local file wins over the URL; a failure while reading is logged
			// and leaves bytes null, which returns null and shows the error picture.
			if (path != null && new File(path).isFile()) {
				bytes = read(new File(path).toURI().toURL());
			} else if (origin != null && new File(origin).isFile()) {
				bytes = read(new File(origin).toURI().toURL());
			} else if (url != null) {
				bytes = read(new URL(url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sample = 1;
		// Doubles the sample while the longest side halved once more stays at least 240; e.g. 1000
		// px: 500 gives 2, 250 gives 4, 125 stops, so sample 4 decodes about 250 px.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap != null) {
			ImageCache.getInstance().put(path, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Views of a finishing activity are left untouched.
		if (activity.isFinishing()) {
			return;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// The view becomes clickable only when a real picture is shown.
			imageView.setClickable(true);
		} else {
			imageView.setImageResource(R.mipmap.ic_loading_errr_picture);
		}
	}

	private static byte[] read(URL url) throws Exception {
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
