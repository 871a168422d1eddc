/*
 * Response holding the suggestion strings and a parallel list of source-info strings.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSuggestResponseBean extends BaseResponseBean {

    List<String> item;

    /**
     * Gson fills this from the JSON key "source_info", so the field name can change without
     * affecting parsing.
     */
    @SerializedName("source_info")
    List<String> sourceInfoLists;

    /**
     * getSuglist and setSugList read and write the field named item under a different name.
     */
    public List<String> getSuglist() {
        return item;
    }

    public void setSugList(List<String> item) {
        this.item = item;
    }


    public List<String> getSourceInfoLists() {
        return sourceInfoLists;
    }

    public void setSourceInfoLists(List<String> sourceInfoLists) {
        this.sourceInfoLists = sourceInfoLists;
    }
}
