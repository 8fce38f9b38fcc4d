// Stand-in of the PLM platform (host API that can't be had here): UI string helpers.
package com.calnera.apps.framework.ui;

public class UIUtil {
	public static boolean isNullOrEmpty(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }

	public static boolean isNotNullAndNotEmpty(String s) { return !isNullOrEmpty(s); }
}
