package cn.zenrevik.open.inner.param;

/**
 * 专区音乐电台更多: ParserFactory picks the parser by this type.
 */
public class ZoneMusicRadioMoreParam extends BaseParam {
}
