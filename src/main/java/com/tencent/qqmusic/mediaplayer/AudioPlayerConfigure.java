package com.tencent.qqmusic.mediaplayer;

/**
 * Settings of the audio player the host may change: how native libraries are loaded and how
 * long the output waits for the last buffers.
 */
public final class AudioPlayerConfigure {

    /**
     * Loads a native library of the player by its short name.
     */
    public interface ISoLibraryLoader {
        boolean load(String name);
    }

    /** The shortest wait for the audio track to play out what it holds, in ms. */
    public static int minAudioTrackWaitTimeMs = 100;

    private static volatile boolean ignoreAPILevelForChannelOver10 = false;

    private static volatile ISoLibraryLoader soLibraryLoader = name -> {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    };

    private AudioPlayerConfigure() {
    }

    public static ISoLibraryLoader getSoLibraryLoader() {
        return soLibraryLoader;
    }

    /**
     * Whether more than 10 channels may be opened below the API level that supports them.
     */
    public static boolean isIgnoreAPILevelForChannelOver10() {
        return ignoreAPILevelForChannelOver10;
    }
}
