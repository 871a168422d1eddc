package com.ixtatix.tme.star.aq;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Ids handed to the SDK by the host (account id and state, as JSON), by app key.
 */
public abstract class CacheStore {
    public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
}
