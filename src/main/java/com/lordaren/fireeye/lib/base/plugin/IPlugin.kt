/*
 * Declares the lifecycle every monitoring plugin follows: naming, init, device support check,
 * config updates, enable, disable, destroy, issue reporting and foreground changes.
 */
package com.lordaren.fireeye.lib.base.plugin

import android.app.Application
import com.lordaren.fireeye.lib.base.report.Issue
import org.json.JSONObject

interface IPlugin {
    /**
     * 插件名
     */
    fun pluginName(): String

    /**
     * 初始化
     */
    fun init(app: Application)

    /**
     * 设备是否支持该Plugin。
     * 如果不支持，直接返回false并用于不生效。
     */
    fun isSupport(): Boolean

    /**
     * 更新插件(独立)配置
     */
    fun updateConfig(config: JSONObject?)

    /**
     * 启用插件监控
     */
    fun enable(): List<String>?

    /**
     * 断开插件监控
     */
    fun disable()

    /**
     * 销毁插件监控
     */
    fun destroy()

    /**
     * 上报Issue
     */
    fun reportIssue(issue: Issue)

    /**
     * Batch reporting does nothing by default, so a list of issues is dropped unless an
     * implementation overrides this.
     */
    fun reportIssue(issueList: List<Issue>) {
    }

    /**
     * 应用切前后台
     */
    fun onForeground(foreground: Boolean)
}
