/*
 * Reads and writes typed values in the app's private preferences file named by
 * GlobalConstants.PREFS_NAME. Setters share one editor and commit synchronously after each put;
 * getters read through a second handle to the same file and return the given default when the key
 * is missing.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatec.students.common.GlobalConstants;

public class PreferencesUtil {
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private SharedPreferences sharedPreferences;

	public PreferencesUtil(Context context) {
		this.settings = context.getSharedPreferences(GlobalConstants.PREFS_NAME, Context.MODE_PRIVATE);
		sharedPreferences = context.getSharedPreferences(GlobalConstants.PREFS_NAME, Context.MODE_PRIVATE);

		// The editor is created once and reused by every setter.
		this.editor = this.settings.edit();
	}

	public boolean setSettingParam(String key, boolean value) {
		this.editor.putBoolean(key, value);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, int value) {
		this.editor.putInt(key, value);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, float value) {
		this.editor.putFloat(key, value);
		this.editor.commit();
		return false;
	}

	public boolean getSettingParam(String key, boolean defavalue) {
		// Reading a key stored under a different type throws ClassCastException rather than
		// returning the default; the same holds for the other getters.
		return sharedPreferences.getBoolean(key, defavalue);
	}

	public String getSettingParam(String key, String defavalue) {
		return sharedPreferences.getString(key, defavalue);
	}

	public float getSettingParam(String key, float defavalue) {
		return sharedPreferences.getFloat(key, defavalue);
	}

	public int getSettingParam(String key, int defavalue) {
		return sharedPreferences.getInt(key, defavalue);
	}

}
