/*
 * Holds the list of selected service items and a service state as LiveData for observers.
 * setSelectedServices posts from any thread. Removal edits the current list in place and then
 * posts that same list again. setServiceState uses setValue, so it must run on the main thread.
 */
package cn.zenrevik.kwmusiccar.binding;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import cn.zenrevik.kwmusiccar.net.network.bean.ServicesItemBean;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.List;

public class ContentServiceViewModel extends ViewModel {
    private MutableLiveData<List<ServicesItemBean>> selectedServices = new MutableLiveData<>();
    private MutableLiveData<ServiceState> serviceState = new MutableLiveData<>();

    public void setSelectedServices(List<ServicesItemBean> selectedToBindServices) {
        Logger2.log("ContentServiceViewModel", "setSelectedToBindServices beans: " + selectedToBindServices);
        // postValue hands the list to the main thread; several posts made before it runs deliver
        // only the last one, and getValue returns the old list until then.
        selectedServices.postValue(selectedToBindServices);
    }

    public MutableLiveData<List<ServicesItemBean>> getSelectedServices() {
        return selectedServices;
    }

    public MutableLiveData<ServiceState> getServiceState() {
        return serviceState;

    }

    public void setServiceState(ServiceState serviceState) {
        this.serviceState.setValue(serviceState);
    }

    /**
     * Matches by id rather than by object, removes only the first match and posts the edited list.
     * A null bean, or an unset or empty list, leaves everything unchanged.
     */
    public void removeService(ServicesItemBean servicesItemBean) {
        Logger2.log("ContentServiceViewModel", "removeItem bean: " + servicesItemBean);
        if (servicesItemBean == null) {
            return;
        }
        if (selectedServices.getValue() == null || selectedServices.getValue().isEmpty()) {
            Logger2.log("ContentServiceViewModel", "mSelectedToBindServices is empty");
            return;
        }
        List<ServicesItemBean> itemBeanList = selectedServices.getValue();
        for (ServicesItemBean bean : itemBeanList) {
            if (bean.getId() == servicesItemBean.getId()) {
                // The break right after the removal stops the for-each before it steps over the
                // changed list.
                itemBeanList.remove(bean);
                break;
            }
        }
        selectedServices.postValue(itemBeanList);
    }

    /**
     * Finds the first bean with this id and hands it to removeService, which looks it up again by
     * id; an id not in the list changes nothing.
     */
    public void removeServiceById(int serviceId) {
        Logger2.log("ContentServiceViewModel", "removeItem serviceId: " + serviceId);
        List<ServicesItemBean> itemBeanList = selectedServices.getValue();
        for (ServicesItemBean bean : itemBeanList) {
            if (bean.getId() == serviceId) {
                removeService(bean);
                break;
            }
        }
    }


    /**
     * Carries only a name, with a no-argument constructor and a setter.
     */
    public static class ServiceState {
        private String name;

        public ServiceState() {

        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEnabled(boolean b) {

        }
    }
}
