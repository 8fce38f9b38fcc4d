// Stand-in of the PLM platform (host API that can't be had here): request data of an image URL of the file server.
package com.calnera.fcs.common;

import com.calnera.jdl.bosLocationSt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;
import stub.FcsRegistry;
import stub.Store;

/** Data: [locationName, storeName, contextConnect (file server URL), debug, hashName ("oid|format"), fileName, size]. */
public class ImageRequestData {
	private final ArrayList data;

	public ImageRequestData(ArrayList data) { this.data = data; }

	public bosLocationSt getLocationInfo() {
		bosLocationSt location = new bosLocationSt();
		location.locationName = (String) data.get(0);
		location.storeName = (String) data.get(1);
		return location;
	}

	public String getContextConnect() { return (String) data.get(2); }

	public boolean getDebug() { return (Boolean) data.get(3); }

	public String getHashName() { return (String) data.get(4); }

	public String getFileName() { return (String) data.get(5); }

	public long getSize() { return (Long) data.get(6); }

	/**
	 * One URL mcsUrl/servlet/fcs/image?arg=payload per proxy whose file is stored (others are skipped); payload =
	 * URL-encoded Mime64 of the deflated serialized data (Security is the identity in the stand-in).
	 */
	public static String[] getImageURLS(Context context, String mcsUrl, List proxies) throws MatrixException, IOException {
		String base = FcsRegistry.base(mcsUrl);
		List<String> urls = new ArrayList<>();
		for (Object o : proxies) {
			BusinessObjectProxy p = (BusinessObjectProxy) o;
			File f = Store.get().fileOf(p.getObjectId(), p.getFormat(), p.getFileName());
			if (f == null || !f.isFile()) continue;
			Store.Admin policy = Store.get().admin("policy", Store.get().bus(p.getObjectId()).policy);
			ArrayList<Object> data = new ArrayList<>(Arrays.asList("", policy == null ? "" : policy.get("store"), base, Boolean.FALSE, p.getObjectId() + "|" + p.getFormat(), p.getFileName(), f.length()));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(new DeflaterOutputStream(bytes))) {
				out.writeObject(data);
			}
			urls.add(base + "/servlet/fcs/image?arg=" + URLEncoder.encode(Base64.getEncoder().encodeToString(bytes.toByteArray()), "UTF-8"));
		}
		return urls.toArray(new String[0]);
	}
}
