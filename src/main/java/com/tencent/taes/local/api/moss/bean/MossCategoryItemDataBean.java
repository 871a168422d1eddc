/*
 * Models one node of a category tree: an id and a name, plus values, a list of child nodes of the
 * same type, so the tree can nest to any depth.
 */
package com.tencent.taes.local.api.moss.bean;

import com.tencent.taes.framework.bean.BaseInfo;

import java.util.List;

public class MossCategoryItemDataBean extends BaseInfo {

    private static final long serialVersionUID = -364045581793633194L;
    private String id;
    private String name;
    private List<MossCategoryItemDataBean> values;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MossCategoryItemDataBean> getValues() {
        return values;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(List<MossCategoryItemDataBean> values) {
        this.values = values;
    }

    /**
     * Prints as DataBean{...} and recurses into every child through the list's toString, so large
     * trees give long output.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", values=" + values +
                '}';
    }
}
