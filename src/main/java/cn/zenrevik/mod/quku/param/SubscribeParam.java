/*
 * Mutable holder of kind, type and sid strings built by HttpParam.SubscribeBuilder, whose setType
 * fills kind while clickLike or cancelLike fill type.
 */
package cn.zenrevik.mod.quku.param;

public class SubscribeParam extends HttpParam {
    private String kind;
    private String type;
    private String sid;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setType(String type) {
        this.type = type;
    }

}
