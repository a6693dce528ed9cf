package com.dralatec.students.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralatec.students.ui.view.CustomToast;

/**
 * 页面跳转、提示等界面相关的公共方法
 */
public class UIHelper {

	/**
	 * 打开页面
	 * @param bundle 可以为null
	 * @param isFinish 是否关闭当前页面（context 为 Activity 时）
	 */
	public static void forwardStartActivity(Context context, Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A context that is not an Activity can only start an activity in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (isFinish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 打开页面并等待返回结果，结果回到 context 这个 Activity 的 onActivityResult
	 * @param context 必须是 Activity
	 * @param bundle 可以为null
	 */
	public static void forwardStartResultActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void showMsg(Context context, String msg) {
		CustomToast.showMakeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int strRes) {
		CustomToast.showMakeText(context, strRes, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 拨打电话：打开拨号界面并填好号码，由用户确认拨出
	 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 用浏览器打开网页
	 */
	public static void toWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 报名说明的类型名称
	 * 0 报名须知，1 学车流程，2 服务优势，3 常见问题，4 在线考务
	 */
	public static String getType(int type) {
		switch (type) {
		case 0:
			return "报名须知";
		case 1:
			return "学车流程";
		case 2:
			return "服务优势";
		case 3:
			return "常见问题";
		case 4:
			return "在线考务";
		}
		return "";
	}

	/**
	 * 刷题模式名称
	 * 0 顺序练习，1 未做题目，2 错题，3 收藏，4 随机练习，5 模拟考试，6 专项练习，7 错题回顾
	 */
	public static String getTypeName(int type) {
		switch (type) {
		case 0:
			return "顺序练习";
		case 1:
			return "未做题目";
		case 2:
			return "我的错题";
		case 3:
			return "我的收藏";
		case 4:
			return "随机练习";
		case 5:
			return "模拟考试";
		case 6:
			return "专项练习";
		case 7:
			return "错题回顾";
		}
		return "";
	}

	/**
	 * 刷题模式没有题目时的提示
	 */
	public static String getNoDataText(int type) {
		switch (type) {
		case 1:
			return "暂无未做题目";
		case 2:
		case 7:
			return "暂无错题";
		case 3:
			return "暂无收藏";
		}
		return "暂无题目";
	}

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否安装了某个应用
	 * @param packageName 包名，如 com.tencent.mm
	 */
	public static boolean checkApk(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 服务器给的字号转为 sp，如 "14"、"14sp"、"28px"
	 * A "px" value is turned into sp with the screen's scaled density. Empty or unreadable text
	 * gives 14.
	 */
	public static float getSize(Context context, String size) {
		if (TextUtils.isEmpty(size)) {
			return 14;
		}
		String value = size.trim().toLowerCase();
		String number = value.replaceAll("[^0-9.]", "");
		float textSize;
		try {
			textSize = Float.parseFloat(number);
		} catch (NumberFormatException e) {
			return 14;
		}
		if (value.endsWith("px")) {
			textSize = textSize / context.getResources().getDisplayMetrics().scaledDensity;
		}
		return textSize;
	}

	/**
	 * 服务器给的颜色转为 Color.parseColor 能识别的形式，如 "#ff6600"、"ff6600"、"rgb(255,102,0)"
	 * Empty text gives the default text colour #333333.
	 */
	public static String getColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return "#333333";
		}
		String value = color.trim();
		if (value.startsWith("#")) {
			return value;
		}
		if (value.toLowerCase().startsWith("rgb")) {
			String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
			int r = Integer.parseInt(parts[0].trim());
			int g = Integer.parseInt(parts[1].trim());
			int b = Integer.parseInt(parts[2].trim());
			return String.format("#%02x%02x%02x", r, g, b);
		}
		return "#" + value;
	}
}
