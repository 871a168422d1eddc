/*
 * Describes one classification entry read from JSON, with its nested sub-classifications under the
 * key classifyList. It is Serializable through ExtraBean.
 */
package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBean extends ExtraBean {

    public String id;
    public String name;
    public String desc;
    public String urlType;
    public String sort;
    public String url;
    public String status;

    /**
     * Starts as an empty ArrayList rather than null, so code that builds a bean itself can iterate
     * the list at once.
     */
    @SerializedName(value = "classifyList")
    public List<SubClassifyBean> subClassifyBeanList = new ArrayList<>();

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ClassifyInfo{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", urlType='").append(urlType).append('\'');
        sb.append(", sort='").append(sort).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append(", subClassifyInfoList=").append(subClassifyBeanList);
        sb.append('}');
        return sb.toString();
    }
}
