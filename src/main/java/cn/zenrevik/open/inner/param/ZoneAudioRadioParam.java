package cn.zenrevik.open.inner.param;

/**
 * 专区有声电台: ParserFactory picks the parser by this type.
 */
public class ZoneAudioRadioParam extends BaseParam {
}
