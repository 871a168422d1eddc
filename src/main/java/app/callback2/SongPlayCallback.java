package app.callback2;

import app.caraudio.PeldeFenInfo;
import app.caraudio.EffectCategory;

/**
 * Extends LoadCallback directly, so it lacks BaseCallback's onDataChanged and onLoadingProgress.
 */
public interface SongPlayCallback extends LoadCallback{
    void onListLoaded(java.util.List<EffectCategory> effectCategoryList);

    /**
     * The flag travels with the effect that changed state, so the receiver can decide what to do
     * with it.
     */
    void onPlayStateChanged(PeldeFenInfo effectInfo, boolean countUse);

    /** The view's load states, as PeldeFenPresenter drives them around loading the effect list. */
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showContent();
}
