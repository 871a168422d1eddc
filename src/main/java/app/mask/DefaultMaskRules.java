package app.mask;

import cn.zenrevik.open.log.SensitiveDataMasker;

import kotlin.text.Regex;

/**
 * The masking rule every log masker starts with: mainland mobile numbers keep their first 3 and
 * last 4 digits.
 */
public final class DefaultMaskRules {
    public static final DefaultMaskRules instance = new DefaultMaskRules();

    private DefaultMaskRules() {
    }

    public SensitiveDataMasker.MaskRule createRule() {
        return new SensitiveDataMasker.MaskRule("phone", new Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)"), 3, 4, '*', null);
    }
}
