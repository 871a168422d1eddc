package cn.zenrevik.mod.search;

/**
 * Status values for a search request, with NONE besides the three outcomes.
 */
public enum SearchDefine$RequestStatus {
    SUCCESS,
    FAILED,
    CANCLE, NONE
}
