/*
 * Chooses the IMediaPlayer implementation from AppConfig.getDeviceType(). Value 1 gives a
 * SystemMediaPlayer and value 2 asks MediaPlayerFactory, the only branch that reads useVideoMaker.
 * Any other value returns null, which callers must check, and the chosen player or null is logged.
 */
package cn.zenrevik.base.view;

import cn.zenrevik.base.util.AppConfig;

import app.player4.MediaPlayerFactory;
import app.player4.SystemMediaPlayer;

import app.log.LogManager;

import org.fenlato.IMediaPlayer;

public class VideoPlayerFactory {
    private static final String TAG = "VideoPlayerFactory";

    public static final int SYSTEM_VIDEO_PLAYER = 1;
    public static final int IJK_VIDEO_PLAYER = 2;

    public static IMediaPlayer createPlayer(boolean useVideoMaker) {
        IMediaPlayer player = null;

        int deviceType = AppConfig.getDeviceType();
        switch (deviceType) {
            case SYSTEM_VIDEO_PLAYER:
                player = new SystemMediaPlayer();
                break;

            case IJK_VIDEO_PLAYER:
                player = MediaPlayerFactory.create(useVideoMaker);
                break;

            default:
                break;
        }

        LogManager.info(TAG, "createPlayer:" + player);
        return player;
    }
}
