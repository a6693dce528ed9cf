/*
 * Static, stateless helpers around Android framework services for an Activity, Fragment or
 * Context: screen metrics, the soft keyboard, the top of the running task and runtime permissions.
 * No method depends on another or on call order. A permission request made here reports back
 * through the onRequestPermissionsResult of the activity or fragment passed in.
 */
package com.dralatec.students.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Activity 相关：状态栏高度、软键盘、前台判断、运行时权限
 */
public class ActivityUtil {

	/**
	 * 状态栏高度（px），取不到时为0
	 */
	public static int getStatusHeight(Activity activity) {
		// The dimension is looked up by name in the "android" package. An id of 0 means it was not
		// found, and the method then returns 0 instead of a size.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Nothing has focus; the window's own token still closes the keyboard.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token selects the window whose keyboard is closed. A flags value of 0 sets no
		// restriction on the hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 某个 Activity 是否在前台（任务栈最上面）
	 * @param className Activity 的完整类名
	 */
	public static boolean isForegroundForActivity(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, and compares the full class name of its top
		// activity. An empty list or a missing top activity gives false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (cpn != null && className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否缺少某个权限
	 * @return 未授权时为true
	 */
	public static boolean lacksPermission(Context context, String permission) {
		// Any result other than PERMISSION_GRANTED counts as lacking.
		return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 申请权限，结果回到 activity 的 onRequestPermissionsResult
	 */
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * 在 Fragment 里申请权限，结果回到 fragment 的 onRequestPermissionsResult
	 */
	public static void requestPermissionsForFragment(Fragment fragment, int requestCode, String... permissions) {
		fragment.requestPermissions(permissions, requestCode);
	}
}
