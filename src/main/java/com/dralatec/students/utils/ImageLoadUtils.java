/*
 * Loads remote images into views: avatars via Picasso, resized square to the folder_cover_size
 * dimension and center-cropped with a default avatar while loading and on failure, and other
 * pictures via Glide with shared loading and error drawables and a cross-fade. The two HTTP
 * variants also cache the original source on disk and differ only in whether the image is
 * center-cropped.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralatec.students.R;
import com.squareup.picasso.Picasso;

/**
 * <b>图片加载工具</b> </br>
 */
public class ImageLoadUtils {
	public static void imageLoadAvatar(final Context context,ImageView imageView,String imgUrl) {
		// The same pixel size is used for width and height, so avatars come out square.
		int dimension = context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
		imgUrl = TextUtils.isEmpty(imgUrl)?"http://xx+"+imgUrl:imgUrl;
		if(imageView != null){
			Picasso.with(context)
			.load(TextUtils.isEmpty(imgUrl)?"http://xx+" + imgUrl:imgUrl)
			.placeholder(R.mipmap.ic_avatar_default)
			.error(R.mipmap.ic_avatar_default)
			.resize(dimension, dimension)
			.centerCrop()
			.into(imageView);
		}else {
			Picasso.with(context)
			.load(TextUtils.isEmpty(imgUrl)?"http://xx+" + imgUrl:imgUrl)
			.placeholder(R.mipmap.ic_avatar_default)
			.error(R.mipmap.ic_avatar_default)
			.resize(dimension, dimension);
		}
	}
	
	/**
	 * Uses Glide's default caching and scaling.
	 */
	public static void imageLoad(Context context, ImageView imageView, String url) {
		Glide.with(context)
		.load(url)
		.placeholder(R.mipmap.ic_loading_picture)
		.error(R.mipmap.ic_loading_errr_picture)
		.crossFade()
		.into(imageView);
	}
	
	public static void imageLoadForHttp(Context context, ImageView imageView, String url) {

		Glide.with(context)
		.load(url)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.placeholder(R.mipmap.ic_loading_picture)
		.error(R.mipmap.ic_loading_errr_picture)
		.centerCrop()//截取图片
		.crossFade()
		.into(imageView);
	}
    /**
     * 不截取图片
     * @param context
     * @param imageView
     * @param url
     */
	public static void imageLoadForHttp2(Context context, ImageView imageView, String url) {

		// Same as imageLoadForHttp without centerCrop, so the whole image is shown.
		Glide.with(context)
		.load(url)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.placeholder(R.mipmap.ic_loading_picture)
		.error(R.mipmap.ic_loading_errr_picture)
		.crossFade()
		.into(imageView);
	}
}
