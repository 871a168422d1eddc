/*
 * Day/night modes whose ordinals AppSettings maps and stores, so reordering the constants changes
 * their meaning. currentType rereads the host default on each access and falls back to
 * FLOW_SYSTEM.
 */
package cn.zenrevik.kwmusiccar.util

import app.ui.facade.UiBridge

enum class DayNightType {
    FLOW_SYSTEM,
    LIGHT,
    NIGHT,
    FLOW_TIME;

    companion object {
        fun fromOrdinal(ordinal: Int): DayNightType? =
            values().find { it.ordinal == ordinal }

        val currentType: DayNightType
            get() {
                val prefOrdinal = UiBridge.impl.getSettingDefaults()["SETTING_DAY_NIGHT_MODEL_STATE"] ?: FLOW_SYSTEM.ordinal
                return fromOrdinal(prefOrdinal) ?: FLOW_SYSTEM
            }
    }
}
