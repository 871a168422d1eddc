/*
 * Groups the sort options (JSON key sortFilter) and the filter groups (key filters) offered for a
 * classification. Both lists stay null until assigned.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassifyFilterBean extends ExtraBean {
    @SerializedName(value = "sortFilter")
    public List<SorterValueBean> sorters;
    @SerializedName(value = "filters")
    public List<FilterBean> filters;

    @Override
    public String toString() {
        return "ClassifyFilterBean{" +
                "sorters=" + sorters +
                ", filters=" + filters +
                '}';
    }
}
