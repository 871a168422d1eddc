/*
 * Carries the status part of a server response as Gson-parsed fields: error code, message, toast
 * text and type, and service id. It turns the error code into named checks such as isSuccess,
 * shouldLogin and shouldBind, so callers branch on a method rather than a raw number.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResponseBean {
    /**
     * 匹配失败-不在支持列表
     */
    public static final int MATCH_CODE_NONSUPPORT = 1;

    /**
     * 匹配结果无法播放
     */
    public static final int MATCH_CODE_NONE_PLAYABLE = 2;

    /**
     * 匹配结果为空
     */
    public static final int MATCH_CODE_NONE_RESULT = 3;

    /**
     * 匹配成功
     */
    public static final int MATCH_CODE_SUCCESS = 0;

    /**
     * Starts at -1, so isSuccess and every other code check return false until a response or
     * setErrcode supplies a code. Each check compares against one fixed value, so at most one of
     * them can be true at a time.
     */
    protected int errcode = -1;
    protected String errmsg;
    protected int toast_type;
    protected String toast;
    /**
     * Filled from the JSON key service_id; it stays 0 when the response has no such key.
     */
    @SerializedName("service_id")
    private int serviceId = 0;

    public String getErrMsg() {
        return errmsg;
    }

    /**
     * @return 错误码
     */
    public int getErrcode() {
        return errcode;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getToast() {
        return toast;
    }

    public int getToastType() {
        return toast_type;
    }

    /**
     * 请求参数错误（10002）
     */
    public boolean invalidParam() {
        return errcode == 10002;
    }

    /**
     * 非法设备
     */
    public boolean isIllegal() {
        return errcode == 11009;
    }

    /**
     * 新用户
     * 11007
     */
    public boolean isNewUser() {
        return errcode == 11007;
    }

    public boolean isQQExpired() {
        return errcode == 11005;
    }

    /**
     * 成功
     * 0
     */
    public boolean isSuccess() {
        return errcode == 0;
    }

    /**
     * wx授权过期及qq音乐授权过期
     * 11006
     */
    public boolean isWxBindQQMusicExpired() {
        return errcode == 11006;
    }

    public boolean isWxExpired() {
        return errcode == 11008;
    }

    public void setErrMsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setToastType(int toast_type) {
        this.toast_type = toast_type;
    }

    /**
     * 需要用qq号进行绑定
     * 11003
     */
    public boolean shouldBind() {
        return errcode == 11003;
    }

    /**
     * 当前设备尚未登陆，退出登陆，重新登陆
     * 11004
     */
    public boolean shouldLogin() {
        return errcode == 11004;
    }

    @Override
    public String toString() {
        // Appends the error code to Object's default class-name-and-hash text. For example, a
        // response that needs a fresh login ends in ", errcode : 11004".
        return super.toString() + ", errcode : " + errcode;
    }
}
