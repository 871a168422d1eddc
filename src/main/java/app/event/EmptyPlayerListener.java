/*
 * CombinedPlayCallback with empty bodies for all seven methods. AppForegroundState subclasses it
 * anonymously and overrides only updateState to receive state changes.
 */
package app.event;

import app.base.task.CombinedPlayCallback;

public class EmptyPlayerListener implements CombinedPlayCallback {

    @Override
    public void onRetry() {

    }

    @Override
    public void onAppExit() {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void updateState(boolean showContent, boolean showEmpty) {

    }

    @Override
    public void onReset() {

    }
}
