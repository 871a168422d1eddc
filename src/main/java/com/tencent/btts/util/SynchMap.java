/*
 * HashMap wrapper in which each call runs under one private lock. Single calls are atomic, but a
 * containsKey followed by a get are two separate locked steps, and another thread may change the
 * map between them.
 */
package com.tencent.btts.util;

import java.util.HashMap;
import java.util.Map;

public class SynchMap<K, V> {
	private Map<K, V> map      = null;
	private final Object      lock     = new Object();
	
	public SynchMap(){
		map = new HashMap<K, V>();
	}
	
	public void clear() {
		synchronized (lock) {
			map.clear();
		}
	}

	public boolean containsKey(Object key) {
		synchronized (lock) {
			return map.containsKey(key);
		}
	}
	
	public V get(K key) {
		synchronized (lock) {
			return map.get(key);
		}
	}
	
	public void put(K key, V session) {
		synchronized (lock) {
			map.put(key, session);
		}
	}

	public void remove(K key) {
		synchronized (lock) {
			map.remove(key);
		}
	}
}
