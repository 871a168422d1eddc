package cn.zenrevik.open.inner.param;

/**
 * 按id获取歌曲: ParserFactory picks the parser by this type.
 */
public class FetchMusicByIdParam extends BaseParam {
}
