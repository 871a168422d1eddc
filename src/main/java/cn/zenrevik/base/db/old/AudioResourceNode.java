/*
 * Declares the ResourceQuality levels, adaptive through lossless, plus an empty nested DirFlag
 * class; holds no fields.
 */
package cn.zenrevik.base.db.old;

public class AudioResourceNode {
    public AudioResourceNode() {
        ResourceQuality resourceQuality = ResourceQuality.adaptive;
    }

    /**
     * 音质
     */
    public static enum ResourceQuality {
        adaptive, fluent, standard, highquality, perfect, lossless
    }

    public static class DirFlag {

    }
}
