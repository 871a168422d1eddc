/*
 * Response pairing an errCode and errMsg with a CosInfo. The no-arg constructor leaves errCode at
 * 0 and errMsg null, and getErrMsg returns that null as "".
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

public class CosInfoResp {
    private CosInfo cosInfo;
    private int errCode;
    private String errMsg;

    public CosInfoResp() {
    }

    public CosInfo getCosInfo() {
        // Lazily creates and keeps an empty CosInfo, so later calls return the same object.
        if (cosInfo == null)
            cosInfo = new CosInfo();
        return cosInfo;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        if (errMsg == null)
            return "";
        else
            return errMsg;
    }

    public void setCosInfo(CosInfo cosInfo) {
        this.cosInfo = cosInfo;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public CosInfoResp(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
