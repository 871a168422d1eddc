/*
 * Adapts player-state events for a RecentChapterInBookViewModel. State changes go to the view
 * model's static handlePlayerState together with the held view model. Cover, seek and content-type
 * events are passed to PlayerStateUtil along with this listener.
 */
package app.recent;

import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapterInBookViewModel;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import app.playcontrol.PlayerStateUtil;

public final class RecentChapterInBookListener implements PlayerStateManager.PlayerStateListener {

    /**
     * Set once in the constructor without a null check, so a null view model reaches
     * handlePlayerState unchanged.
     */
    public final RecentChapterInBookViewModel viewModel;

    public RecentChapterInBookListener(RecentChapterInBookViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCoverChanged() {
        PlayerStateUtil.onCoverChanged(this);
    }

    @Override
    public void onSeek(int progress) {
        PlayerStateUtil.onSeek(this, progress);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        // The view model is passed in explicitly because handlePlayerState is static and is called
        // on the class, not on the instance.
        RecentChapterInBookViewModel.handlePlayerState(viewModel, state);
    }

    @Override
    public void onContentTypeChanged() {
        PlayerStateUtil.onContentTypeChanged(this);
    }
}
