/*
 * Declares a splash ad manager: start, cancel and isReady cover loading, getLoadTime and
 * getTimeout report timing, and show displays the ad to a listener given the ad data and one of
 * four states.
 */
package cn.zenrevik.mod.ad;

import model.SplashAdData;

import ad.view.TipDataSource;

public interface ISplashAdMgr {

    interface OnSplashAdShowListener {
        void onAdShown(SplashAdData info, State previousState);

        enum State {
            Finish, Skip, OpenAd, NoAd
        }
    }

    interface OnAdDismissListener {
        void onDismiss();
    }

    void start();

    boolean isReady();

    void cancel();

    long getLoadTime();

    long getTimeout();


    String getSource();

    void setShowListener(OnSplashAdShowListener l);

    void show();

    void setMuted(boolean isMuted);

    void setAdListener(TipDataSource l);
}
