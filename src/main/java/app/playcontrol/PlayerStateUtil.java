/*
 * Offers static entry points for adding and removing PlayerStateManager listeners and for state,
 * content-type, cover and seek events. Every method body is empty, so calls have no effect and the
 * arguments are not read.
 */
package app.playcontrol;

import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateUtil {
    public static void addListener(PlayerStateManager.PlayerStateListener listener) {
    }

    public static void removeListener(PlayerStateManager.PlayerStateListener listener) {
    }

    public static void notifyStateChanged(PlayerStateManager.PlayerStateListener listener, int state) {
    }

    public static void onContentTypeChanged(PlayerStateManager.PlayerStateListener listener) {
    }

    public static void onCoverChanged(PlayerStateManager.PlayerStateListener listener) {
    }

    public static void onSeek(PlayerStateManager.PlayerStateListener listener, int progress) {
    }

}
