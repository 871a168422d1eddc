/*
 * Player-state listener that ties the global player to one album adapter. A state change calls
 * FiveOneAlbumAdapter.dispatchPlayerState, which refreshes every row's play icon. Content-type,
 * cover and seek events are passed on to PlayerStateUtil.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class FiveOneStateListener implements PlayerStateManager.PlayerStateListener {

    /**
     * Held for the listener's lifetime; the adapter unregisters it in clearFragment.
     */
    public final FiveOneAlbumAdapter adapter;

    public FiveOneStateListener(FiveOneAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        FiveOneAlbumAdapter.dispatchPlayerState(adapter, state);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int progress) {
        PlayerStateUtil.onSeek(this, progress);
    }
}
