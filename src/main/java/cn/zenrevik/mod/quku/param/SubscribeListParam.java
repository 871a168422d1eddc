/*
 * Mutable holder of a type string plus limit and count integers, filled by
 * HttpParam.SubscribeListBuilder; unset integers are 0 and an unset type is null.
 */
package cn.zenrevik.mod.quku.param;

public class SubscribeListParam extends HttpParam {
    private String type;
    private int limit;
    private int count;

    public String getType() {
        return type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
