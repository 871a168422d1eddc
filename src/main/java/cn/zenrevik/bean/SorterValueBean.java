/*
 * Name and tag pair for one sort option, with public fields and a toString that prints both.
 */
package cn.zenrevik.bean;

public class SorterValueBean extends ExtraBean {

    public String tag;
    public String name;

    @Override
    public String toString() {
        return "SorterValueBean{" +
                "name='" + name + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
