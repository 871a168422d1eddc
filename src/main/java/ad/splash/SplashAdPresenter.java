/*
 * Contract for a splash ad presenter over a ListDataSource, with lifecycle controls and a way to
 * get the ad's Music through a listener.
 */
package ad.splash;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

import ad.view.ListDataSource;

public interface SplashAdPresenter
        extends IAdPresenter<ListDataSource> {

    void prepare();

    @Override
    boolean isLoaded();

    int getStatus();

    boolean stop();

    boolean skip();

    Music getAdMusic();

    boolean addListener(SplashAdPresenter.MusicCallback callback);

    interface MusicCallback {
        void onMusicReady(Music music);
    }
}
