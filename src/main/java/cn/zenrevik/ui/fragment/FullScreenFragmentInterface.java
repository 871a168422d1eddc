package cn.zenrevik.ui.fragment;

/**
 * Marks a page that KwFragmentController shows in the full-screen container.
 */
public interface FullScreenFragmentInterface {
}
