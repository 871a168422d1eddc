package cn.zenrevik.base.natives;

import android.media.MediaMetadataRetriever;

/**
 * The tags of an audio file (title, artist, album) and its bitrate (kbps) and length (seconds).
 * Reading goes through the platform's MediaMetadataRetriever; writing changed tags back into the
 * file (save) needs the native tag library kwMediaTag, and isLoad() tells whether it is loaded.
 */
public class MediaFormat {

    private static final boolean loaded = NativeLibLoadHelper.simpleLoad("kwMediaTag");

    private String path;
    private String title;
    private String artist;
    private String album;
    private int bitrate;
    private int length;

    public static boolean isLoad() {
        return loaded;
    }

    public boolean open(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            this.path = path;
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1000;
            length = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return true;
        } catch (RuntimeException e) {
            this.path = null;
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void close() {
        path = null;
    }

    public String title() {
        return title;
    }

    public String artist() {
        return artist;
    }

    public String album() {
        return album;
    }

    public int bitrate() {
        return bitrate;
    }

    public int length() {
        return length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /** Writes the tags into the opened file; false when no file is open or the library is missing. */
    public boolean save() {
        if (path == null || !loaded) {
            return false;
        }
        return nativeWriteTags(path, title, artist, album);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static native boolean nativeWriteTags(String path, String title, String artist, String album);
}
