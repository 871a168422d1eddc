/*
 * Mutable holder of a type string and an sid string, filled by HttpParam.IsSubscribeBuilder; both
 * stay null until set.
 */
package cn.zenrevik.mod.quku.param;

public class IsSubscribeParam extends HttpParam {
    private String type;
    private String sid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
