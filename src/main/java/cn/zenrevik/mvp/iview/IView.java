/*
 * Empty marker interface that each view interface here extends, either directly or through
 * IOnlineView.
 */
package cn.zenrevik.mvp.iview;

public interface IView {
}
