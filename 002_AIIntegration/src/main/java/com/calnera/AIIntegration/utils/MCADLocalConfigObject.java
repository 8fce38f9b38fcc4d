package com.calnera.AIIntegration.utils;

import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds one user's preferences in two maps: per-integration values (preference name to a map of
 * integration name to value) and global values (preference name to one string). Both are filled
 * from the text format parsed by setAttributeValue.
 */
public class MCADLocalConfigObject implements Serializable, Cloneable {

	// /---------------- Cross Integration Specific Configuration Attributes
	// ------------------------/
	private String sTypeName = "";
	private String sName = "";
	private String sRevision = "";
	private String sObjId = "";
	/**
	 * Integration names listed here are left out of getIntegrationNameGCONameMapping. It is never
	 * null, because the constructor turns null into "".
	 */
	private String ignoreIntegrations = "";

	// HashMap stores all preference vs. values.
	// case 1 : In case all values are only one, the values are not stored in
	// HashMap.
	// case 2 : If values are specific to integration, they are stored in HashMap
	// along with
	// their respective integration names.
	// e.g<Key : Each preference ; Value : ('Primary' hashmapname)>
	// Key : MCADInteg-AutoDeleteLocalFileOnCheckin ; Value:
	// <Key:ProEIntegration & Value:False>,
	// <Key:SolidWorksIntegration & Value:False>,
	// <Key:NX6Integration & Value:True>,
	// <Key:CatiaIntegration & Value:True>
	private HashMap preferenceNameValMap = null;

	private HashMap globalPreferenceNameValMap = null;
	// //
	// ---------------------------------------------------------------------------------------/

	// ---------------- Constants defining preference which can be set as user
	// preferences / tabs.
	private static final String ATTR_LOCK_OBJECT_ON_CHECKOUT = "MCADInteg-LockObjectOnCheckout";
	private static final String ATTR_LOAD_OBJECT_ON_CHECKOUT = "MCADInteg-LoadObjectsInCADTool";
	private static final String ATTR_WARN_ON_FILE_OVERWRITE = "MCADInteg-WarnForFileOverwrite";
	private static final String ATTR_CHECKOUT_DIRECTORY = "MCADInteg-CheckOutDirectory";
	private static final String ATTR_COPY_REL_ATTRIB_ON_CHECKOUT = "MCADInteg-CopyRelAttribOnCheckout";
	private static final String ATTR_DELETE_LOCAL_FILE_ON_CHECKIN = "MCADInteg-DeleteLocalFileOnCheckin";
	private static final String ATTR_LOCK_OBJECT_ON_CHECKIN = "MCADInteg-LockObjectOnCheckin";
	private static final String ATTR_USE_ZIP_IN_FILE_OPERATIONS = "MCADInteg-UseZipInFileOperations";

	// IEF specific preferences
	private static final String ATTR_BACKGROUND_CHECKIN = "MCADInteg-BackgroundCheckin";
	private static final String ATTR_BACKGROUND_CHECKIN_DIR = "IEF-BackgroundCheckinDirectory";
	private static final String ATTR_AutoName_ON_CHECKIN = "IEF-UseAutoNameOption";
	private static final String ATTR_USE_BULK_LOADING = "IEF-UseBulkLoading";

	// Global preferences
	private static final String ATTR_TURN_ON_DEBUG = "MCADInteg-TurnOnDebug";
	private static final String ATTR_VIEW_REGISTRY_NAME = "MCADInteg-ViewRegistryName";
	private static final String ATTR_PING_INTERVAL = "MCADInteg-PingInterval";
	// Final mapping string attribute
	private static final String ATTR_INTEGRATION_TO_GCO_MAPPING = "IEF-IntegrationToGCOMapping";
	// Store holding the AI Library Update status
	public final String ATTR_AI_LIBRARY_UPDATE_STATUS = PropertyUtil
			.getSchemaProperty("attribute_AILibraryUpdateStatus");
	/**
	 * These names are read through PropertyUtil each time an object is built, not once per class,
	 * because the fields are not static.
	 */
	private final String ATTR_AI_LIBRARY_ROOT_LOCATION_WINDOWS = PropertyUtil
			.getSchemaProperty("attribute_AILibraryRootLocationWindows");
	private final String ATTR_AI_LIBRARY_ROOT_LOCATION_MAC = PropertyUtil
			.getSchemaProperty("attribute_AILibraryRootLocationMAC");
	private final String ATTR_AI_SEARCH_LIMIT = PropertyUtil.getSchemaProperty("attribute_AISearchLimit");
	private final String ATTR_AI_IMAGE_GENERATION_OPTION = PropertyUtil
			.getSchemaProperty("attribute_AIImageGenerationOption");

	// /---------------------------------------------------------------------------------------/

	private static final String workingSetFileName = "DefaultWorkingSet";

	/**
	 * Stored text formats: "Int|value" pairs are joined by "\n". The library status value uses ","
	 * between OS entries and "&" between "Name#status" records.
	 */
	public static final String KEYVALUEPAIR_SEP = "\n";
	public static final String KEYVALUE_SEP = "|";
	public static final String DATA_SEP = ",";
	public static final String RECORD_SEP = "&";

	/**
	 * Constructor
	 * 
	 */
	public MCADLocalConfigObject() {
		preferenceNameValMap = new HashMap();
		globalPreferenceNameValMap = new HashMap();
	}

	public MCADLocalConfigObject(String ignoreIntegrations) {
		if (ignoreIntegrations == null) {
			this.ignoreIntegrations = "";
		} else {
			// The list is trimmed once here. Later lookups test it as a plain substring.
			this.ignoreIntegrations = ignoreIntegrations.trim();
		}
		preferenceNameValMap = new HashMap();
		globalPreferenceNameValMap = new HashMap();
	}

	/**
	 * Returns a clone of preferenceNameValMap private member.
	 * 
	 */
	public HashMap getClonedPreferenceNameValMap() {
		// Copies two levels: the outer map and each per-preference inner map. The value strings
		// themselves are shared.
		HashMap newRef = (HashMap) this.preferenceNameValMap.clone();
		Set keySet = newRef.keySet();
		Iterator itr = keySet.iterator();
		while (itr.hasNext()) {
			String preferenceName = (String) itr.next();
			newRef.put(preferenceName,
					((HashMap) this.preferenceNameValMap.get(preferenceName)).clone());
		}
		return newRef;
	}

	/**
	 * sets data from a HashMap
	 * 
	 * @param preferenceNameValMap
	 *            -- HashMap which has Preference / Integration specific values.
	 */
	public void setPreferenceNameValMap(HashMap preferenceNameValMap) {
		this.preferenceNameValMap = preferenceNameValMap;
	}

	/**
	 * sets data from a HashMap
	 * 
	 * @param globalPreferenceNameValMap
	 *            -- HashMap which has Preference / ValueMap values.
	 */
	public void setGlobalPreferenceNameValMap(HashMap globalPreferenceNameValMap) {
		this.globalPreferenceNameValMap = globalPreferenceNameValMap;
	}

	// -------- Following are getters for preferences --------//

	/**
	 * Checks if Lock on Checkin flag is turned on for a particular integration
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter. This parameter cannot be
	 *            null
	 * @return boolean lockOnCheckin
	 */
	public boolean isLockOnCheckinEnabled(String intName) {
		boolean lockOnCheckin = false;
		// Only "true", in any letter case, turns the flag on. A missing preference, or any other
		// value, gives false.
		if (getPreferenceValueForIntegration(intName, ATTR_LOCK_OBJECT_ON_CHECKIN).equalsIgnoreCase("true")) {
			lockOnCheckin =  true;
		}
		return lockOnCheckin;
	}

	/**
	 * Checks if Lock on Checkout flag is turned on for a particular integration
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean lockOnCheckout
	 */
	public boolean isLockOnCheckoutEnabled(String intName) {
		boolean lockOnCheckout = false;
		if (getPreferenceValueForIntegration(intName, ATTR_LOCK_OBJECT_ON_CHECKOUT).equalsIgnoreCase("true")) {
			lockOnCheckout =true;
		}

		return lockOnCheckout;
	}

	/**
	 * Checks if Load on Checkout entity is turned on for a particular integration
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean isLoadOnCheckoutEnabled
	 */
	public boolean isLoadonCheckoutEnabled(String intName) {
		boolean isLoadOnCheckoutEnabled = false;
		if (getPreferenceValueForIntegration(intName, ATTR_LOAD_OBJECT_ON_CHECKOUT).equalsIgnoreCase("true")) {
			isLoadOnCheckoutEnabled = true;
		}
		return isLoadOnCheckoutEnabled;
	}

	/**
	 * Checks if Warn on file overwrite preference is On
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean WarnOnFileOverwriteEnabled
	 */
	public boolean isWarnOnFileOverwriteEnabled(String intName) {
		boolean WarnOnFileOverwriteEnabled = false;

		if (getPreferenceValueForIntegration(intName, ATTR_WARN_ON_FILE_OVERWRITE).equalsIgnoreCase("true")) {
			WarnOnFileOverwriteEnabled = true;
		}

		return WarnOnFileOverwriteEnabled;
	}

	/**
	 * Checks if of DeleteLocalFileOnCheckin preference is On
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean DeleteLocalFileOnCheckinEnabled
	 */
	public boolean isDeleteLocalFileOnCheckinEnabled(String intName) {
		boolean DeleteLocalFileOnCheckinEnabled =false;
		if (getPreferenceValueForIntegration(intName, ATTR_DELETE_LOCAL_FILE_ON_CHECKIN).equalsIgnoreCase(
				"true")) {
			DeleteLocalFileOnCheckinEnabled = true;
		}
		return DeleteLocalFileOnCheckinEnabled;
	}

	public String getViewRegistryName(String intName) {
		String viewRegName = getPreferenceValueForIntegration(intName, ATTR_VIEW_REGISTRY_NAME);

		return viewRegName;
	}

	public boolean isTurnDebugOn() {
		boolean turnDebugOn = false;
		if (getGlobalPreferenceValue(ATTR_TURN_ON_DEBUG).equalsIgnoreCase(
				"true")) {
			turnDebugOn = true;
		}
		return turnDebugOn;
	}

	/**
	 * Gets the checkout directory preference value
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return String CheckoutDirectory Value
	 */
	public String getCheckoutDirectory(String intName) {
		String checkoutDirectory = getPreferenceValueForIntegration(intName, ATTR_CHECKOUT_DIRECTORY);

		return checkoutDirectory;
	}

	/**
	 * Gets the Ping Interval preference value. Integration Name is not required
	 * as ping interval is a global preference
	 * 
	 * @return String PingInterval
	 */
	public String getPingInterval() {
		String pingInterval = getGlobalPreferenceValue(ATTR_PING_INTERVAL);

		return pingInterval;
	}

	public void setTypeName(String sTypeName) {
		this.sTypeName = sTypeName;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public void setRev(String sRevision) {
		this.sRevision = sRevision;
	}

	public void setObjId(String sObjId) {
		this.sObjId = sObjId;
	}

	public String getTypeName() {
		return this.sTypeName;
	}

	public String getName() {
		return this.sName;
	}

	public String getRev() {
		return this.sRevision;
	}

	public String getObjId() {
		return this.sObjId;
	}

	/**
	 * Builds one attribute node per per-integration preference. Global preferences are not written
	 * here.
	 */
	public IEFXmlNodeImpl getXmlNode(String intName) {

		IEFXmlNodeImpl lsettings = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		lsettings.setName("lsettings");

		Set set = this.preferenceNameValMap.keySet();
		Iterator itr = set.iterator();

		while (itr.hasNext()) {
			String preferenceName = (String) itr.next();
			// Gives "" when this integration has no value, so every preference still gets a value
			// node.
			String value = getPreferenceValueForIntegration(intName, preferenceName);

			// create attribute node
			IEFXmlNodeImpl xmlNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
			xmlNode.setName("attribute");

			// create name node
			IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
			nameNode.setName("name");
			IEFXmlNodeImpl nameValue = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
			nameValue.setContent(preferenceName);
			nameNode.addNode(nameValue);

			// create value node
			IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
			valueNode.setName("value");
			// The value goes in a CDATA section and the name in character data, so the value's
			// characters are kept as written.
			IEFXmlNodeImpl valueValue = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
			valueValue.setContent(value);
			valueNode.addNode(valueValue);

			xmlNode.addNode(nameNode);
			xmlNode.addNode(valueNode);
			lsettings.addNode(xmlNode);
		}/* while */

		return lsettings;
	}

	/**
	 * @return Returns true if Zip is to be used in File operations.
	 */
	public boolean isUseZipInFileOperationsFlagOn(String intName) {
		boolean IsUseZipInFileOperationsFlagOn = false;
		if (getPreferenceValueForIntegration(intName, ATTR_USE_ZIP_IN_FILE_OPERATIONS).equalsIgnoreCase(
				"true")) {
			IsUseZipInFileOperationsFlagOn = true;
		}
		return IsUseZipInFileOperationsFlagOn;
	}

	/**
	 * Checks if Copy Relationship Attribute on Checkout preference is On
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean CopyRelAttribOnCheckout
	 */
	public boolean isCopyRelAttribOnCheckoutEnabled(String intName) {
		boolean CopyRelAttribOnCheckout = false;
		if (getPreferenceValueForIntegration(intName, ATTR_COPY_REL_ATTRIB_ON_CHECKOUT).equalsIgnoreCase(
				"true")) {
			CopyRelAttribOnCheckout = true;
		}
		return CopyRelAttribOnCheckout;
	}

	/**
	 * Checks if Background Checkin preference is set to true, defaults to true if
	 * the preference if not set
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean BackgroundCheckin
	 */
	public boolean isBackgroundCheckin(String intName) {
		// Unlike the other flags, this one defaults to true. Only an explicit "false", in any
		// letter case, turns it off.
		boolean backgroundCheckin = true;

		if (getPreferenceValueForIntegration(intName, ATTR_BACKGROUND_CHECKIN).equalsIgnoreCase("false")) {
			backgroundCheckin = false;
		}

		return backgroundCheckin;
	}

	/**
	 * Checks if Auto Naming option is On
	 * 
	 * @param intName
	 *            Integration Name passed as a parameter
	 * @return boolean Auto Naming option
	 */
	public boolean isAutoNameOptionOnCheckin(String intName) {
		boolean autoNameOptionOnCheckin = true;

		if (getPreferenceValueForIntegration(intName, ATTR_AutoName_ON_CHECKIN).equalsIgnoreCase("false")) {
			autoNameOptionOnCheckin = false;
		}

		return autoNameOptionOnCheckin;
	}

	public boolean isUseBulkLoadingEnabled(String intName){
		boolean useBulkLoading = false;
		if(getPreferenceValueForIntegration(intName, ATTR_USE_BULK_LOADING).equalsIgnoreCase("true")){
			useBulkLoading = true;
		}
		return useBulkLoading;
	}

	/**
	 * Never returns null. A missing preference or integration gives "", so callers can call string
	 * methods on the result directly.
	 */
	public String getPreferenceValueForIntegration(String integrationName, String preferenceName) {
		String value = null;

		if (this.preferenceNameValMap.containsKey(preferenceName)) {
			HashMap intNamePrefValHash = (HashMap) this.preferenceNameValMap.get(preferenceName);
			if (intNamePrefValHash != null) {
				if (intNamePrefValHash.containsKey(integrationName))
					value = (String) intNamePrefValHash.get(integrationName);
			}
		}
		if (value == null)
			value = "";
		return value;
	}

	/**
	 * Adds the integration's value for this preference, creating the preference's inner map on
	 * first use. An existing value for that integration is replaced.
	 */
	private void setPreferenceValueForIntegration(String integrationName, String preferenceName, String value) {
		// This is a fresh previously unseen preference
		if (!preferenceNameValMap.containsKey(preferenceName)) {

			HashMap valueHash = new HashMap();
			valueHash.put(integrationName, value);
			this.preferenceNameValMap.put(preferenceName, valueHash);
		} else {
			HashMap valueHash = (HashMap) this.preferenceNameValMap.get(preferenceName);
			valueHash.put(integrationName, value);
		}
	}

	/**
	 * getAttributeValue
	 * 
	 * @return String
	 */
	public String getAttributeValue(String preferenceName) {
		// Produces the inverse of setAttributeValue's per-integration format, e.g.
		// "ProE|true\nNX|false". Pair order follows HashMap iteration and is not fixed.
		StringBuffer sb = new StringBuffer();
		if(this.preferenceNameValMap.containsKey(preferenceName)) {
			HashMap intValues = (HashMap) this.preferenceNameValMap.get(preferenceName);
			if(intValues != null) {
			
				Set integrationName = intValues.keySet();

				Iterator itr = integrationName.iterator();
				while (itr.hasNext()) {
					String key = (String) itr.next();
					String value = (String) intValues.get(key);

					sb.append(key);
					sb.append(KEYVALUE_SEP);
					sb.append(value);
					sb.append(KEYVALUEPAIR_SEP);
				}
			}
		}
		// Drops the trailing "\n" after the last pair. An unknown preference gives "".
		String result = sb.toString();
		if(result.length() > 0)
			result = result.substring(0,result.length() - KEYVALUEPAIR_SEP.length());
		return result;
	}

	/**
	 * setAttributeValue
	 * 
	 * @param preferenceName
	 * @param preferenceValue
	 */
	public void setAttributeValue(String preferenceName, String preferenceValue) {
		// An empty library status is replaced by a default with status 0 for both OSes. This
		// default is the format getAILibraryUpdateStatus parses.
		if(preferenceName.equalsIgnoreCase(ATTR_AI_LIBRARY_UPDATE_STATUS) && preferenceValue.equalsIgnoreCase("")){
			preferenceValue = "Windows|Adobe Illustrator#0&Adobe Photoshop#0,MAC|Adobe Illustrator#0&Adobe Photoshop#0";
		}
		// StringTokenizer skips empty tokens, so blank lines are ignored. An empty value, other
		// than the status default above, stores nothing.
		StringTokenizer pairTokens = new StringTokenizer(preferenceValue,KEYVALUEPAIR_SEP);
		while(pairTokens.hasMoreElements()) {
			
			String keyValuePair = (String) pairTokens.nextElement();
			StringTokenizer keyValueTokens = new StringTokenizer(keyValuePair,KEYVALUE_SEP);


			// This test looks at the whole value, not at the current line. The mapping and status
			// preferences contain "|" but are always stored whole as globals. A value with no "|"
			// is also stored whole.
			if(preferenceName.equals(ATTR_INTEGRATION_TO_GCO_MAPPING) || preferenceName.equals(ATTR_AI_LIBRARY_UPDATE_STATUS) || preferenceValue.indexOf(KEYVALUE_SEP) < 0) {
				setGlobalPreferenceValue(preferenceName, preferenceValue);
			} else {

				// Only lines with exactly two non-empty parts are stored. "NX|" has one part and
				// "NX|a|b" has three, so both are dropped without notice.
				if(keyValueTokens.countTokens() == 2) {
					String integrationName = "";
					String preferenceSpecificValue = "";
					if(keyValueTokens.hasMoreElements()) {
						integrationName = (String) keyValueTokens.nextElement();
					}
					if(keyValueTokens.hasMoreElements()) {
						preferenceSpecificValue = (String) keyValueTokens.nextElement();
					}
					setPreferenceValueForIntegration(integrationName,preferenceName, preferenceSpecificValue);
				}	
			}

		}

	}

	/**
	 * Returns null for a name that was never set, unlike getPreferenceValueForIntegration.
	 */
	public String getGlobalPreferenceValue(String name) {
		return (String) this.globalPreferenceNameValMap.get(name);
	}

	private void setGlobalPreferenceValue(String name, String value) {
		this.globalPreferenceNameValMap.put(name, value);
	}

	public String getGCONameForIntegration(String integrationName) {
		String gcoName = "";

		String attrVal = (String) this.globalPreferenceNameValMap.get(ATTR_INTEGRATION_TO_GCO_MAPPING);

		if (attrVal != null) {
			gcoName = parseAttrVal(attrVal, integrationName);
		}

		return gcoName;
	}

	private String parseAttrVal(String totalString, String integrationName) {
		String value = "";

		// the name must open a line and be followed by its separator; the prefixed separator
		// keeps the index that of the name in totalString
		int index = (KEYVALUEPAIR_SEP + totalString).indexOf(KEYVALUEPAIR_SEP + integrationName + KEYVALUE_SEP);
		if (index > -1) {
			// value starts after the integration name and its separator
			int startIndex = index + integrationName.length() + 1;
			// Example: totalString is "ProE|gA\nNX|gB" and integrationName is "NX". Then index is
			// 8 and startIndex is 11, so the value is "gB". No later "\n" is found, so the value
			// runs to the end.
			int endIndex = totalString.indexOf(KEYVALUEPAIR_SEP, startIndex);
			if (endIndex > -1)
				value = totalString.substring(startIndex, endIndex);
			else
				value = totalString.substring(startIndex);
		}

		return value;
	}

	/**
	 * Output form: "pref" "Int|v\nInt2|v2" for each preference, then "gpref" "gval" for each
	 * global one, with single spaces between and the ends trimmed.
	 */
	public String getPreferenceNameValueStringForUpdate() {
		StringBuffer sb = new StringBuffer();

		Iterator prefItr = this.preferenceNameValMap.keySet().iterator();

		while (prefItr.hasNext()) {
			String prefName = (String) prefItr.next();
			String prefVal = getAttributeValue(prefName);
			sb.append(" ");
			sb.append("\"");
			sb.append(prefName);
			sb.append("\"");
			sb.append(" ");
			sb.append("\"");
			sb.append(prefVal);
			sb.append("\"");
		}
		sb.append(" ");
		sb.append(getGlobalPreferenceNameValueStringForUpdate());
		return sb.toString().trim();
	}

	private String getGlobalPreferenceNameValueStringForUpdate() {
		StringBuffer sb = new StringBuffer();

		Iterator gPrefItr = this.globalPreferenceNameValMap.keySet().iterator();

		while (gPrefItr.hasNext()) {
			String gPrefName = (String) gPrefItr.next();
			String gPrefVal = (String) this.globalPreferenceNameValMap.get(gPrefName);
			sb.append(" ");
			sb.append("\"");
			sb.append(gPrefName);
			sb.append("\"");
			sb.append(" ");
			sb.append("\"");
			sb.append(gPrefVal);
			sb.append("\"");
		}

		return sb.toString().trim();
	}

	public String getCurrentWorkingSet() {
		return workingSetFileName;
	}

	public HashMap getIntegrationNameGCONameMapping() {
		HashMap hash = new HashMap();

		String attrVal = (String) this.globalPreferenceNameValMap.get(ATTR_INTEGRATION_TO_GCO_MAPPING);

		if (attrVal != null) {
			StringTokenizer tok = new StringTokenizer(attrVal, KEYVALUEPAIR_SEP);
			while (tok.hasMoreTokens()) {
				String intTogco = tok.nextToken();
				// The integration name is the text before the first "|" and the GCO name is
				// everything after it.
				String intName = intTogco.substring(0, intTogco.indexOf(KEYVALUE_SEP));
				String gcoName = intTogco.substring(intTogco.indexOf(KEYVALUE_SEP) + 1);
				/*
				 * Ignoring the integration which are to be Ignored
				 */
				if (ignoreIntegrations.indexOf(intName) < 0)
					hash.put(intName, gcoName);
			}
		}

		return hash;
	}

	/**
	 * Same parsing as getIntegrationNameGCONameMapping, but ignoreIntegrations is not applied.
	 */
	public HashMap getIntegrationNameGCONameMappingForAll() {
		HashMap hash = new HashMap();

		String attrVal = (String) this.globalPreferenceNameValMap.get(ATTR_INTEGRATION_TO_GCO_MAPPING);

		if (attrVal != null) {
			StringTokenizer tok = new StringTokenizer(attrVal, KEYVALUEPAIR_SEP);
			while (tok.hasMoreTokens()) {
				String intTogco = tok.nextToken();
				String intName = intTogco.substring(0, intTogco.indexOf(KEYVALUE_SEP));
				String gcoName = intTogco.substring(intTogco.indexOf(KEYVALUE_SEP) + 1);
				hash.put(intName, gcoName);
			}
		}

		return hash;
	}

	/**
	 * The preference maps get their own copies, so changing the clone's values leaves this
	 * object's maps unchanged. The identity strings are shared; strings cannot be changed.
	 */
	@Override
	public Object clone() {
		Object copy = null;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		((MCADLocalConfigObject) copy).setPreferenceNameValMap(this.getClonedPreferenceNameValMap());
		((MCADLocalConfigObject) copy).setGlobalPreferenceNameValMap((HashMap) this.globalPreferenceNameValMap
				.clone());
		return copy;
	}

	public String getIEFBackGroundCheckinDirectory(String integrationName) {
		String sBackgroundCheckinDir = null;

		// The user's home directory is used when the integration has no background check-in
		// directory set.
		sBackgroundCheckinDir = System.getProperty("user.home");

		String attrVal = getPreferenceValueForIntegration(integrationName, ATTR_BACKGROUND_CHECKIN_DIR);

		if (!attrVal.equals("")) {
			sBackgroundCheckinDir = attrVal;
		}

		return sBackgroundCheckinDir;
	}

	/**
	 * Any OS other than "Windows" or "MAC" (letter case ignored) gives "".
	 */
	public String getAILibraryRootLocation(String IntegrationName, String OS) {

		String rootLocation = "";
		if (OS.equalsIgnoreCase("Windows")) 
		{
			rootLocation = getPreferenceValueForIntegration(IntegrationName, ATTR_AI_LIBRARY_ROOT_LOCATION_WINDOWS);
		} else if (OS.equalsIgnoreCase("MAC")) {
			rootLocation = getPreferenceValueForIntegration(IntegrationName, ATTR_AI_LIBRARY_ROOT_LOCATION_MAC);
		}
		
		// Keeps only the text after the first "|", e.g. "X|C:\lib" gives "C:\lib". A value with no
		// "|" is returned unchanged.
		int separatorIndex = rootLocation.indexOf(KEYVALUE_SEP);
		if(separatorIndex != -1)
		{
			rootLocation = rootLocation.substring(separatorIndex+1);
			
		}

		return rootLocation;
	}

	public String getAIImageGenerationoption(String IntegrationName) {

		String ImageOption = getPreferenceValueForIntegration(IntegrationName, ATTR_AI_IMAGE_GENERATION_OPTION);
		return ImageOption;
	}

	public String getAISearchLimit(String IntegrationName) {

		String SearchLimit = getPreferenceValueForIntegration(IntegrationName, ATTR_AI_SEARCH_LIMIT);
		return SearchLimit;
	}

	/**
	 * Reads entries of the form "OS|Name#status&Name#status,OS|...". It returns -1 when the OS or
	 * the integration is not found. With the default set in setAttributeValue, ("Windows", "Adobe
	 * Illustrator") gives 0.
	 */
	public int getAILibraryUpdateStatus(String IntegrationName,String OS) {

		int statusValue = -1;

		String attrStore = getGlobalPreferenceValue(ATTR_AI_LIBRARY_UPDATE_STATUS);

		StringTokenizer osTokens = new StringTokenizer(attrStore, DATA_SEP);

		while (osTokens.hasMoreElements()) {

			String OSLevel = (String) osTokens.nextElement();
			int indexOSLevelToken = OSLevel.indexOf(KEYVALUE_SEP);

			if (indexOSLevelToken != -1) {

				String OSName = OSLevel.substring(0, indexOSLevelToken);
				String OSAndIntegrationValues = OSLevel.substring(indexOSLevelToken + 1, OSLevel.length());

				if (OSName.equalsIgnoreCase(OS)) {

					StringTokenizer integrationTokens = new StringTokenizer(OSAndIntegrationValues,
							RECORD_SEP);

					while (integrationTokens.hasMoreElements()) {
						String integrationLevel = integrationTokens.nextToken();
						// Records without "#" are skipped.
						int indexIntegrationLevelToken = integrationLevel.indexOf("#");

						if (indexIntegrationLevelToken != -1) {
							String storedIntegrationName = integrationLevel.substring(0, indexIntegrationLevelToken);
							String statusText = integrationLevel.substring(
									indexIntegrationLevelToken + 1, integrationLevel.length());

							if (storedIntegrationName.equalsIgnoreCase(IntegrationName)) {
								// The status text must be an integer once trimmed. Otherwise the
								// constructor throws NumberFormatException.
								Integer lIntLevel = new Integer(statusText.trim());
								statusValue = lIntLevel.intValue();
								// This break leaves only the record loop. Later OS entries are
								// still scanned, so a repeated OS name can replace the value
								// found.
								break;
							}
						}
					}
				}
			}
		}

		return statusValue;
	}

}
