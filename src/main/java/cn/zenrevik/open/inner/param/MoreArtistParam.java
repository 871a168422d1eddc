package cn.zenrevik.open.inner.param;

/**
 * 更多歌手: ParserFactory picks the parser by this type.
 */
public class MoreArtistParam extends BaseParam {
}
