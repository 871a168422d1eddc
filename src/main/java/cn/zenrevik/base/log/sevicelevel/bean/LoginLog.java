/*
 * Builds login and logout records. getId() maps the LogType to LOGIN, LOGOUT, LOGIN_FAIL or
 * FORCE_LOGOUT, and allocateId() appends extra4 as an EXT field after the base record. The type
 * must be set before getId() is called.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class LoginLog extends BaseLogBean {

    public static String quickLoginTag = "快捷登录";

    public static String accountLoginTag = "账号登录";

    public static String tokenLoginTag = "TOKEN登录";

    public static String scanLoginTag = "扫码登录";

    public static String wechatScanLoginTag = "微信扫码登录";

    public enum LogType {
        Login {
            @Override
            public String getLogName() {
                return "LOGIN";
            }
        },
        Logout {
            @Override
            public String getLogName() {
                return "LOGOUT";
            }
        },
        LoginFail {
            @Override
            public String getLogName() {
                return "LOGIN_FAIL";
            }
        },
        ForceLogout {
            @Override
            public String getLogName() {
                return "FORCE_LOGOUT";
            }
        };


        public abstract String getLogName();
    }


    private LoginLog.LogType logType;

    private String extra4; // 登录方式

    @Override
    public String allocateId() {
        // String concatenation turns an unset extra4 into the text null, so EXT:null is sent when
        // setExtra4 was never called. Example: extra4 X gives the base text followed by |EXT:X.
        return super.allocateId() + "|EXT:" + extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    @Override
    public String getId() {
        return getLogType().getLogName();
    }

    public LoginLog.LogType getLogType() {
        return logType;
    }

    public void setLogType(LoginLog.LogType logType) {
        this.logType = logType;
    }
}
