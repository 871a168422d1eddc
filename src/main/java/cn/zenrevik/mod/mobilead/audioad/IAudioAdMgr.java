/*
 * Module contract for the audio ad manager, obtained through ModMgr.getAudioAdMgr; the update
 * runner's tasks call updateAdIds on success and loadAdFromUrl on failure.
 */
package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.HashMap;

public interface IAudioAdMgr extends IModuleBase {
	void showSongAd(SongAdInfo info);
	void updateAdIds(HashMap radioIds, HashMap adIds, boolean isForce);
	boolean checkAdValid(int type, String value);
	void requestAudioAd();
	void loadAdFromUrl(String url);
	boolean isAdShowing();
}
