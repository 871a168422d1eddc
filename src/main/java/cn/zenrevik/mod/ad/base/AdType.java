/*
 * Four ad types: a splash and an audio type under each of two prefixes.
 */
package cn.zenrevik.mod.ad.base;

public enum AdType {
    KwSplash, KwAudio, TencentSplash, TencentAudio
}
