package com.calnera.AIIntegration.server;

import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 *
 * This class contains methods used for extracting and building message digests for
 * business objects.
 *
 */

public class IEFServerHashCodeUtil {
	private Context context = null;
	private MCADServerLogger logger = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil genUtil = null;

	/**
	 * The context is opened with the given credentials, while the general util gets an empty
	 * password.
	 */
	public IEFServerHashCodeUtil(MCADIntegrationSessionData sessionData, String userName, String password) throws Exception {
		this.context = sessionData.getContext(userName, password);
		this.logger = sessionData.getLogger();
		this.genUtil = new MCADServerGeneralUtil(sessionData, userName, "");
		this.util = new MCADMxUtil(context, logger, sessionData.getResourceBundle());
	}

	/**
	 * Extracts IEF Message digests from a businessObject and converts them into a string.
	 *
	 * @param bo - Business Object
	 * @return
	 * a string containing message digests, empty if the object has none
	 * @exception MCADException if the operation fails
	 */


	public String  getIEFMessageDigestForBO(BusinessObject bo) throws MCADException {
		// A null or empty attribute yields an empty string rather than a parse of nothing.
		String iefMessageDigests = util.getAttributeForBO(bo, ADSDomainConstants.ATTRIBUTE_IEF_FILEMESSAGEDIGEST);
		// The CSE name is passed to the parser along with the digest text; it is looked up even
		// when the attribute turns out to be empty.
		String objectCSEName = genUtil.getCSENameForBusObject(bo);
		String hashCodeString = "";
		if(iefMessageDigests != null && (!iefMessageDigests.equals(""))){
			// The stored digests are parsed into a table and then rebuilt, so the result is in the
			// form buildHashCodeString produces, not the raw attribute text.
			hashCodeString = MCADUtil.buildHashCodeString(MCADUtil.getHashCodeTableFromString(iefMessageDigests,  objectCSEName, null,null));
		}
		return hashCodeString;
	}
}
