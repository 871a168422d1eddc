/*
 * Pairs a name with a boxed Integer count; the count may be null, so unboxing it needs a null
 * check first.
 */
package app.cgi;

public class NamedCountItem extends BaseRequest {
    private String name;
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
