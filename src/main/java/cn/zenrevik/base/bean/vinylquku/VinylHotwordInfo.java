/*
 * Carries one hotword string with a plain getter and setter.
 */
package cn.zenrevik.base.bean.vinylquku;

public class VinylHotwordInfo extends BaseVinylItem {
    private String hotword;

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

}
