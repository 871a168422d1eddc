/*
 * Observer interface with two hooks, showLoad and cancelLoad.
 */
package cn.zenrevik.unkeep.vip.web;

public interface ShowLoadObserver {
    void showLoad();
    void cancelLoad();
}
