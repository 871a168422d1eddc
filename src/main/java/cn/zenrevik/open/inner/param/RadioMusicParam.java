package cn.zenrevik.open.inner.param;

/**
 * 电台歌曲: ParserFactory picks the parser by this type.
 */
public class RadioMusicParam extends BaseParam {
}
