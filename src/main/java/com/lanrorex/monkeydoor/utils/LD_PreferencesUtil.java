/*
 * Static wrappers over the application's default SharedPreferences, reached through
 * BaseApplication.getInstance(), so the application must exist before any call. Every write uses
 * commit, which writes synchronously on the calling thread, and its boolean result is dropped.
 */
package com.lanrorex.monkeydoor.utils;

import android.preference.PreferenceManager;

import com.lanrorex.monkeydoor.base.BaseApplication;

/**
 * 
 *	 SharedPreferences存储数据
 * 
 */
public class LD_PreferencesUtil{

	public static void saveIntData(String key,int value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putInt(key, value).commit();
	}

	public static void saveBooleanData(String key,boolean value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putBoolean(key, value).commit();
	}

	public static void saveFloatData(String key,float value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putFloat(key, value).commit();
	}

	public static void removeData(String key) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().remove(key).commit();
	}

	/**
	 * Clears every key, including the UID and APP_TOKEN values that NetRequest reads for signing,
	 * so later requests go out unsigned.
	 */
	public static void removeAll() {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().clear().commit();
	}
	
	public static void saveLongData(String key,long value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putLong(key, value).commit();
	}

	/**
	 * Storing null under a key removes that key from SharedPreferences.
	 */
	public static void saveStringData(String key,String value) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putString(key, value).commit();
	}

	/**
	 * Each getter returns defValue when the key is absent. Reading a key that was stored under
	 * another type throws ClassCastException.
	 */
	public static int getIntData(String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getInt(key, defValue);
	}
	
	public static boolean getBooleanData(String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getBoolean(key, defValue);
	}
	
	public static float getFloatData(String key, float defValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getFloat(key, defValue);
	}

	public static long getLongData(String key, long defValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getLong(key, defValue);
	}

	/**
	 * NetRequest reads UID and APP_TOKEN through this method, with an empty default.
	 */
	public static String getStringData(String key,String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getString(key, defValue);
	}


}
