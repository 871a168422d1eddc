package cn.zenrevik.open.inner.param;

/**
 * 搜索专辑: ParserFactory picks the parser by this type.
 */
public class SearchAlbumByKeyParam extends BaseParam {
}
