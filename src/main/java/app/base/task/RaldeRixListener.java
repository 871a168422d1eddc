/*
 * Event type reporting a PeldeFenInfo effect being enabled or disabled and a KwRaldeRixItem being
 * selected or deselected.
 */
package app.base.task;

import app.bus.Event;

import app.caraudio.PeldeFenInfo;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

public interface RaldeRixListener extends Event {
    void onRaldeRixChanged(PeldeFenInfo effect, boolean enabled);
    void onRaldeRixItemChanged(KwRaldeRixItem item, boolean selected);
}
