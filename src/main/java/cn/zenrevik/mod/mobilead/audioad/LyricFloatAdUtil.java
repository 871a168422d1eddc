/*
 * Holds the state for a lyric float ad: the map filled by the download job and the gate that
 * decides when loadAd sends its message-queue task. downloadFile stores a remote file at a local
 * path through HttpSession.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.App;

import java.util.Map;

public class LyricFloatAdUtil {
	
	private static final String baseDir = DirUtils
			.getDirectory(14);
	static final String lyricAdDir = baseDir + "lyricad";
	private boolean requesting = false;
	Map adData;

	public void loadAd(boolean fromRequest) {
		// Skips while requesting is true, or when the call is not from a request and the app is in
		// the background: loadAd(false) in the background returns, loadAd(true) in the background
		// sends.
		if (requesting || !fromRequest && !App.IS_FORGROUND)
			return;
		MessageManager.getInstance().send(new LyricFloatAdUtil$2(this));
	}

	/**
	 * Returns HttpSession.download's result; the download job stops when it is false.
	 */
	final boolean downloadFile(String url, String local, boolean force) {
		HttpSession session = new HttpSession(10000L);
		session.setUseDHPost(true);
		return session.download(url, local);
	}

}
