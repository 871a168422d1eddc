/*
 * Removes songs from the local-all list and from both download lists, all held by the ServiceHub
 * list service, and can also delete the songs' files from disk. removeMusic is the shortcut that
 * always deletes files. A realtime log line is sent for a song only when individual logging is on
 * and its path still exists after deleteFile.
 */
package app.list;

import app.log.LogFilter;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.util.FileUtils;

import java.util.List;

public class DownloadMusicRemover implements MusicListEditor {
    /**
     * Builds one line of the form RID:…|NA:…|AR:…|AL:…. It is skipped when the preference is off
     * (default on), the song is null, or its rid is not positive.
     */
    private void logDeletedMusic(Music music) {
        if (PreferenceStore.getBoolean("appconfig", "isIndividualLogShow", true) && music != null && music.rid > 0) {
            StringBuilder curlogBuilder = new StringBuilder();
            curlogBuilder.append("RID:");
            curlogBuilder.append(music.rid);
            curlogBuilder.append("|NA:");
            curlogBuilder.append(music.name);
            curlogBuilder.append("|AR:");
            curlogBuilder.append(music.artist);
            curlogBuilder.append("|AL:");
            curlogBuilder.append(music.album);
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RD_DELETE_DOWNLOAD.name(), curlogBuilder.toString(), 0);
        }
    }

    @Override
    public boolean removeMusicAndFiles(List<Music> musics, boolean removeFiles) {
        // Without a local-all list, or with a null or empty song list, nothing is touched and
        // false is returned.
        MusicList localAllList = getLocalAllList();
        if (localAllList != null && musics != null && musics.size() > 0) {
            // Only the local-all deletion result is returned. The finished and unfinished download
            // deletions always run after it, and their results are dropped.
            boolean b = ServiceHub.getSeldaTia().deleteMusics(localAllList.getName(), musics);
            ServiceHub.getSeldaTia().deleteMusics(ListType.LIST_DOWNLOAD_FINISHED.getListName(), musics);
            ServiceHub.getSeldaTia().deleteMusics(ListType.LIST_DOWNLOAD_UNFINISHED.getListName(), musics);
            if (removeFiles) {
                for (Music music : musics) {
                    FileUtils.deleteFile(music.getLocalPath());
                    // The log call runs only when the path still exists after the delete attempt.
                    if (FileUtils.fileExists(music.getLocalPath())) {
                        logDeletedMusic(music);
                    }
                }
            }
            return b;
        }
        return false;
    }

    private MusicList getLocalAllList() {
        return ServiceHub.getSeldaTia().getList(ListType.LIST_LOCAL_ALL.getListName());
    }

    @Override
    public boolean removeMusic(List<Music> musics) {
        return removeMusicAndFiles(musics, true);
    }
}
