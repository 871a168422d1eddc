/*
 * Copies the login fields, read with an empty group through the unqualified PreferenceStore, once
 * into app.prefs.PreferenceStore. A version int stored under "key_user_info_to_sp" records that
 * the copy is done. copyUserInfoToSp must run first because it sets the static appContext that
 * every get/put helper uses. The copied flag gates isSyncedKey, so the login keys are reported as
 * synced only after the copy.
 */
package app.config2;

import android.content.Context;

import androidx.annotation.Nullable;

import app.log.LogManager;

import cn.zenrevik.base.util.BaseDisplayUtils;

public class UserInfoSync {

	/**
	 * Volatile so a value set on one thread is seen by isSyncedKey on another; it is set by
	 * setSyncVersion and by the version-1 early return.
	 */
	private static volatile boolean copied = false;
	/**
	 * Stays null until copyUserInfoToSp receives a non-null context; helpers called before that
	 * pass null to PreferenceStore.
	 */
	static Context appContext;

	public static int getIntFromSp(String key, int default_value) {
		return app.prefs.PreferenceStore.getInt(appContext, key, default_value);
	}

	public static long getLongFromSp(String key, long default_value) {
		return app.prefs.PreferenceStore.getLong(appContext, key, default_value);
	}

	public static String getStringFromSp(String key, String default_value) {
		return app.prefs.PreferenceStore.getString(appContext, key, default_value);
	}

	/**
	 * Returns 0 when nothing has been written, and copyUserInfoToSp treats that as not yet copied.
	 */
	public static int getSyncVersion() {
		return app.prefs.PreferenceStore.getInt(appContext, "key_user_info_to_sp", 0);
	}

	public static void putIntToSp(String key, int value) {
		app.prefs.PreferenceStore.putInt(appContext, key, value);
	}

	public static void putLongToSp(String key, long value) {
		app.prefs.PreferenceStore.putLong(appContext, key, value);
	}

	public static void putStringToSp(String key, String value) {
		app.prefs.PreferenceStore.putString(appContext, key, value);
	}

	/**
	 * Also sets copied, so recording any version, not only 1, makes isSyncedKey answer for login
	 * keys.
	 */
	public static void setSyncVersion(int version) {
		app.prefs.PreferenceStore.putInt(appContext, "key_user_info_to_sp", version);

		copied = true;
	}

	static boolean isCopied() {
		return copied;
	}

	public static void copyUserInfoToSp(@Nullable Context context) {
		// A null context returns before appContext or copied is touched, so the helpers keep
		// whatever context they had.
		if (context == null) {
			return;
		}
		appContext = context.getApplicationContext();
		int version = getSyncVersion();

		// Version 1 means an earlier run finished; only the in-memory flag needs restoring for
		// this process.
		if (version == 1) {
			LogManager.warn("SPStrategy", "copyUserInfoToSP version : " + version);
			copied = true;
			return;
		}

		String sid = PreferenceStore.getString("", "login_sid", "");

		// Without a sid there is nothing to copy, but version 1 is still recorded so the check is
		// not repeated on later starts.
		if (sid == null || sid.isEmpty()) {
			LogManager.warn("SPStrategy", "copyUserInfoToSP : not login");
			setSyncVersion(1);

			return;
		}

		String userName = PreferenceStore.getString("", "login_username", "");
		String password = PreferenceStore.getString("", "login_password", "");
		// uid falls back to "0" while the other string fields fall back to "".
		String uid = PreferenceStore.getString("", "login_uid", "0");
		String nickName = PreferenceStore.getString("", "login_nickname", "");
		String headpic = PreferenceStore.getString("", "login_headpic", "");
		int level = PreferenceStore.getInt("", "login_level", 0);
		String rSuffix = BaseDisplayUtils.getRandomSuffix();

		// Query-style string, e.g. "uid=5&sid=...&sx=<random suffix>&...&level=2", stored under
		// "old-info" beside the separate fields.
		String LOGIN_AUTO_URL =
				"uid=" + uid + "&sid=" + sid + "&username=" + userName
						+ "&password=" + password + "&sx=" + rSuffix + "&headpic="
						+ headpic + "&nickname=" + nickName + "&level=" + level ;

		// sid and password stay out of the log
		LogManager.info("SPStrategy", "LOGIN_AUTO_URL : uid=" + uid);

		app.prefs.PreferenceStore.putString(appContext, "old-info", LOGIN_AUTO_URL);

		app.prefs.PreferenceStore.putString(appContext, "login_username", userName);
		app.prefs.PreferenceStore.putString(appContext, "login_password", password);
		app.prefs.PreferenceStore.putString(appContext, "login_uid", uid);
		app.prefs.PreferenceStore.putString(appContext, "login_nickname", nickName);
		app.prefs.PreferenceStore.putString(appContext, "login_headpic", headpic);
		app.prefs.PreferenceStore.putString(appContext, "login_sid", sid);
		app.prefs.PreferenceStore.putInt(appContext, "login_level", level);

		// The version is written after all fields, so a run interrupted before this point copies
		// everything again next time.
		setSyncVersion(1);

		LogManager.warn("SPStrategy", "copyUserInfoToSP : success");
	}

	/**
	 * Returns false before the copy or for a null or empty key; otherwise true only for the seven
	 * login keys listed below.
	 */
	public static boolean isSyncedKey(String key) {
		if (!isCopied()) {
			return false;
		}

		if (key == null || key.isEmpty()) {
			return false;
		}

		switch (key) {
			case "login_sid":
			case "login_level":
			case "login_uid":
			case "login_headpic":
			case "login_password":
			case "login_username":
			case "login_nickname":
				return true;
		}

		return false;
	}
}
