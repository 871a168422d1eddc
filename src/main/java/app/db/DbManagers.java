/*
 * Builds one download and one recent database manager when the class loads; getRecentDbMgr hands
 * out the shared recent instance.
 */
package app.db;

public class DbManagers {
	static final private DownloadDbMgr downloadDbMgr;
	static final private RecentDbMgr recentDbMgr;
	static {

		downloadDbMgr = new DownloadDbMgrImpl();
		recentDbMgr = new RecentDbMgrImpl();
	}

	public static RecentDbMgr getRecentDbMgr() {
		return recentDbMgr;
	}

}
