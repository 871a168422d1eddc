/*
 * Passes player state events to a NowPlayingFmFragment. Cover, seek and content-type changes go to
 * static PlayerStateUtil helpers along with this listener. State changes go straight to the
 * fragment's static handler.
 */
package app.nowplaying;

import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class NowPlayingStateListener implements PlayerStateManager.PlayerStateListener {

    /**
     * It is final and set once, so every forwarded event reaches the same fragment instance.
     */
    public final NowPlayingFmFragment nowPlayingFragment;

    public NowPlayingStateListener(NowPlayingFmFragment nowPlayingFragment) {
        this.nowPlayingFragment = nowPlayingFragment;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int playMethod) {
        PlayerStateUtil.onSeek(this, playMethod);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        NowPlayingFmFragment.handlePlayerStateChanged(nowPlayingFragment, playerState);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }
}
