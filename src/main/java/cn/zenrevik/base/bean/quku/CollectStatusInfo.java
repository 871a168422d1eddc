package cn.zenrevik.base.bean.quku;

/**
 * Whether the user has collected an item: the server's status code and message.
 */
public class CollectStatusInfo {
    private long code;
    private String msg;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
