/*
 * Static wrapper around one KwStatisticsApiImpl made at class load: logDebug records a keyword,
 * logError a hotword, logSearch a query with its source, and setDebugEnabled toggles search
 * recording.
 */
package app.ixravio;

import app.fm.KwStatisticsApiImpl;
import app.fm.SearchReporter;
import cn.zenrevik.base.log.SearchFrom;

public class KwLog {
	private static SearchReporter logImpl = new KwStatisticsApiImpl();

	public static void logDebug(String keyword) {
		logImpl.recordKeyword(keyword);
	}

	public static void setDebugEnabled(boolean enable) {
		logImpl.setSearchEnabled(enable);
	}

	public static void logError(String keyword) {
		logImpl.recordHotword(keyword);
	}

	public static void logSearch(String query, SearchFrom from) {
		logImpl.recordSearch(query, from);
	}

}
