/*
 * Keeps one Context and one Handler in static fields; until init runs both getters return null,
 * and each init call replaces both.
 */
package cn.zenrevik.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ModuleConfig {
	private static Context context = null;
	private static Handler handler = null;

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void init(Context context) {
		Log.i("kwuolog","ModuleConfig init");
		ModuleConfig.context = context;
		handler = new Handler();
	}
}
