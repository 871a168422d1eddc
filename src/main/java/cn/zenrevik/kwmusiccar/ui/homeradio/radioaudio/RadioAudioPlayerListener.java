/*
 * Bridges PlayerStateManager callbacks to one RadioAudioAdapter. State changes go through
 * RadioAudioAdapter.dispatchPlayerState, which redraws the list, while cover, seek and
 * content-type events are handed to PlayerStateUtil along with this listener. The adapter creates
 * and registers the instance in its constructor and removes it in clearFragment.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class RadioAudioPlayerListener
        implements PlayerStateManager.PlayerStateListener {
    public final RadioAudioAdapter adapter;

    public RadioAudioPlayerListener(RadioAudioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int position) {
        PlayerStateUtil.onSeek(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        RadioAudioAdapter.dispatchPlayerState(this.adapter, state);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }
}
