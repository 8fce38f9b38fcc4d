// Stand-in of the PLM platform (host API that can't be had here): web framework helpers.
package com.calnera.servlet;

import java.io.IOException;
import java.util.Locale;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Framework {
	/** scheme://host:port/contextPath/ followed by path. */
	public static String getFullClientSideURL(HttpServletRequest request, HttpServletResponse response, String path) throws IOException {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" + path;
	}

	/** Locale of the first language of an Accept-Language value; the default locale if none. */
	public static Locale getLocale(String acceptLanguage) {
		if (acceptLanguage == null || acceptLanguage.trim().isEmpty()) return Locale.getDefault();
		return Locale.forLanguageTag(acceptLanguage.split(",")[0].split(";")[0].trim().replace('_', '-'));
	}
}
