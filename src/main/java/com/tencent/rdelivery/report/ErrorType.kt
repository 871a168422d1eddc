/*
 * Defines error-type codes as string constants, reachable as ErrorType.NAME without an instance.
 * Two-digit codes cover delivery stages such as server errors, packing, local decoding or
 * decryption, id changes and request failures. The one-digit codes "1" to "3" cover HTTP failures.
 */
package com.tencent.rdelivery.report

class ErrorType {
    /**
     * Each const is inlined into callers at compile time, so callers must be rebuilt when a value
     * changes.
     */
    companion object {
        // 服务上错误
        const val SERVER = "10"

        // 打包下发异常
        const val PACK_PACKAGE = "20"

        // 本地解析异常
        const val DECODE_PACKAGE = "21"

        // 本地解密异常
        const val DECRYPT_PACKAGE = "22"

        // 本地解密和解析异常
        const val DECODE_ENCRYPT_PACKAGE = "23"

        // 环境id发生变化
        const val ENV_CHANGE = "30"

        // 用户id发生变化
        const val USERID_CHANGE = "31"

        // 合并请求接口异常
        const val MERGE_REQUEST_FAIL = "40"

        // 合并请求解析异常
        const val MERGE_REQUEST_RESPONSE_DECODE_FAIL = "50"

        // 单个配置请求接口异常
        const val GET_REQUEST_FAIL = "60"

        // 单个配置请求解密异常
        const val GET_REQUEST_RESPONSE_DECRYPT_FAIL = "70"

        // 单个配置请求解析异常
        const val GET_REQUEST_RESPONSE_DECODE_FAIL = "80"

        // http请求异常
        const val HTTP_REQUEST_ERROR = "1"

        // http请求返回状态码异常
        const val HTTP_STATUS_CODE = "2"

        // http请求其它异常
        const val HTTP_OTHER = "3"

        // 其他异常
        const val OTHER = "90"
    }
}
