/*
 * Collects device facts through use cases picked by a bit mask, merges them into one string map
 * and passes it to the request manager's report. The hardware use case is always included. Webview
 * info is read on the main dispatcher and merged in before reporting.
 */
package com.tencent.qqmusic.geekbench

import com.tencent.qqmusic.geekbench.report.RequestManager
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog
import com.tencent.qqmusic.geekbench.tools.GeekbenchScope
import com.tencent.qqmusic.geekbench.tools.InitConfig
import com.tencent.qqmusic.geekbench.usercase.CPUUserCase
import com.tencent.qqmusic.geekbench.usercase.HardwareUserCase
import com.tencent.qqmusic.geekbench.usercase.IHardwareInterface
import com.tencent.qqmusic.geekbench.usercase.MemoryUserCase
import com.tencent.qqmusic.geekbench.usercase.ScreenUserCase
import com.tencent.qqmusic.geekbench.usercase.WebviewUserCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object GeekbenchManager {
    private val requestManager = RequestManager()
    /**
     * Bit 1 enables every optional case, and bits 2, 4, 8 and 0x10 each enable one. For a switch
     * of 6, the CPU and memory cases are added but webview and screen are not.
     */
    private fun getAllUseCase(config: InitConfig): ArrayList<IHardwareInterface> {
        val list = arrayListOf<IHardwareInterface>()
        list.add(HardwareUserCase(config.deviceId, config.osType.toString(), config.channelId))
        //基础或者cpu
        if (((config.fetchInfoSwitch and 1 ) > 0) || ((config.fetchInfoSwitch and 2) > 0)) {
            list.add(CPUUserCase())
        }
        //基础或者内存
        if (((config.fetchInfoSwitch and 1 ) > 0) || ((config.fetchInfoSwitch and 4) > 0)) {
            list.add(MemoryUserCase(config.context))
        }
        //基础或者webview
        if (((config.fetchInfoSwitch and 1 ) > 0) || ((config.fetchInfoSwitch and 8) > 0)) {
            list.add(WebviewUserCase(config.context))
        }
        //基础或者屏幕信息
        if (((config.fetchInfoSwitch and 1 ) > 0) || ((config.fetchInfoSwitch and 0x10) > 0)) {
            list.add(ScreenUserCase(config.context))
        }
        return list
    }

    fun init(config: InitConfig) {
        // Set before launching so use cases can log through the listener.
        GeekbenchLog.mLogListener = config.logListener
        GeekbenchScope.launchIO {
            val result = HashMap<String, String>()
            val mainThreadResult = HashMap<String, String>()
            getAllUseCase((config)).forEach {
                //webview 信息在主线程获取
                if (it is WebviewUserCase) {
                    // Only the webview case is switched to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        mainThreadResult.putAll(it.getHardwareInfo())
                    }
                } else {
                    result.putAll(it.getHardwareInfo())
                }
            }
            // runBlocking holds this thread until the main-dispatcher merge ends. putAll
            // overwrites, so webview values win on duplicate keys.
            runBlocking {
                withContext(Dispatchers.Main) {
                    result.putAll(mainThreadResult)
                }
            }
            // Runs after the merge, so the report includes the webview entries.
            requestManager.report(result,config)
        }
    }
}
