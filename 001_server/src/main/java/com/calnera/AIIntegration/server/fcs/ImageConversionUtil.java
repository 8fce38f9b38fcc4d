package com.calnera.AIIntegration.server.fcs;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Map keys, property names and static helpers shared by the image conversion caller and its
 * target.
 */
public class ImageConversionUtil {
	
	public static final String KEY_MSG_JAVA_FAILED_TO_CONVERT = "Key_JavaFailedToConvert";
	public static final String KEY_MSG_FOLDER_NOT_EXISTS = "Key_FolderNotExists";
	public static final String KEY_MSG_INVALID_FILE_FORMAT = "Key_InvalidFileFormat";
	public static final String KEY_MSG_FOLDER_DELETE_FAILED = "Key_FolderDeleteFailed";
	public static final String KEY_MSG_FOLDER_CREATE_FAILED = "Key_FolderCreateFailed";
	public static final String KEY_MSG_INVALID_FORMAT = "Key_InvalidImageFormat";
	public static final String KEY_MSG_INVALID_FILE_SIZE = "Key_InvalidFileSize";
	public static final String KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION =
		"MaxTimeToWaitForImageConversion";
	public static final String KEY_CONVERT_IMAGE_AT_FCS = "ConvertImageAtFCS";
	public static final String KEY_IMAGE_HOLDER_STORE = "ImageHolderStore";
	public static final String KEY_IMAGE_FORMATS_TRIM = "MxFormatsTrim";
	public static final String KEY_IMAGE_FORMAT_SIZES = "FormatSizes";
	public static final String KEY_IMAGE_FORMATS = "MxFormats";
	public static final String KEY_TGT_FILE_EXTN = "TGT_FILE_EXTN";
	public static final String KEY_SSO_COOKIE = "SSO_COOKIE";
	public static final String KEY_MCS_URL = "MCS_URL";
	public static final String KEY_NO_OF_IMAGES = "NoOfImages";

	/**
	 * Resolved once when the class loads, from the symbolic name.
	 */
	public static final String POLICY_IMAGEHOLDER =  PropertyUtil.getSchemaProperty("policy_ImageHolder");
	
	public static final String KEY_PERFORM_IMGCONV_ATFCS = "emxComponents.ImageManager.ImageConversionAtFCS";
	
	public static final String KEY_PERFORM_IMGCONV_MAXTIME = "emxComponents.ImageManager.MaxTimeToWaitForImageConversion";
	
	public static final String RESOURCE_FILE = "emxComponentsStringResource";
	
	public static final String KEY_URLS = "URLs";
	public static final String KEY_TARGET_FORMAT = "TargetFormat";
	public static final String KEY_TARGET_FILE = "TargetFile";
	public static final String KEY_TARGET_OID = "TargetOid";
	public static final String KEY_SOURCE_FORMAT = "SourceFormat";
	public static final String KEY_SOURCE_FILE = "SourceFile";
	public static final String KEY_SOURCE_OID = "SourceOid";
	public static final String KEY_MX_IMAGE_FORMAT = "mxImageFormatName";
	public static final String KEY_BACKGROUND_COLOR_NCONVERT = "BackGroundColorArguments";
	public static final String KEY_BACKGROUND_COLOR_ARGS = "emxComponents.nConvert.BackGroundColorArguments";
	
	public static final String KEY_EXTRA_CONFIGURABLE_NCONVERT = "NConvertExtraConfigurationParameters";
	public static final String KEY_EXTRA_CONFIGURABLE_ARGS_NCONVERT = "emxComponents.nConvert.ConfigurableArguments";
	
	public static final String KEY_FILL_TRANSPARENT_COLOR_WITH_NCONVERT = "NConvertFillTransparentColorWithArguments";
	public static final String KEY_FILL_TRANSPARENT_COLOR_WITH_ARGS_NCONVERT = "emxComponents.nConvert.FillTransparentColorWith";
	
	
	/**
	 * The URL decoder method.
	 */

	public static String decode(String s) {
		// '+' becomes a space and each "%xx" becomes one char of that hex value; "a%20b+c" gives
		// "a b c".
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			switch (ch) {
			case '+':
				result.append(" ");
				break;
			case '%':
				try {
					// A '%' with fewer than two chars after it throws
					// StringIndexOutOfBoundsException, not IllegalArgumentException.
					result.append((char) Integer.parseInt(s
							.substring(i + 1, i + 3), 16));
					i += 2;
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException();
				}
				break;
			default:
				result.append(ch);
				break;
			}
		}
		String rtnStr = result.toString();
		try {
			// urlDecoder
			byte[] bytes = rtnStr.getBytes("8859_1");
			rtnStr = new String(bytes);
		} catch (UnsupportedEncodingException uee) {
		}
		return rtnStr;
	}

	/**
	 * This method gets the Format supported by PLM for a policy.
	 * 
	 * @param context -
	 *            context
	 * @param policyName
	 * @return Map , the details of which is described below
	 * 		  'MxFormats' -  returns the formats separated by '|'
	 * 		  'FormatSizes' - returns the format sizes separated by '|'.
	 * @throws FrameworkException
	 */
	public static Map getFormatsAndTheirSizes(Context context, String policyName)
	throws FrameworkException {
		Map formatsAndSizes = new HashMap();
		String policyFormats = MqlUtil.mqlCommand(context,
				"print policy $1  select format dump $2", new String[] {
						policyName, "|" });
		StringList formatList = FrameworkUtil.split(policyFormats, "|");
		StringBuffer formatSizes = new StringBuffer(200);
		StringBuffer mxFormats = new StringBuffer(200);
		for (int i = 0; i < formatList.size(); i++) {
			String format = (String) formatList.get(i);
			/* pick all formats which starts with 'mx*'.
			 * this will include the image format.
			 */
			if (format.startsWith("mx")) {
				mxFormats.append(format);
				mxFormats.append("|");	
			}
		}

		String mxFormatList = mxFormats.toString();
		// drop the last '|'; with no "mx" format the list stays empty
		if (mxFormatList.length() > 0)
			mxFormatList = mxFormatList.substring(0, mxFormatList.lastIndexOf("|"));

		formatsAndSizes.put(KEY_IMAGE_FORMATS, mxFormatList );
		
		formatList = FrameworkUtil.split(mxFormatList, "|");
		for (int i = 0; i < formatList.size(); i++) {
			String format = (String) formatList.get(i);
			// Sizes are in the same order as the formats, one per format, joined by '|'.
			formatSizes.append(PropertyUtil.getAdminProperty(context, "format",
					format, "mxImageSize"));
			if (i != formatList.size() - 1)
				formatSizes.append("|");
		}
		formatsAndSizes.put(KEY_IMAGE_FORMAT_SIZES, formatSizes.toString());
		return formatsAndSizes;
	}

	/**
	 * Gets the store from the policy definition
	 * 
	 * @param context -
	 *            Matrix Context
	 * @param policyName -
	 *            Name of the policy
	 * @return String - store name.
	 * @throws Exception
	 *             If something goes wrong
	 */

	public static String getStore(Context context, String policyName)
	throws Exception {
		String strResult = MqlUtil.mqlCommand(context, "print policy $1 select store dump", 
				 new String[]{policyName});
		// Trimmed because the dump output may end with a line break.
		return strResult.trim();
	}


	/**
	 * This will remove all the spaces from a string
	 * 
	 * @param String
	 *            s- string from which spaces need to be removed
	 * @return String s = String with spaces removed
	 */

	public static String removeSpaces(String s) {
		// intilized stringtokenizer with string and delim var
		StringTokenizer tokens = new StringTokenizer(s, " ", false);
		String result = "";
		while (tokens.hasMoreElements()) {
			// Only the space character is removed; tabs and other whitespace stay.
			result += tokens.nextElement();
		}
		return result;
	}

	/**
	 * This function will delete the contents of the folder recursively and the
	 * folder. This function will not validate the folder path. It is the duty
	 * of the caller to ensure the path is valid and the user has permission to
	 * delete the folder. Failures are ignored.
	 * 
	 * @param directory
	 *            - the folder to be deleted
	 */
	public void deleteDirectoryRecursive(File directory) {
    try {
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null when the folder cannot be read; the outer catch then ends the
			// deletion silently.
			for (int i = 0; i < files.length; i++) {
				deleteDirectoryRecursive(files[i]);
			}
		}
		// Children are deleted first because a folder that is not empty cannot be deleted.
		directory.delete();
    } catch (Exception e) {
    }
	}

	/**
	 * The path argument is unused; only directory is deleted.
	 */
	public static void deleteDirectoryRecursive(String path, File directory)
		throws Exception {
		ImageConversionUtil imageCon =new ImageConversionUtil();	
		imageCon.deleteDirectoryRecursive(directory);
	}

	/**
	 * Get the basename of the file name passed to it (minus extension)
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileBaseName(String fileName) {
		int index = fileName.lastIndexOf('.');
		if (index == -1)
			return fileName;
		else
			return fileName.substring(0, index);
	}

	/**
	 * return the extension of the file 
	 * @param fileName
	 * @return
	 */
	public static String getFileExtension(String fileName) {
		int index = fileName.lastIndexOf('.');
		// A name without '.' is returned whole, not as an empty extension.
		if (index == -1)
			return fileName;
		else
			return fileName.substring(index+1, fileName.length());
	}
	
	/**
	 * This method will add the separator at the end of the paht if it is not 
	 * there.
	 * @param pathName
	 * @return
	 */
	public static String addSeparator(String pathName){
	  // Either separator at the end counts, so "a/" stays unchanged on Windows.
	  if((pathName.lastIndexOf(File.separatorChar) ==  (pathName.length() - 1)) || 
	    (pathName.lastIndexOf('/') == (pathName.length() - 1))){
	    return pathName;
	  }
	  return pathName + File.separatorChar;
	}
	
	/**
	 * Tells whether the operating system is Windows.
	 * @return
	 */
	  public static boolean isWindows() {
		    String osName = System.getProperty("os.name");
		    if (osName.contains("windows") || osName.contains("Windows"))
		      return true;
		    else
		      return false;
	  }

}
