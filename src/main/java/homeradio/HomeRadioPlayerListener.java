/*
 * Connects HomeRadioFragment to PlayerStateManager's listener interface. Each state change goes,
 * together with the held fragment, to HomeRadioFragment.dispatchPlayerState, and the seek,
 * content-type and cover callbacks go to the matching PlayerStateUtil helpers with this listener
 * as the argument.
 */
package homeradio;

import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class HomeRadioPlayerListener implements PlayerStateManager.PlayerStateListener {

    public final HomeRadioFragment fragment;

    public HomeRadioPlayerListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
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
        HomeRadioFragment.dispatchPlayerState(this.fragment, playerState);
    }
}
