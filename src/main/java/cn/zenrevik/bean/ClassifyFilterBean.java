package cn.zenrevik.bean;

import app.annotation.ColumnAlias;

import java.util.List;

/**
 * Sort options and filter groups. Both lists stay null when the source has no matching key.
 */
public class ClassifyFilterBean extends ExtraBean {
    @ColumnAlias(value = "sortFilter")
    public List<SorterValueBean> sorters;
    @ColumnAlias(value = "filters")
    public List<FilterBean> filters;

    @Override
    public String toString() {
        return "ClassifyFilterBean{" +
                "sorters=" + sorters +
                ", filters=" + filters +
                '}';
    }
}
