/*
 * A single shared instance throttles named actions by remembering, for each name, when
 * overInterval last let it pass.
 */
package cn.zenrevik.base.util;

import java.util.HashMap;
import java.util.Map;

public class IntervalController {

	private static final IntervalController instance = new IntervalController();

	private Map<String, Long> intervalMap;

	private IntervalController() {
	  
	}

	public static IntervalController getInstance() {
		return instance;
	}

	public void init() {
		intervalMap = new HashMap<String, Long>();
	}

	/**
	 * With an interval of 1000, calls at 0, 500 and 1200 ms return true, false, true; a refused
	 * call does not reset the clock. Before init or after release, every call returns true.
	 */
	public boolean overInterval(String name, long interval) {
		long now = System.currentTimeMillis();
		if (intervalMap != null) {
			Long value = intervalMap.get(name);
			if (value == null || now - value > interval) {
				intervalMap.put(name, now);
				return true;
			}
			return false;
		}
		return true;
	}

	public void release() {
		if (intervalMap != null) {
			intervalMap.clear();
			intervalMap = null;
		}
	}
	
}
