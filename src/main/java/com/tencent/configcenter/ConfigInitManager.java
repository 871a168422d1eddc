/*
 * Process-wide registry that tells listeners when configuration has loaded and passes them the
 * asset directory. Callers register listeners, then one caller invokes onConfigLoaded. That sets
 * the loaded flag and calls each listener in registration order. Listeners added afterwards are
 * never called back, so late callers should consult isLoaded first.
 */
package com.tencent.configcenter;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ConfigInitManager {
	private static final String TAG = "ConfigInitManager";
	/**
	 * Listeners are added and notified without synchronization; onConfigLoaded notifies a
	 * snapshot of the list, so a listener callback may add or remove listeners.
	 */
	private final List<ConfigInitChangedListener> mListeners = new ArrayList<>();
	/**
	 * Only ever set to true by the code here, and never cleared.
	 */
	private boolean mIsLoaded = false;

	public static ConfigInitManager getInstance() {
		return Holder.sInstance;
	}

	public void addInitChangedListener(ConfigInitChangedListener listener) {
		Logger2.debug(TAG, "addInitChangedListener " + listener);
		// Duplicates are rejected by equals, so adding the same listener twice still yields a
		// single callback.
		if (mListeners != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}

	public void onConfigLoaded(String assetDir) {
		mIsLoaded = true;
		for (ConfigInitChangedListener listener : new ArrayList<>(mListeners)) {
			Logger2.debug(TAG, "onConfigLoaded listener: " + listener);
			listener.onConfigLoaded(assetDir);
		}
	}

	public void removeInitChangedListener(ConfigInitChangedListener listener) {
		Logger2.debug(TAG, "removeInitChangedListener " + listener);
		if (mListeners != null) {
			mListeners.remove(listener);
		}
	}

	private static class Holder {
		private static final ConfigInitManager sInstance = new ConfigInitManager();
	}

	private ConfigInitManager() {

	}

	public interface ConfigInitChangedListener {
		void onConfigLoaded(String assetDir);
	}
}
