/*
 * Maps lower-level failures onto presenter request states: network or HTTP failures and error
 * codes 1000, 2000 and 2001 become CONNECT_FAILED, and every other input becomes FAILED. Neither
 * mapping ever returns NONE, LOADING or SUCCESS.
 */
package cn.zenrevik.mvp.presenter

import cn.zenrevik.mod.quku.QukuRequestState

enum class RequestState {
    NONE,
    LOADING,
    SUCCESS,
    FAILED,
    CONNECT_FAILED;

    companion object {
        fun fromQukuState(qukuRequestState: QukuRequestState): RequestState {
            return when (qukuRequestState) {
                QukuRequestState.NET_UNAVAILABLE,
                QukuRequestState.HTTP_ERROR -> CONNECT_FAILED

                else -> FAILED
            }
        }

        fun fromErrorCode(code: Int): RequestState {
            return when (code) {
                1000,
                2000,
                2001 -> CONNECT_FAILED

                else -> FAILED
            }
        }
    }
}
