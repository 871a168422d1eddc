/*
 * Event type reporting a loaded VipUserGroup or a cleared playlist.
 */
package app.base.task;

import app.bus.Event;

import app.bean.VipUserGroup;

public interface PlaylistListener extends Event {
    void onPlaylistLoaded(VipUserGroup group);
    void onPlaylistCleared();
}
