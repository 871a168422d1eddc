/*
 * Names event codes as string constants, covering local data init and reads, single and full
 * remote requests, config changes and startup.
 */
package com.tencent.rdelivery.report

class EventCode {
    companion object {
        // 初始化本地数据
        const val INIT_DATA = "cfg_data_init"
        // 获取本地缓存数据
        const val GET_LOCAL = "cfg_get_l"
        // 单个配置请求
        const val GET_REMOTE = "rd_get_r"
        // 全量配置请求
        const val GET_REMOTE_ALL = "rd_get_r_all"
        // rd配置发生变化
        const val CFG_CHANGE = "rdcfg_change"
        // rd sdk 启动
        const val RDCFG_STARTUP = "rdcfg_startup"
    }
}
