package cn.zenrevik.open.inner.param;

/**
 * 歌曲所属专辑: ParserFactory picks the parser by this type.
 */
public class FetchAlbumByMusicIdParam extends BaseParam {
}
