// Stand-in of the PLM platform (host API that can't be had here): where files received from the file server go.
package com.calnera.client.fcs;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamSource {
	OutputStream getNextOutputStream(String fileName, boolean hasMoreFiles) throws IOException;
}
