package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.zenrevik.bean.ClassifyBean

/**
 * Holds the latest classify list in MutableLiveData and exposes it only as read-only LiveData.
 * Because setClassifyBeans assigns value, it must be called on the main thread.
 */
class ClassifyViewModel : ViewModel() {

    private var liveData: MutableLiveData<List<ClassifyBean>> = MutableLiveData()

    fun getLiveData(): LiveData<List<ClassifyBean>> {
        return this.liveData
    }

    fun setClassifyBeans(classifyBeanList: List<ClassifyBean>) {
        this.liveData.value = classifyBeanList
    }

}
