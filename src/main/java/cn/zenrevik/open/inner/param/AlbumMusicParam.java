package cn.zenrevik.open.inner.param;

/**
 * 专辑歌曲: ParserFactory picks the parser by this type.
 */
public class AlbumMusicParam extends BaseParam {
}
