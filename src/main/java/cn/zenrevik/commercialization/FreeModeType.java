package cn.zenrevik.commercialization;

/**
 * State of the ad-unlocked free mode: not offered (hidden), switched on, or switched off.
 */
public enum FreeModeType {
    HIDDEN,
    OPEN,
    CLOSE
}
