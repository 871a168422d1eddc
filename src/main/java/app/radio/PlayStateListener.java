/*
 * Passes PlayerStateManager callbacks on to QukuItemAdapter. State changes go to the adapter's
 * dispatchState, which rebinds its rows. Cover, seek and content-type events go to PlayerStateUtil
 * together with this listener.
 */
package app.radio;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class PlayStateListener implements PlayerStateManager.PlayerStateListener {
    /**
     * Adapter that is refreshed on every state change.
     */
    public final QukuItemAdapter adapter;

    public PlayStateListener(QukuItemAdapter adapterb) {
        this.adapter = adapterb;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int code) {
        PlayerStateUtil.onSeek(this, code);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        QukuItemAdapter.dispatchState(this.adapter, playerState);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }
}
