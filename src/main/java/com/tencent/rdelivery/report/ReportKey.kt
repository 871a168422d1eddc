/*
 * Lists the string keys that name report fields, running from device and app context through
 * timings, results and error details to per-request step data. Each key is a compile-time constant
 * in the companion object. The string value, not the constant's Kotlin name, is the key text. A
 * constant can therefore be renamed without changing the field, but editing its value renames the
 * field itself.
 */
package com.tencent.rdelivery.report

class ReportKey {
    /**
     * Constants here are read as ReportKey.NAME. Being const, their values are copied into callers
     * when those are compiled.
     */
    companion object {
        // 环境id
        const val LOGIC_ENV_ID = "logic_env_id"

        // 用户id
        const val USER_ID = "user_id"

        // 配置信息
        const val CFG_INFO = "cfg_info"

        // 设备id
        const val DEVICE_ID = "dev_id"

        // 平台
        const val PLATFORM = "platform"

        /**
         * App identifier key, grouped with the platform, system and device context keys.
         */
        const val APP_ID = "app_id"

        // 操作系统名+版本
        const val SYSTEM_VERSION = "sys_ver"

        // 操作系统名,如：Android
        const val SYSTEM_ID = "sys_id"

        // 设备制造商
        const val DEV_MANUFACTURER = "dev_manu"

        // 用户所在的网络类型
        const val NET_TYPE = "net_type"

        // 应用整数版本号
        const val BUNDLE_ID = "bundle_id"

        // 宿主app的版本号
        const val HOST_APP_VERSION = "host_app_ver"

        // 宿主app依赖的rdelivery版本号
        const val SDK_VERSION = "sdk_ver"

        // 耗时
        const val COST = "cost"

        // 事件结果
        const val RESULT = "result"

        // 错误码
        const val ERROR_CODE = "err_code"

        // 错误信息
        const val ERROR_MESSAGE = "err_msg"

        // 场景id
        const val SCENE_ID = "scene_id"

        // 事件总耗时
        const val TOTAL_COST = "t_cost"

        // 采样率
        const val SAMPLING = "sampling"

        // 队列中耗时
        const val QUEUE_COST = "queue_cost"

        // 配置下发方式
        const val TARGET_TYPE = "target_type"

        // 规则实例
        const val INSTANCE_LIST = "instance_list"

        // 是单个配置还是全量配置
        const val IS_MERGE_REQ = "is_merge_req"

        // 请求耗时
        const val NET_COST = "net_cost"

        // 请求发送到队列中耗时
        const val SCHEDULE_COST = "schedule_cost"

        // 请求包大小
        const val REQ_SIZE = "req_size"

        /**
         * Request-type key, separate from REQ_SRC and REQ_PULL_TARGET, which name the request
         * source and the pull target.
         */
        const val REQ_TYPE = "req_type"

        // 环境类型
        const val ENV_TYPE = "env_type"

        /**
         * Error-type key, kept apart from ERROR_CODE and ERROR_MESSAGE as its own field.
         */
        const val ERROR_TYPE = "err_type"

        // 数量
        const val COUNT = "count"

        // 客户端时间
        const val CLIENT_TIME = "client_time"

        // 内存大小
        const val MEM_SIZE = "mem_size"

        // 请求id
        const val REQ_ID = "req_id"

        // 请求的key
        const val REQ_KEYS = "req_keys"

        // 请求步骤
        const val REQ_STEP = "req_step"

        // 请求结果 0:成功,1:失败
        const val REQ_RESULT = "req_result"

        // 请求来源
        const val REQ_SRC = "req_src"

        // 拉取的目标
        const val REQ_PULL_TARGET = "pull_target"

        // 设备类型
        const val DEV_TYPE = "dev_type"

        // 解密结果
        const val DECODE_RESULT = "decode_result"

        // 执行操作的耗时
        const val STEP_COST = "s_cost"

        // 解密耗时
        const val DECODE_COST = "decode_cost"

    }
}
