package cn.zenrevik.open.inner.param;

/**
 * 节日歌单: ParserFactory picks the parser by this type.
 */
public class HolidaySongListParam extends BaseParam {
}
