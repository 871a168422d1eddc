/*
 * Requests the radios of one music zone through IxraVioV2 after showing loading, then routes the
 * DataResult. A nonzero code goes to showError, an empty list is reported as an error, and a
 * nonempty list reaches the attached RadioMusicView.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.IxraVioV2;

import java.util.List;

class RadioMusicPresenter extends OnlinePresenter<RadioMusicView> {

    public void loadZoneRadios(int zone) {
        super.showLoading();
        IxraVioV2.fetchZoneMusicRadioMore(zone, 30, this::onRadiosFetched);
    }

    private void onRadiosFetched(DataResult<List<RadioInfo>> result) {
        if (result.getCode() == 0) {
            deliverRadios(result);
        }else{
            super.showError(result.getCode());
        }
    }

    private void deliverRadios(DataResult<List<RadioInfo>> result) {
        // The data is read only after a zero code, so only successful results are examined.
        List<RadioInfo> radioInfoList = result.getData();
        if (radioInfoList.size() == 0) {
            // an empty result is reported as error code 3
            showError(3);
        }else {
            if (getView() != null) {
                getView().showRadios(radioInfoList);
            }
        }
    }
}
