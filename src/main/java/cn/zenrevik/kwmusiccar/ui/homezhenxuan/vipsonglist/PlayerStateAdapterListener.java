/*
 * Relays player state events to a VipSongListAdapter. A state change goes to
 * VipSongListAdapter.onPlayerStateChanged for the adapter held here. Cover, seek and content-type
 * events are passed on to PlayerStateUtil together with this listener.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class PlayerStateAdapterListener implements PlayerStateManager.PlayerStateListener {
    public final VipSongListAdapter adapter;

    public PlayerStateAdapterListener(VipSongListAdapter VipSongListAdapter) {
        this.adapter = VipSongListAdapter;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int i) {
        PlayerStateUtil.onSeek(this, i);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        // This is the only event that reaches the adapter, and it is what makes rows showing a
        // playing list redraw their play button.
        VipSongListAdapter.onPlayerStateChanged(this.adapter, playerState);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }
}
