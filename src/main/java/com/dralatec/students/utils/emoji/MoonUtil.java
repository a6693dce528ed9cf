/*
 * Finds bracketed tokens with a regular expression, asks EmojiManager for each token's image and
 * lays an ImageSpan over the token, so the characters stay unchanged while the picture is drawn in
 * their place.
 */
package com.dralatec.students.utils.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情（"[微笑]"这样的文字）换成表情图片
 */
public class MoonUtil {

	private static final float DEF_SCALE = 0.6f;
	/**
	 * One "[", then 1 to 10 characters that are not brackets, then "]"; "[微笑]" matches, "[]" does
	 * not, and in "[[a]" only "[a]" matches.
	 */
	private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]{1,10}\\]");

	/**
	 * 在TextView里显示value，其中的表情显示为图片
	 * @param align ImageSpan的对齐方式（ALIGN_BOTTOM 0，ALIGN_BASELINE 1）
	 */
	public static void identifyFaceExpression(Context context, View textView, String value, int align) {
		// Views that are not TextViews are left unchanged.
		if (textView instanceof TextView) {
			((TextView) textView).setText(replaceEmoticons(context, value, DEF_SCALE, align));
		}
	}

	/**
	 * value中的每个表情换成按scale缩放的图片，不认识的"[..]"保持文字
	 */
	public static SpannableString replaceEmoticons(Context context, String value, float scale, int align) {
		SpannableString spannable = new SpannableString(value == null ? "" : value);
		Matcher matcher = EMOTICON.matcher(spannable);
		while (matcher.find()) {
			Drawable drawable = EmojiManager.getDrawable(context, matcher.group());
			if (drawable != null) {
				// Bounds set the drawn size; e.g. a 60x60 drawable at the default 0.6 becomes
				// 36x36.
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
						(int) (drawable.getIntrinsicHeight() * scale));
				spannable.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
