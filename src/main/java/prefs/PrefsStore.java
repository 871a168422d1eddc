/*
 * Reads and writes app settings addressed by group and key. Each getter first asks the in-memory
 * cache with the raw group and key. Only when that returns null does it read Android preferences
 * through PrefsHelper, under the key buildKey makes. Each setter writes through PrefsHelper and,
 * when asked, announces the change on the message bus. No setter touches the cache, and init must
 * run before any getter, since cache stays null until then.
 */
package prefs;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.base.task.AccountListener;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.message.MessageBus;
import app.message.MessageType;
import app.settings.AppInfo2;
import app.settings.PrefsHelper;
import app.http4.Cancellable;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.AppHolder;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;

@SuppressLint("DefaultLocale")
public final class PrefsStore implements HttpCallback {

	private AppInfo2 cache;
	private AppInfo2 backupCache;

	/**
	 * Returns null before the application is available. Getters then return their default, and
	 * setters return false without writing.
	 */
	private Context getAppContext() {
		Application app = AppHolder.getApplication();
		if (app == null) {
			return null;
		}
		return app.getApplicationContext();
	}

	/**
	 * A cached string counts as true only when it is "true" in any letter case or "1": "TRUE"
	 * gives true, while "yes" or "0" give false.
	 */
	public boolean getBoolean(String group, String key, boolean defaultValue) {
		String cachedValue = this.cache.lookupValue(group, key, null);
		if (cachedValue != null) {
			cachedValue = cachedValue.toLowerCase();
			return "true".equals(cachedValue) || "1".equals(cachedValue);
		}
		Context appContext = getAppContext();
		if (appContext == null) {
			return defaultValue;
		}
		return PrefsHelper.getBoolean(appContext, buildKey(group, key), defaultValue);
	}

	/**
	 * The cached string is parsed by StringUtils, with defaultValue as the fallback argument.
	 */
	public float getFloat(String group, String key, float defaultValue) {
		String cachedValue = this.cache.lookupValue(group, key, null);
		if (cachedValue != null) {
			return StringUtils.parseFloatOrDefault(cachedValue, defaultValue);
		}
		Context appContext = getAppContext();
		if (appContext == null) {
			return defaultValue;
		}
		return PrefsHelper.getFloat(appContext, buildKey(group, key), defaultValue);
	}

	/**
	 * The cached string is parsed by StringUtils, with defaultValue as the fallback argument.
	 */
	public int getInt(String group, String key, int defaultValue) {
		String cachedValue = this.cache.lookupValue(group, key, null);
		if (cachedValue != null) {
			return StringUtils.parseIntOrDefault(cachedValue, defaultValue);
		}
		Context appContext = getAppContext();
		if (appContext == null) {
			return defaultValue;
		}
				return PrefsHelper.getInt(appContext, buildKey(group, key), defaultValue);
	}

	public String getString(String group, String key, String defaultValue) {
		String cachedValue = this.cache.lookupValue(group, key, null);
		if (cachedValue != null) {
			return cachedValue;
		}
		Context appContext = getAppContext();
		if (appContext == null) {
			return defaultValue;
		}
		return PrefsHelper.getString(appContext, buildKey(group, key), defaultValue);
	}

	public void init() {
		this.cache = new AppInfo2();
		this.backupCache = new AppInfo2();
	}

	/**
	 * Lowercases group and key and joins them with a fixed separator, so "Ad"/"ShowTime" and
	 * "ad"/"showtime" address the same entry. An empty group returns key unchanged, keeping its
	 * case. An empty key with a non-empty group returns an empty string.
	 */
	@SuppressLint("DefaultLocale")
	protected String buildKey(String group, String key) {
		if (TextUtils.isEmpty(group)) {
			return key;
		}
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		return group.toLowerCase() + "@kuwo@" + key.toLowerCase();
	}

	/**
	 * Returns true once the write call returns. The cache is not updated, so a value the cache
	 * returns for this group and key still wins on reads.
	 */
	public boolean putBoolean(String group, String key, boolean value, boolean updateCache) {
		Context appContext = getAppContext();
		if (appContext == null) {
			return false;
		}
				PrefsHelper.putBoolean(appContext, buildKey(group, key), value);
		if (updateCache) {
			broadcastChange(group, key);
		}
		return true;
	}

	public boolean putFloat(String group, String key, float value, boolean updateCache) {
		Context appContext = getAppContext();
		if (appContext == null) {
			return false;
		}
		PrefsHelper.putFloat(appContext, buildKey(group, key), value);
		if (updateCache) {
			broadcastChange(group, key);
		}
		return true;
	}

	public boolean putInt(String group, String key, int value, boolean updateCache) {
		Context appContext = getAppContext();
		if (appContext == null) {
			return false;
		}
		PrefsHelper.putInt(appContext, buildKey(group, key), value);
		if (updateCache) {
			broadcastChange(group, key);
		}
		return true;
	}

	public boolean putLong(String group, String key, long value, boolean updateCache) {
		Context appContext = getAppContext();
		if (appContext == null) {
			return false;
		}
		PrefsHelper.putLong(appContext, buildKey(group, key), value);
		if (updateCache) {
			broadcastChange(group, key);
		}
		return true;
	}

	public boolean putString(String group, String key, String value, boolean updateCache) {
		Context appContext = getAppContext();
		if (appContext == null) {
			return false;
		}
		PrefsHelper.putString(appContext, buildKey(group, key), value);
		if (updateCache) {
			broadcastChange(group, key);
		}
		return true;
	}

	/**
	 * Hands MessageBus a callback for PREFS_CHANGED that passes the raw group and key to
	 * onAccountUpdate on ob.
	 */
	private void broadcastChange(final String group, final String key) {
		MessageBus.getInstance().subscribe(MessageType.PREFS_CHANGED, new MessageBus.TypedCallback<AccountListener>() {
			@Override
			public void call() {
				ob.onAccountUpdate(group, key);
			}
		});
	}

	/**
	 * Each HTTP event below is handed, together with this instance, to a CallbackHelper method;
	 * only onRetry does nothing.
	 */
	@Override
	public void onStart(Cancellable call, HttpResult response) {
		CallbackHelper.notifyFinish(this, call, response);
	}

	@Override
	public void onData(Cancellable call, int curBlock, int maxBlock, byte[] buffer, int len) {
        CallbackHelper.notifyData(this, call, curBlock, maxBlock, buffer, len);
	}

	@Override
	public boolean isCancelled() {
		return CallbackHelper.isRetryable(this);
	}

	@Override
	public void onProgress(Cancellable call, long current, long total) {
		CallbackHelper.notifyProgress(this, call, current, total);
	}

	@Override
	public void onCancel(Cancellable call) {
        CallbackHelper.notifyStart(this, call);
	}

	@Override
	public void onFinish(Cancellable call, HttpResult response) {
		CallbackHelper.notifyComplete(this, call, response);
	}

	@Override
	public void onFailure(Call call, IOException exception) {
		CallbackHelper.notifyFailure(this, call, exception);
	}

	@Override
	public void onResponseError(Call call, HttpResponse response) {
		CallbackHelper.notifyResponseError(this, call, response);
	}

	@Override
	public void onRetry(Cancellable call, int retryCount, HttpResult response) {
	}

	@Override
	public void onComplete(Cancellable call, HttpResult response) {
		CallbackHelper.notifyHeaders(this, call, response);
	}

}
