/*
 * Carries one reply as a code, a message and an optional data string, and delivers it either as
 * Intent extras or as a map, both under the keys "kw-code", "kw-msg" and "kw-data". The static
 * helpers fix the code for each outcome: "0" success, "11" already in state, "21", "22" and "23"
 * login, VIP and SVIP, "26", "27" and "28" bad argument, bad data and not found, and "33" other
 * errors. Data is set only after construction and is left out of both outputs while it is null.
 */
package lanvato;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class LanvaToResult {
    private String code;
    private String msg;
    private String data;

    public LanvaToResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static LanvaToResult alreadyInState() {
        return of("11", "已经是这个状态了");
    }

    public static LanvaToResult asyncPending() {
        return of("10008", "异步任务，请等待");
    }

    public static LanvaToResult dataError(String msg) {
        // Each helper that takes a msg puts a default text in place of null, so a message built
        // through these helpers is never null.
        if (msg == null) {
            msg = "数据异常";
        }
        return of("27", msg);
    }

    public static LanvaToResult dataNotFound(String msg) {
        if (msg == null) {
            msg = "数据没找到";
        }
        return of("28", msg);
    }

    public static LanvaToResult downloaded() {
        return of("13", "已下载");
    }

    public static LanvaToResult downloading() {
        return of("15", "下载中");
    }

    public static LanvaToResult of(String code, String msg) {
        return new LanvaToResult(code, msg);
    }

    public static LanvaToResult illegalArgument(String msg) {
        if (msg == null) {
            msg = "非法参数";
        }
        return of("26", msg);
    }

    public static LanvaToResult loginRequired() {
        return of("21", "需要登录");
    }

    public static LanvaToResult svipRequired() {
        return of("23", "需要SVIP");
    }

    public static LanvaToResult vipRequired() {
        return of("22", "需要VIP");
    }

    public static LanvaToResult noData() {
        return of("25", "没有数据");
    }

    public static LanvaToResult otherError(String msg) {
        if (msg == null) {
            msg = "other error";
        }
        return of("33", msg);
    }

    public static LanvaToResult pageAlreadyOpen() {
        return of("24", "页面已经打开了");
    }

    /**
     * A success carries no data, so neither the Intent nor the map gets a "kw-data" entry.
     */
    public static LanvaToResult success() {
        return ofData(null);
    }

    /**
     * A null result becomes code "33" instead of throwing, so callers always get a map back.
     */
    public static Map<String, String> toMapSafe(LanvaToResult result) {
        if (result == null) {
            result = otherError("LanvaToResult is null");
        }
        return result.toMap();
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The data is left out of this text.
        return "LanvaToResult{code='" + this.code + "', msg='" + this.msg + "'}";
    }

    public void writeToIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        intent.putExtra("kw-code", this.code);
        intent.putExtra("kw-msg", this.msg);

        if (data != null) {
            intent.putExtra("kw-data", this.data);
        }
    }

    public static LanvaToResult ofData(String data) {
        LanvaToResult result = of("0", "success");
        result.setData(data);
        return result;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("kw-code", code);
        map.put("kw-msg", msg);
        if (data != null) {
            map.put("kw-data", data);
        }
        return map;
    }
}
