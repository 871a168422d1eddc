/*
 * Holds the server's answer to a statistics upload; UploadStatisticsUtil treats errCode 0 as
 * success and otherwise logs errMsg, which reads as an empty string when absent.
 */
package com.tencent.taeslog;

/**
 * 返回对象
 */
class WecarLogStatisticsRsp {

    private int errCode;
    private String errMsg;

    WecarLogStatisticsRsp() {
    }

    int getErrCode() {
        return errCode;
    }

    String getErrMsg() {
        return null == errMsg ? "" : errMsg;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    WecarLogStatisticsRsp(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
