/*
 * Removes songs from the local list named by LIST_LOCAL_ALL, fetched through ModMgr.getSeldaTia()
 * on each call. Each delete path removes the songs from that list and from the finished and
 * unfinished download lists, then deletes each song's file and sends a service-level log per song.
 * clear hands the whole current song list to the list delete. Results report the file deletion for
 * single songs and the local-list removal for lists.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.List;

public class LocalMgr implements ILocalMgr {

	private MusicList getList() {
		return ModMgr.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getTypeName());
	}

	/**
	 * Logs only when the isIndividualLogShow setting is true (true by default) and rid is
	 * positive; fields are joined as RID:5|NA:name|AR:artist|AL:album.
	 */
	private void sendDelPersonalLog(Music tempMusic) {
		if (ConfMgr.getBooleanValue("appconfig", "isIndividualLogShow", true) == true) {
			if (tempMusic != null && tempMusic.rid > 0) {
				StringBuilder dataBuilder = new StringBuilder();
				dataBuilder.append("RID:").append(tempMusic.rid);
				dataBuilder.append("|NA:").append(tempMusic.name);
				dataBuilder.append("|AR:").append(tempMusic.artist);
				dataBuilder.append("|AL:").append(tempMusic.album);

				String extraInfo = dataBuilder.toString();
				ServiceLevelLogger.logServiceLevel(LogDef.LogType.RD_DELETE_DOWNLOAD.name(), extraInfo, 0);
			}
		}
	}

	/**
	 * When the list holds an equal entry, that stored entry replaces mu so its filePath is used.
	 * Returns whether the file was deleted, or false when the list is missing.
	 */
	@Override
	public boolean delete(Music mu) {
		if (mu == null) {
			LogMgr.logError("localMgrDelete", "music为null，删除失败");
			return false;
		}
		boolean ret = false;
		MusicList list = getList();
		if (list != null) {
			int index = list.indexOf(mu);
			if (index >= 0) {
				mu = list.get(index);
			}
			LogMgr.logError("localMgrDelete", mu.name + "的path：" + mu.filePath);
			ModMgr.getSeldaTia().deleteMusic(list.getName(), mu);
			ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), mu);
			ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), mu);
			ret = KwFileUtils.deleteFile(mu.filePath);
			sendDelPersonalLog(mu);
		}
		return ret;
	}

	/**
	 * getMusicList returns null when the local list is missing, and the list delete then returns
	 * false.
	 */
	@Override
	public void clear() {
		delete(getMusicList());
	}

	/**
	 * Returns the local-list removal result, not the file deletions; null or empty input, or a
	 * missing list, returns false with nothing deleted.
	 */
	@Override
	public boolean delete(List<Music> musics) {
		MusicList list = getList();
		if (list != null && musics != null) {
			if (musics.size() > 0) {
				boolean res = ModMgr.getSeldaTia().deleteMusic(list.getName(), musics);
				ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), musics);
				ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), musics);
				for (Music mu : musics) {
					KwFileUtils.deleteFile(mu.filePath);
					sendDelPersonalLog(mu);
				}
				return res;
			}
		}
		return false;

	}

	/**
	 * Returns null, not an empty list, when the local list is missing.
	 */
	@Override
	public List<Music> getMusicList() {
		MusicList list = getList();
		List<Music> musics = null;
		if (list != null) {
			musics = list.toList();
		}
		return musics;
	}

	/**
	 * Returns whether the file was deleted; false when the list is missing or has no song at this
	 * index.
	 */
	@Override
	public boolean delete(int index) {
		MusicList list = getList();
		if (list != null) {
			Music music = list.get(index);
			if (music != null) {
				ModMgr.getSeldaTia().deleteMusic(list.getName(), music);
				ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), music);
				ModMgr.getSeldaTia().deleteMusic(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), music);
				boolean ret = KwFileUtils.deleteFile(music.filePath);
				sendDelPersonalLog(music);
				return ret;
			}
		}
		return false;
	}

}
