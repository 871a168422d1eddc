/*
 * Turns a startup config response into a GenericResult wrapping a StartUpConfig. Fields are read
 * from the data object with JSONObject's opt getters, which return false, an empty string or 0 for
 * missing keys.
 */
package app.startup

import app.bean.GenericResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.bean.quku.ZpgaConfig
import cn.zenrevik.base.bean.quku.ZpgaType
import org.json.JSONObject

object StartUpConfigParser {

    fun parseStartUpConfig(jsonObject: JSONObject): GenericResult<StartUpConfig> {
        val gsonResultBean = GenericResult<StartUpConfig>()
        val data = jsonObject.optJSONObject("data")
        val config = StartUpConfig()
        // Without a data object the result still wraps a default StartUpConfig.
        if(data != null ){
            //儿童模式开关
            config.setKidModeOpen(data.optBoolean("kidMode"))
            config.setKidModeOpen(data.optBoolean("kidMode"))
            config.setHolidaySkin(data.optString("newYearSkin"))
            //是否为省流量用户
            config.setPriority(data.optInt("saveTrafficNum"))
            config.setSplashUrl(data.optString("qq"))
            val zpgaConfig = data.optJSONObject("zpgaConfig")
            // A missing zpgaConfig object sets the zpga config to null; its string fields default
            // to empty when absent.
            val zpClass = zpgaConfig?.let {
                val _auto_id = it.optString("_auto_id")
                val fileName = it.optString("fileName")
                val fileUpload = it.optString("fileUpload")
                val md5 = it.optString("md5")
                val partnerName = it.optString("partnerName")
                val status = it.optString("status")
                val type = ZpgaType.fromLabel(it.optString("type"))
                ZpgaConfig(_auto_id, fileName, fileUpload, md5, partnerName, status, type)
            }
            config.setZpgaConfig(zpClass)
        }
        gsonResultBean.setData(config)
        return gsonResultBean
    }

}
