package cn.zenrevik.open.inner.param;

/**
 * 排行榜列表: ParserFactory picks the parser by this type.
 */
public class BillbroadListParam extends BaseParam {
}
