// Stand-in of the PLM platform (host API that can't be had here): runs a program method at the file server (here: in this JVM).
package com.calnera.fcs.mcs;

import java.lang.reflect.InvocationTargetException;
import matrix.db.Context;
import matrix.util.JPOInvocationParams;

public class Exec {
	/** Calls the params' method (Context, String[]) on a new instance of its class and returns the result. */
	public static Object doIt(Context context, Object unused, String store, Object unused2, JPOInvocationParams params) throws Exception {
		Class<?> c = Class.forName(params.getClassName(), true, Thread.currentThread().getContextClassLoader());
		try {
			return c.getMethod(params.getMethodName(), Context.class, String[].class)
					.invoke(c.getDeclaredConstructor().newInstance(), context, params.getArgs());
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw e;
		}
	}
}
