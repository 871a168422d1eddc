/*
 * Reads stored RDeliveryData entries from a key-value storage opened for this setting, turning
 * each saved JSON string back into data through RequestManager's decoder; missing or undecodable
 * entries fall back to a caller-supplied default.
 */
package com.tencent.rdelivery

import android.text.TextUtils
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.net.RequestManager
import com.tencent.rdelivery.util.getFinalTag
import org.json.JSONObject

internal class RDStorageDataReader(
    val setting: RDeliverySetting,
    storageFactory: IRStorage.IRStorageFactory,
) {
    companion object {
        const val TAG = "RDelivery_RDStorageDataReader"
    }

    /**
     * The storage is opened once at construction from setting.generateDataStorageId(), so every
     * lookup goes to that single store.
     */
    private val dataStorage: IRStorage = run {
        val storageId = setting.generateDataStorageId()
        storageFactory.createIRStorage(storageId)
            .apply {
                setting.logger?.d(TAG, "init storageId = $storageId", setting.enableDetailLog)
            }
    }

    fun containsKey(key: String): Boolean {
        // An empty stored string counts as absent, the same as null.
        return !TextUtils.isEmpty(dataStorage.getString(key, null))
    }

    @JvmOverloads
    fun getRDeliveryDataByKey(key: String, def: RDeliveryData? = null): RDeliveryData? {
        // Starts at def, so a missing key and a decode exception both return the caller's default,
        // the latter after logging.
        var result = def
        dataStorage.getString(key, null)?.let {
            try {
                result = RequestManager.decodeRDDataFromJson(
                    JSONObject(it),
                    setting.extraTagStr,
                    setting.logger,
                    setting.enableDetailLog
                )
            } catch (e: Exception) {
                setting.logger?.e(getFinalTag(TAG, setting.extraTagStr), "getRDeliveryDataByKey Exception", e)
            }
        }
        return result
    }
}
