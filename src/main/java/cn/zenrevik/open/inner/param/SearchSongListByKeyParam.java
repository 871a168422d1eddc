package cn.zenrevik.open.inner.param;

/**
 * 搜索歌单: ParserFactory picks the parser by this type.
 */
public class SearchSongListByKeyParam extends BaseParam {
}
