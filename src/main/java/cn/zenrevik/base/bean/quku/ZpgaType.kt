/*
 * Enumerates speaker-layout variants such as "5.1" or "7.1.4", each keyed by a text label.
 */
package cn.zenrevik.base.bean.quku

enum class ZpgaType(val label: String) {
    STEREO("stereo"),
    FIVE_ONE("5.1"),
    FIVE_ONE_AEP("5.1aep"),
    SEVEN_ONE_FOUR("7.1.4"),
    SEVEN_ONE_FOUR_AEP("7.1.4aep"),
    SEVEN_ONE("7.1"),
    SEVEN_ONE_TWO("7.1.2"),
    FIVE_ONE_TWO("5.1.2");

    companion object {
        fun fromLabel(value: String): ZpgaType {
            // Matching is exact and case-sensitive, and an unmatched label falls back to STEREO;
            // for example, "9.1" yields STEREO.
            return entries.find { it.label == value } ?: STEREO
        }
    }
}
