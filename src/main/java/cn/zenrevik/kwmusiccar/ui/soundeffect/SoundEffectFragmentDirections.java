/*
 * Holds no members and has only a private constructor, so it cannot be instantiated.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

public class SoundEffectFragmentDirections {
    private SoundEffectFragmentDirections() {}
}
