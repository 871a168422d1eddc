/*
 * Loads the FM category list through FmFacade and hands a non-empty result to the attached view.
 * Error codes and empty lists go through showErrorCode.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import app.presenter.RequestPresenter;

import app.ixravio.FmFacade;

import java.util.List;

import cn.zenrevik.base.bean.fm.FmCategory;

class RadioFmCategoryPresenter extends RequestPresenter<RadioFmCategoryView> {
    public void loadCategories() {
        showEmpty();
        FmFacade.fetchCategories(this::handleCategoryResult);
    }

    /**
     * Code 0 means success; any other code is forwarded unchanged.
     */
    private void handleCategoryResult(int errorCode, String message, List datas) {
        if (errorCode == 0) {
            notifyCategories(datas);
        } else {
            super.showErrorCode(errorCode);
        }
    }

    /**
     * A null or empty list is reported as code 3. A result that arrives after the view has
     * detached is dropped.
     */
    private void notifyCategories(List<FmCategory> categories) {
        if (categories == null || categories.size() == 0) {
            showErrorCode(3);
        } else {
            if (getView() != null) {
                getView().onSuccess(categories);
            }
        }
    }
}
