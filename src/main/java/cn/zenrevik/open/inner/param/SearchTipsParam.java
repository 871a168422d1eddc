package cn.zenrevik.open.inner.param;

/**
 * 搜索提示: ParserFactory picks the parser by this type.
 */
public class SearchTipsParam extends BaseParam {
}
