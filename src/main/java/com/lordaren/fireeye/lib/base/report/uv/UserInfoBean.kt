/*
 * Holds one user-visit record, a mutable bean that UVReporter fills before it is encoded into a
 * report package. The type field takes one of the companion constants, and that choice decides
 * whether coldStart is 1 and whether the reporter counts the report toward its upload type.
 */
package com.lordaren.fireeye.lib.base.report.uv

/**
 * 表示一次日志的数据对象
 */
class UserInfoBean {

    /**
     * 1=冷启动、2=自定义 uid、3=每天压点、4=每隔6小时压点
     */
    var type = 0

    /**
     * 进程名
     */
    var processName: String? = null

    /**
     * 用户id
     */
    var userName: String? = null

    /**
     * 日志的产生时间
     */
    var recordTime: Long = 0

    /**
     * 日志的上报时间
     */
    var uploadTime: Long = 0

    /**
     * 版本号
     */
    var verName: String? = null

    /**
     * 1=冷启动，0=热启动
     */
    var coldStart = 0

    /**
     * 当前是否是前台进程
     */
    var isFrontProcess = false

    /**
     * 当前页面
     */
    var currentActivityName = "unknown"

    /**
     * 最近一次切换前台时间
     */
    var resumeTime: Long = 0

    /**
     * 最后一次切后台时间
     */
    var pauseTime: Long = 0

    /**
     * 当前session开始时间
     */
    var lastSessionTime: Long = 0

    /**
     * 最后一次会话号
     */
    var lastSessionId: String? = null

    /**
     * 距离上次冷启动时间，返回距离第一次冷启动时间
     */
    var intervalOfColdLaunch: Long = 0

    /**
     * 用户自定义key-value
     */
    var userKeyValue: Map<String, String?>? = null

    /**
     * 服务端自定义key-value,这里只负责存储，不参与判断逻辑
     */
    var serverKeyValue: Map<String, String>? = null

    /**
     * Both scene tags default to -1, and UVReporter also writes -1 explicitly.
     */
    var userSceneTag = -1

    var serverSceneTag = -1

    /**
     * TYPE_LAUNCHED and TYPE_NEXT_DAY advance UVReporter's looperTimes; TYPE_USER_SET_USERID and
     * TYPE_LAUNCHED_HOT do not.
     */
    companion object {
        /**
         * 冷启动
         */
        const val TYPE_LAUNCHED = 1

        /**
         * 自定义uid
         */
        const val TYPE_USER_SET_USERID = 2

        /**
         * 次日压点
         */
        const val TYPE_NEXT_DAY = 3

        /**
         * 每隔6个小时被压点
         */
        const val TYPE_LAUNCHED_HOT = 4
    }
}
