package cn.zenrevik.ui.fragment;

/**
 * Marks a root page: showing it clears KwFragmentController's back stack.
 */
public interface RootFragmentInterface {
}
