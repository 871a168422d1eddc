/*
 * Holds no members and has only a private constructor, so it cannot be instantiated.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

public class RelaxFragmentDirections {
    private RelaxFragmentDirections() {}
}
