package cn.zenrevik.unkeep.vip.web;

/**
 * Shows or hides the page's loading indicator.
 */
public interface LoadDialogObserver {
    void showLoading();

    void hideLoading();
}
