/*
 * Masks sensitive substrings in text using an ordered list of named regex rules. Each rule keeps
 * some leading and trailing characters and replaces the middle with a mask character. upsertRule
 * adds or updates rules by name, and maskInput runs every rule in insertion order, each over the
 * previous rule's output. The companion's maskMiddle does the character work, and maskValue
 * exposes it for one-off values without any rules.
 */
package cn.zenrevik.open.log

import java.util.concurrent.CopyOnWriteArrayList

class SensitiveDataMasker {
    /**
     * Copy-on-write list, so maskInput can iterate while another thread adds rules without a
     * ConcurrentModificationException.
     */
    private val rules = CopyOnWriteArrayList<MaskRule>()
    /**
     * Regex(regex) throws for an invalid pattern, and MaskRule's init throws for negative keeps;
     * neither is caught here, so the caller sees the exception.
     */
    fun addRegexRule(name: String, regex: String, prefixKeep: Int, suffixKeep: Int, maskChar: Char, fixedMaskLength: Int?): SensitiveDataMasker {
        upsertRule(
            MaskRule(
                name = name,
                regex = Regex(regex),
                prefixKeep = prefixKeep,
                suffixKeep = suffixKeep,
                maskChar = maskChar,
                fixedMaskLength = fixedMaskLength
            )
        )
        return this
    }

    fun upsertRule(rule: MaskRule): SensitiveDataMasker {
        // Rules are keyed by name: a rule with an existing name updates that rule in place, so it
        // keeps its original place in the masking order and no duplicate is added.
        val existing = rules.firstOrNull { it.name == rule.name }
        if (existing != null) {
            existing.name = rule.name
            existing.regex = rule.regex
            existing.prefixKeep = rule.prefixKeep
            existing.suffixKeep = rule.suffixKeep
            existing.maskChar = rule.maskChar
        } else {
            rules.add(rule)
        }
        return this
    }

    fun addRule(rule: MaskRule): SensitiveDataMasker {
        upsertRule(rule)
        return this
    }

    /**
     * If any rule throws while replacing, the whole result is discarded and the unmasked input is
     * returned.
     */
    fun maskInput(input: String): String = runCatching {
        rules.fold(input) { result, rule -> applyRule(result, rule) }
    }.getOrElse { input }

    private fun applyRule(input: String, rule: MaskRule): String =
        input.replace(rule.regex) { mr ->
            mr.value.maskMiddle(
                prefixKeep = rule.prefixKeep,
                suffixKeep = rule.suffixKeep,
                maskChar = rule.maskChar,
                fixedMaskLength = rule.fixedMaskLength
            )
        }

    /**
     * 一条脱敏规则定义。
     *
     * @property regex 自定义的正则表达式。
     * @property prefixKeep 开头保留字符数。
     * @property suffixKeep 结尾保留字符数。
     * @property maskChar 掩码字符，默认为星号。
     * @property fixedMaskLength 固定掩码长度，若为 null 则根据原文长度自动计算。
     */
    data class MaskRule(
        var name: String,
        var regex: Regex,
        var prefixKeep: Int = 3,
        var suffixKeep: Int = 4,
        var maskChar: Char = '*',
        val fixedMaskLength: Int? = null,
    ) {
        init {
            require(prefixKeep >= 0) { "prefixKeep 不能为负数" }
            require(suffixKeep >= 0) { "suffixKeep 不能为负数" }
            if (fixedMaskLength != null) {
                require(fixedMaskLength > 0) { "fixedMaskLength 必须大于 0" }
            }
        }
    }

    companion object {
        /** 对任意文本执行脱敏。 */
        @JvmStatic
        fun maskValue(value: String, prefixKeep: Int, suffixKeep: Int, maskChar: Char, fixedMaskLength: Int?): String =
            value.maskSafely(prefixKeep, suffixKeep, maskChar, fixedMaskLength)

        /**
         * 按照指定参数对字符串进行脱敏。
         */
        private fun String.maskMiddle(prefixKeep: Int, suffixKeep: Int, maskChar: Char, fixedMaskLength: Int?): String {
            val length = this.length
            // Too short to mask: with the defaults 3 and 4, a value of seven characters or fewer
            // comes back unchanged.
            if (prefixKeep + suffixKeep >= length) {
                return this
            }
            val prefix = substring(0, prefixKeep)
            val suffix = substring(length - suffixKeep)
            // Example: "13812345678" with keeps 3 and 4 gives "138****5678"; with fixedMaskLength
            // 6 it gives "138******5678", so the output length no longer follows the original
            // length.
            val maskLength = fixedMaskLength ?: (length - prefixKeep - suffixKeep)
            return prefix + maskChar.toString().repeat(maskLength) + suffix
        }

        /**
         * Any exception from masking yields the original string unchanged.
         */
        private fun String.maskSafely(prefixKeep: Int, suffixKeep: Int, maskChar: Char, fixedMaskLength: Int?): String =
            runCatching { maskMiddle(prefixKeep, suffixKeep, maskChar, fixedMaskLength) }
                .getOrElse { this }
    }
}
