package model;

/**
 * The data of a splash ad, read through ItemInfo: the artist is the image URL, the cover the click
 * URL, the id the display time in seconds and the duration the skip offset.
 */
public interface SplashAdData extends ItemInfo {
}
