/*
 * Connects NowPlayingFragment to PlayerStateManager's listener interface. Each state change goes,
 * together with the held fragment, to NowPlayingFragment.dispatchPlayerState, and the seek,
 * content-type and cover callbacks go to the matching PlayerStateUtil helpers with this listener
 * as the argument.
 */
package nowplaying;

import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class NowPlayingStateListener implements PlayerStateManager.PlayerStateListener {

    public final NowPlayingFragment fragment;

    public NowPlayingStateListener(NowPlayingFragment nowPlayingFragment) {
        this.fragment = nowPlayingFragment;
    }

    @Override
    public void onSeek(int i) {
        PlayerStateUtil.onSeek(this, i);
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
    public final void onStateChanged(PlayerState playerState) {
        NowPlayingFragment.dispatchPlayerState(this.fragment, playerState);
    }
}
