package com.calnera.AIIntegration.utils;

public abstract class MCADStringUtils {
	/**
	 * Method to replace the searchString by replaceString in the given string.
	 * 
	 * @param str the passed string.
	 * @param searchString the search string, a regular expression.
	 * @param replaceString the replace string, in which "$" and a backslash are special.
	 * @return String the converted string.
	 */
	public static final String replaceAll(String str, String searchString, String replaceString)
	{
		// A null str throws NullPointerException. Example: replaceAll("a.b", ".", "-") gives
		// "---", because "." matches any character.
		return str.replaceAll(searchString,replaceString);
	}
}
