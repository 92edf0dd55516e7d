/*
 * Wraps SharedPreferences reads and writes into static one-call helpers that take the preferences
 * object explicitly.
 */
package com.ralnetor.compostion.utils;

import android.content.SharedPreferences;

/**
 * 配置文件工具
 * 
 * 1、查询各项配置项目的值。 
 * 2、更新各项配置项目值的方法。 
 * (注：调用相关属性完成配置访问或调用SharedPreferences.Editor的commit()方法完成配置更新)
 */
public class ConfigTool {
	
	public static final String getString(SharedPreferences setting, String key, String defValue) {
		// Returns defValue when the key is absent.
		return setting.getString(key, defValue);
	}
	
	public static final int getInt(SharedPreferences setting, String key, int defValue) {
		return setting.getInt(key, defValue);
	}

	public static final boolean getBoolean(SharedPreferences setting, String key, boolean defValue) {
		return setting.getBoolean(key, defValue);
	}
	
	/**
	 * Each put opens its own editor, writes one key and commits synchronously. The returned
	 * boolean is commit's result, true only when the change reached storage.
	 */
	public static final boolean putString(SharedPreferences setting, String key, String value) {
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	public static final boolean putInt(SharedPreferences setting, String key, int value) {
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public static final boolean putBoolean(SharedPreferences setting, String key, boolean value) {
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
}
