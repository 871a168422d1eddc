/*
 * Shared search types: a request status enum and a tip item.
 */
package cn.zenrevik.unkeep.search;

public class SearchDefine {

    public enum RequestStatus {
        SUCCESS, FAILED, CANCLE, NONE
    }

    public static class SearchTipItem {
    }
}
