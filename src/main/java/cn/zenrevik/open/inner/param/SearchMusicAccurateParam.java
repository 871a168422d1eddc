package cn.zenrevik.open.inner.param;

/**
 * 精确搜索歌曲: ParserFactory picks the parser by this type.
 */
public class SearchMusicAccurateParam extends BaseParam {
}
