package cn.zenrevik.open.inner.param;

/**
 * 乐队歌曲列表: ParserFactory picks the parser by this type.
 */
public class BandListInfoParam extends BaseParam {
}
