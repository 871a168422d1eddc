/*
 * Enumerates ten online section kinds with no attached values or behaviour.
 */
package cn.zenrevik.unkeep.base.bean.online;

public enum OnlineSectionType {
    SECTION,
    BANNER,
    LIST,
    SQUARE,
    MV_SQUARE,
    PAN_BANNER,
    PAN_TAG_SQUARE,
    PAN_SQUARE,
    MUSIC,
    MV
}
