/*
 * Pairs each emoji text such as "[微笑]" with an image by position: TEXTS and IMAGES are parallel
 * arrays, and getDrawable finds a text's index by linear search and then loads the image at that
 * index.
 */
package com.dralatec.students.utils.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatec.students.R;

/**
 * 表情：每个表情是一段文字（如"[微笑]"），在消息里以这段文字收发，显示时换成它的图片
 */
public class EmojiManager {

	/**
	 * Order matters: moving an entry here without the same move in IMAGES pairs it with another
	 * picture.
	 */
	private static final String[] TEXTS = {"[微笑]", "[大笑]", "[害羞]", "[可爱]", "[得意]", "[调皮]",
			"[惊讶]", "[流泪]", "[生气]", "[困]", "[酷]", "[疑问]", "[再见]", "[握手]", "[胜利]", "[赞]",
			"[鼓掌]", "[爱心]", "[玫瑰]", "[蛋糕]", "[咖啡]", "[太阳]", "[月亮]", "[礼物]"};

	private static final int[] IMAGES = {R.mipmap.emoji_01, R.mipmap.emoji_02, R.mipmap.emoji_03,
			R.mipmap.emoji_04, R.mipmap.emoji_05, R.mipmap.emoji_06, R.mipmap.emoji_07, R.mipmap.emoji_08,
			R.mipmap.emoji_09, R.mipmap.emoji_10, R.mipmap.emoji_11, R.mipmap.emoji_12, R.mipmap.emoji_13,
			R.mipmap.emoji_14, R.mipmap.emoji_15, R.mipmap.emoji_16, R.mipmap.emoji_17, R.mipmap.emoji_18,
			R.mipmap.emoji_19, R.mipmap.emoji_20, R.mipmap.emoji_21, R.mipmap.emoji_22, R.mipmap.emoji_23,
			R.mipmap.emoji_24};

	/** 表情个数 */
	public static int getDisplayCount() {
		return TEXTS.length;
	}

	/** 第index个表情的文字 */
	public static String getDisplayText(int index) {
		// Out-of-range indexes, including negatives, give null instead of throwing.
		return index >= 0 && index < TEXTS.length ? TEXTS[index] : null;
	}

	/** 第index个表情的图片 */
	public static Drawable getDisplayDrawable(Context context, int index) {
		return index >= 0 && index < IMAGES.length ? context.getResources().getDrawable(IMAGES[index]) : null;
	}

	/** 文字对应的表情图片，不是表情时为null */
	public static Drawable getDrawable(Context context, String text) {
		for (int i = 0; i < TEXTS.length; i++) {
			// Needs an exact match of the whole text including the brackets; a null text matches
			// nothing and the method returns null.
			if (TEXTS[i].equals(text)) {
				return getDisplayDrawable(context, i);
			}
		}
		return null;
	}
}
