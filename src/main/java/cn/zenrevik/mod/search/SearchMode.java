/*
 * Lists the categories a search can target: all, artists, albums or MVs.
 */
package cn.zenrevik.mod.search;

public enum SearchMode {
    ALL,
    ARTIST,
    ALBUM,
    MV,
}
