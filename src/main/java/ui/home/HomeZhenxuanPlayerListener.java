/*
 * Passes player callbacks on: state changes go to the fragment, while content type, seek and cover
 * changes go to PlayerStateUtil with this listener as the argument.
 */
package ui.home;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

/**
 * Forwards player state changes to HomeZhenxuanFragment and lets PlayerStateUtil handle content type,
 * cover and seek changes.
 */
public final class HomeZhenxuanPlayerListener implements PlayerStateManager.PlayerStateListener {
    /**
     * Holds the fragment strongly, keeping it reachable for as long as this listener stays
     * registered.
     */
    public final HomeZhenxuanFragment fragment;

    public HomeZhenxuanPlayerListener(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override // cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateListener
    public void onContentTypeChanged() {
        // Hands over the listener itself; the fragment is reachable through its public field.
        PlayerStateUtil.onContentTypeChanged(this);
    }

    @Override // cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateListener
    public void onSeek(int progress) {
        PlayerStateUtil.onSeek(this, progress);
    }

    @Override // cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateListener
    public final void onStateChanged(PlayerState playerState) {
        // The fragment is passed explicitly to the static handler.
        HomeZhenxuanFragment.onPlayerStateStatic(this.fragment, playerState);
    }

    @Override // cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateListener
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }
}
