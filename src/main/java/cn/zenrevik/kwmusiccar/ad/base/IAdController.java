/*
 * Exposes an ad controller's current lifecycle state and its ad instance.
 */
package cn.zenrevik.kwmusiccar.ad.base;

import admodel.AdInstance;

public interface IAdController {
    State getState();

    AdInstance getAdInstance();

    enum State {
        Init,
        NoAd,
        Showing,
        Fail,
        Skipped,
        Showed,
    }
}
