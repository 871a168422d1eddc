/*
 * Holds one MixedFlowDetailsResponseBean in LiveData, so observers tied to a lifecycle receive the
 * latest details passed to setDetails.
 */
package cn.zenrevik.kwmusiccar.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import cn.zenrevik.kwmusiccar.net.network.bean.MixedFlowDetailsResponseBean;

public class MixedFlowViewModel extends ViewModel {
    private MutableLiveData<MixedFlowDetailsResponseBean> details = new MutableLiveData<>();

    /**
     * setValue must run on the main thread and replaces the value that observers see.
     */
    public void setDetails(MixedFlowDetailsResponseBean bean) {
        details.setValue(bean);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public LiveData<MixedFlowDetailsResponseBean> getDetails() {
        return details;
    }
}
