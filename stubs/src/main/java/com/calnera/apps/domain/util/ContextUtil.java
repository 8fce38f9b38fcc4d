// Stand-in of the PLM platform (host API that can't be had here): switches a context to the super user and back.
package com.calnera.apps.domain.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import matrix.db.Context;

public class ContextUtil {
	private static final Map<Context, Deque<String>> STACKS = new WeakHashMap<>();

	public static synchronized void pushContext(Context ctx) {
		STACKS.computeIfAbsent(ctx, k -> new ArrayDeque<>()).push(ctx.getUser());
		ctx.setUser("User Agent");
	}

	public static synchronized void popContext(Context ctx) throws FrameworkException {
		Deque<String> d = STACKS.get(ctx);
		if (d == null || d.isEmpty()) throw new FrameworkException("popContext without pushContext");
		ctx.setUser(d.pop());
	}
}
