/*
 * Adapts player-state callbacks to a GarviLinFragment. State changes go to the fragment's static
 * handlePlayerState along with the held fragment, while content-type, seek and cover events are
 * passed with this listener to PlayerStateUtil.
 */
package app.garvilin;

import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager.PlayerStateListener;

import app.playcontrol.PlayerStateUtil;

public final class GarviLinListener implements PlayerStateListener {
    /**
     * Fragment given at construction and handed over on each state change.
     */
    public final GarviLinFragment fragment;

    public GarviLinListener(GarviLinFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }

    @Override
    public void onSeek(int progress) {
        PlayerStateUtil.onSeek(this, progress);
    }

    @Override
    public final void onStateChanged(PlayerState playerState) {
        GarviLinFragment.handlePlayerState(fragment, playerState);
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }
}
