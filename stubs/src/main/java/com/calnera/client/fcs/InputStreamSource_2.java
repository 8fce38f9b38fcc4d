// Stand-in of the PLM platform (host API that can't be had here): files to send to the file server.
package com.calnera.client.fcs;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamSource_2 {
	String getFileName();

	long getFileSize();

	String getFormat();

	InputStream getInputStream() throws IOException;

	boolean hasNext();

	void next();

	void reset();
}
