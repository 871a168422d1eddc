package presenters;

import app.presenter.WeakViewPresenter;

import contract.IDailyRecommendView;

/**
 * Presenter of the daily recommendation page; it holds the page weakly while the page's tabs load
 * their lists themselves.
 */
public class DailyRecommendPresenter extends WeakViewPresenter<IDailyRecommendView> {
}
