/*
 * Keeps a short list of recent search keywords in one setting, newest first, with each keyword
 * Base64-encoded and the entries joined by underscores. add rewrites the whole stored string with
 * the new keyword in front, getAdapter decodes it into a list adapter for the search suggestion
 * layout, and clean empties it.
 */
package cn.zenrevik.ui.topbar;

import android.widget.ArrayAdapter;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.SettingsUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;

public class SearchHistoryMgr {
	private static final String settingSaveKey = "search_history";
	ArrayAdapter<String> adapter = null;
    public static void clean() {
    	SettingsUtils.putSetting(settingSaveKey, "");
    }
	public void add(String key) {
		if (key == null || key.trim().isEmpty()) {
			return;
		}
		String saved = SettingsUtils.getSetting(settingSaveKey);
		if (saved.isEmpty()) {
			saved = "";
		}
		String b64key = new String(Base64Coder.encode(key.getBytes(), key.getBytes().length));
		// An earlier copy of the keyword is found by comparing encoded forms and is skipped, so a
		// repeated search moves to the front instead of being stored twice.
		String[] keys = saved.split("_");
		String[] newKeys = new String[keys.length + 1];
		for (int i = 0; i < newKeys.length; ++i) {
			newKeys[i] = null;
		}
		newKeys[0] = b64key;
		int newIdx = 1;
		for (String k : keys) {
			if (k.equals(b64key)) {
				continue;
			}
			newKeys[newIdx++] = k;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(newKeys[0]);
		// The bound of 6 keeps the new keyword plus at most five older ones. Null slots left by a
		// dropped duplicate are skipped, and so is the empty entry that splitting an empty setting
		// yields. Example: stored "X_Y" plus new key K gives slots [K, X, Y] and writes "K_X_Y".
		for (int i = 1; i < Math.min(newKeys.length, 6); ++i) {
			if (newKeys[i] == null) {
				continue;
			}
			if (newKeys[i].isEmpty()) {
				continue;
			}
			sb.append("_").append(newKeys[i]);
		}
		SettingsUtils.putSetting(settingSaveKey, sb.toString());
	}
	public ArrayAdapter<String> getAdapter() {
		String saved = SettingsUtils.getSetting(settingSaveKey);
		if (saved == null || saved.isEmpty()) {
			adapter = new ArrayAdapter<String>(App.getInstance()
					.getApplicationContext(),
					R.layout.search_tips_item, new String[0]);
			return adapter;
		}
		// Entries are decoded in stored order, so the newest keyword heads the suggestion list;
		// the adapter is also kept in the field.
		String[] keys = saved.split("_");
		String[] newKeys = new String[keys.length];
		for (int i = 0; i < keys.length; ++i)
			newKeys[i] = new String(Base64Coder.decode(keys[i]));
		adapter = new ArrayAdapter<String>(App.getInstance()
				.getApplicationContext(),
				R.layout.search_tips_item, newKeys);
		return adapter;
	}
}
