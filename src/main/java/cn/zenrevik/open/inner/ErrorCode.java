package cn.zenrevik.open.inner;

/**
 * Holds the error code sets of the open API.
 */
public interface ErrorCode {

    /**
     * Login results reported to the login listeners: a local code and its message. Codes are
     * negative so that they never equal a server status.
     */
    enum LoginErrorCode {
        SUCCESS("0", "登录成功"),
        HTTPERROR("-1", "网络错误"),
        SERVERERROR("-2", "服务器错误"),
        PARAMERROR("-3", "参数错误"),
        LOGINING("-4", "正在登录"),
        READYLOGIN("-5", "已经登录"),
        SIDERROR("-6", "登录信息已失效"),
        UIDERROR("-7", "用户信息错误"),
        TOKENERROR("-8", "登录凭证错误");

        private final String code;
        private final String message;

        LoginErrorCode(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
