/*
 * createPlayer always throws RuntimeException and ignores both arguments, so callers never receive
 * a PlayerEngine.
 */
package app.player3;

import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;

public class PlayerFactory {
    public static PlayerEngine createPlayer(PlayerEventListener listener, int cdnid) {
        throw new RuntimeException("当前版本不支持腾讯播放器");
    }
}
