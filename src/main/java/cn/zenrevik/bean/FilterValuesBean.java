/*
 * One selectable value inside a filter group, identified by a name and an int id.
 */
package cn.zenrevik.bean;

public class FilterValuesBean extends ExtraBean {
    public String name;
    public int id;

    @Override
    public String toString() {
        return "FilterValuesBean{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
