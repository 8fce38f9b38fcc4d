package com.calnera.AIIntegration.server;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The <code>MCADServerResourceBundle</code> class contains methods
 * to retrieve the message from the Bundle File
 * for the language specified.
 */
public class MCADServerResourceBundle {

	/** Resource Bundle the messages are read from */
	private  ResourceBundle serverResourceBundle = null;

	/** The locale used to load the bundle. */
	private  Locale locale = null;

	/**
	 * The base name of the bundle to be used.
	*/
	private String resourceBundleName = "iefStringResource";
    private String languageName = "";
	private	String countryName = "";
	private	String acceptLanguage = "";

	/**
	 * Loads the bundle for the given accept language.
	 */
	public MCADServerResourceBundle(String ACCEPT_LANGUAGE) {
		acceptLanguage = ACCEPT_LANGUAGE;
		try{
			initLocale(ACCEPT_LANGUAGE);
			// If loading fails the bundle stays null, and every later lookup returns an empty
			// string after printing a stack trace.
			serverResourceBundle = ResourceBundle.getBundle(resourceBundleName,locale);
		}catch(Exception e){
			System.out.println("Error in i18nNow - Bundle="+resourceBundleName+ " Locale="+ ACCEPT_LANGUAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the locale from the accept language.
	 */
	private void initLocale(String ACCEPT_LANGUAGE) {
		// Null, empty or the literal "null" leave language and country empty, which gives the
		// bundle's base locale.
		if(ACCEPT_LANGUAGE != null && (!ACCEPT_LANGUAGE.equals("")) && (!ACCEPT_LANGUAGE.equals("null"))) {
			setlocal(ACCEPT_LANGUAGE.trim());
		}
		// The country is only filled in when the header has a "-" ahead of any "," or ";".
		locale = new Locale(languageName, countryName);
	}

	private void setlocal(String ACCEPT_LANGUAGE)
	{
		// The positions of "-", "," and ";" decide the parse. For "en-US,fr;q=0.5" the "-" comes
		// first, giving language "en" and country "US". For "fr,en-US" the "," comes before the
		// "-", giving language "fr" alone.
		int lindex = ACCEPT_LANGUAGE.indexOf('-');
		int cindex = ACCEPT_LANGUAGE.indexOf(',');
		int sindex = ACCEPT_LANGUAGE.indexOf(';');

		boolean isLengthSet = true;

		// If all three values equal -1, then just set languange.
		// Trying to find out which one was first.
		if(cindex == -1 && sindex == -1 && lindex == -1) {
			languageName = ACCEPT_LANGUAGE;
		} else
			{
				if(lindex != -1)
					{
						// A "," before the "-" means the "-" belongs to a later entry, so only the
						// first language is used.
						if(cindex < lindex && cindex != -1)
							{
								if(sindex == -1 || cindex < sindex)
									{
										processLaguageNoCountry(ACCEPT_LANGUAGE, cindex);
										isLengthSet = false;
									}
							}

						// The same rule holds for a ";" that appears before the "-".
						if(isLengthSet && sindex < lindex && sindex != -1)
							{
								if(cindex == -1 || cindex > sindex)
									{
										processLaguageNoCountry(ACCEPT_LANGUAGE, sindex);
										isLengthSet = false;
									}
							}
						if(isLengthSet)
							{
								processLaguageAndCountry(ACCEPT_LANGUAGE);
							}
					}
				else // because NO '-', get substring before ,
					{
						// With no "-" at all, the language runs up to whichever of "," or ";"
						// comes first.
						if(cindex != -1 && (cindex < sindex || sindex == -1))
							{
								processLaguageNoCountry(ACCEPT_LANGUAGE, cindex);
							}
						else
							{
								processLaguageNoCountry(ACCEPT_LANGUAGE, sindex);
							}
					}
			}
	}

	// This is called when the language and Country are passed.
	private void processLaguageAndCountry(String accptLang) {
		boolean isValid = true;
		StringTokenizer lcTokenizer = new StringTokenizer(accptLang, "-");

		if (lcTokenizer.hasMoreTokens()) {
			// Only the first two "-" tokens count; in "zh-Hant-TW" the country becomes "Hant".
			languageName = (String)lcTokenizer.nextToken();
			if(lcTokenizer.hasMoreTokens()) {
				countryName = (String)lcTokenizer.nextToken();
			} else {
				isValid = false;
			}
		} else {
			isValid = false;
		}
		// cut off the value after comma if exists.
		int cindex = countryName.indexOf(',');
		// The country token still holds the rest of the header, so it is cut at the first "," and
		// then at the first ";".
		if(cindex != -1) {
			countryName = countryName.substring(0, cindex);
		}
		// cut off the value after the semicolon.
		int sindex = countryName.indexOf(';');
		if(sindex != -1)
			{
				countryName = countryName.substring(0, sindex);
			}

		if(!isValid)
			{System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");}
	}

	// This is called when only language is passed.
	private void processLaguageNoCountry(String accptLang, int index) {
		languageName = accptLang.substring(0, index);
	}

	/**
	 * Gets String mapped with the given key from the resource bundle.
	 *
	 * @param key Name of the resource.
	 * @return The String resource for this locale.
	 */
	public String getString(String key) {
		String str = "";
		try{
			str = serverResourceBundle.getString(key);
			// Encoding to UTF-8 and decoding again gives back the same text; the bundle's own
			// decoding is what decides the characters.
			final byte[] strBytes = str.getBytes("UTF8");
			str = new String(strBytes, "UTF8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Same as getString(String key) just replace spaces with html spaces
	 * @param key Name of the resource.
	 * @return The String resource with spaces replaced by &amp;nbsp;
	 */
	public String getStringWithHtmlSpaces(String key) {
		String str = getString(key);
		str = replaceSpacesWithHtmlSpaces(str);
		return str;
	}

	/**
	 * Gets String mapped with the given key from the resource bundle,
	 * and replaces the tokens with values from the replace hash map.
	 *
	 * @param key Name of the resource.
	 * @return The String resource for this locale.
	 */
	public String getString(String key, HashMap<String, String> replace) {
		String str = "";
		try{
			str = serverResourceBundle.getString(key);
			// Tokens are replaced before the round trip. A null map throws here, which is caught,
			// and the method returns the raw bundle text.
			str = replaceTokens(str, replace);

			final byte[] strBytes = str.getBytes("UTF8");
			str = new String(strBytes, "UTF8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Same as getString(String key, HashMap replace) just replace spaces with html spaces
	 * @param key Name of the resource.
	 * @param replace token values
	 * @return The String resource with spaces replaced by &amp;nbsp;
	 */
	public String getStringWithHtmlSpaces(String key, HashMap<String, String> replace) {
		String str = getString(key, replace);
		str = replaceSpacesWithHtmlSpaces(str);
		return str;
	}

	/**
	 * Replaces tokens in str of the form ${token}
	 * with values from the replaceValues hash map
	 *
	 * @param str String to search for tokens to replace
	 * @param replaceValues key value hash map
	 * @return The String with the tokens replaced
	 */
	private static String replaceTokens(String str, HashMap<String, String> replaceValues) {
		for (String key : replaceValues.keySet()) {
			String value = replaceValues.get(key);

			// Every occurrence of each "${key}" is replaced. For example, "Hi ${n}" with n="Al"
			// gives "Hi Al".
			String token = "${" + key + "}";
			int index = str.indexOf(token);
			// If a value contains its own token, this loop never ends.
			while(index>-1) {
				if(index==0) {  // start of string
					str = value + str.substring(index+token.length());
				} else if (index > 0) { // middle of string
					str = str.substring(0, index) + value + str.substring(index+token.length());
				}
				index = str.indexOf(token);
			}
		}
		return(str);
	}

	private String replaceSpacesWithHtmlSpaces(String str) {
		int index = str.indexOf(" ");
		while(index>-1) {
			// Each pass rebuilds the string, so the cost grows with the number of spaces times the
			// length.
			str = str.substring(0, index) + "&nbsp;" + str.substring(index+1);
			index = str.indexOf(" ");
		}
		return str;
	}

	public String getLanguageName() {
		// Returns the raw accept-language header, not the parsed language name.
		return acceptLanguage;
	}
}
