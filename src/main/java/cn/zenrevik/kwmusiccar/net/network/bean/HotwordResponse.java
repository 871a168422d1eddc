/*
 * Response holding the hot words read from the JSON key item, exposed through getHotwords and
 * setHotwords. source_info is a list of strings here, not the single string used by the other
 * beans.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotwordResponse extends BaseResponseBean {

    List<String> item;

    @SerializedName("source_info")
    List<String> sourceInfo;

    public List<String> getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(List<String> sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Returns null if the JSON had no item key.
     */
    public List<String> getHotwords() {
        return item;
    }

    public void setHotwords(List<String> hotWords) {
        this.item = hotWords;
    }
}
