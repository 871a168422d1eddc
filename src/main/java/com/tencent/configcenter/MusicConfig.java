/*
 * Loads the comm_cfg.json asset when constructed and looks up the asset directory mapped to a
 * channel id. The constructor reads the asset text, parses it into mConfigJson, then searches its
 * assetDirs array. Any read or parse failure leaves mConfigJson null, which makes every later
 * lookup return null.
 */
package com.tencent.configcenter;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
class MusicConfig {
	private static final String TAG = "MusicConfig";
	/**
	 * 配置文件名称
	 */
	private static final String CONFIG_FILE_NAME = "comm_cfg.json";

	/**
	 * 配置文件Json格式Key值
	 */
	private static final String CONFIG_FILE_KEY_ASSET_DIRS = "assetDirs";
	private static final String CONFIG_FILE_KEY_ASSET_DIRS_KEY = "key";
	private static final String CONFIG_FILE_KEY_ASSET_DIRS_VALUE = "value";

	/**
	 * 默认配置Key值
	 */
	static final String CONFIG_FILE_VALUE_MASTER_VALUE = "master";

	private JSONObject mConfigJson;

	public MusicConfig(String channelId) {
		Logger2.debug(TAG, "MusicConfig channelId = " + channelId);
		init(channelId);
	}

	/**
	 * A linear scan that returns the value of the first entry whose key equals channelId. For
	 * example, assetDirs [{key:"a",value:"dirA"}] with channelId "a" gives "dirA". A missing
	 * assetDirs array, or an entry without a key or value, throws JSONException, which ends the
	 * scan and yields null.
	 */
	private String getAssetDir(String channelId) {
		if (this.mConfigJson == null || TextUtils.isEmpty(channelId)) {
			return null;
		}
		try {
			JSONArray array = this.mConfigJson.getJSONArray(CONFIG_FILE_KEY_ASSET_DIRS);
			if (array == null) {
				return null;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (channelId.equals(object.getString(CONFIG_FILE_KEY_ASSET_DIRS_KEY))) {
					return object.getString(CONFIG_FILE_KEY_ASSET_DIRS_VALUE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void init(String channelId) {
		parseJsonString(MusicFileUtils.getInstance().readAssets(CONFIG_FILE_NAME, AppContext.getContext().getResources()));
		initAssetDir(channelId);
	}

	private void initAssetDir(String channelId) {
		try {
			if (TextUtils.isEmpty(getAssetDir(channelId))) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(TAG, "initAssetDir error:" + e.getMessage());
		}
	}

	private void parseJsonString(String configFileString) {
		if (TextUtils.isEmpty(configFileString)) {
			return;
		}
		try {
			this.mConfigJson = new JSONObject(configFileString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
