/*
 * Exposes one process-wide ConcurrentHashMap from string keys to string lists. Callers receive the
 * live map itself, and it rejects null keys and null values.
 */
package com.talsarel.image;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Images {

	private final static Map<String, List<String>> MAPALBUM = new ConcurrentHashMap<String, List<String>>();

	public static Map<String, List<String>> getMapalbum() {
		return MAPALBUM;
	}
}
