/*
 * Skin callbacks for adding, deleting and changing a skin, and for switching dark mode on or off.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ISkinManagerObserver extends IObserverBase {
    void ISkinManagerOb_AddSkin();

    void ISkinManagerOb_DeleteSkin();

    void ISkinManagerOb_ChangeSkin();

    void ISkinManagerOb_SwitchDarkMode(boolean isDarkMode);
}
