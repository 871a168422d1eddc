/*
 * Declares a presenter that loads an ad, shows it in a bound view of type V and exposes its
 * current State, with a listener that receives the presenter and a state.
 */
package cn.zenrevik.mod.ad.base.mvp.presenter;

import cn.zenrevik.mod.ad.base.AdType;

import ad.view.AdView;

public interface IAdPresenter<V extends AdView> {

    enum State {
        Init, Loading, Loaded, Showing,
        Success, Fail, OpenAd, Skip, ForceStop
    }

    interface OnStateChangeListener<V extends AdView> {
        void onStateChanged(IAdPresenter<V> presenter, State state);
    }

    AdType getType();

    V getView();

    void bindView(V view);

    State getState();

    void setStateListener(OnStateChangeListener<V> l);

    void load();

    boolean isLoaded();

    void show();

    void release();

    void destroy();

}
