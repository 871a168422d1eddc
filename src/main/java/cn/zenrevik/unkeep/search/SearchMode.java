/*
 * The search scopes: everything, artists, albums and MVs.
 */
package cn.zenrevik.unkeep.search;

/*
 * 搜索的模式
 */
public enum SearchMode {
	ALL {}, ARTIST {}, ALBUM {}, MV {}
}
