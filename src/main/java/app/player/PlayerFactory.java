/*
 * Static entry points: createPlayer wraps the listener in a new KwPlayer, and initSpatialAudio
 * passes its config and mode straight to IjkMediaPlayer.
 */
package app.player;

import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;

import org.fenlato.IjkMediaPlayer;

public class PlayerFactory {
    public static PlayerEngine createPlayer(PlayerEventListener callback, int playerType){
        return new KwPlayer(callback, playerType);
    }

    public static void initSpatialAudio(String config, int mode) {
        IjkMediaPlayer.initSpatialAudio(config, mode);
    }
}
