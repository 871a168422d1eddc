package cn.zenrevik.open.inner.param;

/**
 * 排行榜歌曲: ParserFactory picks the parser by this type.
 */
public class BillbroadMusicParam extends BaseParam {
}
