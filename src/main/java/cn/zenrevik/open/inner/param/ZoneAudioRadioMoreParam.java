package cn.zenrevik.open.inner.param;

/**
 * 专区有声电台更多: ParserFactory picks the parser by this type.
 */
public class ZoneAudioRadioMoreParam extends BaseParam {
}
