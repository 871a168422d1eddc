package cn.zenrevik.base.util;

import app.bus.Event;

/**
 * Told when external storage is mounted or unmounted. Register under app.bus.MessageId.typeSlot2
 * (the app message) to receive it.
 */
public interface SdCardListener extends Event {
    void onSdCardMountChanged(boolean mounted);
}
