/*
 * Default handling for cached songs and the base for the other music strategies. Save and temp
 * names are built under directory 7 from the song rid, the bitrate, and either the fixed "2496"
 * tag or the file type, ending in ".dat" or ".song". isDownloaded just moves tempPath to
 * finalPath. addToMediaStore registers a finished file with the Android media store and is shared
 * with the subclasses.
 */
package cn.zenrevik.service.downloader.strategies;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import java.util.Locale;

public class MusicStrategyBase implements IStrategy {

    private final static String musicDir = DirUtils.getDirectory(7);
    /**
     * Index 0 is null, so levels 1 to 4 can be looked up by number.
     */
    private final static MusicQuality[] qualityLevels = { null, MusicQuality.FLUENT, MusicQuality.HIGHQUALITY,
            MusicQuality.PERFECT, MusicQuality.LOSSLESS };

    public static String buildTempName(long rid, int formatBit, String suffix) {
        // For rid 1001 and formatBit 320 this gives musicDir + "1001.320.2496.dat".
        return String.format(Locale.CHINA, "%s%d.%d.%s.%s", musicDir, rid, formatBit, "2496", "dat");
    }

    public static String buildTempNameWithQuality(long rid, int formatBit, String filetype, String suffix) {
        // For rid 1001, formatBit 320, filetype "flac" and suffix "flac" this gives musicDir +
        // "1001.320.flac.flac.dat".
        return String.format(Locale.CHINA, "%s%d.%d.%s.%s.%s", musicDir, rid, formatBit, filetype, suffix, "dat");
    }

    @Override
    public boolean isDownloaded(FinalDownloadTask task) {
        return DownCacheMgr.moveSongFile(task.tempPath, task.finalPath);
    }

    @Override
    public String getSavePath(FinalDownloadTask task) {
        // Audio type 1 uses the fixed "2496" name; others need talroTiaInfo to be non-null for
        // fileType.
        if (task.song.getAudioType() == 1) {
            return buildTempName(task.song.rid, task.bitrate, task.format);
        } else {
            return buildTempNameWithQuality(task.song.rid, task.bitrate, task.talroTiaInfo.fileType, task.format);
        }
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        String name;
        // When isDatFile accepts the current tempPath, it is replaced by a ".song" name: e.g. rid
        // 1001, bitrate 320 and format "mp3" give "1001.320.mp3.song". Any other existing tempPath
        // is returned unchanged.
        if (DownCacheMgr.isDatFile(task.tempPath)) {
            if (task.song.getAudioType() == 1) {
                name = String.format(Locale.CHINA, "%s%d.%d.%s.%s", musicDir, task.song.rid, task.bitrate, "2496", "song");
            } else {
                name = String.format(Locale.CHINA, "%s%d.%d.%s.%s", musicDir, task.song.rid, task.bitrate, task.format, "song");
            }
        } else {
            name = task.tempPath;
        }
        return name;
    }

    /**
     * Just add the song to media store provider.
     * 仅仅添加文件到手机songs数据库
     */
    protected final void addToMediaStore(FinalDownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, task.song.name);
        values.put(MediaStore.Audio.Media.IS_MUSIC, "1");
        values.put(MediaStore.Audio.Media.ALBUM, task.song.album);
        values.put(MediaStore.Audio.Media.ARTIST, task.song.artist);
        values.put(MediaStore.Audio.Media.MIME_TYPE, task.format);
        values.put(MediaStore.Audio.Media._DATA, task.finalPath);
        // If the insert or the scan broadcast throws, a media-mounted broadcast for directory 2 is
        // sent instead, and any failure of that is ignored.
        try {
            Uri url = App.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values);
            App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url));
        } catch (Exception e1) {
            Uri url = Uri.parse(DirUtils.getDirectory(2));
            try {
                App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, url));
            } catch (Exception e2) {
            }
        }
    }

}
