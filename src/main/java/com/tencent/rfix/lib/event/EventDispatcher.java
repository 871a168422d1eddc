/*
 * Keeps a list of RFixListener objects without duplicates and passes config, download and install
 * results to them. Each notify method copies the list under the object's lock, then calls the
 * listeners outside the lock, newest first, so a callback that adds or removes listeners does not
 * change the current pass.
 */
package com.tencent.rfix.lib.event;

import com.tencent.rfix.lib.RFixListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发
 */
public class EventDispatcher {

    private final List<RFixListener> listeners = new ArrayList<>();

    /**
     * The copy lets callbacks run without holding this monitor and protects the loop from
     * concurrent add or remove.
     */
    private Object[] getReceivers() {
        Object[] receives;
        synchronized (this) {
            receives = listeners.toArray();
        }
        return receives;
    }

    public void addListener(RFixListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            // contains uses equals, so registering an equal listener twice keeps a single entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void notifyConfig(boolean success, int errCode, ConfigEvent event) {
        Object[] receivers = getReceivers();
        // Walks from the last listener added to the first; an empty list means no calls.
        for (int i = (receivers.length - 1); i >= 0; i--) {
            ((RFixListener) receivers[i]).onConfig(success, errCode, event.config);
        }
    }

    public void notifyDownload(boolean success, int errCode, DownloadEvent event) {
        Object[] receivers = getReceivers();
        for (int i = (receivers.length - 1); i >= 0; i--) {
            ((RFixListener) receivers[i]).onDownload(success, errCode, event.config, event.filePath);
        }
    }

    public void notifyInstall(boolean success, int errCode, InstallEvent event) {
        Object[] receivers = getReceivers();
        for (int i = (receivers.length - 1); i >= 0; i--) {
            ((RFixListener) receivers[i]).onInstall(success, errCode, event.patchResult);
        }
    }

    public void removeListener(RFixListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }
}
