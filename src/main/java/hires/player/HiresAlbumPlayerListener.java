package hires.player;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumAdapter;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

/**
 * Forwards player state changes to the owning HiResAlbumAdapter; the remaining callbacks are
 * handed to PlayerStateUtil with this listener as the source.
 */
public final class HiresAlbumPlayerListener implements PlayerStateManager.PlayerStateListener {
    public final HiResAlbumAdapter owner;

    public HiresAlbumPlayerListener(HiResAlbumAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        // The static handler receives the owner explicitly, so the fragment reference held here is
        // what gets updated.
        HiResAlbumAdapter.dispatchPlayerState(owner, playerState);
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
    public void onSeek(int i) {
        PlayerStateUtil.onSeek(this, i);
    }
}
