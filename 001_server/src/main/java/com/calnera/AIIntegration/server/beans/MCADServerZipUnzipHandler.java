package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.utils.MCADUrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Streams a map of entry name to File as a ZIP archive; the sessionData argument is not used.
 */
public class MCADServerZipUnzipHandler {

	/**
	 * Constructor - Creates a server zip/unzip handler
	 * 
	 * @param sessionData - integration session data
	 */
	public MCADServerZipUnzipHandler(MCADIntegrationSessionData sessionData) {
		
	}
	
	/**
	 * Writes all the files in the list to the OutputStream as a ZIP file
	 * 
	 * @param filesToZip - list of files to zip to this stream
	 * @param sos - OutputStream stream to write the zip content
	 * 
	 * @throws IOException - if any error occurs
	 */
	public void writeFilesToOutputStream(HashMap filesToZip, OutputStream sos, String charset) throws IOException {
		
		// Closing this stream at the end also closes the caller's sos.
		ZipOutputStream os = new ZipOutputStream(sos);
		FileInputStream fis = null;
		
		
		for(Iterator i=filesToZip.keySet().iterator(); i.hasNext(); ) {
			String entryName = (String)i.next();
			File file = (File) filesToZip.get(entryName);
			String hexEncodedStr;

			fis = new FileInputStream(file);
			
			try {
				
				// Entry names are hex-encoded, and the same bytes go into the extra field, so the
				// reader must decode names on its side.
				hexEncodedStr = MCADUrlUtil.hexEncode(entryName);
				
				ZipEntry entry = new ZipEntry(hexEncodedStr);
				
				entry.setMethod(ZipEntry.DEFLATED);
				entry.setExtra(hexEncodedStr.getBytes());
				
				os.putNextEntry(entry);
				// Maximum compression; the level takes effect from this entry's data onward.
				os.setLevel(Deflater.BEST_COMPRESSION);
				
				int bytesRead = 0;
				byte[] buf = new byte[4096];
				
				while((bytesRead = fis.read(buf)) != -1) {
					os.write(buf, 0, bytesRead);	
					os.flush();
				}
				
				os.closeEntry();
			} finally {
				fis.close();
			}
		}
		os.close();
	}
}
