/*
 * Requests FM channels or programs through FmFacade and hands a non-empty result to SublistView.
 * In both callbacks, code 0 sends the list to handleList, and any other code goes to
 * showErrorCode. A null or empty list becomes error code 3.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;

import app.ixravio.FmFacade;
import app.presenter.RequestPresenter;

import java.util.List;

class SublistPresenter extends RequestPresenter<SublistView> {

    private void handleCategoryResponse(int kwCode, String msg, List list) {
        if (kwCode == 0) {
            handleList(list);
        } else {
            super.showErrorCode(kwCode);
        }
    }

    private void handleList(List<FMContent> fmContents) {
        if (fmContents == null || fmContents.size() == 0) {
            showErrorCode(3);
            return;
        }
        if (getView() != null) {
            getView().onSuccess(fmContents);
        }

    }

    private void handleFmResponse(int kwCode, String msg, List list) {
        if (kwCode == 0) {
            handleList(list);
        } else {
            super.showErrorCode(kwCode);
        }
    }

    public void loadChannels(long categoryId) {
        showEmpty();
        FmFacade.fetchChannels(categoryId, (kwCode, msg, list) -> {
            handleFmResponse(kwCode, msg, list);

        });
    }


    /**
     * channelId receives the fragment's categoryId, which is the location id for pages built by
     * the location pager.
     */
    public void loadPrograms( long channelId) {
        showEmpty();
        FmFacade.fetchPrograms(channelId, (kwCode, msg, list) -> {
            handleCategoryResponse(kwCode, msg, list);
        });
    }
}
