package cn.zenrevik.open.inner.param;

/**
 * 歌曲音质: ParserFactory picks the parser by this type.
 */
public class MusicQualityParam extends BaseParam {
}
