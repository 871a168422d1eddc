/*
 * Ad presenter contract over a TipDataSource view; a registered listener receives the presenter
 * itself whenever its ad updates.
 */
package ad.presenter;

import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

import ad.view.TipDataSource;

public interface AdViewPresenter<V extends TipDataSource> extends IAdPresenter<V> {
    void setListener(AdViewPresenter.AdPresenterListener adPresenterListener);

    interface AdPresenterListener {
        void onAdUpdated(AdViewPresenter<?> adViewPresenter);
    }
}
