/*
 * Loads the FM location list through FmFacade and passes it to the attached LocationView.
 * loadLocations starts the request, and handleResult routes the callback: code 0 goes to the list
 * check, and any other code goes to showErrorCode.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;

import app.ixravio.FmFacade;
import app.presenter.RequestPresenter;

import java.util.List;

class LocationPresenter extends RequestPresenter<LocationView> {

    /**
     * A null or empty reply becomes error code 3 instead of a view call. Entries with location id
     * 3 are removed before the list reaches onSuccess.
     */
    private void handleLocations(List<Location> locations) {
        if (locations == null || locations.size() == 0) {
            showErrorCode(3);
            return;
        }
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getLocationId() == 3) {
                locations.remove(i);
            }
        }
        // The view may have detached before the reply arrives, so the result is dropped when
        // getView returns null.
        if (getView() != null) {
            getView().onSuccess(locations);
        }

    }

    private void handleResult(int kwCode, String msg, List list) {
        if (kwCode == 0) {
            handleLocations(list);
        } else {
            super.showErrorCode(kwCode);
        }
    }

    public void loadLocations() {
        showEmpty();
        FmFacade.fetchLocations((kwCode, msg, list) -> {
            handleResult(kwCode, msg, list);

        });
    }
}
