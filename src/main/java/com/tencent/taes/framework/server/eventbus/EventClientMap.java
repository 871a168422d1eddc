package com.tencent.taes.framework.server.eventbus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which clients subscribed to each event.
 */
public class EventClientMap<E, C> {

    private final Map<E, Set<C>> mMap = new HashMap<>();

    public synchronized void add(E event, C client) {
        Set<C> clients = mMap.get(event);
        if (clients == null) {
            clients = new HashSet<>();
            mMap.put(event, clients);
        }
        clients.add(client);
    }

    public synchronized void remove(E event, C client) {
        Set<C> clients = mMap.get(event);
        if (clients != null) {
            clients.remove(client);
            if (clients.isEmpty()) {
                mMap.remove(event);
            }
        }
    }

    /**
     * @return a copy of the event's clients, null when none subscribed
     */
    public synchronized Set<C> getClients(E event) {
        Set<C> clients = mMap.get(event);
        return clients == null ? null : Collections.unmodifiableSet(new HashSet<>(clients));
    }
}
