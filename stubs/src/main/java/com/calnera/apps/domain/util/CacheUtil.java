// Stand-in of the PLM platform (host API that can't be had here): per-user cache of named values.
package com.calnera.apps.domain.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import matrix.db.Context;

public class CacheUtil {
	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	private static String key(Context ctx, String name) { return (ctx == null ? "" : ctx.getUser()) + "\u0000" + name; }

	public static Map getCacheMap(Context ctx, String name) { return (Map) getCacheObject(ctx, name); }

	public static Object getCacheObject(Context ctx, String name) { return CACHE.get(key(ctx, name)); }

	public static void setCacheMap(Context ctx, String name, Map map) { setCacheObject(ctx, name, map); }

	public static void setCacheObject(Context ctx, String name, Object value) {
		if (value == null) CACHE.remove(key(ctx, name)); else CACHE.put(key(ctx, name), value);
	}
}
