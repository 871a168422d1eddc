/*
 * Mutable holder for one string id, filled by HttpParam.BookInfoBuilder.
 */
package cn.zenrevik.mod.quku.param;

public class BookInfoParam extends HttpParam {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
