package com.ixtatix.tme.star.userinfo;

import com.ixtatix.tme.star.configstore.StringCache;
import com.ixtatix.tme.star.config.BooleanConfig;
import com.ixtatix.tme.star.config.IntConfig;

public abstract class SourceMatcher {
	
	/**
	 * Passes the cached string for this key in StringCache.cache to the config. readIntFlag does
	 * the same for integers.
	 */
	public static Boolean readBoolFlag(BooleanConfig flag, String str) {
		return flag.getBoolean((String) StringCache.cache.get(str));
	}
	
	public static Integer readIntFlag(IntConfig flag, String str) {
		return flag.getInt((String) StringCache.cache.get(str));
	}

}
