package app.player7;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.ErrorType;

/**
 * What a player reports about its source, mostly an error: the player type, the error code, the
 * player's what and extra values, the kind of error, a message and the detailed error info.
 */
public class PlayInfo {
    public int type;
    public int id;
    public int code;
    public int errorCode;
    public int what;
    public int extra;
    public ErrorType errorType;
    public String errorMessage;
    public ErrorExtraInfo extraInfo;

    public PlayInfo(int type) {
        this.type = type;
    }

    public PlayInfo setCode(int code) {
        this.code = code;
        this.errorCode = code;
        this.id = code;
        return this;
    }

    public PlayInfo setErrorCode(int errorCode) {
        return setCode(errorCode);
    }

    public PlayInfo setWhat(int what) {
        this.what = what;
        return this;
    }

    public PlayInfo setExtra(int extra) {
        this.extra = extra;
        return this;
    }

    public PlayInfo setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public PlayInfo setMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public PlayInfo setErrorInfo(ErrorExtraInfo info) {
        this.extraInfo = info;
        return this;
    }

    public PlayInfo setExtraInfo(ErrorExtraInfo info) {
        return setErrorInfo(info);
    }

    @Override
    public String toString() {
        return "PlayInfo{type=" + type + ", code=" + code + ", what=" + what + ", extra=" + extra
                + ", errorType=" + errorType + ", message=" + errorMessage + "}";
    }
}
