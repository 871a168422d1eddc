/*
 * Fetches all FM locations through KwFmApi after calling showLoading, removes the location with id
 * 3 from a nonempty result, and passes the list to the attached RadioFmLocationView. A nonzero
 * code goes to showError unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;

class RadioFmLocationPresenter extends OnlinePresenter<RadioFmLocationView> {

    public void loadLocations() {
        showLoading();
        KwFmApi.fetchAllLocation((code, msg, result) -> {
            if (code == 0) {
                if (result != null && result.size() != 0) {
                    // drop the location whose id is 3
                    for (int i=0; i<result.size(); i++) {
                        if (result.get(i).getLocationId() == 3) {
                            result.remove(i);
                        }
                    }
                    // With no attached view, the filtered list is dropped and no error is shown.
                    if (getView() != null) {
                        getView().showLocations(result);
                    }
                } else {
                    // an empty result is reported as error code 3
                    showError(3);
                }
            }else{
                super.showError(code);
            }
        });
    }
}
