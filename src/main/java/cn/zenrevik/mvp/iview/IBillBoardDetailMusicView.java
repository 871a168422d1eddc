/*
 * Adds no methods of its own; only the shared IOnlineView callbacks apply.
 */
package cn.zenrevik.mvp.iview;

public interface IBillBoardDetailMusicView extends IOnlineView {
}
