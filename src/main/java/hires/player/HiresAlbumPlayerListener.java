package hires.player;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiresAlbumFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

/**
 * Forwards player state changes to the owning HiresAlbumFragment; the remaining callbacks are
 * handed to PlayerStateUtil with this listener as the source.
 */
public final class HiresAlbumPlayerListener implements PlayerStateManager.PlayerStateListener {
    public final HiresAlbumFragment owner;

    public HiresAlbumPlayerListener(HiresAlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        // The static handler receives the owner explicitly, so the fragment reference held here is
        // what gets updated.
        HiresAlbumFragment.handlePlayerState(owner, playerState);
    }

    @Override
    public void onPlayStopped() {
        PlayerStateUtil.onPlayStopped(this);
    }

    @Override
    public void onPlayStarted() {
        PlayerStateUtil.onPlayStarted(this);
    }

    @Override
    public void onProgressChanged(int i) {
        PlayerStateUtil.onProgressChanged(this, i);
    }
}
