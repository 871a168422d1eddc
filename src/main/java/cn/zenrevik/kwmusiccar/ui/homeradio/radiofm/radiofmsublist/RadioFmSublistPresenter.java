/*
 * Loads FM station lists by category or by location through KwFmApi, showing loading first. Both
 * methods handle the callback the same way: a nonzero code goes to showError, a null or empty list
 * is reported as an error, and otherwise the list goes to the attached RadioFmSublistView through
 * showFmList.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;

class RadioFmSublistPresenter extends OnlinePresenter<RadioFmSublistView> {
    public void loadFmByCategory(long categoryId) {
        showLoading();
        KwFmApi.fetchFmByCateGory(categoryId, (code, msg, result) -> {
            if (code == 0) {
                if (result == null || result.size() == 0) {
                    // an empty result is reported as error code 3
                    showError(3);
                }else {
                    // With no attached view, the list is dropped and no error is shown.
                    if (getView() != null) {
                        getView().showFmList(result);
                    }
                }
            }else{
                super.showError(code);
            }
        });
    }

    public void loadFmByLocation(long locationId) {
        showLoading();
        // Same handling as loadFmByCategory; only the fetch is keyed by location id.
        KwFmApi.fetchFmByLocation(locationId, (code, msg, result) -> {
            if (code == 0) {
                if (result == null || result.size() == 0) {
                    // an empty result is reported as error code 3
                    showError(3);
                }else {
                    if (getView() != null) {
                        getView().showFmList(result);
                    }
                }
            }else{
                super.showError(code);
            }
        });
    }
}
