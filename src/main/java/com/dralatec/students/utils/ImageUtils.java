/*
 * Decodes, rotates, saves and shrinks photos. compress chains the other steps. getBitmap decodes
 * with a power-of-two sample size from calculateInSampleSize. readPictureDegree reads the EXIF
 * orientation, and rotaingImageView turns the bitmap upright. The result is then encoded as PNG,
 * or as JPEG at falling quality, and written to a new file in the cache directory. The
 * savePhotoToSDCard overloads write a bitmap to any path at quality 100.
 */
package com.dralatec.students.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dralatec.students.common.GlobalConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、旋转、保存、压缩
 */
public class ImageUtils {

	/** 解码时的参考宽高（短边、长边） */
	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 1280;
	/** 压缩后的目标大小 */
	private static final int MAX_SIZE = 200 * 1024;

	/**
	 * 读取图片的旋转角度（拍照时的方向）
	 * @return 0、90、180、270
	 */
	public static int readPictureDegree(String path) {
		// The mirrored orientations, the normal one and a file that cannot be read all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 读取图片，大图按2的倍数缩小到接近 720x1280
	 * @return 文件不存在或不是图片时为null
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills in only the width and height, without pixels, so the sample size
		// can be chosen before the real decode. For a missing file the sizes stay negative, the
		// sample size becomes 1 and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A 90 or 270 degree turn swaps the sides: a 4000x3000 bitmap becomes 3000x4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存图片（JPEG）到指定路径，目录不存在时先创建
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		savePhotoToSDCard(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 按给定格式保存图片到指定路径，目录不存在时先创建
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		// Missing parent folders are created first. The mkdirs result is not checked, so a failed
		// create surfaces as the IOException from opening the stream.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 applies to JPEG; PNG is lossless and ignores the value.
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 压缩图片：大图缩小到接近 720x1280，JPEG 逐步降低质量到 200K 以内，写到缓存目录的新文件
	 * A .png picture stays PNG (lossless, transparency kept), so only its size is reduced.
	 * @return 压缩后的文件；原图读不出来时返回原文件
	 */
	public static File compress(String path) {
		Bitmap bitmap = getBitmap(path);
		if (bitmap == null) {
			return new File(path);
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			bitmap = rotaingImageView(degree, bitmap);
		}
		// Only the path's ending decides the format; every other extension is re-encoded as JPEG.
		boolean png = path.toLowerCase().endsWith(".png");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (png) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} else {
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Quality steps down 90, 80, ... 10 until the bytes fit in 200 KB. At 10 the loop
			// stops even if the picture is still larger.
			while (baos.size() > MAX_SIZE && quality > 10) {
				quality -= 10;
				// Emptying the buffer lets each attempt be measured on its own bytes.
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
		}
		File dir = new File(GlobalConstants.AppDirConstants.CACHE);
		dir.mkdirs();
		File file = new File(dir, "compress_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(baos.toByteArray());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns the original file, just as a failed decode does.
			return new File(path);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// The short side is held against reqWidth and the long side against reqHeight, so portrait
		// and landscape pictures are treated alike.
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		// Halving stops as soon as either side would fall below its target. For 4000x3000: 1500 >=
		// 720 and 2000 >= 1280 give 2. At 4 the long side is 1000 < 1280, so the result is 2 and
		// the decode is 2000x1500.
		while (shortSide / (inSampleSize * 2) >= reqWidth && longSide / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
