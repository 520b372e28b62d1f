/*
 * A string-keyed object store whose entries can be put, read, listed by key, or read and removed
 * in one call.
 */
package com.netease.tech.baseservice;

import java.util.Set;

public interface GlobalCacheService {
	void put(String key, Object obj);

	Object get(String key);

	/**
	 * Returns the entry and removes it.
	 */
	Object getAndClean(String key);

	Set<String> keySet();
}
