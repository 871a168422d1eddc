/*
 * Singleton that fetches the current PlayProxy from MainService's holder on every call, returning
 * null when no holder is available.
 */
package app.player2;

import app.playback6.PlayProxyHolder;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.service.MainService;

/**
 * PlayProxy提供
 */
public class PlayProxyProvider {
    private PlayProxyProvider() {}

    public static final PlayProxyProvider instance = new PlayProxyProvider();

    public PlayProxy getPlayProxy() {
        PlayProxyHolder player = MainService.getPlayProxyHolder();
        return player != null ? player.getPlayProxy() : null;
    }
}
