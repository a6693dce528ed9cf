package com.dralatec.students.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in "STU_PREF_FILE", opened with mode 0 (MODE_PRIVATE).
 */
public class PreferencesUtil {
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private SharedPreferences sharedPreferences;

	public PreferencesUtil(Context context) {
		this.settings = context.getSharedPreferences("STU_PREF_FILE", 0);
		sharedPreferences = context.getSharedPreferences("STU_PREF_FILE", 0);

		// One editor is reused for every write made through this instance.
		this.editor = this.settings.edit();
	}

	/**
	 * commit writes to disk synchronously on the calling thread. Every setter returns false
	 * whatever commit reports.
	 */
	public boolean setSettingParam(String key, boolean paramboolean) {
		this.editor.putBoolean(key, paramboolean);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, String strname) {
		this.editor.putString(key, strname);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, int strname) {
		this.editor.putInt(key, strname);
		this.editor.commit();
		return false;
	}

	public boolean setSettingParam(String key, float strname) {
		this.editor.putFloat(key, strname);
		this.editor.commit();
		return false;
	}

	/**
	 * Getters return the default for a missing key. Reading a key stored under another type throws
	 * ClassCastException.
	 */
	public boolean getSettingParam(String key, boolean defavalue) {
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
