package cn.zenrevik.open.inner.param;

/**
 * 搜索电台: ParserFactory picks the parser by this type.
 */
public class SearchRadioByKeyParam extends BaseParam {
}
