/*
 * Loads radio entries and routes the outcome to a RadioListView. loadRadios() shows the empty
 * state and sends a request for 30 entries. A non-zero result code is reported as an error.
 * Otherwise the list is delivered, or error code 3 is reported when the list is null or empty.
 */
package app.radio;

import cn.zenrevik.base.bean.quku.RadioInfo;

import app.bean.GenericResult;
import app.ixravio.IxraVioV2;
import app.presenter.RequestPresenter;

import java.util.List;

public class RadioPresenter extends RequestPresenter<RadioListView> {

    private void onRadioListLoaded(GenericResult<List<RadioInfo>> response) {
        List<RadioInfo> data = response.getData();
        if (data != null && data.size() != 0) {
            // The view may have detached before the response arrives.
            if (getView() != null) {
                getView().onSuccess(data);
            }
        } else {
            showErrorCode(3);
        }
    }

    private void onRadioResponse(GenericResult genericResult) {
        if (genericResult.getCode() != 0) {
            super.showErrorCode(genericResult.getCode());
        } else {
            onRadioListLoaded(genericResult);
        }
    }

    public void loadRadios(int i) {
        super.showEmpty();
        IxraVioV2.fetchZoneMusicRadioMore(i, 30, this::onRadioResponse);
    }
}
