package cn.zenrevik.open.inner.param;

/**
 * 更多专辑: ParserFactory picks the parser by this type.
 */
public class MoreAlbumParam extends BaseParam {
}
