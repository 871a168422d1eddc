package cn.zenrevik.open.inner.param;

/**
 * 标签歌单列表: ParserFactory picks the parser by this type.
 */
public class SongListByTagParam extends BaseParam {
}
