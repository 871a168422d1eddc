/*
 * Forwards player state changes to one SongListAdapter2, which redraws its rows, and passes
 * content-type, cover and seek events to PlayerStateUtil together with this listener. The adapter
 * constructor registers it, and the adapter's clearFragment removes it.
 */
package app.adapter;

import app.playcontrol.PlayerStateUtil;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * 播放状态监听
 */
public final class SongListPlayerStateListener implements PlayerStateManager.PlayerStateListener {
    public final SongListAdapter2 adapter;

    public SongListPlayerStateListener(SongListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        SongListAdapter2.dispatchPlayerState(adapter, state);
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
    public void onSeek(int state) {
        PlayerStateUtil.onSeek(this, state);
    }
}
