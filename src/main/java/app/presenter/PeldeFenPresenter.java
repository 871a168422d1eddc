/*
 * Manages sound effect selection for a SongPlayCallback view through a SoundEffectMgrImp created
 * in the constructor. loadEffects shows loading, then on a NET thread-pool thread refreshes the
 * default effect state and reads the effect categories. It passes the view update to
 * MessageManager.removeSubscriber as a Subscriber. refreshEffectState decides from two boolean
 * preferences whether to apply the default effect or only update the view, and getDefaultEffect
 * and setEffectEnabled act on the same manager.
 */
package app.presenter;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.PeldeFenUtils;

import app.callback2.SongPlayCallback;

import app.caraudio.PeldeFenInfo;
import app.caraudio.SoundEffectMgr;
import app.caraudio.SoundEffectMgrImp;

import app.bus.MessageManager;

import app.config2.PreferenceStore;

import java.util.List;

public class PeldeFenPresenter extends WeakViewPresenter<SongPlayCallback> {
    private SoundEffectMgr effectManager;

    public PeldeFenPresenter() {
        effectManager = new SoundEffectMgrImp();
    }

    /**
     * 加载列表
     */
    public void loadEffects() {
        if (effectManager != null) {
            if (getView() != null) {
                // showLoading signals the start of loading; hideLoading in the posted callback ends it.
                getView().showLoading();
            }
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    //刷新状态
                    refreshEffectState();
                    //刷新ui
                    final List categories = effectManager.getEffectCategories();

                    // This Subscriber is handed over only after refreshEffectState and
                    // getEffectCategories have both run on the worker thread. The captured
                    // categories list is what onListLoaded receives.
                    MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                        @Override
                        public void call() {
                            if (getView() != null) {
                                getView().hideLoading();
                                getView().onListLoaded(categories);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 刷新效果状态
     */
    public void refreshEffectState() {
        if (effectManager != null) {
            final PeldeFenInfo effect = effectManager.getDefaultEffect();
            boolean isGalaxyOpen = PreferenceStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
            boolean isSoundOpen = PreferenceStore.getBoolean("appconfig", "key_car_effect_switcher", false);
            // The effect is applied only when a default exists, the galaxy switch is off and the
            // car switch is on. With galaxy false and car true it is applied here with no view
            // call. Galaxy true, car false or no default all take the view branch instead.
            if (effect != null && !isGalaxyOpen && isSoundOpen) {
                effectManager.setDefaultEffect(effect, true);
            } else {
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        if (getView() != null) {
                            // A null default shows the empty state and any other default shows
                            // content. onPlayStateChanged follows in both cases with false as its
                            // flag.
                            if (effect == null) {
                                getView().showEmpty();
                            } else {
                                getView().showContent();
                            }
                            //刷新状态
                            getView().onPlayStateChanged(effect, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取默认效果
     */
    public PeldeFenInfo getDefaultEffect() {
        String name = PreferenceStore.getString("appconfig", "key_car_sound_effect_module_default", "");
        PeldeFenInfo carInfo = PeldeFenUtils.findCarByName(name);
        // The preference holds an effect name. Only when findCarByName resolves it is the effect
        // set as the manager's default, and the possibly null result is returned either way.
        if (carInfo != null) {
            effectManager.setDefaultEffect(carInfo, true);
        }
        return carInfo;
    }

    @Override
    public void clearView() {
        super.clearView();
    }

    public void setEffectEnabled(boolean enabled) {
        effectManager.closeModule(enabled);
    }
}
