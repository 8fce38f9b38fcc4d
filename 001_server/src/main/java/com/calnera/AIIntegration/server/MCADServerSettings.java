package com.calnera.AIIntegration.server;

/**
 *
 * This class implements constants for Server side methods.
 */

public class MCADServerSettings {

	/** holds Session Data Object */
	public static final String MCAD_INTEGRATION_SESSION_DATA_OBJECT = "MSOfficeIntegrationSessionDataObject";

	/** holds Hash map for checkin web service */
	public static final String MCAD_HASHMAP_FOR_CHECKIN_WS = "MSOffice_HASHTABLE_FOR_CHECKIN_WS";

	/**
	 * Key name used as a shared lookup key elsewhere; the string value must stay unchanged.
	 */
	public static final String MCAD_CLIENT_CHECK_TIMER = "MCAD_CLIENT_CHECK_TIMER";

	public static final String MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO = "MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO";

	public static final String DERIVEDOUTPUT_LIKE = "DerivedOutputLike";
}
