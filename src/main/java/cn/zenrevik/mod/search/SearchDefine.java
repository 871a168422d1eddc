/*
 * Groups search constants: a request status enum and an empty tip item type.
 */
package cn.zenrevik.mod.search;

public class SearchDefine {

    public enum RequestStatus {
        SUCCESS,
        FAILED,
        CANCLE, NONE
    }

    public static class SearchTipItem {
    }
}
