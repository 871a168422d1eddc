package contract;

import app.callback2.LoadCallback;

/**
 * The daily recommendation page as its presenter sees it: the page with the tabs of the
 * recommended lists.
 */
public interface IDailyRecommendView extends LoadCallback {
    void onTabIndexChanged(int index);

    void onDataChanged();
}
