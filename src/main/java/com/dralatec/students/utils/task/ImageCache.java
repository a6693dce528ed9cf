/*
 * A process-wide LRU map from image path to Bitmap, reached through getInstance.
 */
package com.dralatec.students.utils.task;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天图片的内存缓存（按图片路径），最多占用可用内存的八分之一
 */
public class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		// The limit is in bytes, like sizeOf; e.g. a 256 MB heap allows 32 MB of bitmaps.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows, the bitmap's pixel memory.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static ImageCache getInstance() {
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}
}
