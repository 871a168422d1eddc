/*
 * A tab or sub-tab item of base type "tab"; setName2 stores its name in name3.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 配置的tab或者子tab
 */
public class TabInfo extends BaseQukuItemList  {
    private String name3;
    private int index2= 0;
    public TabInfo() {
        super("tab");
    }

    public void setName2(String name3) {
        this.name3 = name3;
    }
}
