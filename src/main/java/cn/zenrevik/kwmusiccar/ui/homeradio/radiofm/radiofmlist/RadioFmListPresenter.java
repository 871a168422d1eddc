/*
 * Loads collected or national FM stations through FmFacade and delivers a non-empty list to the
 * attached view. Both result handlers treat code 0 as success, report a null or empty list as code
 * 3, and forward other codes through showErrorCode.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;

import app.presenter.RequestPresenter;

import app.ixravio.FmFacade;

import java.util.List;

class RadioFmListPresenter extends RequestPresenter<RadioFmListView> {
    public void loadCollectFm() {
        showEmpty();
        FmFacade.fetchCollect(0, 0, this::handleCollectResult);
    }

    public void loadNationalFm() {
        showEmpty();
        FmFacade.fetchNational(3L, this::handleNationalResult);
    }

    /**
     * Does the empty check inline; the national path does the same check in notifyNonEmpty.
     */
    private void handleCollectResult(int errorCode, String message, List datas) {
        if (errorCode == 0) {
            if (datas == null || datas.size() == 0) {
                showErrorCode(3);
            } else {
                notifySuccess(datas);
            }
        } else {
            super.showErrorCode(errorCode);
        }
    }

    private void handleNationalResult(int errorCode, String message, List t) {
        if (errorCode == 0) {
            notifyNonEmpty(t);
        } else {
            super.showErrorCode(errorCode);
        }
    }

    /**
     * Drops the result if the view has detached.
     */
    private void notifySuccess(List<FMContent> contents) {
        if (getView() != null) {
            getView().onSuccess(contents);
        }
    }

    private void notifyNonEmpty(List<FMContent> contents) {
        if (contents == null || contents.size() == 0) {
            showErrorCode(3);
        } else {
            if (getView() != null) {
                getView().onSuccess(contents);
            }
        }
    }
}
