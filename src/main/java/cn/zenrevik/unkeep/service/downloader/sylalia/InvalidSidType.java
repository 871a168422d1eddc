/*
 * Names three kinds of invalid sid; the enum carries no behaviour of its own.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

public enum InvalidSidType {
    DIFF_SID,
    SAME_SID,
    EMPTY_SID
}
