package cn.zenrevik.open.inner.param;

/**
 * 专区音乐电台: ParserFactory picks the parser by this type.
 */
public class ZoneMusicRadioParam extends BaseParam {
}
