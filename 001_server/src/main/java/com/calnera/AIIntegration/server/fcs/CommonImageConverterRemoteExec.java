package com.calnera.AIIntegration.server.fcs;

import static com.calnera.AIIntegration.server.fcs.ImageConversionUtil.*;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Exec;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.JPOInvocationParams;
import matrix.util.MatrixException;

/**
 * Converts image files of business objects to a target format and checks the results back in,
 * either on this JVM or at the FCS of the image holder store.
 */
public class CommonImageConverterRemoteExec {
	
	/**
	 * This will Check out and Check in the images. to the given format.
	 *  
	 * @param context    - user context.
	 * @param sFCSUrl    - FCS URL
	 * @param fileList   - List of maps holding "Oid", "Format" and "File" of the images
	 * @param strTicket  - SSO Cookie
	 * @param targetExtension - Image Format to which the images needs to be converted 
	 * @return boolean - true when the conversion is done.
	 */
	public boolean convertImageAndCheckinSameObject(Context context, String sFCSUrl, List fileList, String strTicket,
			String targetExtension) throws FrameworkException, Exception {

		try {
			// Get all the info named per NAME.
			Map resultMap = getImageConversionInfo(context,
					sFCSUrl, strTicket, targetExtension);
			// Groups the entries by "Oid" so each object's images are resolved with one
			// getImageURLS call; each group reuses the same resultMap, only "id" and the URL keys
			// are overwritten.
			Map orderedMap = rearrangeFilesPerObject(fileList);
			for (Iterator iterator = orderedMap.keySet().iterator(); iterator
					.hasNext();) {
				// get vector of Image and client file name and Format
				String strID = (String) iterator.next();
				List vectorAllImages = (List) orderedMap.get(strID);
				// get the image urls and cookie to perform Checkout
				ArrayList vecProxies = new ArrayList();
				for (int i = 0; i < vectorAllImages.size(); i++) {
					HashMap imgFile = (HashMap) vectorAllImages.get(i);
					String strFormat = (String) imgFile.get("Format");
					String strImage = (String) imgFile.get("File");
					vecProxies.add(new BusinessObjectProxy(strID, strFormat,
							strImage, true, false));
				}
				String[] imageURLs = ImageRequestData.getImageURLS(context,
						(String) resultMap.get(KEY_MCS_URL), vecProxies);
				// An object with no resolvable image URLs is skipped, so the loop goes on with the
				// other objects instead of failing.
				if (imageURLs.length == 0) {
					// no convertable images found
					continue;
				}
				// The same map is passed on for every object, so "id" must be set before
				// addImageFCSURLs and the conversion call read it.
				resultMap.put("id", strID);
				// we will replace with list of file names and their respective checkin commands
				String fcsUrl = addImageFCSURLs(resultMap,
						imageURLs);
				// this method takes care of the checkin also.
				this.convertAndCheckinImages(context, resultMap,
						fcsUrl, true);
			}
		} catch (Exception e) {
			// Both branches rethrow the same exception unchanged; the caller sees the original
			// type, not a FrameworkException.
			if (e instanceof FcsException)
				throw (FcsException) e;
			throw e;
		}
		// Returns true even when no object had a convertible image.
		return true;
	}
	
	/**
	 * Image files might exists across objects. An entry in the map 
	 * provides the pertinent information NAME, FORMAT, OID.
	 *  
	 * @param context    - user context
	 * @param sFCSUrl    - MCS URL
	 * @param strTicket  - SSO Cookie
	 * @param srcToTgtmap - map of the source image and target image relation.
	 * @param targetExtension - the format to which the images are converted.
	 * @return boolean - true when the conversion is done.
	 */
	public boolean convertImageAndCheckinAcrossObjects(Context context, String sFCSUrl,
			String strTicket, Map srcToTgtmap, String targetExtension) throws FrameworkException, Exception {
		// Converts one source file and checks the result in to the target object, file and format
		// given in srcToTgtmap.
		try {
			// Get all the info named per NAME.
			Map resultMap = getImageConversionInfo(context,
					sFCSUrl, strTicket, targetExtension);
			String srcOid = (String) srcToTgtmap.get(KEY_SOURCE_OID);
			String srcFile = (String) srcToTgtmap.get(KEY_SOURCE_FILE);
			String srcFormat = (String) srcToTgtmap.get(KEY_SOURCE_FORMAT);
			// get the image urls and cookie to perform Checkout
			ArrayList vecProxies = new ArrayList(1);
			vecProxies.add(new BusinessObjectProxy(srcOid, srcFormat, srcFile, true,
					false));
			String[] imageURLs = ImageRequestData.getImageURLS(context,
					(String) resultMap.get(KEY_MCS_URL), vecProxies);
			// No resolvable URL for the source counts as success, and nothing is converted or
			// checked in.
			if (imageURLs.length == 0) {
				// no convertable images found
				return true;
			}
			// These keys repeat the KEY_SOURCE_* and KEY_TARGET_* constants by literal value, so
			// renaming either side breaks the target's lookup.
			resultMap.put("SourceOid", srcOid);
			resultMap.put("SourceFile", srcFile);
			resultMap.put("SourceFormat", srcFormat);
			resultMap.put("TargetOid", srcToTgtmap.get(KEY_TARGET_OID));
			resultMap.put("TargetFile", srcToTgtmap.get(KEY_TARGET_FILE));
			resultMap.put("TargetFormat", srcToTgtmap.get(KEY_TARGET_FORMAT));

			// we will replace with list of file names and their respective checkin commands
			String fcsUrl = addImageFCSURLs(resultMap,
					imageURLs);
			// this method takes care of the checkin also.
			this.convertAndCheckinImages(context, resultMap,
					fcsUrl, false);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the same-object path, every failure here, FcsException included, is wrapped
			// in a FrameworkException.
			throw new FrameworkException(e);
		}

		return true;
	}
	
	public static boolean convertAndCheckinSameObject(Context context,
			String sFCSUrl, List fileList, String strTicket, String targetExtension)
	throws Exception {
		return new CommonImageConverterRemoteExec().convertImageAndCheckinSameObject(context, sFCSUrl, fileList, 
				strTicket, targetExtension);
	}

	public static boolean convertAndCheckinAcrossObjects(Context context,
			String sFCSUrl, String strTicket, Map srcToTrgtmap, String targetExtension)
	throws Exception {
		return new CommonImageConverterRemoteExec().convertImageAndCheckinAcrossObjects(context, sFCSUrl, strTicket, 
				srcToTrgtmap, targetExtension);
	}

	/**
	 * All messages use the session language; the keys are the KEY_MSG_* constants read back by the
	 * conversion target.
	 */
	private Map getI18NMessages(Context context) throws Exception {

		Map retMap = new HashMap();
		String strLanguage = context.getSession().getLanguage();

		retMap.put(KEY_MSG_FOLDER_CREATE_FAILED, EnoviaResourceBundle.getProperty(
				context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.FCS.FolderCreateFailure"));

		retMap.put(KEY_MSG_FOLDER_DELETE_FAILED, EnoviaResourceBundle.getProperty(
				context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.FCS.FolderDeleteFailure"));

		retMap.put(KEY_MSG_INVALID_FILE_FORMAT, EnoviaResourceBundle.getProperty(
				context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.FCS.FileInvalidFormat"));

		retMap.put(KEY_MSG_FOLDER_NOT_EXISTS, EnoviaResourceBundle.getProperty(
				context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.FCS.FolderNotExist"));

		retMap.put(KEY_MSG_JAVA_FAILED_TO_CONVERT, EnoviaResourceBundle
				.getProperty(context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.FCS.JavaConversionInvalidFormat"));

		retMap.put(KEY_MSG_INVALID_FORMAT, EnoviaResourceBundle.getProperty(context,
				RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.Image.InvalidImageFormat"));

		retMap.put(KEY_MSG_INVALID_FILE_SIZE, EnoviaResourceBundle.getProperty(
				context, RESOURCE_FILE, new Locale(strLanguage),
		"emxComponents.Image.InvalidFileSize"));

		return retMap;
	}

	/**
	 * This method will prepare the keys and their data required by both the client
	 * and the server.
	 * 
	 * @param context
	 * @param sFCSUrl
	 * @param strTicket
	 * @param targetExtension
	 * @return map of the conversion settings and messages
	 */
	private Map getImageConversionInfo(Context context, String sFCSUrl,
			String strTicket, String targetExtension)
	throws Exception, FrameworkException {

		// get the Image formats at one call
		Map mpFormatAndSizes = ImageConversionUtil.getFormatsAndTheirSizes(
				context, ImageConversionUtil.POLICY_IMAGEHOLDER);
		String strMxFormats = (String) mpFormatAndSizes.get("MxFormats");

		// Every value here is sent to the conversion target as packed JPO arguments, so keys must
		// match what CommonImageConverterExecTarget reads.
		Map resultMap = new HashMap(20);
		resultMap.putAll(getI18NMessages(context));
		resultMap.put(KEY_MCS_URL, sFCSUrl);
		resultMap.put(KEY_SSO_COOKIE, strTicket);
		resultMap.put(KEY_TGT_FILE_EXTN, targetExtension);
		// all the image formats of the image holder policy
		resultMap.put(KEY_IMAGE_FORMATS, strMxFormats);
		resultMap.put(KEY_IMAGE_FORMAT_SIZES, mpFormatAndSizes.get("FormatSizes"));
		resultMap.put(KEY_IMAGE_FORMATS_TRIM, ImageConversionUtil
				.removeSpaces(strMxFormats));
		resultMap.put(KEY_IMAGE_HOLDER_STORE, ImageConversionUtil.getStore(
				context, POLICY_IMAGEHOLDER));
		resultMap.put(KEY_MX_IMAGE_FORMAT, PropertyUtil.getSchemaProperty(
				context, "format_mxImage"));
		// The property value is compared with "true" ignoring case in convertAndCheckinImages; any
		// other value runs the conversion on this JVM.
		resultMap.put(KEY_CONVERT_IMAGE_AT_FCS, EnoviaResourceBundle.getProperty(
				context, KEY_PERFORM_IMGCONV_ATFCS));
		resultMap.put(KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION, EnoviaResourceBundle
				.getProperty(context, KEY_PERFORM_IMGCONV_MAXTIME));
		resultMap.put(KEY_BACKGROUND_COLOR_NCONVERT, EnoviaResourceBundle.getProperty(context, KEY_BACKGROUND_COLOR_ARGS));
		resultMap.put(KEY_EXTRA_CONFIGURABLE_NCONVERT, EnoviaResourceBundle.getProperty(context, KEY_EXTRA_CONFIGURABLE_ARGS_NCONVERT));
		resultMap.put(KEY_FILL_TRANSPARENT_COLOR_WITH_NCONVERT, EnoviaResourceBundle.getProperty(context, KEY_FILL_TRANSPARENT_COLOR_WITH_ARGS_NCONVERT));
		return resultMap;
	}

	/**
	 * method will take care of the checkin part also.
	 * 
	 * @param context
	 * @param dataMap
	 * @param sFCSUrl
	 * @param sameObject
	 * @throws UnknownHostException
	 * @throws Exception
	 * @throws FcsException
	 * @throws FrameworkException
	 * @throws MatrixException
	 */
	private void convertAndCheckinImages(Context context, Map dataMap,
			final String sFCSUrl, boolean sameObject) throws UnknownHostException,
			Exception, FcsException, FrameworkException, MatrixException {
		// Treats the FCS as local when its URL holds this host's name (any case), its address or
		// "localhost"; a URL that merely contains one of these as a substring also matches.
		boolean runOnClientCode = false;
		InetAddress localHost = InetAddress.getLocalHost();

		String sFCSHostName = localHost.getHostName();
		String sFCSHostAddress = localHost.getHostAddress();

		// figure out if running on this machine
		if (sFCSUrl != null && (sFCSUrl.toLowerCase().indexOf(sFCSHostName.toLowerCase()) > -1 ||
				sFCSUrl.indexOf(sFCSHostAddress) > -1 ||
				sFCSUrl.indexOf("localhost") > -1)) {
			runOnClientCode = true;
		}

		String convertAtFcs = (String) dataMap.get(KEY_CONVERT_IMAGE_AT_FCS);
		ArrayList arrlist = null;

		// run locally unless conversion at the FCS is configured and the FCS is another machine
		if (!"true".equalsIgnoreCase(convertAtFcs) || runOnClientCode ||
				("true".equalsIgnoreCase(convertAtFcs) && sFCSUrl == null))
		{
			String[] args = JPO.packArgs(dataMap);
			CommonImageConverterExecTarget target = new CommonImageConverterExecTarget();
			if (sameObject) {
				arrlist = target.remoteConvertAndCheckinSameObject(context, args);
			} else {
				arrlist = target.remoteConvertAndCheckinAcrossObjects(context, args);
			}
		} else {
			try {
				final String method = sameObject ? "remoteConvertAndCheckinSameObject"
						: "remoteConvertAndCheckinAcrossObjects";
				final JPOInvocationParams params = new JPOInvocationParams(
						CommonImageConverterExecTarget.class
						.getName(), null, method, JPO.packArgsRemote(dataMap),
						ArrayList.class);

				// The remote call runs the same target method through Exec at the image holder
				// store; an FcsException may come back as the result instead of being thrown.
				Object result = Exec.doIt(context, null, (String) dataMap
						.get(KEY_IMAGE_HOLDER_STORE), null, params);
				if (result instanceof ArrayList) {
					arrlist = (ArrayList) result;
				} else if (result instanceof FcsException) {
					throw (FcsException) result;
				}
			} catch (Exception e) {
				if (e instanceof FcsException)
					throw (FcsException) e;
				else
					throw e;
			}
		}
		{
			// the first entry is the temporary folder path
			String tempFolderPath = (String) arrlist.get(0);
			// The folder entry is removed so the loop sees only checkin maps.
			arrlist.remove(0);

			// arrlist will contain checkin data
			for (int i = 0; i < arrlist.size(); i++) {
				Map chkinArgsMap = (Map) arrlist.get(i);
				// "Reciept" is the key as spelled by the producer of the map; correcting the
				// spelling here alone would lose the receipt.
				String receipt = (String) chkinArgsMap.get("Reciept");
				ArrayList listForCommit = (ArrayList) chkinArgsMap.get("ListForCommit");
				try {
					// Checkin runs under the pushed context; popContext in finally keeps push and
					// pop paired even if the checkin throws.
					ContextUtil.pushContext(context);
					Checkin.doIt(context, receipt, null, listForCommit, false);
				} finally {
					try {
						ImageConversionUtil imageConversionUtil = new ImageConversionUtil();
						// The temporary folder is deleted after the first checkin, so later
						// checkins in the list run without it.
						imageConversionUtil.deleteDirectoryRecursive(new File(tempFolderPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ContextUtil.popContext(context);
				}
			}
		}
	}

	/**
	 * this method orders the image files per object, so that the files of one
	 * object can be checked out in one call.
	 * @param fileList
	 * @return map of object id to its list of image files
	 */
	private Map rearrangeFilesPerObject(List fileList) {
		Map orderedMap = new HashMap();
		for (int i = 0; i < fileList.size(); i++) {
			HashMap map = (HashMap) fileList.get(i);
			String id = (String) map.get("Oid");
			ArrayList rtnVector = (ArrayList) orderedMap.get(id);
			if (rtnVector == null) {
				rtnVector = new ArrayList();
			}
			// indexOf uses map equality, so an entry equal to one already listed for the object is
			// added only once.
			if (rtnVector.indexOf(map) == -1) {
				rtnVector.add(map);
			}
			orderedMap.put(id, rtnVector);
		}
		return orderedMap;
	}

	private String addImageFCSURLs(Map resultMap, String[] imageURLs)
	throws Exception {
		// we do not send the client side file name,
		String[] rtnImageFiles = new String[imageURLs.length];
		// just the image location.
		for (int i = 0; i < imageURLs.length; i++) {
			String url = ImageConversionUtil.decode(imageURLs[i]);

			// Keeps the text after "arg" plus one more character; e.g. "...arg=/tmp/a.png" gives
			// "/tmp/a.png". A URL without "arg" yields the text from index 3.
			int argIndex = url.indexOf("arg");
			url = url.substring(argIndex + 4);
			rtnImageFiles[i] = url;
		}
		resultMap.put(KEY_NO_OF_IMAGES, Integer.toString(imageURLs.length));
		resultMap.put(KEY_URLS, rtnImageFiles);

		String fcsBaseUrl = imageURLs[imageURLs.length - 1];
		int servletIndex = fcsBaseUrl.indexOf("/servlet/fcs");
		// Index 0 is treated like not found, so a URL starting with "/servlet/fcs" also yields
		// null and leads to local conversion.
		if (servletIndex > 0)
			fcsBaseUrl = fcsBaseUrl.substring(0, servletIndex);
		else
			fcsBaseUrl = null;
		return fcsBaseUrl;
	}
}
