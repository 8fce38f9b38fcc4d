// Stand-in of the PLM platform (host API that can't be had here): one file of a business object for a file transfer.
package matrix.db;

import java.io.Serializable;

public class BusinessObjectProxy implements Serializable {
	private final String objectId, format, fileName;
	private final boolean append;

	public BusinessObjectProxy(String objectId, String format, String fileName, boolean append, boolean lock) {
		this.objectId = objectId; this.format = format; this.fileName = fileName; this.append = append;
	}

	/** Id of the business object. */
	public String getObjectId() { return objectId; }

	/** Format of the file. */
	public String getFormat() { return format; }

	/** File name, possibly with a client path. */
	public String getFileName() { return fileName; }

	/** Whether the file is added to the format's files rather than replacing them. */
	public boolean isAppend() { return append; }
}
