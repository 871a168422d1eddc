/*
 * Works out where a music video download goes and finishes it. Both the temp path and the save
 * path use one file name built from the song rid and a quality suffix: the temp path is under
 * directory 21 and the save path under directory 7. isDownloaded moves the temp file to the final
 * path when the two paths differ.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
public class DownMVStrategy extends MusicStrategyBase {

    /**
     * Maps the five MV qualities to name suffixes; any other quality returns null.
     */
    private String qualityToSuffix(Quality q) {
        if (q == Quality.Q_MV_HIGH)
            return "MP4";
        if (q == Quality.Q_MV_LOW)
            return "MP4L";
        if (q == Quality.Q_MV_HD) {
            return "MP4HV";
        }
        if (q == Quality.Q_MV_SD) {
            return "MP4UL";
        }
        if (q == Quality.Q_MV_BD) {
            return "MP4BD";
        }
        return null;
    }

    private String buildFileName(final FinalDownloadTask task) {
        // For rid 123 at Q_MV_HD this gives "123_MP4HV.mp4"; a null suffix is appended as the text
        // "null".
        return new StringBuilder().append(task.song.rid).append('_').append(qualityToSuffix(task.quality)).append(".mp4").toString();
    }

    @Override
    public boolean isDownloaded(FinalDownloadTask task) {
        if (!task.tempPath.equals(task.finalPath)) {
            if (!DownCacheMgr.moveSongFile(task.tempPath, task.finalPath)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getSavePath(FinalDownloadTask task) {
        return DirUtils.getDirectory(7) + buildFileName(task);
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        return DirUtils.getDirectory(21) + buildFileName(task);
    }

}
