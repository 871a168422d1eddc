/*
 * One filter group: its name, its id and its selectable values, which Gson reads from the JSON key
 * values into filters.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterBean extends ExtraBean {
    public String name;
    public int id;
    @SerializedName(value = "values")
    public List<FilterValuesBean> filters;

    @Override
    public String toString() {

        return "ClassifyFilterBean{" +
                "name: " + name +
                "name: " + id +
                ", values=" + filters +
                '}';
    }
}
