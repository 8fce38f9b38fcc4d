package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.MCADTempDirectory;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.util.ComponentsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

/**
 * Session-scoped holder for the ENOVIA context, config objects, temp directory and per-session
 * caches of one integration user; as an HttpSessionBindingListener it opens a debug log when bound
 * to a session and aborts, closes and deletes when unbound.
 */
public class MCADIntegrationSessionData implements HttpSessionBindingListener {

	private Context context				= null;
	private MCADServerResourceBundle	serverResourceBundle	= null;
	private MCADServerLogger logger							= null;
	private MCADConfigObjectLoader	configObjectLoader		= null;
	private MCADLocalConfigObject		localConfig				= null;
	private MCADSessionData		sessionData				= null;
	private MCADTempDirectory	tempDirectory			= null;
	private String logsDirectoryName		= null;
	private String clientIPAddress			= null;
	private String clientMachineName		= null;
	private ResourceBundle		iefProperties			= null;
	
	// Map of integration name and GlogbalConfig Object for the specific integration
	private HashMap integrationNameGCOMapping			= null;	

	// Map of integration name and the Operation Thread for this Operation
	private HashMap integrationNameOperationThreadMap	= null;	
	
	/**
	 * Created lazily by getContext(String, String); it stays null until the first call with an
	 * integration name.
	 */
	private HashMap integrationNameIIDContextMap = null;
		
	private String 	charset			= null;
	private String typeChooserTypesList = null;
	private boolean clientOSIsWindows	= true;
	//Temporary HashMap to store map containing all the session object stored in this session id.
	private HashMap	sessionObjectsTables = null;
	/**
	 * Set only by valueBound when debug is on; valueUnbound flushes and closes it only if it is
	 * non-null.
	 */
	private FileOutputStream logOutputStream	= null;
	
	//flag to track whether this application deployed with EFCS
	private boolean bEFCS_Active 	= false;
	private String eFCSMCSPath		= null;
	private boolean	bSystemCaseSensitive = true;
	private String isPLInstalled 	= "";
	private String isApparelInstalled ="";
	private IEFXmlNodeImpl pNode;
	private IEFXmlNodeImpl licenseNode;
	private IEFXmlNodeImpl customMenuNode;
	private IEFXmlNodeImpl schemaAdminNode;
	private String cookies;
	private HashMap layerAssociatedSketchMap = new HashMap();
	/**
	 * Constructor for MCADIntegrationSessionData
	 * 
	 * @param context
	 * @param serverResourceBundle
	 */
	public MCADIntegrationSessionData(Context context, MCADServerResourceBundle serverResourceBundle) {
		
		this.context = context;
		this.serverResourceBundle = serverResourceBundle;
		
		// init() uses context and serverResourceBundle, so both fields must be assigned before
		// this call.
		init();
	}

	/**
	 * Empty body: the argument is ignored and nothing is cached, so getGlobalConfigObject still
	 * loads through configObjectLoader.
	 */
	public void setGlobalConfigODT(MCADGlobalConfigObject globalConfig) {
	}

	/**
	 * Initializes this object
	 */
	private void init() {
		logger = new MCADServerLogger("MCADIntegrationSessionData");
		integrationNameGCOMapping = new HashMap();
		integrationNameOperationThreadMap = new HashMap();
		sessionObjectsTables = new HashMap();
		iefProperties = ResourceBundle.getBundle("ief");

		// The loader is given this partly built object; only the fields assigned above are set at
		// this point.
		configObjectLoader = new MCADConfigObjectLoader(this, logger);
		localConfig = configObjectLoader.getLocalConfigObject();

		// Debug output is controlled only by the local config, so this must run after localConfig
		// is loaded.
		if(localConfig.isTurnDebugOn()) {
			logger.setMessageLevel(1);
			logger.setPrintMessageLevel(1);
		}
		
		seteFCSActive();
		setCaseSensitiveFlag();
		setSessionData(new MCADSessionData(bSystemCaseSensitive));
		// installedProducts also stores the node through setPNode and sets the ProductLine and
		// Apparel flags, so this assignment repeats that store.
		pNode = installedProducts(context);
		getCustomMenu();
		setLicenseNode();
		setSchemaAdminNode();
	}
	public HashMap<String, ArrayList> getLayerAssociatedSketchTable(){
		return layerAssociatedSketchMap;
	}
	
	public void setLayerAssociatedSketchTable(String sketchID,ArrayList sketchObject){
		layerAssociatedSketchMap.put(sketchID, sketchObject);
	}
	public IEFXmlNodeImpl getSchemaAdminNode(){
		return schemaAdminNode;
	}
	public void setSchemaAdminNode(){
		IEFXmlNodeImpl SchemaAdmin;
		IEFXmlNodeImpl attribute;
		IEFXmlNodeImpl name;
		IEFXmlNodeImpl value;
		SchemaAdmin = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		SchemaAdmin.setName("SchemaAdmin");
		
		attribute = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		attribute.setName("attribute");
		String attributeValue = ADSDomainConstants.TYPE_DESIGNER_SPEC;
		String attributeName = "type_DesignerSpec";
		name = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		name.setName("name");
		// Node kinds 1, 4 and 8 are used in the same way in setLicenseNode and installedProducts;
		// keep the three builders consistent.
		IEFXmlNodeImpl content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
		content.setContent(attributeName);
		name.addNode(content);
		value = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		value.setName("value");
		content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
		content.setContent(attributeValue);
		value.addNode(content);
		attribute.addNode(name);
		attribute.addNode(value);
		SchemaAdmin.addNode(attribute);
		schemaAdminNode = SchemaAdmin;
	}
	/**
	 * On any failure, including a parse error, customMenuNode stays null, so callers of
	 * getCustomMenuNode must handle null.
	 */
	private void getCustomMenu(){
		// Only slot 0 is filled; slots 1 and 2 are passed to the JPO as null.
		String[] jpoArgs = new String[3];
		jpoArgs[0] = getLanguageName();
		String xml = "not set";
		MCADMxUtil util = new MCADMxUtil(context, logger, this.serverResourceBundle);
		IEFXmlNodeImpl xmlDom =null;
		try {
			xml = util.executeJPO("emxAICustomMenu", "getCustomMenu", jpoArgs);
			xmlDom = (IEFXmlNodeImpl)MCADXMLUtils.parse(xml,"UTF8");
		} catch (Exception e) {
			logger.logDebug("Error while retreiving Custom Menu" + e.getMessage());
			e.printStackTrace();
		}
		customMenuNode = xmlDom;
	}
	private void setLicenseNode(){
		IEFXmlNodeImpl LicenseCheck;
		IEFXmlNodeImpl attribute;
		IEFXmlNodeImpl name;
		IEFXmlNodeImpl value;
		LicenseCheck = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		LicenseCheck.setName("LicenseCheck");
		String value1 = getLicenses();
		String name1 = "Assigned Lisences";
		attribute = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		attribute.setName("attribute");
		name = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		name.setName("name");
		IEFXmlNodeImpl content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
		content.setContent(name1);
		name.addNode(content);
		value = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		value.setName("value");
		content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
		content.setContent(value1);
		value.addNode(content);
		attribute.addNode(name);
		attribute.addNode(value);
		LicenseCheck.addNode(attribute);
		licenseNode = LicenseCheck;
	}
	
	public IEFXmlNodeImpl getLicenseNode() {
		return licenseNode;
	}
	/**
	 * Each license is probed separately so that a missing one is skipped without losing the
	 * others. The result is "ENOBUPS_AP;ENO2DDE_AP;ENOCO2D_AP" when all three are held; if the
	 * last one is missing the string ends with ";", and it is empty when none is held.
	 */
	private String getLicenses(){
		StringBuffer sb = new StringBuffer();
		try{
			ComponentsUtil.checkLicenseReserved(context, "ENOBUPS_AP");
			sb.append("ENOBUPS_AP");
			sb.append(";");
		}
		catch(Exception e) {
			logger.logDebug("User does not have ENOBUPS_AP license. "+e.getMessage());
		}
		try{
			ComponentsUtil.checkLicenseReserved(context, "ENO2DDE_AP");
			sb.append("ENO2DDE_AP");
			sb.append(";");
		}
		catch(Exception e) {
			logger.logDebug("User does not have ENO2DDE_AP license. "+e.getMessage());
		}
		try{
			ComponentsUtil.checkLicenseReserved(context, "ENOCO2D_AP");
			sb.append("ENOCO2D_AP");
		}
		catch(Exception e) {
			logger.logDebug("User does not have ENOCO2D_AP license. "+e.getMessage());
		}
		return sb.toString();
	}
	private IEFXmlNodeImpl installedProducts(Context ctx) {
		IEFXmlNodeImpl installedproducts;
		IEFXmlNodeImpl attribute;
		IEFXmlNodeImpl name;
		IEFXmlNodeImpl value;
		installedproducts = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		installedproducts.setName("installedproducts");
		try{
			String resultString="";
			MQLCommand clientMql = new MQLCommand();
			clientMql.open(ctx);
			try{
				resultString = "execute program eServiceHelpAbout.tcl ";
				clientMql.executeCommand(ctx, resultString);
				resultString = (clientMql.getResult()).trim();
			} finally {
				clientMql.close(ctx);
			}
			// The first token is skipped; the rest come in product name/value pairs
			StringTokenizer st = new StringTokenizer(resultString, "|");
			String productName = "";
			String productValue = "";
			IEFXmlNodeImpl content; 
			ArrayList productList = new ArrayList();
			// A product name with no value after it makes the second nextToken() throw
			// NoSuchElementException; the catch below then keeps the attributes built so far.
			while(st.hasMoreTokens()){
				// The first token is stored only to mark it as consumed; after that the list size
				// is never 0 again, so every later token goes through the pair branch.
				if(productList.size() == 0){
					productList.add(st.nextToken());
				}
				else {
					productName = st.nextToken();
					productValue = st.nextToken();
					attribute = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
					attribute.setName("attribute");
					name = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
					name.setName("name");
					content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
					content.setContent(productName);
					name.addNode(content);
					value = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
					value.setName("value");
					content = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
					content.setContent(productValue);
					value.addNode(content);
					attribute.addNode(name);
					attribute.addNode(value);
					installedproducts.addNode(attribute);
					if(productName.equalsIgnoreCase("ProductLine")){
						setIsPLInstalled("true");
					}
					if(productName.equalsIgnoreCase("ApparelAccelerator")){
						setIsApparelInstalled("true");
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so pNode is never null, though it may have no attributes.
		setPNode(installedproducts);
		return installedproducts;
	}
	/**
	 * This call back method is called on attachment of the object of this
	 * class to a session.
	 * 
	 * @param event The attach session object event.
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		try {
			// getTempDirName() needs tempDirectory set through setUserWorkingDirectory before the
			// object is bound; otherwise the exception is caught and no log file is opened.
			if(localConfig.isTurnDebugOn()) {
				String parentDirName = new File(this.getTempDirName()).getParent();
				File logsDir = new File(parentDirName, "MCADLogs");

				if(!logsDir.exists()) logsDir.mkdir();
			
				logsDirectoryName = logsDir.getAbsolutePath();
			
				// The file name is the user name followed by the current time in milliseconds, for
				// example "creator1700000000000.log", so each binding gets a new file.
				File file = new File(logsDirectoryName, context.getUser()+(new Date()).getTime()+".log");
				logOutputStream = new FileOutputStream(file);
				OutputStreamWriter stream = new OutputStreamWriter(logOutputStream);

				logger.setLoggerOutputStreamWriter(stream);
			}
		} catch(Exception exp) {	exp.printStackTrace();	}
	}

	/**
	 * This call back method is called on removal of the object of this
	 * class from a session.
	 * 
	 * @param event The remove session object event.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		// Expiry aborts any open transaction on the main context and on the contexts kept in
		// integrationNameIIDContextMap.
		logger.log("[MCADIntegrationSessionData.valueUnbound]: Session is expiring......", MCADServerLogger.DEBUG);

		try {
			
			// Abort transaction if active!!!
	 		if(context != null  &&  context.isTransactionActive()) context.abort();
			if(integrationNameIIDContextMap != null)
				for(Object integContext : integrationNameIIDContextMap.values())
					if(((Context)integContext).isTransactionActive()) ((Context)integContext).abort();

			// close the log writer
			if(logOutputStream != null) {
				// The stream is closed but the writer passed to the logger is not; the logger's
				// writer will fail on use after unbind.
				logOutputStream.flush();
				logOutputStream.close();
			}

			// delete Temp directory of this session
			tempDirectory.delete();

		} catch(Exception exp) {	exp.printStackTrace();	}
	}

	/**
	 * Returns the logger object
	 * 
	 * @return MCADServerLogger
	 */
	public MCADServerLogger getLogger() {
		return logger;
	}
	
	/**
	 * Returns ENOVIA context
	 * 
	 * @return Context - ENOVIA context
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * Returns ENOVIA context based on integration Id, If integratoin id is null returns context based on interation name.
	 * 
	 * @return Context - ENOVIA context
	 */

	public Context getContext(String integrationName, String integrationId) {
		// Null comes back only if creating or instantiating a context throws, because the
		// exception is caught.
		Context newContext = null;
		
		// A null integrationId becomes "", so the key is just the integration name.
		if(integrationId == null)
			integrationId = "";
		
		//Append IIDs to Integration names.
		String integrationKey = integrationName+integrationId;
		
		try {
			
			if(integrationNameIIDContextMap != null) {
				// try to find context for iid and integration name.
				newContext = (Context)integrationNameIIDContextMap.get(integrationKey);
				
				if(newContext == null) {
					// Each new context is derived from the session's main context.
					newContext = new Context(null, context, null);
					newContext.instantiateContext();
					
					integrationNameIIDContextMap.put(integrationKey, newContext);
					// Also stored under the bare integration name, so a later call with a null id
					// for that integration reuses the context last created for any of its ids.
					integrationNameIIDContextMap.put(integrationName, newContext);
				}
			} else {
				integrationNameIIDContextMap  = new HashMap();
				
				newContext = new Context(null, context, null);
				newContext.instantiateContext();
	
				integrationNameIIDContextMap.put(integrationKey, newContext);
				integrationNameIIDContextMap.put(integrationName, newContext);
			}
		} catch(Exception exp) {	exp.printStackTrace();	}
		
		return newContext;
	}

	/**
	 * Returns MCADConfigObjectLoader
	 * 
	 * @return MCADConfigObjectLoader - Config Object Loader
	 */
	public MCADConfigObjectLoader getConfigObjectLoader() {
		return configObjectLoader;
	}

	/**
	 * Returns global Config object for this integration
	 * 
	 * @param integrationName - Integration Name
	 * @return MCADGlobalConfigObject - global Config object
	 */
	public MCADGlobalConfigObject getGlobalConfigObject(String integrationName) throws Exception {
		MCADGlobalConfigObject globalConfig = null;

		// A null or blank name gives null without reaching the loader.
		if(integrationName == null || integrationName.trim().equals(""))
			return globalConfig;

		// Checked with containsKey rather than a null value, so a null result from the loader is
		// cached too and is not loaded again.
		if(!integrationNameGCOMapping.containsKey(integrationName)) {
			// get global configuration object name for this integration
			globalConfig = configObjectLoader.getGlobalConfigObject(integrationName);
			
			// store this configuration object
			integrationNameGCOMapping.put(integrationName, globalConfig);
		}
		else {
			globalConfig = (MCADGlobalConfigObject)integrationNameGCOMapping.get(integrationName);
		}

		return globalConfig;
	}

	/**
	 * Returns Local Config object
	 * 
	 * @return MCADLocalConfigObject - Local Config object
	 */
	public MCADLocalConfigObject getLocalConfigObject() {
		return localConfig;
	}

	/**
	 * Sets Local Config object
	 * 
	 * @param MCADLocalConfigObject - Local Config object
	 */
	public void setLocalConfigObject(MCADLocalConfigObject localConfig) {
		this.localConfig = localConfig;
	}

	/**
	 * Returns Temp directory name
	 * 
	 * @return String - Temp directory name
	 */
	public String getTempDirName() {
		// Throws NullPointerException until setUserWorkingDirectory has been called.
		return tempDirectory.getName();
	}

	public String getLogsDirName() {
		return logsDirectoryName;
	}

	/**
	 * Returns Client IP Address
	 * 
	 * @return String - Client IP Address
	 */
	public String getClientIPAddress() {
		return clientIPAddress;
	}

	/**
	 * Sets the Client IP Address for the request
	 * 
	 * @param String - Client IP Address
	 */
	public void setClientIPAddress(String clientIPAddress) {
		this.clientIPAddress = clientIPAddress;
	}

	/**
	 * Returns clientMachineName
	 * 
	 * @return String  clientMachineName
	 */
	public String getClientMachineName() {
		return clientMachineName;
	}

	/**
	 * Sets the clientMachineName for the request
	 * 
	 * @param String clientMachineName
	 */
	public void setClientMachineName(String clientMachineName) {
		this.clientMachineName = clientMachineName;
	}

	/**
	 * Sets the clientOSIsWindows for the request
	 * 
	 * @param boolean clientOSIsWindows
	 */
	public void setClientOSIsWindows(boolean clientOSIsWindows) {
		this.clientOSIsWindows = clientOSIsWindows;
	}

	/**
	 * Returns the clientOSIsWindows for the session
	 * 
	 * @return boolean clientOSIsWindows
	 */
	public boolean getClientOSIsWindows() {
		return clientOSIsWindows;
	}

	/**
	 * Sets the Session Data Object.
	 * 
	 * @param MCADSessionData - Session Data Object
	 */
	public void setSessionData(MCADSessionData sessionData) {
		this.sessionData = sessionData;
	}

	/**
	 * Returns the Session Data Object.
	 * 
	 * @return MCADSessionData - Session Data Object
	 */
	public MCADSessionData getSessionData() {
		return sessionData;
	}

	/**
	 * Stores the session object under the given key
	 * 
	 * @param key
	 * @param obj
	 * 
	 */
	public void  setSessionObjectByKey(String key, Object obj) {
		sessionObjectsTables.put(key, obj);
	}

	/**
	 * Returns the session object stored under the given key
	 * 
	 * @param key
	 * 
	 * @return sessionObject 
	 */
	public Object  getSessionObjectByKey(String key) {
		return sessionObjectsTables.get(key);
	}

	/**
	 * Removes the session object stored under the given key
	 * 
	 * @param key
	 * 
	 */
	public void  removeSessionObjectByKey(String key) {
		sessionObjectsTables.remove(key);
	}

	/**
	 * Returns MCADServerResourceBundle object
	 * 
	 * @return MCADServerResourceBundle
	 */
	public MCADServerResourceBundle getResourceBundle(){
		return serverResourceBundle;
	}

	/**
	 * Returns the localized string for the given key
	 * 
	 * @param String - resourceKey
	 * @return String - Localized Resource Value for the given key
	 */

	public String getStringResource(String resourceKey) {
		return serverResourceBundle.getString(resourceKey);	
	}

	/**
	 * Returns the localized string for the given key
	 * 
	 * @param String - resourceKey
	 * @return String - Localized Resource Value for the given key
	 */

	public String getStringResource(String resourceKey, HashMap<String, String> map) {
		return serverResourceBundle.getString(resourceKey, map);	
	}
	
	/**
	 * Returns the localized string for the given key
	 * space chars will be converted to html spaces
	 * 
	 * @param String - resourceKey
	 * @return String - Localized Resource Value for the given key
	 */

	public String getStringResourceWithHtmlSpaces(String resourceKey) {
		return serverResourceBundle.getStringWithHtmlSpaces(resourceKey);	
	}

	/**
	 * Returns the localized string for the given key
	 * space chars will be converted to html spaces
	 * 
	 * @param String - resourceKey
	 * @return String - Localized Resource Value for the given key
	 */

	protected String getStringResourceWithHtmlSpaces(String resourceKey, HashMap<String, String> replList) {
		return serverResourceBundle.getStringWithHtmlSpaces(resourceKey, replList);	
	}
	
	/**
	 * Returns Current Language Name For Session
	 * 
	 * @return String - Language Name
	 */
	public String getLanguageName() {
		return serverResourceBundle.getLanguageName();
	}

	/**
	 * Sets the Temp Directory location name - Owned by this session
	 * 
	 * @param MCADTempDirectory - Temp Directory location name
	 */
	public void setUserWorkingDirectory(MCADTempDirectory tempDir) {
		this.tempDirectory = tempDir;
	}

	/**
	 * Returns the Temp Directory location name - Owned by this session
	 * 
	 * @return MCADTempDirectory - Temp Directory location name
	 */
	public MCADTempDirectory getUserWorkingDirectory() {
		return tempDirectory;
	}

	/**
	 * Delete all these files and sub directories inside this temp directory & reinitialize them
	 */
	public void clearUserWorkingDirectory() {
		tempDirectory.clear();
	}

	/**
	 * Returns Property Value
	 * 
	 * @param String - Property Key
	 * @return String - Property Value
	 */
	public String getPropertyValue(String propertyKey) {
		// ResourceBundle.getString throws MissingResourceException for an unknown key; it does not
		// return null.
		return iefProperties.getString(propertyKey);	
	}

	/**
	 * Returns Properties
	 * 
	 * @return Properties - Properties
	 */
	public Properties getProperties() {
		// A new copy with keys and values trimmed; changes to it do not affect the bundle.
		Properties newProperties = new Properties();
		String key = null;
		String value = null;
		
		for(Enumeration e = iefProperties.getKeys(); e.hasMoreElements(); ) {
			key = (String)e.nextElement();
			value = iefProperties.getString(key);
			
			newProperties.put(key.trim(), value.trim());
		}
		
		return newProperties;
	}

	/**
	 * Returns String - Charset
	 * 
	 * @return String - Charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Sets String - Charset
	 * 
	 * @param String - Charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * The list may hold duplicates: types and their corresponding types are added without a check,
	 * and only the parent types are de-duplicated.
	 */
	public ArrayList getValidFamilyTypes() {
		ArrayList validFamilyTypes = new ArrayList();
		Set integrations = localConfig.getIntegrationNameGCONameMapping().keySet();
		
		for(Iterator iterator = integrations.iterator();  iterator.hasNext(); ) {
			addValidFamilyTypes((String)iterator.next(), validFamilyTypes);
		}
		
		return validFamilyTypes;
	}


	/**
	 * Goes through getGlobalConfigObject, so it fills the per-session cache for every configured
	 * integration.
	 */
	public HashMap getIntegrationNameGCOTable() throws Exception {
		HashMap integrationNameGCOTable = new HashMap();
		Set integrations = localConfig.getIntegrationNameGCONameMapping().keySet();
		
		for(Iterator iterator = integrations.iterator();  iterator.hasNext(); ) {
			String integrationName = (String)iterator.next();
			MCADGlobalConfigObject globalConfig = getGlobalConfigObject(integrationName);
			integrationNameGCOTable.put(integrationName, globalConfig);
		}
		
		return integrationNameGCOTable;
	}

	/**
	 * @param validFamilyTypes
	 */
	private void addValidFamilyTypes(String integrationName, ArrayList validFamilyTypes) {
		
		try {

			MCADMxUtil util = new MCADMxUtil(context, logger, serverResourceBundle);
			String type = "";
			String parentType = "";
			String correspondingType = "";
			MCADGlobalConfigObject globalConfig = getGlobalConfigObject(integrationName);
			Iterator iterator = globalConfig.getValidFamilyTypes().iterator();
			boolean grandParentTypeAdded = false;
			
			while(iterator.hasNext()) {
				type = (String)iterator.next();
				
				correspondingType = util.getCorrespondingType(type);
				validFamilyTypes.add(correspondingType);
				validFamilyTypes.add(type);
	
				parentType = util.getParentType(type);
				String correspondingParentType = util.getParentType(correspondingType);
				
				if(!validFamilyTypes.contains(parentType)) validFamilyTypes.add(parentType);
				if(!validFamilyTypes.contains(correspondingParentType)) validFamilyTypes.add(correspondingParentType);
				
				// Only for the first type of each integration, the grandparent type is also added,
				// without a duplicate check.
				if(!grandParentTypeAdded) {
					parentType = util.getParentType(parentType);
					validFamilyTypes.add(parentType);
					
					grandParentTypeAdded = true;
				}
			}
		} catch(Exception exp) {	exp.printStackTrace();	}
	}

		
	/**
	 * Built once and cached for the session; results for each integration are joined with no
	 * separator in between.
	 */
	public String getTypesForTypeChooser(){
		try{
			if(typeChooserTypesList == null){
				typeChooserTypesList = "";
				MCADMxUtil	util		= new MCADMxUtil(context, logger, serverResourceBundle);
				Set integrations = localConfig.getIntegrationNameGCONameMapping().keySet();
				for(Iterator iterator = integrations.iterator();  iterator.hasNext(); ) {
					String integrationName = (String)iterator.next();
					MCADGlobalConfigObject globalConfig = getGlobalConfigObject(integrationName);
					
					String[] jpoArgs = JPO.packArgs(globalConfig);		
					String [] finalArgs = new String[3] ;
					// JPO.packArgs output is copied into the first two slots and the language is
					// added as a third argument.
					finalArgs[0] = jpoArgs[0];
					finalArgs[1] = jpoArgs[1];
					finalArgs[2] = getLanguageName();
					String types = util.executeJPO("MCAD-GetTypesForTypeChooser","getTypesForTypeChooser",finalArgs);
					typeChooserTypesList = typeChooserTypesList + types;
				}
			}
		}catch(Exception e){
			// The fallback replaces whatever was gathered so far. Because the cache is no longer
			// null, the JPO is not called again in this session.
			typeChooserTypesList = "type_CADDrawing,type_CADModel";
			logger.logDebug("Error while retreiving types to be displayed in TypeChooser." + e.getMessage());
		}
		return typeChooserTypesList;
	}
	/**
	 * @param name
	 * @param operationThread
	 */
	public void setOperationThread(String name, Object operationThread) {
		integrationNameOperationThreadMap.put(name, operationThread);
	}

	/**
	 * @param name
	 */
	public Object getOperationThread(String name) {
		return integrationNameOperationThreadMap.get(name);
	}
	
	/**
	 * @param name
	 */
	public void removeOperationThread(String name) {
		integrationNameOperationThreadMap.remove(name);
	}

	public boolean iseFCSActive() {
		return bEFCS_Active;
	}

	private void seteFCSActive() {
		// Always false here; seteFCSMCSPath does not change this flag.
		bEFCS_Active = false;
		logger.log("[MCADIntegrationSessionData.seteFCSActive]: IsEFCSEnabled :"+bEFCS_Active, MCADServerLogger.DEBUG);
	}

	public String geteFCSMCSPath() {
		return eFCSMCSPath;
	}

	public void seteFCSMCSPath(String eFCSMCSPath) {
		this.eFCSMCSPath = eFCSMCSPath;
		logger.log("[MCADIntegrationSessionData.seteFCSMCSPath]: MCSPath :"+this.eFCSMCSPath, MCADServerLogger.DEBUG);
	}

	private void setCaseSensitiveFlag() {
		
		MCADMxUtil  mxUtil = new MCADMxUtil(context, logger, serverResourceBundle);
		String sResult = mxUtil.executeMQL("print system casesensitive");
		
		// Only a result of the form "true|...=Off", compared case-insensitively, turns case
		// sensitivity off; any other reply keeps the default of true.
		if(sResult.startsWith("true|")) {
			String tempStr = sResult.substring(5);
			int nEqualsIndex	= tempStr.indexOf("=");
			if(nEqualsIndex > -1 && tempStr.substring(nEqualsIndex+1).equalsIgnoreCase("Off"))
				bSystemCaseSensitive = false;
		}
	}
	
	public boolean isSystemCaseSensitive() {
		return bSystemCaseSensitive;
	}
	public String getIsPLInstalled(){
		
		return isPLInstalled;
	}
	public void setIsPLInstalled(String pl){
		this.isPLInstalled = pl;
	}
	public String getIsApparelInstalled(){
		
		return isApparelInstalled;
	}
	public void setIsApparelInstalled(String apparel){
		
		this.isApparelInstalled  = apparel;
	}
	public IEFXmlNodeImpl getPNode(){
		return pNode;
	}
	public void setPNode(IEFXmlNodeImpl node){
		pNode = node;
	}

	public IEFXmlNodeImpl getCustomMenuNode(){
		return customMenuNode;
	}
	public String getCookies() {
		return cookies;
	}
	public void setCookies(String cookies) {
		this.cookies = cookies;
	}
}
