package app.scan2;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.scan.ScanMusicTag;

import java.io.Closeable;

/**
 * Reads a local audio file into a Music for DirectoryScanner: the file facts alone, or its tags as
 * well. The tags are read by ScanMusicTag.
 */
final class DownloadUrlBuilder {

    /**
     * Lets a scan that is cancelled stop the tag reads still to come, and close the stream of the
     * read in progress.
     */
    interface CancelHandle {
        void close();

        boolean isCancelled();

        void setCloseable(@Nullable Closeable closeable);
    }

    private DownloadUrlBuilder() {
    }

    static Music parseMusic(String path) {
        return ScanMusicTag.scanMusicTag(path);
    }

    /**
     * Name, path and size from the file alone; no tag is read.
     */
    static Music readBasic(String path) {
        return ScanMusicTag.createDefaultMusic(path);
    }

    /**
     * Fills the given music from the file's tags, or a new one when it is null. Nothing is read
     * once the scan is cancelled; the music is then returned as it was.
     */
    static Music readTags(String path, @Nullable Music music, CancelHandle handle) {
        if (handle.isCancelled()) {
            return music;
        }
        return ScanMusicTag.scanMusicTag(path, music);
    }
}
