/*
 * Keeps app settings in one private SharedPreferences file named app_config, behind a singleton
 * that is created on first use. It offers typed put and get helpers plus a few fixed keys for
 * playback quality, download quality and mobile-network use. Callers get it through getInstance,
 * and the constructor needs the application context to exist already.
 */
package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.callerix.cloudclassroom.MyApplication;

public class AppConfig {
	/**
	 * Static, but assigned in the private constructor, so it is set once the singleton exists.
	 */
	private static SharedPreferences preferences;
	private static AppConfig instance;

	public static AppConfig getInstance() {
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		}
		return instance;
	}

	private AppConfig() {
		preferences = MyApplication.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public void putString(final String key, final String value) {
		final Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
		editor.commit();
	}

	public void putBoolean(final String key, final boolean value) {
		final Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
		editor.commit();
	}

	public void putInt(final String key, final int value) {
		final Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.apply();
		editor.commit();
	}

	public String getString(final String key, final String defValue) {
		return preferences.getString(key, defValue);
	}

	/**
	 * defValue is unboxed for the platform call, so passing null throws NullPointerException;
	 * getInt behaves the same way.
	 */
	public Boolean getBoolean(final String key, final Boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public Integer getInt(final String key, final Integer defValue) {
		return preferences.getInt(key, defValue);
	}

	/**
	 * The stored quality level for playback, or 2 when nothing has been stored; the download
	 * getter uses the same default.
	 */
	public Integer getPlayLimpid(){
		return getInt("play_limpid", 2);
	}

	public Integer getDownloadLimpid(){
		return getInt("download_limpid", 2);
	}

	/**
	 * One switch writes both mobile_play and mobile_download, but only the play flag has a reader
	 * here, and it defaults to false.
	 */
	public void setMobileNetworkAllowed(boolean bool){
		putBoolean("mobile_play", bool);
		putBoolean("mobile_download", bool);
	}

	public boolean isMobilePlayAllowed(){
		return getBoolean("mobile_play", false);
	}
}
