package cn.zenrevik.open.inner.param;

/**
 * 搜索歌手: ParserFactory picks the parser by this type.
 */
public class SearchArtistByKeyParam extends BaseParam {
}
