/*
 * Fixed table of account errors, each pairing an err value, a bizCode and a message, grouped by
 * the request that produces them. AccountException takes a constant and copies err and bizCode and
 * builds its message from msg. Neither number is unique: err -1 covers most local failures, and
 * one bizCode can appear under several requests. For example, 1000002 is used by
 * GET_QRCODE_WECARID_EMPTY, LOGOUT_CAR_WECARID_EMPTY and LOGIN_STATUS_WECARID_EMPTY. A lookup by
 * code alone therefore cannot tell which constant was meant; compare the constants themselves.
 */
package com.tencent.taes.account.error;

/**
 *
 * http等异常错误码
 */
public enum AccountErrorCodes {

    ///////////////////////////////////[ 组件间接口 errorcode 1 - 10 | 11 - 20 开始 ]///////////////////////////////////////
    /**
     * 其他未捕获异常
     */
    EXCEPITON(-1, 1, "unknown error"),
    /**
     * http 返回结果是null
     */
    RESPONSE_BODY_NULL(-1, 2, "http response body is null"),
    /**
     * http response解析 error
     */
    RESPONSE_PARSE_ERROR(-1, 3, "http response parse fail"),
    /**
     * http response not successful
     */
    RESPONSE_NOT_SUCCESSFUL(-1, 4, "http response not successful."),

    /**
     * http 返回结果不是 OK
     */
    RESPONSE_NOT_OK(-1, 5, "http response not OK."),
    /**
     * 请求 IOException
     */
    REQUEST_EXECUTE_IO_EXCEPTION(-1, 6, "http request execute IOException occurred."),
    /**
     * 读取 response body IOException
     */
    RESPONSE_READ_BODY_IO_EXCEPTION(-1, 7, "http response read body IOException occurred."),

    /**
     * 重试全部失败
     */
    API_AUTH_RETRY_ALL_FAILED(-1, 8, "api retry all failed."),

    ///////////////////////////////////[ 自定义异常 11 - 30]///////////////////////////////////////


    /**
     * channel is empty
     */
    CHANNEL_EMPTY(-1, 11, "channel is empty"),

    /**
     * 业务errorcode weceridempty
     */
    WECARID_EMPTY(20, 12, "wecarId is empty"),

    /**
     * COMMONID_EMPTY
     */
    COMMONID_EMPTY(-1, 13, "commonId is empty"),
    /**
     * 微信用户id
     */
    WX_USERID_EMPTY(-1, 14, "userid is empty"),

    /**
     * type not supported
     */
    LOGIN_TYPE_NOT_SUPPORTED(-1, 15, "loginType not supported"),

    /**
     * JSONOBJECT_EXCEPTION
     */
    JSONOBJECT_EXCEPTION(-1, 16, "JSONOBJECT Exception"),

    /**
     * unknown error code
     */
    UNKNOWN_ERROR_CODE_EXCEPTION(-1, 17, "unknown error code"),

    ///////////////////////////////////[ 小程序 details 31 - 50 ]///////////////////////////////////////


    /**
     * 请求超时
     */
    APPLET_ERR_REQUEST_TIMEOUT(408, 32, "request timeout"),
    /**
     * wecarId不存在
     */
    APPLET_ERR_WECARID_NOT_EXIST(250, 33, "wecarId not exists"),
    /**
     * 用户id为空
     */
    APPLET_ERR_NO_USER_ID(101, 34, "user id is empty"),

    ///////////////////////////////////[ RC details 51 - 80 ]///////////////////////////////////////

    /**
     * 接口鉴权失败
     */
    API_CLIENT_AUTH_FAILED(5, 60, "接口鉴权失败"),

    ///////////////////////////////////[ registercar details ]///////////////////////////////////////

    /**
     * 渠道不合法，对应的registerType不存在
     */
    REGIST_CAR_CHANNEL_ILLEGAL(3, 1200101, "渠道不合法，对应的registerType不存在"),

    /**
     * regist Device(Vehicle)Id为空
     */
    REGIST_CAR_REGISTDID_EMPTY(3, 1000007, "regist Device(Vehicle)Id为空"),

    /**
     * regist Device(Vehicle)Id格式不正确
     */
    REGIST_CAR_REGISTDID_ILLEGAL(3, 1001007, "regist Device(Vehicle)Id格式不正确"),

    /**
     * 设备鉴权失败
     */
    REGIST_CAR_AUTH_FAIL(163, 2101017, "设备鉴权失败"),

    /**
     * 加密渠道校验失败
     */
    REGIST_CAR_ENCRY_CHANNEL_CHECK_FAIL(163, 2101301, "加密渠道校验失败"),

    /**
     * 服务端加锁失败
     */
    REGIST_CAR_SERVER_LOCK_FAIL(9, 3900000, "服务端加锁失败"),

    ///////////////////////////////////[ getqrcode details ]///////////////////////////////////////

    /**
     * wecarId为空或格式不正确
     */
    GET_QRCODE_WECARID_EMPTY(3, 1000002, "wecarId为空或格式不正确"),

    /**
     * pkgname格式错误
     */
    GET_QRCODE_PKGNAME_ILLEGAL(104, 1000100, "pkgName格式不正确"),

    /**
     * pkgname不正确
     */
    GET_QRCODE_PKGNAME_WRONG(3, 2001100, "pkgName不正确"),

    ///////////////////////////////////[ logoutcar  details ]///////////////////////////////////////

    /**
     * userId为空或格式不正确
     */
    LOGOUT_CAR_USERID_EMPTY(3, 1000003, "userId为空或格式不正确"),

    /**
     * wecarId为空或格式不正确
     */
    LOGOUT_CAR_WECARID_EMPTY(3, 1000002, "wecarId为空或格式不正确"),

    /**
     * wecarid不存在
     */
    LOGOUT_CAR_WECARID_NOT_EXIST(250, 1100002, "wecarid不存在"),

    /**
     * userid不存在
     */
    LOGOUT_CAR_USERID_NOT_EXIST(101, 1100003, "userid不存在"),

    /**
     * 车机未登录用户
     */
    LOGOUT_CAR_USER_NOT_LOGIN(321, 2102002, "车机未登录用户"),

    /**
     * 已登录其他用户
     */
    LOGOUT_CAR_USER_OTHER_USER_LOGGED_IN(317, 2101002, "已登录其他用户"),

    ///////////////////////////////////[ refreshcode details ]///////////////////////////////////////
    /**
     * userid不存在
     */
    REFRESH_ACCESS_CODE_USERID_NOT_EXIST(101, 1100003, "userid不存在"),

    /**
     * wecarid不存在
     */
    REFRESH_ACCESS_CODE_WECARID_NOT_EXIST(250, 1100002, "wecarid不存在"),

    /**
     * 获取小程序码失败
     */
    REFRESH_ACCESS_CODE_FETCH_CODE_FAIL(-1, 3200000, "获取小程序码失败"),

    ///////////////////////////////////[ checkAuth details ]///////////////////////////////////////
    /**
     * servicetype为空或格式不正确
     */
    AUTH_SERVICETYPE_EMPTY(3, 1000200, "serviceType 为空或格式不正确"),

    /**
     * channel格式不正确
     */
    AUTH_CHANNEL_EMPTY(3, 1000001, "channel格式不正确"),

    /**
     * 鉴权失败
     */
    AUTH_AUTH_FAIL(164, 2101090, "check鉴权失败"),

    ///////////////////////////////////[ getWeCarLoginStatus details ]///////////////////////////////////////
    /**
     * wecarId为空或格式不正确
     */
    LOGIN_STATUS_WECARID_EMPTY(3, 1000002, "wecarId为空或格式不正确");


    /**
     * Top-level code, shared by many constants: -1 marks most local failures, and 3 appears under
     * registercar, getqrcode, logoutcar, checkAuth and getWeCarLoginStatus, so it groups failures
     * rather than naming one.
     */
    public final int err;
    /**
     * Detail code. The small values (1 to 60) follow the ranges in the section banners. The
     * seven-digit values repeat across request groups: 1100003 is both LOGOUT_CAR_USERID_NOT_EXIST
     * and REFRESH_ACCESS_CODE_USERID_NOT_EXIST, and 1100002 is both LOGOUT_CAR_WECARID_NOT_EXIST
     * and REFRESH_ACCESS_CODE_WECARID_NOT_EXIST.
     */
    public final int bizCode;
    /**
     * Readable text, in English for some constants and Chinese for others; AccountException passes
     * it on unchanged, so callers should show it rather than parse it.
     */
    public final String msg;

    /**
     * All three fields are final and set only here, so each constant's values are fixed once the
     * enum is loaded.
     */
    AccountErrorCodes(int err, int bizCode, String msg) {
        this.err = err;
        this.bizCode = bizCode;
        this.msg = msg;
    }
}
