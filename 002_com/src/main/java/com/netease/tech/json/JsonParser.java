/*
 * Contract for reading a JSON input stream into an instance of the given class.
 */
package com.netease.tech.json;

import java.io.InputStream;

public interface JsonParser {
	public <T> T fromJson(InputStream stream, Class<T> cls);
}
