/*
 * Names the two skin styles, day and night.
 */
package cn.zenrevik.kwmusiccar.utils;

public enum SkinStyle {
    DAY,
    NIGHT
}
