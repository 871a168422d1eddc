/*
 * Fills mModelInfo with the model from Global.comInfo, Build.MANUFACTURER and the SDK level as
 * strings; it has no listener, so no result is reported.
 */
package com.lordaren.fireeye.memory.analysis

import android.os.Build
import com.lordaren.fireeye.lib.base.Global
import java.util.HashMap

internal class ModelInfoAnalyst: IAnalyst {

    override fun start(task: AnalysisTask) {

        val map = HashMap<String, String>()
        map.put("MODEL", Global.comInfo.model)
        map.put("MANUFACTURER", Build.MANUFACTURER.toString())
        map.put("SDK_INT", Build.VERSION.SDK_INT.toString())
        task.result.mModelInfo = map
    }
}
