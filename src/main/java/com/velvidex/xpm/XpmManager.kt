/*
 * Singleton that wires the monitors together. setSwitch rebuilds a map from type bit to monitor
 * channel. dispatchReport and reportParams route caller events to the channel for their type.
 * Finished scores return through reportSmoothScore to the client set with
 * setClientServiceProvider. Every monitor shares one handler on a dedicated HandlerThread, which
 * FrameMonitorControl also feeds with frame durations. Until setSwitch has run no channel exists,
 * so every report is dropped.
 */
package com.velvidex.xpm

import android.os.HandlerThread
import android.util.SparseArray
import com.velvidex.xpm.core.FrameMonitorControl
import com.velvidex.xpm.interfaces.IClientServiceProvider
import com.velvidex.xpm.interfaces.IModelServiceProvider
import com.velvidex.xpm.interfaces.IMonitorChannel
import com.velvidex.xpm.model.CommonMonitor
import com.velvidex.xpm.model.HorizontalScrollMonitor
import com.velvidex.xpm.model.ItemClickMonitor
import com.velvidex.xpm.model.ListScrollMonitor
import com.velvidex.xpm.model.VideoPlayMonitor
import com.velvidex.xpm.model.WebViewScrollMonitor
import com.velvidex.xpm.util.XpmMonitorHandler
import com.velvidex.xpm.util.XpmReportParams
import com.velvidex.xpm.util.XpmThreadPool
import com.velvidex.xpm.util.XpmUtil
import callback.IntCallback
import callback.LongCallback
import util.XpmSwitch
import xpm.XpmLog

/**
 * 说明：
 *     模块主管理类,通知xpm开关，
 *     添加Frame相关回调函数给外部（如果使用内建的滑动监测功能的话）
 *     以及监听准备上报外部的数据
 */
object XpmManager : IModelServiceProvider {

    /**
     * Keyed by monitor type and rebuilt on each setSwitch, so a type whose switch is off has no
     * entry here.
     */
    private val monitorChannels = SparseArray<IMonitorChannel>()

    private val xpmSwitch = XpmSwitch()

    /**
     * Extra monitor types mapped to their interval; setSwitch turns each one into a CommonMonitor
     * when its switch is open.
     */
    private val extMonitorParams = SparseArray<Long>()

    private var clientServiceProvider: IClientServiceProvider? = null

    /**
     * Delivery runs on XpmThreadPool. The client is read when the task runs, and if none is set
     * the score is only logged.
     */
    override fun reportSmoothScore(params: XpmReportParams) {
        XpmThreadPool.execute(Runnable {
            XpmLog.logInfo("XpmManager", params.toString())
            clientServiceProvider?.reportSmoothScore(params)
        })
    }

    private val monitorHandler: XpmMonitorHandler

    private val frameMonitorControl: FrameMonitorControl

    init {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        val handlerThread: HandlerThread = HandlerThread("XpmManager")
        handlerThread.start()
        monitorHandler = XpmMonitorHandler(handlerThread.getLooper(), xpmSwitch)
        // The same handler is the LongCallback that FrameMonitorControl forwards frame durations
        // to while frame-time listeners exist.
        frameMonitorControl = FrameMonitorControl(monitorHandler)
    }


    /**
     * Same type mapping and casts as addFrameCallback.
     */
    override fun removeFrameCallback(type: Int, listener: Any) {
        when (type) {
            2 -> frameMonitorControl.removeFrameRateListener(listener as IntCallback)
            1 -> frameMonitorControl.removeFrameTimeListener(listener as LongCallback)
        }
    }

    /**
     * Type 2 expects an IntCallback and type 1 a LongCallback. Any other type is ignored, and a
     * listener of the wrong class throws ClassCastException.
     */
    override fun addFrameCallback(type: Int, listener: Any) {
        when (type) {
            2 -> frameMonitorControl.addFrameRateListener(listener as IntCallback)
            1 -> frameMonitorControl.addFrameTimeListener(listener as LongCallback)
        }
    }

    /**
     * 设置接收上报数据的客户端
     *
     * @param listener 客户端
     */
    fun setClientServiceProvider(listener: IClientServiceProvider) {
        clientServiceProvider = listener
    }


    /**
     * 设置客户端每个模块的开关
     *
     * @param switch 开关
     */
    fun setSwitch(`switch`: Int) {
        xpmSwitch.setSwitch(`switch`)
        // Clearing first drops every earlier monitor instance, so each call builds fresh channels.
        monitorChannels.clear()
        for (id in XpmUtil.getMonitorIds()) {
            val typeInt = id.toInt()
            if (xpmSwitch.isOpen(typeInt)) {
                // Each built-in id maps to its own monitor; an open id with no case here throws.
                val t =
                    when (typeInt) {
                        1 -> HorizontalScrollMonitor(this, monitorHandler)
                        2 -> ListScrollMonitor(this,monitorHandler)
                        4 -> ItemClickMonitor(this,monitorHandler)
                        8 -> VideoPlayMonitor(this,monitorHandler)
                        16 -> WebViewScrollMonitor(this,monitorHandler)
                        else -> throw RuntimeException("[setSwitch] need add corresponding monitor")
                    }
                monitorChannels.put(typeInt, t)
            }
        }
        for (index in 0 until extMonitorParams.size()) {
            val type = extMonitorParams.keyAt(index)
            // An extra type must not clash with a built-in id, must be a single bit (type and
            // type-1 equals 0), and must exceed 64. For example, 128 passes, 96 fails because 96
            // and 95 is 64, and 64 itself fails.
            if (XpmUtil.getMonitorIds().contains(type) || (type and (type - 1) != 0)
                || type <= 64
            ) {
                throw RuntimeException("[setSwitch] type is illegal $type")
            }
            if (xpmSwitch.isOpen(type)) {
                monitorChannels.put(
                    type,
                    CommonMonitor(type, extMonitorParams.valueAt(index),this,monitorHandler)
                )
            }
        }
    }


    /**
     * 上报数据
     *
     * @param type          类型
     * @param location      位置
     * @param scrollState   滑动状态
     */
    @JvmOverloads
    fun report(type: Int, location: String, scrollState: Int) {
        dispatchReport(type, location, scrollState, null)
    }


    /**
     * 上报数据
     *
     * @param type          类型
     * @param location      位置
     * @param scrollState   滑动状态
     * @param extra         额外的参数
     */
    @JvmOverloads
    fun dispatchReport(
        type: Int,
        location: String,
        scrollState: Int = 0,
        extra: Map<String, String>? = null
    ) {
        // These keys are what the monitors read back in onReport. scrollState defaults to 0, which
        // ListScrollMonitor takes as the idle state and passes on to onParams.
        val map = HashMap<String, Any>()
        if (extra != null) {
            map["PARAM_EXTRA"] = extra
        }
        map["PARAM_LOCATION"] = location
        map["PARAM_SCROLL_STATE"] = scrollState
        // With no channel for the type, the report is silently dropped.
        monitorChannels[type]?.onReport(map)
    }

    /**
     * 返回结果
     *
     * @param type      类型
     * @param params    返回的参数
     */
    fun reportParams(type: Int, params: String) {
        // Routes a result string to the same channel's onParams; unknown or switched-off types are
        // ignored.
        monitorChannels[type]?.onParams(params)
    }


}
