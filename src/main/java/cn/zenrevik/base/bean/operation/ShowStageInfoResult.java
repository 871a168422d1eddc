/*
 * Two-valued outcome of showing stage info: success or failure.
 */
package cn.zenrevik.base.bean.operation;

public enum ShowStageInfoResult {
    SUCCESS,
    FAILED
}
