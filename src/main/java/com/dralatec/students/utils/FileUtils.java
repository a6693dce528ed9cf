/*
 * Recognises video files by extension and saves a bitmap as a timestamped PNG in the app's cache
 * directory, leaving the actual write to ImageUtils.savePhotoToSDCard.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatec.students.common.GlobalConstants;


/**
 * 文件工具类
 */
public class FileUtils {

	/** 视频文件的扩展名 */
	private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".rmvb", ".rm", ".mkv",
			".flv", ".wmv", ".mov", ".mpg", ".mpeg", ".m4v"};

	/**
	 * 按扩展名判断是否视频文件，如 "a/b/c.mp4"
	 */
	public static boolean isVedioFile(String path) {
		if (path == null) {
			return false;
		}
		// Trimming and lower-casing first let "Clip.MP4 " match ".mp4". Only the name's ending is
		// checked, never the file content.
		String name = path.trim().toLowerCase();
		for (String suffix : VIDEO_SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把图片（如手写签名）保存为 PNG，放在缓存目录
	 * PNG keeps the transparent background of a drawn signature.
	 * @return 文件路径
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		// The name carries the current time in milliseconds, so saves made at different moments
		// get different files.
		String path = GlobalConstants.AppDirConstants.CACHE + "sign_" + System.currentTimeMillis() + ".png";
		ImageUtils.savePhotoToSDCard(bitmap, path, Bitmap.CompressFormat.PNG);
		return path;
	}
}
