package model;

/**
 * The data of a native (audio) ad, read through ItemInfo: the cover is the click URL and the title
 * the text shown when there is none.
 */
public interface NativeAdData extends ItemInfo {
}
