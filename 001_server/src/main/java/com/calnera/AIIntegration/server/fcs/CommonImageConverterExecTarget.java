/*
 * Produces resized renditions of images held in a file store and checks them back in. The two
 * public entry points call init, which unpacks the argument map, chooses the format, name and size
 * lists, reads the converter directory and creates a fresh workspace folder with one subfolder per
 * format. convertImages then handles each encoded request in turn. For each request it decrypts
 * and deserializes the request, checks the file out into the workspace, renders every format with
 * nConvert, ImageMagick or Java2D, and checks all renditions in under one ticket. The per-call
 * fields must be set by init before anything else runs; on failure the workspace is deleted, and
 * on success its path is returned first for the caller.
 */
package com.calnera.AIIntegration.server.fcs;

import static com.calnera.AIIntegration.server.fcs.ImageConversionUtil.*;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.client.fcs.FcsClient;
import com.calnera.client.fcs.InputStreamSource_2;
import com.calnera.client.fcs.Mime64;
import com.calnera.client.fcs.OutputStreamSource;
import com.calnera.fcs.backend.CommonFunctions;
import com.calnera.fcs.common.CheckinData;
import com.calnera.fcs.common.CheckoutData;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.fcs.common.JobTicket;
import com.calnera.fcs.common.Resources;
import com.calnera.jdl.bosLocationSt;
import com.calnera.util.MxXMLUtils;
import com.calnera.util.Security;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.TicketParam;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CommonImageConverterExecTarget {

	/**
	 * Filled lazily from a property the first time a converter directory is in use, then shared by
	 * every instance because it is static. It is compared case-insensitively with NCONVERT and
	 * IMAGICK; any other value makes generateImageUtilityThumbnail do nothing.
	 */
	protected static String UTILITY_NAME = null;
	protected static final String NCONVERT = "nConvert";
	protected static final String IMAGICK = "ImageMagick";
	/**
	 * Always true in the code shown, so loadImage uses Toolkit.createImage, which reads the file
	 * each time, rather than getImage, which may hand back a toolkit-cached image for the same
	 * path.
	 */
	private boolean CREATE_IMAGE = true;

	/**
	 * Argument map unpacked from the JPO args in init. It holds the request count and encoded
	 * requests, the SSO cookie, the format settings, the converter options and the message texts
	 * thrown on each kind of failure.
	 */
	private Map imageConversionInfo = null;

	/**
	 * Object id written into every BusinessObjectProxy built for check-in.
	 */
	private String checkInObject;
	/**
	 * Trimmed format names, also used as subfolder names. Entry i lines up with entry i of
	 * formatListCorrectNames and formatSizeList, and the lookups below depend on that alignment.
	 */
	private StringList formatListTrim;
	private StringList formatListCorrectNames;
	/**
	 * Workspace root for the current call. It stays unset until createDirectories has made every
	 * folder, and the error handlers test it before deleting.
	 */
	private String tempDir;
	private StringList formatSizeList;
	/**
	 * Converter install directory; when null or empty every rendition is drawn with Java2D instead
	 * of an external process.
	 */
	private String imageUtilityLoc;

	public CommonImageConverterExecTarget() throws Exception 
	{
	}



	/**
	 * Feeds the rendition files to FcsClient.checkin by walking a list of full paths with a
	 * cursor; the getters all read the entry under the cursor.
	 */
	public class CommonFCSFilesInputSource implements InputStreamSource_2 {

		private final ArrayList _newFiles;
		/**
		 * Cursor into _newFiles. It stays valid only while hasNext is true, because the getters
		 * index the list directly and would throw once it passes the end.
		 */
		private int _current = 0;

		public CommonFCSFilesInputSource(ArrayList newFiles) {
			_newFiles = newFiles;
		}

		@Override
		public String getFileName() {
			return (String)_newFiles.get(this._current);
		}

		@Override
		public long getFileSize() {
			// File.length returns 0 for a missing file rather than throwing.
			return new File((String)_newFiles.get(this._current)).length();
		}

		@Override
		public String getFormat() {
			return null;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new FileInputStream((String)_newFiles.get(this._current));
		}

		@Override
		public boolean hasNext() {
			return this._current < _newFiles.size();
		}

		@Override
		public void next() {
			_current++;
		}

		@Override
		public void reset() {
			_current = 0;
		}

	}

	/**
	 * Target through which FcsClient.checkout writes each downloaded file; every file lands
	 * directly in the workspace root, not in a format subfolder.
	 */
	public class CommonFCSFilesOutputSource implements OutputStreamSource {

		private String _tempDir;

		@Override
		public OutputStream getNextOutputStream(String fileName, boolean hasMoreFiles) throws IOException {
			File outFile = new File(this._tempDir + File.separator + fileName);
			// Rejects a name whose resolved path leaves the workspace, such as "../x.png", before
			// any stream is opened.
			if (!isInsideDirectory(this._tempDir, outFile)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			return new BufferedOutputStream(new FileOutputStream(outFile));
		}

		public CommonFCSFilesOutputSource(String tempDir) {
			_tempDir = tempDir;
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * trailing separator stops a sibling from matching: with base "/w/a", the path "/w/ab/f" fails
	 * the test because the prefix checked is "/w/a/".
	 */
	private static boolean isInsideDirectory(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Runs once per request, up to the count in KEY_NO_OF_IMAGES, so the URL array must have at
	 * least that many entries. The first failure ends the loop and propagates, and requests
	 * handled before it have already been checked in.
	 */
	private ArrayList convertImages(Context context) throws FrameworkException, Exception
	{
		int noImages = Integer.parseInt((String)imageConversionInfo.get(KEY_NO_OF_IMAGES));
		String[] modifiedImageReqData = (String[])imageConversionInfo.get(KEY_URLS);
		ArrayList aList = new ArrayList();

		for (int i = 0; i < noImages; i++) {
			try {
				aList.add(checkoutAndConvertImage(context,modifiedImageReqData[i]));
			} catch (Exception e) {

				throw e;
			}

		}
		return aList;

	}

	/**
	 * Handles one request from start to finish: decode, check out, render every format, then check
	 * in. It returns the proxies to commit and the check-in receipt.
	 */
	private Map checkoutAndConvertImage(Context context,String imageRequestData) throws Exception, IOException,
			ClassNotFoundException, FcsException, MatrixException, FrameworkException {


		// Undoes the request encoding step by step: Mime64 text to bytes, decrypt, inflate, then
		// deserialize an ArrayList that ImageRequestData wraps.
		byte[] archive = Security.deCrypt(Mime64.decode(imageRequestData));
		byte[] byteArray = MxXMLUtils.inflateToByteArray(archive);
		ByteArrayInputStream byteStream = new ByteArrayInputStream(byteArray);
		ObjectInputStream oin = null;
		ArrayList dataProp = null;

		oin = new ObjectInputStream(byteStream);
		dataProp = (java.util.ArrayList) oin.readObject();
		ImageRequestData imgRd = new ImageRequestData(dataProp);
		bosLocationSt locationInfo = imgRd.getLocationInfo();
		TicketParam tp = new TicketParam(imgRd.getContextConnect());
		Resources.setKernelDebug(imgRd.getDebug());
		// Builds a checkout ticket with one request for the stored file, adds the store location,
		// and passes the exported ticket and action URL to the client. The client writes the file
		// into the workspace under the request's file name.
		JobTicket checkoutReq = CommonFunctions.createTicket(null,"dynamicImage",tp);
		checkoutReq.addRequest(new CheckoutData(locationInfo.locationName,locationInfo.storeName,imgRd.getHashName(),imgRd.getFileName(),"",imgRd.getSize(),false));
		CommonFunctions.addLocation(checkoutReq,locationInfo);
		String ticket = checkoutReq.getExportStr();
		String urlString = checkoutReq.getActionURL();
		FcsClient.checkout(ticket, urlString, null, null, new CommonFCSFilesOutputSource(tempDir), null, null, true);


		// Holds only the checked-out file name, so the loop below runs exactly once.
		StringList imgList =  new StringList();
		imgList.addElement(imgRd.getFileName());
		ArrayList pathList =  new ArrayList();
		ArrayList checkInList =  new ArrayList();

		for (int k = 0; k < imgList.size(); k++) {

			// Each result holds two lists, FilePathList and BOPList, of equal length and matching
			// order. Appending both keeps the paths and proxies aligned.
			Map aPathStruct  = callImageUtility(context,(String) imgList.get(k)) ;
			ArrayList aNewPathList = (ArrayList) aPathStruct.get("FilePathList");
			ArrayList aNewCheckInList = (ArrayList) aPathStruct.get("BOPList");

			pathList.addAll(aNewPathList);
			checkInList.addAll(aNewCheckInList);
		}

		// One CheckinData per rendition path. The input source yields the files in the same order,
		// so request k is paired with the file at pathList index k.
		JobTicket checkinReq = CommonFunctions.createTicket(null,"checkin",tp);
		for (int k = 0; k < pathList.size(); k++) {
			checkinReq.addRequest(new CheckinData(locationInfo.locationName,locationInfo.storeName,""));
		}
		CommonFunctions.addLocation(checkinReq,locationInfo);
		ticket = checkinReq.getExportStr();
		CommonFCSFilesInputSource fcsFiles = new CommonFCSFilesInputSource(pathList);
		// The check-in is authenticated with the SSO cookie from the argument map.
		String receipt = FcsClient.checkin(ticket, null, (String)imageConversionInfo.get(KEY_SSO_COOKIE), null, fcsFiles, null);
		fcsFiles.reset();
		// Callers read these exact keys, including the spelling "Reciept".
		Map retVal = new HashMap();
		retVal.put("ListForCommit",checkInList);
		retVal.put("Reciept",receipt);

		return retVal;
	}

	/**
	 * Makes a random UUID folder under the FCS workspace root and one subfolder per trimmed
	 * format. It uses mkdir, so the workspace root must already exist, and a duplicate format name
	 * fails on its second mkdir.
	 */
	private void createDirectories() throws FrameworkException {

		String rootDir = Resources.getWorkspaceRoot();
		// Adds a separator only when the root lacks one, so the UUID never follows a doubled
		// separator.
		if (rootDir.endsWith(File.separator)) {
			rootDir += UUID.randomUUID().toString();
		} else {
			rootDir += File.separator + UUID.randomUUID().toString();
		}
		File rootDirectory = new File(rootDir);
		boolean success = rootDirectory.mkdir();

		if (success == false) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_FOLDER_CREATE_FAILED));
		}

		for (int i = 0; i < formatListTrim.size(); i++) {
			String format = (String) formatListTrim.get(i);
			StringBuffer sbDir = new StringBuffer(rootDir);
			sbDir.append(File.separator);
			sbDir.append(format);
			File aFormatDir = new File(sbDir.toString());
			success = aFormatDir.mkdir();

			if (success == false) {
				throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_FOLDER_CREATE_FAILED));
			}
		}
		// Assigned only after every folder exists; until then the error handlers see no workspace
		// to delete.
		tempDir = rootDir;
	}

	/**
	 * Across-object variant; it differs from the same-object one only in the init flag. The
	 * returned list is the workspace path followed by one result map per request.
	 */
	public ArrayList remoteConvertAndCheckinAcrossObjects(Context context, String[] args) throws FrameworkException, Exception {
		try {
			init(context, args, false);
			ArrayList aList =  new ArrayList();
			aList.add(tempDir);
			aList.addAll(convertImages(context));
			return aList;

		} catch (Exception ex) {
			// Cleanup errors are swallowed so that the original exception, not the cleanup
			// failure, reaches the caller.
			try {
				if (tempDir != null) {
					new ImageConversionUtil().deleteDirectoryRecursive(new File(tempDir));
				}
			} catch (Exception ex1) {
			}
			throw ex;
		}
	}

	/**
	 * Same-object variant: init reads the id and the three pipe-separated lists, and a failed
	 * cleanup is printed before the original exception is rethrown.
	 */
	public ArrayList remoteConvertAndCheckinSameObject(Context context, String[] args) throws FrameworkException, Exception 
	{
		try {
			init(context, args, true);
			ArrayList aList =  new ArrayList();
			aList.add(tempDir);
			aList.addAll(convertImages(context));

			return aList;

		} catch (Exception ex) {
			try {
				if (tempDir != null) {
					new ImageConversionUtil().deleteDirectoryRecursive(new File(tempDir));
				}
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
			throw ex;
		}
	}

	/**
	 * Turns a size string into a target box. Only the text after the first "x" counts, and only
	 * when that "x" is not the first character. For example, "100X80" lowercases to "100x80",
	 * keeps "80" as limit, and a 400x200 source gives round(2.0*80)=160 for largerSize. A size
	 * with no "x", such as "120", is parsed whole.
	 */
	private void callImageUtility(Context context, String rootPath, String formatSizePath, String src, String target,
			int srcWidth, int srcHeight, String size, Image imgSrc) throws FrameworkException {

		// Target directory must exist
		if (!(new File(formatSizePath).isDirectory()))
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_FOLDER_NOT_EXISTS));

		// Find lowercase of size
		String lowercaseSize = size.toLowerCase();

		// Find the size after index of "x" only if "x" exists
		if (lowercaseSize.indexOf("x") > 0) {
			lowercaseSize = lowercaseSize.substring(lowercaseSize.indexOf("x") + 1, lowercaseSize.length());
		}

		int limit = Integer.parseInt(lowercaseSize);
		long ratio = Math.round(((double) srcWidth / (double) srcHeight) * limit);
		int largerSize = new Long(ratio).intValue();
		// A size of 0 with no converter directory keeps the source's own dimensions, so the Java2D
		// path writes the image at full size.
		if (limit == 0 && UIUtil.isNullOrEmpty(imageUtilityLoc))// Use internal
			// code to create
			// Thumbnail
		{
			limit = srcHeight;
			largerSize = srcWidth;
		}

		callImageUtility(context, rootPath, formatSizePath, src, target, limit, largerSize, imgSrc);
	}

	/**
	 * Note the argument order: largerSize becomes the width and limit the height for both the
	 * external and the Java2D routines.
	 */
	private void callImageUtility(Context context, String rootPath, String formatSizePath, String src, String target,
			int limit, int largerSize, Image imgSrc) throws FrameworkException {

		// Call the appropriate image conversion routine - utility or internal
		if (!UIUtil.isNullOrEmpty(imageUtilityLoc)) {
			generateImageUtilityThumbnail(context, rootPath, formatSizePath, src, target, largerSize, limit);
		} else {
			generateImageThumbnail(rootPath, formatSizePath, src, target, largerSize, limit, imgSrc);
		}
	}

	/**
	 * Builds the path of the checked-out file, refuses it if it resolves outside the workspace,
	 * and refuses zero length, which also covers a missing file. It then picks a rendering path
	 * depending on whether the formats include the mxImage format.
	 */
	private Map callImageUtility(Context context, String checkInFileName) throws FrameworkException {
		// Create a File object of the main image file
		StringBuffer sbTempDir = new StringBuffer(tempDir);
		// Append a separator at the end only if it does not exist
		sbTempDir.append(sbTempDir.toString().endsWith(File.separator) ? "" : File.separator);
		File imgSrcFile = new File(sbTempDir.toString() + checkInFileName);

		boolean insideTempDir = false;
		try {
			insideTempDir = isInsideDirectory(tempDir, imgSrcFile);
		} catch (IOException ioe) {
			insideTempDir = false;
		}
		if (!insideTempDir)
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FILE_FORMAT));

		// Not allowing Null file
		long fileSize = imgSrcFile.length();
		if (fileSize == 0)
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FILE_SIZE));

		Map aRetVal = null;

		if (!formatListTrim.contains(imageConversionInfo.get(KEY_MX_IMAGE_FORMAT))) // Not
			// Using
			// mxImage
			// Format
			aRetVal = callImageUtilityUsingActualImage(context, checkInFileName);
		else
			// Using mxImage Format
			aRetVal = callImageUtilityUsingMxFormat(context, checkInFileName);

		// The downloaded original is deleted only when rendering succeeded; any exception above
		// skips this step.
		imgSrcFile.delete();
		return aRetVal;
	}

	/**
	 * Renders every format that has a non-empty size directly from the original image, reading the
	 * original's dimensions once and reusing them for each format.
	 */
	private Map callImageUtilityUsingActualImage(Context context, String checkInFileName) throws FrameworkException {

		Map aRetVal = new HashMap();
		ArrayList filePathList = new ArrayList(formatListTrim.size());
		ArrayList bopList = new ArrayList(formatListTrim.size());

		StringBuffer sbTempDir = new StringBuffer(tempDir);
		// Append a separator at the end only if it does not exist
		sbTempDir.append(sbTempDir.toString().endsWith(File.separator) ? "" : File.separator);

		// Target name is the file's base name with the configured extension appended.
		String targetCheckInFileName = getTargetFileName(checkInFileName);
		// Remove Spaces
		String newTargetCheckInFileName = FrameworkUtil.findAndReplace(targetCheckInFileName, " ", "");

		// When the target name has spaces, the source is renamed to a spaceless name first. Each
		// rendition is written under the spaceless name and then renamed back to the spaced target
		// name in its own format folder.
		boolean noSpaces = targetCheckInFileName.equals(newTargetCheckInFileName);
		String imgSrcName = checkInFileName;

		if (!noSpaces) // After removing spaces if the TargetCheckinFile is
			// different from the SourceTargetFile
		{
			imgSrcName = FrameworkUtil.findAndReplace(imgSrcName, " ", "");
			renameFileName(tempDir, checkInFileName, imgSrcName);
		}

		// Read mxImage Actual Image
		Image imgSrc = null;
		try {
			// Any load failure is reported with the invalid-format message.
			imgSrc = loadImage(sbTempDir.toString() + imgSrcName);

		} catch (Exception eImage) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FORMAT));
		}
		int srcWidth = imgSrc.getWidth(null);
		int srcHeight = imgSrc.getHeight(null);
		for (int i = 0; i < formatListTrim.size(); i++) {

			String targetFormat = (String) formatListTrim.get(i);
			StringBuffer formatSizePath = new StringBuffer(tempDir);
			formatSizePath.append(formatSizePath.toString().endsWith(File.separator) ? "" : File.separator);
			formatSizePath.append(targetFormat);
			// A format with no size, or with no entry in the list, is skipped, leaving its folder
			// empty and adding no path or proxy.
			String size = getFormatSize(formatListTrim, formatSizeList, targetFormat);
			if (UIUtil.isNullOrEmpty(size)) {
				continue;
			}

			// Using MainFileName and storing thumbnail with checkInFileName
			callImageUtility(context, tempDir, formatSizePath.toString(), imgSrcName, newTargetCheckInFileName,
					srcWidth, srcHeight, size, imgSrc);

			if (!noSpaces) // Rename back only if the spaces were removed
				renameFileName(formatSizePath.toString(), newTargetCheckInFileName, targetCheckInFileName);

			// Add all FilePaths in a ArrayList
			StringBuffer sbFilePath = new StringBuffer(formatSizePath);
			sbFilePath.append(File.separator);
			sbFilePath.append(targetCheckInFileName);
			filePathList.add(sbFilePath.toString());

			String correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, targetFormat);

			BusinessObjectProxy bop = new BusinessObjectProxy(checkInObject, correctFormatName, sbFilePath.toString(),
					true, false);
			bopList.add(bop);
		}

		aRetVal.put("FilePathList", filePathList);
		aRetVal.put("BOPList", bopList);

		return aRetVal;
	}

	/**
	 * Renders the mxImage format first from the original, passing -1/-1 and no image. It then uses
	 * that rendition, not the original, as the source for every other format. The spaceless name
	 * stays on the mxImage file until the loop ends because every later step reads it under that
	 * name.
	 */
	private Map callImageUtilityUsingMxFormat(Context context, String checkInFileName) throws FrameworkException {

		Map aRetVal = null;
		ArrayList bopList = new ArrayList(formatListTrim.size());
		ArrayList filePathList = new ArrayList(formatListTrim.size());

		StringBuffer sbTempDir = new StringBuffer(tempDir);
		// Append a separator at the end only if it does not exist
		sbTempDir.append(sbTempDir.toString().endsWith(File.separator) ? "" : File.separator);

		String targetCheckInFileName = getTargetFileName(checkInFileName);
		// Remove Spaces
		String newTargetCheckInFileName = FrameworkUtil.findAndReplace(targetCheckInFileName, " ", "");

		boolean noSpaces = targetCheckInFileName.equals(newTargetCheckInFileName);
		String imgSrcName = checkInFileName;

		if (!noSpaces) {
			imgSrcName = FrameworkUtil.findAndReplace(imgSrcName, " ", "");
			renameFileName(tempDir, checkInFileName, imgSrcName);
		}

		// Extract mxImage Format Size File from the targetFormatList
		String mxFormatSize = (String) imageConversionInfo.get(KEY_MX_IMAGE_FORMAT);

		// Create mxFormat Size Thumbnail First
		StringBuffer mxFormatSizeDirPath = new StringBuffer(tempDir);
		// Append a separator at the end only if it does not exist
		mxFormatSizeDirPath.append(mxFormatSizeDirPath.toString().endsWith(File.separator) ? "" : File.separator);
		mxFormatSizeDirPath.append(mxFormatSize);
		// With -1/-1 the external converters skip resizing, and the Java2D path loads the file
		// itself and uses its size, so this rendition keeps the original dimensions.
		callImageUtility(context, tempDir, mxFormatSizeDirPath.toString(), imgSrcName, newTargetCheckInFileName, -1, -1,
				null);

		// Add all FilePaths in a ArrayList
		StringBuffer sbFilePath = new StringBuffer(mxFormatSizeDirPath);
		sbFilePath.append(File.separator).append(targetCheckInFileName);
		filePathList.add(sbFilePath.toString());

		String correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, mxFormatSize);

		BusinessObjectProxy bop = new BusinessObjectProxy(checkInObject, correctFormatName, sbFilePath.toString(),
				true, false);
		bopList.add(bop);

		// Read mxImage Actual Image
		Image imgSrc = null;
		try {
			// Loaded under the spaceless name, since the mxImage rendition is renamed back only
			// after the loop.
			imgSrc = loadImage(mxFormatSizeDirPath.toString() + File.separator + newTargetCheckInFileName);

		} catch (Exception eImage) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FORMAT));
		}
		int srcWidth = imgSrc.getWidth(null);
		int srcHeight = imgSrc.getHeight(null);

		// Image.getWidth and getHeight return -1 when the size is unknown, which is treated as an
		// unreadable image.
		if (srcWidth < 0 || srcHeight < 0)
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FORMAT));

		for (int i = 0; i < formatListTrim.size(); i++) {

			String targetFormat = (String) formatListTrim.get(i);
			// The mxImage format was already rendered above.
			if (mxFormatSize.equals(targetFormat))
				continue;

			// mxImage Format Size Thumbnail is the new Src, targetFileName is
			// not renamed if Spaces were present in the original file

			StringBuffer formatSizePath = new StringBuffer(tempDir);
			formatSizePath.append(formatSizePath.toString().endsWith(File.separator) ? "" : File.separator);
			formatSizePath.append(targetFormat);
			String size = getFormatSize(formatListTrim, formatSizeList, targetFormat);
			if (UIUtil.isNullOrEmpty(size)) {
				continue;
			}

			// The source folder and name now refer to the mxImage rendition instead of the
			// original download.
			callImageUtility(context, mxFormatSizeDirPath.toString(), formatSizePath.toString(), newTargetCheckInFileName,
					newTargetCheckInFileName, srcWidth, srcHeight, size, imgSrc);

			if (!noSpaces)
				renameFileName(formatSizePath.toString(), newTargetCheckInFileName, targetCheckInFileName);

			// Add all FilePaths in a ArrayList
			StringBuffer sbNewFilePath = new StringBuffer(formatSizePath);
			sbNewFilePath.append(File.separator);
			sbNewFilePath.append(targetCheckInFileName);
			filePathList.add(sbNewFilePath.toString());

			correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, targetFormat);

			bop = new BusinessObjectProxy(checkInObject, correctFormatName, sbNewFilePath.toString(), true, false);
			bopList.add(bop);
		}

		// Renamed last, because each iteration above reads the file under its spaceless name.
		if (!noSpaces) // Rename back only if the spaces were removed
			renameFileName(mxFormatSizeDirPath.toString(), newTargetCheckInFileName, targetCheckInFileName);

		aRetVal = new HashMap();
		aRetVal.put("FilePathList", filePathList);
		aRetVal.put("BOPList", bopList);

		return aRetVal;
	}

	/**
	 * For example, base name "a b" with the configured extension appended as is; whether a dot is
	 * present depends on the configured value.
	 */
	private String getTargetFileName(String checkInFileName) {

		StringBuffer sbTargetName = new StringBuffer(ImageConversionUtil.getFileBaseName(checkInFileName));
		sbTargetName.append(imageConversionInfo.get(KEY_TGT_FILE_EXTN));
		return sbTargetName.toString();
	}

	/**
	 * Linear search for the first exact match. When the format is not found, nameIndex stays 0 and
	 * the first correct name is returned.
	 */
	private String getCorrectFormatName(StringList aFormatList, StringList aFormatNameList, String format) {
		int nameIndex = 0;

		for (int i = 0; i < aFormatList.size(); i++) {
			if (((String) aFormatList.get(i)).equals(format)) {
				nameIndex = i;
				break;
			}

		}

		return (String) aFormatNameList.get(nameIndex);
	}

	/**
	 * Returns the size at the first matching index, or null when the format is absent; the size
	 * list must be at least as long as the matched index.
	 */
	private String getFormatSize(StringList aFormatList, StringList aFormatSizeList, String format) {
		String suppliedSize = null;

		for (int i = 0; i < aFormatList.size(); i++) {
			if (((String) aFormatList.get(i)).equals(format)) {
				suppliedSize = (String) aFormatSizeList.get(i);
				break;
			}
		}

		return suppliedSize;
	}

	/**
	 * MediaTracker.waitForID blocks until the image has finished, aborted or failed loading. A
	 * failed load does not throw here, so the caller may receive an image whose size is -1.
	 */
	private Image loadImage(String imageFile) throws Exception {

		Image img = null;
		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			if (CREATE_IMAGE) {
				img = toolkit.createImage(imageFile);
			} else {
				img = toolkit.getImage(imageFile);
			}
			MediaTracker mediaTracker = new MediaTracker(new Container());
			mediaTracker.addImage(img, 0);
			mediaTracker.waitForID(0);
			return img;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Chooses the external converter by UTILITY_NAME, reading the property on first use; width and
	 * height arrive already ordered as the box for the rendition.
	 */
	private void generateImageUtilityThumbnail(Context context, String srcFolder, String targetFolder, String src,
			String target, int width, int height) throws FrameworkException {

		if (UIUtil.isNullOrEmpty(UTILITY_NAME)) {

			UTILITY_NAME = EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.ImageUtility.Name");
		}

		if (UTILITY_NAME.equalsIgnoreCase(NCONVERT)) {
			generateImageUtilityThumbnailnConvert(srcFolder, targetFolder, src, target, width, height);
		} else if (UTILITY_NAME.equalsIgnoreCase(IMAGICK)) {
			generateImageUtilityThumbnailImagick(srcFolder, targetFolder, src, target, width, height);
		}
	}

	/**
	 * Builds the nConvert command from the target extension, with "jpg" mapped to "jpeg", plus the
	 * transparency, colour and background options from the argument map.
	 */
	private void generateImageUtilityThumbnailnConvert(String srcFolder, String targetFolder, String src,
			String target, int width, int height) throws FrameworkException {

		boolean isWindows = ImageConversionUtil.isWindows();

		String tgtFileFormat = ImageConversionUtil.getFileExtension(target).toLowerCase();

		if ("jpg".equalsIgnoreCase(tgtFileFormat)) {
			tgtFileFormat = "jpeg";
		}

		String backGroundColorArguments = (String) imageConversionInfo.get(KEY_BACKGROUND_COLOR_NCONVERT);
		String extraConfigurationParameters = (String) imageConversionInfo.get(KEY_EXTRA_CONFIGURABLE_NCONVERT);
		String fillTransparentColorWithArguments = (String) imageConversionInfo
				.get(KEY_FILL_TRANSPARENT_COLOR_WITH_NCONVERT);

		ArrayList list = new ArrayList();
		StringBuffer imageUtilityPath = new StringBuffer(ImageConversionUtil.addSeparator(imageUtilityLoc));
		imageUtilityPath.append("nconvert");

		list.add(imageUtilityPath.toString());
		list.add("-out");
		list.add(tgtFileFormat);
		list.add("-transpcolor");

		// A configured value is split on spaces so that each colour component is a separate
		// argument; otherwise 255 255 255 is passed.
		if (!UIUtil.isNullOrEmpty(fillTransparentColorWithArguments)) {

			list.addAll(StringUtil.split(fillTransparentColorWithArguments, " "));
		} else { // nullOrEmpty: each color component is a separate argument
			list.add("255");
			list.add("255");
			list.add("255");
		}

		list.add("-merge_alpha");

		// GIF output is limited to 256 colours; every other format keeps true colour.
		if ("gif".equalsIgnoreCase(tgtFileFormat)) {

			list.add("-colors");
			list.add("256");
		} else {
			list.add("-truecolors");
		}

		// Resize arguments are added only for a non-negative box, so the -1/-1 call from the
		// mxImage path only converts format.
		if (width >= 0 && height >= 0) {
			list.add("-bgcolor");

			if (!UIUtil.isNullOrEmpty(backGroundColorArguments)) {

				list.addAll(StringUtil.split(backGroundColorArguments, " "));
			} else { // nullOrEmpty: each color component is a separate argument
				list.add("255");
				list.add("255");
				list.add("255");
			}

			list.add("-ratio");
			list.add("-resize");
			list.add(Integer.toString(width));
			list.add(Integer.toString(height));

			// Only Windows gets -canvas, which pads the result to exactly width by height,
			// centred.
			if (isWindows) // Windows
			{
				list.add("-canvas");
				list.add(Integer.toString(width));
				list.add(Integer.toString(height));
				list.add("center");
			}
		}

		if (!UIUtil.isNullOrEmpty(extraConfigurationParameters)) {

			list.addAll(StringUtil.split(extraConfigurationParameters, " "));
		}

		// Output path after -o, with the source path as the last argument.
		list.add("-o");
		list.add(targetFolder + File.separatorChar + target );
		list.add(srcFolder + File.separatorChar + src);

		// Passed as an array so that each element reaches the process as one argument and paths
		// with spaces are not split.
		String[] params = (String[])list.toArray(new String[0]);

		boolean converted = false;
		try {
			// An interrupt leaves converted false, which is reported as an invalid file format.
			converted = startImageConversionProcess(params, null);
		} catch (java.io.IOException IOE) {
			throw new FrameworkException(IOE);
		} catch (java.lang.InterruptedException e) {
			e.printStackTrace();
		}

		if (!converted) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FILE_FORMAT));
		}
	}

	/**
	 * The result of renameTo is not used; success is judged by whether the destination exists.
	 * That is polled up to 10 times at 100 ms, about one second, before the invalid-file-format
	 * message is thrown.
	 */
	private void renameFileName(String formatFolder, String sourceName, String targetName) throws FrameworkException {
		File sourceFile = new File(formatFolder, sourceName);
		File destinationFile = new File(formatFolder, targetName);

		sourceFile.renameTo(destinationFile);

		// Check whether the file exists or there is a way out by counting to
		// 10.
		boolean isFileExist = destinationFile.exists();
		int count = 0;
		while (!isFileExist && count < 10) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				// donothing;
			}
			isFileExist = destinationFile.exists();
			count++;
		}

		if (false == destinationFile.exists()) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FILE_FORMAT));
		}
	}

	/**
	 * Builds the ImageMagick convert command. On Windows the tool and file paths are wrapped in
	 * double quotes, and for a PDF source "[0]" selects its first page.
	 */
	private void generateImageUtilityThumbnailImagick(String srcFolder, String targetFolder, String src, String target,
			int width, int height) throws FrameworkException {
		boolean isWindows = ImageConversionUtil.isWindows();

		String srcFileFormat = ImageConversionUtil.getFileExtension(src);

		boolean isPdfFile = srcFileFormat.equalsIgnoreCase("pdf");

		ArrayList list = new ArrayList();

		StringBuffer imgUtilFullPath = new StringBuffer(128);
		imgUtilFullPath.append(imageUtilityLoc);
		imgUtilFullPath.append(File.separatorChar);
		imgUtilFullPath.append("convert");

		if (isWindows) {
			list.add("\"" + imgUtilFullPath.toString() + "\"");
		} else {
			list.add(imgUtilFullPath.toString());
		}

		StringBuffer srcFileFullPath = new StringBuffer(128);
		srcFileFullPath.append(srcFolder);
		srcFileFullPath.append(File.separatorChar);
		srcFileFullPath.append(src);

		if (isPdfFile) {
			srcFileFullPath.append("[0]");
		}

		if (isWindows) {
			list.add("\"" + srcFileFullPath.toString() + "\"");
		} else {
			list.add(srcFileFullPath.toString());
		}

		// For example, width 160 and height 80 become "-thumbnail 160x80"; -1/-1 omits the option
		// and only converts format.
		if (width >= 0 && height >= 0) {
			list.add("-thumbnail");
			list.add("" + width + "x" + height);
		}

		StringBuffer tgtFileFullPath = new StringBuffer(128);
		tgtFileFullPath.append(targetFolder);
		tgtFileFullPath.append(File.separatorChar);
		tgtFileFullPath.append(target);

		if (isWindows) {
			list.add("\"" + tgtFileFullPath.toString() + "\"");
		} else {
			list.add(tgtFileFullPath.toString());
		}

		String[] params = (String[])list.toArray(new String[0]);

		boolean converted = false;
		try {
			converted = startImageConversionProcess(params, null);
		} catch (java.io.IOException IOE) {
			throw new FrameworkException(IOE);
		} catch (java.lang.InterruptedException e) {
			e.printStackTrace();
		}

		if (!converted) {
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_INVALID_FILE_FORMAT));
		}
	}

	/**
	 * Draws the rendition with Java2D, fitting the source inside the width by height box while
	 * keeping its aspect ratio. When no image is passed in, it loads one and uses its own size as
	 * the box.
	 */
	private void generateImageThumbnail(String srcFolder, String targetFolder, String src, String target, int width,
			int height, Image imgSrc) throws FrameworkException {

		try {
			StringBuffer tgtImgPath = new StringBuffer(150);
			tgtImgPath.append(targetFolder);
			tgtImgPath.append(File.separatorChar);
			tgtImgPath.append(target);

			StringBuffer srcImgPath = new StringBuffer(150);
			srcImgPath.append(srcFolder);
			srcImgPath.append(File.separatorChar);
			srcImgPath.append(src);

			Image srcImgTmp = imgSrc;
			if (srcImgTmp == null) {
				srcImgTmp = loadImage(srcImgPath.toString());
				width = srcImgTmp.getWidth(null);
				height = srcImgTmp.getHeight(null);
			}

			if (width < 0 || height < 0) {
				throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_JAVA_FAILED_TO_CONVERT));
			}

			// Load the Source Image into a BufferedImage
			BufferedImage srcBufImg = ImageIO.read(new File(srcImgPath.toString()));

			int srcWidth = srcImgTmp.getWidth(null);
			int srcHeight = srcImgTmp.getHeight(null);

			double targetRatio, sourceRatio;
			targetRatio = ((double) width / (double) height); // Target
			// Image
			// Ratio
			sourceRatio = ((double) srcWidth / (double) srcHeight); // Source
			// Image
			// Ratio

			if (targetRatio < sourceRatio) {
				// For example, box 100x100 and source 400x200: target ratio 1 is below source
				// ratio 2, so height = 100/2 = 50, giving 100x50. For box 160x80 with the same
				// source the ratios tie, so width = 80*2 = 160.
				height = (int) ((double) width / sourceRatio);
			} else {
				width = (int) ((double) height * sourceRatio);
			}
			// TYPE_INT_RGB has no alpha channel, which is why a transparent source is redrawn over
			// white below.
			BufferedImage imgTgtBuf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = imgTgtBuf.createGraphics(); // convert the image
			// into graphics object so that we can set the properties.

			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			g2d.drawImage(srcImgTmp, 0, 0, width, height, null);

			// Check for Transparency
			ColorModel cm = srcBufImg.getColorModel();

			int transparency = cm.getTransparency();
			if (transparency != ColorModel.OPAQUE) // If there is
			// transparency in
			// source file, then we
			// need to handle this
			{
				g2d.setColor(Color.WHITE); // Fix to the white color
				g2d.fillRect(0, 0, width, height);
				g2d.drawImage(srcImgTmp, 0, 0, width, height, null);
				g2d.dispose();
			}

			// Writes in the format named by the target extension. ImageIO.write returns false and
			// writes nothing when it has no writer for that name, and the second call then writes
			// JPEG to the same stream.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tgtImgPath.toString()));
			// the type of the target extension, JPEG when ImageIO has no writer for it
			if (!ImageIO.write(imgTgtBuf, ImageConversionUtil.getFileExtension(target), bos))
				ImageIO.write(imgTgtBuf, "JPEG", bos);
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException((String) imageConversionInfo.get(KEY_MSG_JAVA_FAILED_TO_CONVERT));
		}
	}

	/**
	 * Runs a converter process and reports success only when it ends within the time limit with
	 * exit code 0.
	 */
	private boolean startImageConversionProcess(Object cmdString, File fileLoc) throws IOException, InterruptedException {

		Process imageConversionProcess = null;
		boolean success = false;

		try {

			int timeRequiredForImageConversion = 600;

			try {

				// The configured wait is in milliseconds and is stored as a count of 100 ms steps.
				// For example, "30000" gives 300 steps and a 30000 ms wait. A missing or
				// unparsable value, or one below 100 (which divides to 0), falls back to 600
				// steps, that is 60 seconds.
				timeRequiredForImageConversion = Integer
						.parseInt((String) imageConversionInfo.get(KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION)) / 100;
			} catch (Exception exp) {
			}

			if (timeRequiredForImageConversion <= 0) {
				timeRequiredForImageConversion = 600;
			}

			// the output is discarded so that a converter writing much of it cannot block
			ProcessBuilder processBuilder = null;
			// A String command is split on runs of whitespace; an array is used exactly as built.
			if (cmdString instanceof String) {

				processBuilder = new ProcessBuilder(((String) cmdString).trim().split("\\s+"));
			} else if (cmdString instanceof String[]) {

				processBuilder = new ProcessBuilder((String[])cmdString);
			}
			// A null fileLoc leaves the working directory at the JVM's current one. Standard error
			// is merged into standard output, and both are discarded.
			imageConversionProcess = processBuilder.directory(fileLoc).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

			// the configured time is in steps of 100 ms; a converter still running then has failed
			if (imageConversionProcess.waitFor(timeRequiredForImageConversion * 100L, TimeUnit.MILLISECONDS) && imageConversionProcess.exitValue() == 0) {
				success = true;
			}

		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (imageConversionProcess != null) {
				// Ends the process if it is still running after the wait timed out; after a normal
				// exit this has no effect.
				imageConversionProcess.destroy();
			}
		}

		return success;
	}

	/**
	 * Order matters: the argument map must exist before the lists are chosen, and
	 * createDirectories needs formatListTrim to name its subfolders.
	 */
	private void init(Context context, String[] args, boolean sameObject) throws FrameworkException, Exception 
	{

		try {
			 imageConversionInfo = (Map) JPO.unpackArgs(args);
			if(sameObject)
			{
				initCheckinSameObject();
			}
			else
			{
				initCheckinAccrossObject();
			}
			imageUtilityLoc = EnoviaResourceBundle.getProperty(context, "emxComponents.ImageManager.ImageUtility.Directory");
			createDirectories();
		} catch (Exception e) {
			throw e;
		} catch (Throwable e) {

			throw e;
		}
	}

	/**
	 * Across-object mode: one target format drives both the folder name and the format name, and
	 * its size is "0". With no converter directory, a size of 0 keeps the source dimensions.
	 */
	private void initCheckinAccrossObject()
	{
		checkInObject = (String) imageConversionInfo.get(KEY_TARGET_OID);
		String mxFormatSizeStrTrim = (String) imageConversionInfo.get(KEY_TARGET_FORMAT);
		formatListTrim  = new StringList(mxFormatSizeStrTrim);
		formatListCorrectNames  = new StringList(mxFormatSizeStrTrim);
		StringList aTemp = new StringList();
		aTemp.addElement("0");
		formatSizeList  = aTemp;
	}

	/**
	 * Same-object mode: the three pipe-separated lists must have matching entries by index, since
	 * names and sizes are looked up by the position of the trimmed format.
	 */
	private void initCheckinSameObject()
	{
		checkInObject = (String)imageConversionInfo.get("id");
		formatListTrim = FrameworkUtil.split((String)imageConversionInfo.get(KEY_IMAGE_FORMATS_TRIM),"|");
		formatListCorrectNames = FrameworkUtil.split((String)imageConversionInfo.get(KEY_IMAGE_FORMATS),"|");
		formatSizeList = FrameworkUtil.split((String)imageConversionInfo.get(KEY_IMAGE_FORMAT_SIZES),"|");
	}
}
