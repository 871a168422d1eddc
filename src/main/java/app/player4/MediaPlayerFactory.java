/*
 * Exposes a static create method that takes a hasSoft flag and is typed to return an IMediaPlayer.
 */
package app.player4;

import org.fenlato.IMediaPlayer;

public class MediaPlayerFactory {
    public static IMediaPlayer create(boolean hasSoft) {
        return null;
    }
}
