// Stand-in of the PLM platform (host API that can't be had here): settings of the file server.
package com.calnera.fcs.common;

import java.io.File;
import stub.FcsRegistry;

public class Resources {
	/** Work folder of the file server: ${plm.store.dir}/fcs/workspace. */
	public static String getWorkspaceRoot() {
		File dir = new File(FcsRegistry.root(), "workspace");
		dir.mkdirs();
		return dir.getPath();
	}

	public static void setKernelDebug(boolean on) { }
}
