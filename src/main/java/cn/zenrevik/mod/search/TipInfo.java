/*
 * Holds the text of one search suggestion parsed from the tips response.
 */
package cn.zenrevik.mod.search;

public class TipInfo {
    public String text;

    public TipInfo(String text) {
        this.text = text;
    }
}
