/*
 * Decides whether the server's version is newer than the installed versionCode and, if it is,
 * shows a two-button dialog whose OK button opens the download address in a browser;
 * getVersionCode supplies the installed side of the comparison in checkUpdate.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.VersionInfo;

/**
 * 版本更新：比较服务器上的版本号和当前版本号，有新版本时提示，确定后用浏览器打开下载地址
 */
public class UpdateManager {

	/**
	 * 当前应用的 versionCode，取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning 0 means any server version number above zero counts as newer.
			return 0;
		}
	}

	/**
	 * 检查更新
	 * @param context 必须是 BaseActivity（提示框由 DialogUtils 显示）
	 * @param versionInfo 服务器返回的最新版本
	 * @param isShowTips 没有新版本时是否提示"已是最新版本"（手动检查时为true，启动时自动检查为false）
	 */
	public static void checkUpdate(final Context context, final VersionInfo versionInfo, boolean isShowTips) {
		// A null reply and an equal or lower number are both treated as up to date, and the tip
		// shows only when isShowTips is true; e.g. server 12 against installed 12 returns here.
		if (versionInfo == null || versionInfo.getVersionNumber() <= getVersionCode(context)) {
			if (isShowTips) {
				UIHelper.showMsg(context, "当前已是最新版本");
			}
			return;
		}
		String msg = "发现新版本" + BeanUtils.hasEmptyBN(versionInfo.getVersionCode());
		if (!BeanUtils.hasEmptyBB(versionInfo.getContent())) {
			msg = msg + "\n" + versionInfo.getContent();
		}
		DialogUtils.showTipsDialog(context, msg, "以后再说", "立即更新", "版本更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog has already dismissed itself; only OK opens the download page.
				if (v.getId() == R.id.dialog_button_ok && !BeanUtils.hasEmptyBB(versionInfo.getUrl())) {
					UIHelper.toWeb(context, versionInfo.getUrl());
				}
			}
		});
	}
}
