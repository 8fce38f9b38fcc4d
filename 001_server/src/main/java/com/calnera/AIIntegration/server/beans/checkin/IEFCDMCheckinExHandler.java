/*
 * Runs one CAD check-in request as a background thread and reports the outcome through the
 * serverResponse, isSuccessful, isCompleted and errorMessage fields it inherits from
 * MCADBeanThread. run() reads flags from the XML packet, fills in bus ids for selected objects
 * that already exist, and builds an IEFServerCDMCheckinExUtil around the packet and
 * _CADObjectsInfoTable. manageBusinessObjectOperations then creates or versions one business
 * object per selected CAD node and records each one by cadid. manageDerivedOutputOperations runs
 * after it, because it finds parent object ids in that table when attaching image holders and
 * sketches for dependent-document nodes. Both steps add entries to a table that maps each absolute
 * client file path to object id, format, CAD type and optional FCS ticket data, and run() encodes
 * that table into the response.
 */
package com.calnera.AIIntegration.server.beans.checkin;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.beans.MCADBeanThread;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.AIIntegration.server.fcs.MCADMCSeFCSHelper;
import com.calnera.AIIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.AIIntegration.server.servlet.IEFCommandsServlet;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.MCADUrlUtil;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.StringList;

/*
 ** IEFCDMCheckinExHandler
 **
 ** Server-side handling for check-in command
 */

public class IEFCDMCheckinExHandler extends MCADBeanThread {

	// String Constants
	private String _errStr						= "";
	/**
	 * Decoded from the packet's "checkincomment" attribute in run(), with null turned into an
	 * empty string. It is written as an attribute on new objects and passed to the creation and
	 * revision helpers of the check-in util.
	 */
	private String checkinComment = "";
	/**
	 * Name of the attribute that receives checkinComment. An empty value turns off the
	 * length-guarded writes in createNewBusinessObject and createBusinessObjectVersion.
	 */
	private String _checkinCommentAttName		= "";
	/**
	 * Client operating system name; it is only forwarded to the IEFServerCDMCheckinExUtil built in
	 * run().
	 */
	private String clientOS						= "";

	// Object Variables
	private MCADServerLogger _logger			= null;
	/**
	 * Database context for this integration name and iid. Every query, create, lock and MQL call
	 * in the handler goes through it, and manageDerivedOutputOperations pushes and pops it around
	 * its work.
	 */
	private Context _context					= null;
	private MCADLocalConfigObject _LocalConf	= null;
	private MCADGlobalConfigObject _GlobalConf	= null;
	private MCADMxUtil _util					= null;
	private MCADServerGeneralUtil _generalUtil  = null;
	/**
	 * Created in run() rather than in the constructor, so any method that calls it must run after
	 * run() has passed that point. createNewBusinessObject, createBusinessObjectVersion and
	 * manageBusinessObjectOperations all depend on this.
	 */
	private IEFServerCDMCheckinExUtil _checkinUtil         = null;	
	private MCADServerResourceBundle serverResourceBundle= null;	

	/**
	 * The request packet. The handler also writes into its nodes, setting busid, name, targetrev,
	 * mxtype and mxversion, so later steps and the response encoder see the values that were
	 * actually stored.
	 */
	private IEFXmlNode xmlRootNode            = null;
	/**
	 * Collects details of a failed revision; createBusinessObjectVersion stores the failing node's
	 * name under "NAME" before it rethrows.
	 */
	private HashMap _exceptionDetails=null;

	/**
	 * Keyed by absolute client file path, so a later entry for the same path replaces the earlier
	 * one. Each value is the list built in addFileInfoWithTicketIfeFCSActive.
	 */
	private HashMap _cadObjectFilePathIdTable						= null;
	/**
	 * Keyed by the packet's cadid, with an MCADCheckinData per entry giving object id and
	 * revision. It is handed to the IEFServerCDMCheckinExUtil constructor and read by
	 * manageDerivedOutputOperations to find the parent object of each dependent document.
	 */
	private HashMap 	   _CADObjectsInfoTable = new HashMap();

	/**
	 * Attribute name to value, filled from the packet's MandatoryAttributelist; an attribute with
	 * neither a mandatory nor a default value is stored with an empty string.
	 */
	private HashMap _mandatoryAttrNameValMap						= null;
	/**
	 * Attribute name to the marker "MandatoryValue" or "DefaultValue". Only attributes with a
	 * non-empty value get an entry here.
	 */
	private HashMap 	   _mandatoryAttrNameTypeMap						= null;

	// Flag Definitions
	private boolean        upTheVersionFlag 		= true;
	/**
	 * Stays true unless the packet's "maintainlock" attribute is present and not exactly "true".
	 * The check is case-sensitive, so "TRUE" also clears it. upTheVersionFlag above follows the
	 * same rule with "createversion", and createBusinessObjectVersion can also clear it.
	 */
	private boolean        lockOnCheckinFlag 		= true;
	/**
	 * Compared case-insensitively with "true" in getAbsoluteFilePath to pick a backslash
	 * separator; any other value gives a forward slash.
	 */
	private String sIsWindows = "";

	private MCADIntegrationSessionData _integSessionData      = null;
	/**
	 * Used only when the session reports eFCS as active, to obtain a check-in ticket and FCS URL
	 * for each registered file.
	 */
	private MCADMCSeFCSHelper _mcadMCSeFCSHelper            = null;

	// Association data strucs
	public String sketchPolicyForPFSketch =null;
	/**
	 * Set to the stored type of the last created or versioned major object. It is used as the
	 * sketch type for product-family sketches and to pick the name generator.
	 */
	public String sketchTypeForPFSketch =null;
	/**
	 * Fixed revision given to every product-family sketch created in
	 * manageDerivedOutputOperations.
	 */
	public static final String sketchRevisionForPFSketch = "1";
	public HashMap layerAssociatedSketchMap=null;
	/**
	 * Constructor
	 *
	 * @param	xmlRootNode - Reference to the XML Node
	 * @param	integSessionData - Reference to the Session Data Object
	 * @param	integrationName  - Name of the Integration
	 * @param	iid			     - Integration handler
	 * @param clientOSName - client OS
	 * @param sIsWindowsVal set for windows
	 * @throws Exception
	 */

	public IEFCDMCheckinExHandler(IEFXmlNode xmlRootNode,
			MCADIntegrationSessionData integSessionData,
			String integrationName,
			String iid,
			String clientOSName, String sIsWindowsVal) throws Exception
			{
		// The logger is taken first so the configuration lookups below can report failures.
		_logger = integSessionData.getLogger();

		this.integrationName  = integrationName;
		this.iid			  = iid;
		this.clientOS         = clientOSName;

		// The context is looked up per integration name and iid, so one session can serve several
		// integrations at once.
		_context = integSessionData.getContext(integrationName, iid); 
		this.sIsWindows = sIsWindowsVal;
		_integSessionData=integSessionData;
		serverResourceBundle= integSessionData.getResourceBundle();
		_GlobalConf	= integSessionData.getGlobalConfigObject(integrationName);

		// A missing global configuration is only logged here; construction carries on.
		if (_GlobalConf == null) {
			_errStr = "[IEFCDMCheckinExHandler.IEFCDMCheckinExHandler] Failed to get Global Config Object";
			_logger.log(_errStr, MCADServerLogger.ERROR);
		}

		_LocalConf = integSessionData.getLocalConfigObject();
		
		if (_LocalConf == null) {
			_errStr = "[IEFCDMCheckinExHandler.IEFCDMCheckinExHandler] Failed to get Local Config Object";
			_logger.log(_errStr, MCADServerLogger.ERROR);
		}

		this.xmlRootNode = xmlRootNode;

		// Both helpers are bound to the context and session taken above, so every object lookup
		// they do runs in this request's session.
		_util = new MCADMxUtil(_context, _logger,integSessionData.getResourceBundle());
		_generalUtil = new MCADServerGeneralUtil(integSessionData, integrationName, iid);

		_cadObjectFilePathIdTable = new HashMap();
		_exceptionDetails=new HashMap();

		_mandatoryAttrNameValMap						= new HashMap();
		_mandatoryAttrNameTypeMap						= new HashMap();

		// The V10 FCS helper is created eagerly but only consulted when eFCS is active.
		_mcadMCSeFCSHelper    = new MCADMCSeFCSHelper_V10(_integSessionData);

		// Puts the counter into the context cache with value 1 only when it is absent, so later
		// constructions leave an existing value unchanged.
		if((Integer)CacheUtil.getCacheObject(_context, "IEFCDMCheckinExHandler.count")==null )
		{
			Integer i = new Integer(1);
			CacheUtil.setCacheObject(_context,"IEFCDMCheckinExHandler.count", i);
		}

			}
	/**
	 * Dumps the packet to ci_packet.xml in the session's logs directory, replacing any earlier
	 * dump. Any exception is printed and swallowed, so a failed debug dump never stops the
	 * check-in.
	 */
	private void printPacket(IEFXmlNode xmlRootNode)
	{
		try
		{
			/*Create a file that contents the packet*/
            File file = new File(_integSessionData.getLogsDirName(),"ci_packet.xml");
            xmlRootNode.getXmlStream(new FileOutputStream(file), IEFCommandsServlet.charset);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * method to initiate the request
	 */

		@Override
		public void run() {
			// Steps run in a fixed order: read flags, fill known bus ids, build the check-in util,
			// read mandatory attributes, create or version objects, attach derived outputs, apply
			// selected policy and state, then encode the response.
			_logger.logDebug("[IEFCDMCheckinExHandler.run]...");
			MCADUtil.logTimeForOperation("[IEFCDMCheckinExHandler.run]Start Object Creation & Build Structure");

			try {
				// Each request starts with an empty client task list in its own MCADMxUtil.
				_util.clearClientTasksList();

				if (_LocalConf.isTurnDebugOn())
					printPacket(xmlRootNode);
				//Getting packet attributes
				String up_the_version_flag = xmlRootNode.getAttribute("createversion");
                // Only an explicit value other than "true" turns versioning off; a missing
                // attribute keeps the default. For example createversion="false" gives false, and
                // an absent attribute leaves it true.
                if(up_the_version_flag != null){
                    if(!up_the_version_flag.equals("true")){
                        upTheVersionFlag = false;
                    }
                }
                // Same rule for lock retention: maintainlock="no" gives false, and an absent
                // attribute keeps true.
                String lock_on_checkin_flag = xmlRootNode.getAttribute("maintainlock");
                if(lock_on_checkin_flag != null){
                    if(!lock_on_checkin_flag.equals("true")){
                        lockOnCheckinFlag = false;
                    }
                }

                // The comment arrives URL-encoded; a missing attribute decodes to null and is
                // replaced by an empty string.
                checkinComment = MCADUrlUtil.decode(xmlRootNode.getAttribute("checkincomment"));
                if(checkinComment == null){
                    checkinComment = "";
                }
                _checkinCommentAttName = ADSDomainConstants.ATTRIBUTE_CHECKINREASON;
                if(_checkinCommentAttName == null){
                    _checkinCommentAttName = "";
                }
              /*Fill in the busId of selected objects that already exist*/
                IEFXmlNode cadObjectList = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"cadobjectlist");
                // For each selected node that is not a dependent document and has no busid, the
                // object is looked up by mx_type, name and targetrev with an empty vault. If
                // found, its id is written back so updateObjectsInfo can treat the node as
                // existing.
                Iterator cadObjectIter = null;
            	if(cadObjectList != null)
            	    cadObjectIter = cadObjectList.elements().iterator();
            	// When the packet has no cadobjectlist, the iterator stays null and hasNext()
            	// throws a NullPointerException, which the catch below turns into a failed result.
            	while(cadObjectIter.hasNext()){
            		IEFXmlNode objNode = (IEFXmlNode)cadObjectIter.next();
            		String nodeType = objNode.getAttribute("type");
                   
            		if(_generalUtil.isNodeSelected(objNode)){
                           
                        if(!nodeType.equalsIgnoreCase("depdoc")) {
                        	
                            String busId= objNode.getAttribute("busid");
                            if(null == busId || "".equals(busId)){
                            	String mx_type = objNode.getAttribute("mx_type");
                                String mx_name = objNode.getAttribute("name");
                                String mx_version = objNode.getAttribute("targetrev");
                                String vault = "";
                                BusinessObject busObj = new BusinessObject(mx_type, mx_name, mx_version, vault);
                                if(busObj.exists(_context)){
                                	 objNode.setAttributeValue("busid", busObj.getObjectId(_context));                                		
                                }

                            }
                        }
                    }
                }
                // The util is built only after the bus ids are filled in. It receives the same
                // packet node and the shared info table, which the later steps fill.
                _checkinUtil = new IEFServerCDMCheckinExUtil(_integSessionData, integrationName, iid, clientOS, xmlRootNode, _CADObjectsInfoTable);//Passed _CADObjectsInfoTable to store the information 
                //fetching mandatory Attributes
                getMandatoryAttributesFromPacket(xmlRootNode);

                // Create Objects and Build Structure
                this.manageBusinessObjectOperations(_cadObjectFilePathIdTable, xmlRootNode);
                // The packet is logged after object creation, so the log shows the names,
                // revisions and bus ids written back into it.
                _logger.logDebug("[IEFCDMCheckinExHandler.run] xmlRootNode: " + xmlRootNode.getXmlString());

				/* Associate the images to the BO */
                this.manageDerivedOutputOperations(_cadObjectFilePathIdTable, xmlRootNode);
                
    			//build receive message here
                HashMap rootBusIdBusName = getSelectedBusIdBusName(xmlRootNode);
                   
                // Applies the node's selectedPolicy and selectedState to an existing object. This
                // only happens when isSaveAs is explicitly "false" (a missing value counts as
                // "true"), isRevise is present and not "true", and the type is not depDoc. The
                // loop stops after the first match. Example: isSaveAs="false", isRevise="false",
                // type "cadobject" is applied; a node with no isRevise attribute is skipped.
                IEFXmlNode checkedInObjectList = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"cadobjectlist");
                Iterator checkedInObjectIter = null;
            	if(checkedInObjectList != null)
            	    checkedInObjectIter = checkedInObjectList.elements().iterator();
            	while(checkedInObjectIter.hasNext()){
            		IEFXmlNode objNode = (IEFXmlNode)checkedInObjectIter.next();
            		String nodeType = objNode.getAttribute("type");
            		String issaveas = objNode.getAttribute("isSaveAs");
                    
                    if(issaveas==null)
                    	issaveas = "true";
            		if(issaveas.equalsIgnoreCase("false")) {
           			String revise = objNode.getAttribute("isRevise");
                   	if(revise == null || "true".equals(revise))
                   		continue;
                    if(nodeType.equalsIgnoreCase("depDoc"))
                    	continue;
                   	String strBusId = objNode.getAttribute("busid");
           			DomainObject domObject = new DomainObject(strBusId);
                    String selectedState = objNode.getAttribute("selectedState");
               		String policy = objNode.getAttribute("selectedPolicy");
               		// The policy is set before the state so that selectedState is looked up among
               		// the states of the newly chosen policy.
               		domObject.setPolicy(_context, policy);
           			domObject.setState(_context, selectedState);
           			break;
           		  }
            	}
     
                _logger.logDebug("[IEFCDMCheckinExHandler.run] rootBusIdBusName : " + rootBusIdBusName);
                _logger.log("Size of BO table is :"+_cadObjectFilePathIdTable.size(),
                		MCADServerLogger.INFORMATION);
                // The response is built from the file-path table and the root bus id and name only
                // after every object and derived output has been recorded.
                serverResponse    = _checkinUtil.getEncodedStringForCheckin(_cadObjectFilePathIdTable, rootBusIdBusName);
                isSuccessful=true;
                isCompleted = true;

            } catch(Exception e ) {
                // Any failure ends the thread as completed but unsuccessful; the exception message
                // becomes errorMessage for the caller.
                errorMessage = e.getMessage();
                isSuccessful = false;
                isCompleted  = true;
                e.printStackTrace();
            }
		}


	private boolean manageBusinessObjectOperations(HashMap cadObjFilePathIDTable, IEFXmlNode xmlRootNode) 
	throws MCADException, Exception{

		// Always true; failure is reported only by throwing.
		boolean bRet = true;
		try{
            IEFXmlNode cadObjectList = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"cadobjectlist");
            Iterator iter = null;
        	if(cadObjectList != null)
        	    iter = cadObjectList.elements().iterator();
        	// Nodes are processed in packet order. Each selected node that is not a dependent
        	// document is created or versioned, and then its major object is resolved.
        	while(iter.hasNext()){
        		IEFXmlNode cadNode = (IEFXmlNode)iter.next();
        		String nodeType = cadNode.getAttribute("type");
        		
        		if(_generalUtil.isNodeSelected(cadNode)){
                    DomainObject busObj = null;
                    if(nodeType.equalsIgnoreCase("depdoc"))

                        continue;

                    // updateObjectsInfo also records the node in _CADObjectsInfoTable and
                    // registers its files, which manageDerivedOutputOperations relies on later.
                    busObj = updateObjectsInfo(cadNode, cadObjFilePathIDTable);

                    _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] ************  bo : "+ busObj);
                    String parentType = cadNode.getAttribute("parenttype");
                    String parentName = cadNode.getAttribute("parentname");
                    String parentRev  = cadNode.getAttribute("parentrev");

                    // The minor might be passed instead; get the major
                    // of the business object.

                    DomainObject majorObj = _util.msoiGetCDMMajorObject(busObj);
                    // The major id is taken because the helper may hand back a minor, and
                    // container membership is kept on the major.
                    String majorBusId = majorObj.getObjectId(_context);

                    // Cancellation is checked after each object has been processed, so objects
                    // handled before the cancel remain in the database.
                    if(isOperationCancelled()) {
                        _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] User cancelled the operation");
                        String strBuffer = _integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
                        throw new MCADException(strBuffer);
                    }

                    // A node is added to a collection only when parenttype is "collections" (any
                    // case) and parentrev is null, "null" or empty. A revision marks a real parent
                    // object rather than a container.
                    if((parentType != null) && ("collections".equalsIgnoreCase(parentType)) && ((parentRev == null) || 
                            ("null".equalsIgnoreCase(parentRev)) || ("".equalsIgnoreCase(parentRev))) ) {
                        _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] The container is a "+ parentType +" and the name is "+ parentName + ". Adding the object to the container "+ parentName);
                        String lang = new String(serverResourceBundle.getLanguageName());
                        Locale local = new Locale(lang);
                        // The clipboard collection shows up under a localized label in the packet.
                        // When the label for the session language matches parentName, the name is
                        // replaced by the internal clipboard collection name.
                        String clipBoardName = EnoviaResourceBundle.getProperty(_context, "emxFrameworkStringResource", local,"emxFramework.ClipBoardCollection.NameLabel");
                        if((null != clipBoardName) && (clipBoardName.equalsIgnoreCase(parentName))){
                            parentName = "mxClipboardCollections";
                        }                        
                        // A failed container add is only logged, so it never aborts the check-in.
                        if(_checkinUtil.addObjectToContainer(majorBusId, parentType, parentName)) {
                            _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] Addition of the object "+ majorObj +" to the container "+parentName+" SUCCESSFUL.");
                        } else {
                            _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] Addition of the object "+ majorObj +" to the container "+ parentName +" FAILED.");
                        } /* if() */                               
                    } /* if((parentType != null)... */
        		}// if(selection)
        	}// while(iter)
		}
		catch(Exception e){
			throw e;
		}
        _logger.logDebug("[IEFCDMCheckinExHandler.manageBusinessObjectOperations] Returning bRet : "+ bRet);
        return bRet;
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean manageDerivedOutputOperations(HashMap cadObjFilePathIDTable, IEFXmlNode xmlRootNode) 
	throws MCADException, FrameworkException, Exception{

		// Always true; any failure is rethrown as an Exception.
		boolean bRet = true;
		boolean pushedContext = false;
	        // These two flags are read from the packet root. "isRevise" equal to "true" keeps the
	        // ai image holder from being deleted at the end. "issaveas" decides whether sketches
	        // are created new ("true") or reused when they already exist.
	        HashMap packetAttributes = xmlRootNode.getAttributes();
	        String createGenericRepresentation = (String)packetAttributes.get("isRevise");
	        String isSaveAs = (String)packetAttributes.get("issaveas");
	  
          // Set once a product family sketch has been created
          int objSketchCreated = 0;
            // sketchNameObjectId maps a product key to a sketch name parsed from
            // associatedSketchList. objSketchNameIdhash maps a product key to the sketch id found
            // or created in this call, so each product gets at most one sketch per call.
            HashMap sketchNameObjectId = new HashMap();
            HashMap objSketchNameIdhash=new HashMap(); 
		try {
		    // The context is pushed for the whole operation. The success path pops it explicitly
		    // and clears pushedContext, so the finally block pops only when an exception stopped
		    // the work first.
		    ContextUtil.pushContext(_context);
            pushedContext = true;
            String custChoiceType = ADSDomainConstants.TYPE_CUSTOMER_CHOICE;
            String pfType = ADSDomainConstants.TYPE_PRODUCT_FAMILY;
            String productListStr = "";
		
            IEFXmlNode cadObjectList = MCADXMLUtils.getChildNodeWithName(xmlRootNode,"cadobjectlist");
            Iterator iter = null;
        	if(cadObjectList != null)
        	    iter = cadObjectList.elements().iterator();
        	
        	// Counts every depdoc node, selected or not; zero triggers the image-holder cleanup
        	// after the loop.
        	int depDocCount = 0;

        	// strAIObjectId and objAi come from the last node of type "ai" seen so far. An ai node
        	// must come before the depdoc nodes in the packet for the sketch branches to see it.
        	String strAIObjectId = "";
        	String objPFSketchId = null;	
        	String objPFFamilyId   = null;
        	DomainObject objPFSketch=null;
        	DomainObject objAi = null;
        	String strAssociateSketchList= "";	
        	int multiProductCheckin = 0;
        	while(iter.hasNext()){
        		IEFXmlNode depDoc = (IEFXmlNode)iter.next();
        		String cadId = depDoc.getAttribute("cadid");
        		String strCadObjType = depDoc.getAttribute("type");
				
				// The comparison with "ai" is case-sensitive. The id is resolved from mx_type,
				// name and targetrev with an empty vault.
				if(strCadObjType.equals("ai")){
                    String strName = depDoc.getAttribute("name");                    
                    String strType = depDoc.getAttribute("mx_type");
                    String strVersion = depDoc.getAttribute("targetrev");
                    String vault = "";
                    BusinessObject busObj = new BusinessObject(strType, strName, strVersion, vault);
                    strAIObjectId = busObj.getObjectId(_context);               
				    objAi = DomainObject.newInstance(_context,strAIObjectId);
				}		        		
        		if(strCadObjType.equalsIgnoreCase("depdoc")){

                    depDocCount++;
                    boolean bSelectedFlag = _generalUtil.isNodeSelected(depDoc);

                    if(bSelectedFlag){
                        String strParentCadId =depDoc.getAttribute("parentid");       
                        String strBusIdsList = depDoc.getAttribute("busidlist");
                        String strFormatsList = depDoc.getAttribute("formatlist");
                        String strRepFileFullPathList = depDoc.getAttribute("filename");
                        String strRepFileDirPath = depDoc.getAttribute("mxdirname");
                        // productListStr is overwritten for each selected depdoc node, so each
                        // node uses its own product list.
                        productListStr = depDoc.getAttribute("productList");
                        strAssociateSketchList = depDoc.getAttribute("associatedSketchList");
                        String multiProductCheckinString = depDoc.getAttribute("multiProductCheckin");
                        // Once set to 1, multiProductCheckin stays set for all remaining depdoc
                        // nodes in this call.
                        if(UIUtil.isNotNullAndNotEmpty(multiProductCheckinString) && multiProductCheckinString.equalsIgnoreCase("TRUE"))
                        	multiProductCheckin=1;
                        if(UIUtil.isNotNullAndNotEmpty(strAssociateSketchList))
                        {
                            // associatedSketchList holds ";"-separated entries of the form
                            // "productKey|sketchName". For example
                            // "Products*PX*A|SK1;Products*PY*A|SK2" maps Products*PX*A to SK1 and
                            // Products*PY*A to SK2.
                            StringList associateSketchlist = FrameworkUtil.split(strAssociateSketchList, ";");
                            String sketchInfoStr = "";
                            StringList arr=null;

                            for (int k=0;k<associateSketchlist.size();k++)
                            {
                                sketchInfoStr=associateSketchlist.get(k).toString(); 

                                if(UIUtil.isNotNullAndNotEmpty(sketchInfoStr)) {
                                    arr= FrameworkUtil.split(sketchInfoStr, "|");
                                    sketchNameObjectId.put(arr.get(0), arr.get(1));
                                }
                            }
                        }
	
                       if(null != strRepFileFullPathList && null != strRepFileDirPath) {
	                        // The parent id comes from the info table filled by
	                        // manageBusinessObjectOperations. A parent cadid without an entry
	                        // makes this lookup throw a NullPointerException, which the outer
	                        // catch turns into an Exception.
	                        String parentObjId = ((MCADCheckinData)_CADObjectsInfoTable.get(strParentCadId)).getObjectId();
	                        String objTopObjOutputId = "";
	                        // busidlist, formatlist and filename are parallel ";"-separated lists:
	                        // position i of each describes one output file. The loop runs over
	                        // busidlist and advances the other two in step, so all three must have
	                        // the same length.
	                        StringList objIDList = FrameworkUtil.split(strBusIdsList, ";");
	                        StringList formatList = FrameworkUtil.split(strFormatsList, ";");
	                        StringList afilesList = FrameworkUtil.split(strRepFileFullPathList, ";");
	                        String fileFormat = null;

	                        Enumeration objIDListItr = objIDList.elements();
	                        Enumeration formatListItr = formatList.elements();
	                        Enumeration filesListItr = afilesList.elements();
	             
	                        	// The product list is only read when multiProductCheckin is set;
	                        	// its iterator is then advanced once per output file, in step with
	                        	// the other lists.
	                        	Enumeration productListItr = null;
                                if(UIUtil.isNotNullAndNotEmpty(productListStr)) {
                                    StringList productlist = FrameworkUtil.split(productListStr, ";");
                                    productListItr = productlist.elements();
                                }    
	                        
	                        while(objIDListItr.hasMoreElements()){

	                            String strTypeId = (String)objIDListItr.nextElement();

	                            // Each busidlist entry is split on the double-quote character.
	                            // Items 0, 2 and 4 are read as type, name and revision, so the
	                            // entry must yield at least five items.
	                            StringList stlistPartList = FrameworkUtil.split(strTypeId, "\"");
	                            String sFileName = (String)filesListItr.nextElement();
	                            fileFormat = (String)formatListItr.nextElement();
	                            String sProduct = "";
	                            if(multiProductCheckin==1)
	                               sProduct = (String)productListItr.nextElement();
	                            // The path is built with the client's separator and becomes the
	                            // key of the file-path table.
	                            String fullFilePath = getAbsoluteFilePath(sFileName, strRepFileDirPath.trim());

	                            if (null != stlistPartList && stlistPartList.size() > 0 ){
		                    	        
		                    	        String strPartObjType = (String) stlistPartList.get(0);
	                                    String strPartObjName = (String) stlistPartList.get(2);
	                                    String strPartObjRev  = (String) stlistPartList.get(4);
		                    	       
	                                    // An image-holder entry attaches the output directly to
	                                    // the parent CAD object's image holder, creating the
	                                    // holder if it is missing.
	                                    if(strPartObjType.equals(DomainObject.TYPE_IMAGE_HOLDER)){
		                    	        objTopObjOutputId = getDerivedOutputObject(parentObjId, strPartObjName, strPartObjRev);
	                                    } 
	                                  /* Associated Sketch handling */
	                                    if(strPartObjType.equals(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH)){
	                                     	// Associated-sketch handling. On save-as, a new sketch
	                                     	// is created under the ai object for each product and
	                                     	// versioned with this file. Otherwise an existing
	                                     	// sketch with this name and revision is reused, and
	                                     	// one is created only if none exists. Either way the
	                                     	// id is cached per product, the sketch's image holder
	                                     	// is resolved, the file is registered in generic
	                                     	// format, and sFileName is mapped to the product and
	                                     	// sketch id in the session.
	                                     	String objSketchId = "";
	                                    	ArrayList singleLayerAssociatedSketch= new ArrayList();
	                                        if("true".equalsIgnoreCase(isSaveAs))
		                                   	{	    
		                                    // The cache means later files for the same product
		                                    // reuse the sketch made for the first file instead of
		                                    // creating another one.
		                                    if(!objSketchNameIdhash.containsKey(sProduct)) {	                                   		 
		                                         objSketchId=	getAssociatedSketchId(sProduct,strPartObjType,strPartObjName,strPartObjRev,objAi);
		                                         createVersionOfSketchId(objSketchId,sFileName);
		                                         
		                                         objSketchNameIdhash.put(sProduct, objSketchId);
		                                    }
		                                    else
		                                    	objSketchId = (String) objSketchNameIdhash.get(sProduct);
		                                   	objTopObjOutputId =	getDerivedOutputObject(objSketchId, strPartObjName, strPartObjRev);
		                                   	addFileInfoWithTicketIfeFCSActive(fullFilePath,objSketchId,DomainObject.FORMAT_GENERIC,sFileName,strCadObjType,cadObjFilePathIDTable);
		                                   	singleLayerAssociatedSketch.add(sProduct);
		                                   	singleLayerAssociatedSketch.add(objSketchId);
		                                   	_integSessionData.setLayerAssociatedSketchTable(sFileName, singleLayerAssociatedSketch);
		                              
	                                  	}
		                                    
		                                    else{
		                                    	 if(!objSketchNameIdhash.containsKey(sProduct)) {
		                                    			    // Reuse lookup is by exact type, name and revision
		                                    			    // in an empty vault; only when nothing matches is a
		                                    			    // new sketch created and versioned.
		                                    			    BusinessObject busObjPreviousSketch  = new BusinessObject(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH, strPartObjName, strPartObjRev, "");
		                                    				if(busObjPreviousSketch.exists(_context)){
		                                   					 busObjPreviousSketch.close(_context);
		                                   					 objSketchId = busObjPreviousSketch.getObjectId(_context);
				                                             objSketchNameIdhash.put(sProduct, objSketchId);
		                                   				}
		                                    				else{
		                                    				objSketchId =	getAssociatedSketchId(sProduct,ADSDomainConstants.TYPE_ASSOCIATED_SKETCH,strPartObjName,strPartObjRev,objAi);
		                                    				createVersionOfSketchId(objSketchId,sFileName);
		                                    				objSketchNameIdhash.put(sProduct, objSketchId);
		                                    				}
		                                    	 }
		                                    	else
			                                    	objSketchId = (String) objSketchNameIdhash.get(sProduct);
		                                      	 	objTopObjOutputId =	getDerivedOutputObject(objSketchId, strPartObjName, strPartObjRev);
		 		                                   	addFileInfoWithTicketIfeFCSActive(fullFilePath,objSketchId,DomainObject.FORMAT_GENERIC,sFileName,strCadObjType,cadObjFilePathIDTable);
		                                       		singleLayerAssociatedSketch.add(sProduct);
		                                       		singleLayerAssociatedSketch.add(objSketchId);
			                                       	_integSessionData.setLayerAssociatedSketchTable(sFileName, singleLayerAssociatedSketch);
		                                    }
	                                    
	                                    } else if(strPartObjType.equals(custChoiceType)) {
	                                    	// Customer-choice entry. The customer choice's image
	                                    	// holder is found or created. Any generic-format files
	                                    	// on it are removed when their base name matches the
	                                    	// incoming file but the extension differs. Example:
	                                    	// stored "door.jpg" and incoming "door.png" share the
	                                    	// base name "door" with different extensions, so every
	                                    	// generic file on the holder is deleted; incoming
	                                    	// "door.jpg" deletes nothing.
	                                    	String sObjCustomerChoiceId= "";
		                                    	BusinessObject busObjCustomerChoice  = new BusinessObject(strPartObjType, strPartObjName, strPartObjRev, null);
		                                        sObjCustomerChoiceId = busObjCustomerChoice.getObjectId(_context);
	                                    	objTopObjOutputId = getDerivedOutputObject(sObjCustomerChoiceId, null, "");
	                                    	if(objTopObjOutputId != null) {
	                                    		DomainObject domTopOutputObj = new DomainObject(objTopObjOutputId);
		                                        MapList mlObjFormatList = domTopOutputObj.getAllFormatFiles(_context);
		                                        if (mlObjFormatList.size() != 0) {
		                                            for (int j = 0; j < mlObjFormatList.size(); j++) {
		                                                Map mObjFmtInfo = (Map) mlObjFormatList.get(j);
		                                                String sObjFormat = (String) mObjFmtInfo.get("format");
		                                                if (sObjFormat.equalsIgnoreCase(ADSDomainConstants.FORMAT_GENERIC)) {
		                                                    String sObjFileName = (String) mObjFmtInfo.get("filename");
		                                                    // A file name without a dot makes lastIndexOf return
		                                                    // -1 and substring throw; the outer catch converts
		                                                    // that into a plain Exception.
		                                                    String sObjFileNameWithoutExt = sObjFileName.substring(0,sObjFileName.lastIndexOf("."));
		                                                    String sObjFileNameNew = sFileName.substring(0,sFileName.lastIndexOf("."));
		                                                    String sObjFileNameExt = sObjFileName.substring(sObjFileName.lastIndexOf(".")).trim();
		                                                    String sFileNameExt = sFileName.substring(sFileName.lastIndexOf(".")).trim();
		                                                    // Push context before deleting the generic format files
		                                                    ContextUtil.pushContext(_context);
		                                                    pushedContext = true;
		                                                    if (sObjFileNameNew.equals(sObjFileNameWithoutExt) && !sFileNameExt.equals(sObjFileNameExt)) {
		                                                        String sMqlCommand = "delete bus $1  format $2  file all ;";
		                                                        String sFormat = ADSDomainConstants.FORMAT_GENERIC;
		                                                        MqlUtil.mqlCommand(_context, sMqlCommand, new String[]{objTopObjOutputId, sFormat});
		                                                    }
		                                                    ContextUtil.popContext(_context);
		                                                }
		                                            }
		                                        }
	                                    	}
	                                    	// Check for multiproduct
	                                    	 if(multiProductCheckin==1 && !sProduct.contains(ADSDomainConstants.TYPE_PRODUCT_FAMILY)) {
	                                    		 String objSketchId="";
		                                    	ArrayList singleLayerAssociatedSketch= new ArrayList();
		                                        if("true".equalsIgnoreCase(isSaveAs))
			                                   	{	    
			                                    if(!objSketchNameIdhash.containsKey(sProduct)) {	
			                                    	if(sketchNameObjectId.containsKey(sProduct))
			                                         {    
			                                    		 String sSketchName = (String) sketchNameObjectId.get(sProduct);
			                                    		 BusinessObject busObjSketchName  = new BusinessObject(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH, sSketchName, "", "");
				                                    	 if(busObjSketchName.exists(_context)){
				                                    		 busObjSketchName.close(_context);
				                                    		 objSketchId = busObjSketchName.getObjectId(_context);
				                                             objSketchNameIdhash.put(sProduct, objSketchId);
				                                    	 	}
			                                    	 	else{
			                                    		 objSketchId=	getAssociatedSketchId(sProduct,ADSDomainConstants.TYPE_ASSOCIATED_SKETCH,sSketchName,"",objAi);
				                                    	 createVersionOfSketchId(objSketchId,sFileName);
			                                    		 objSketchNameIdhash.put(sProduct, objSketchId);
			                                    	 }
			                                         }
				                                    }
				                                    else{
				                                    	objSketchId = (String) objSketchNameIdhash.get(sProduct);
				                                    	objSketchNameIdhash.put(sProduct,objSketchId);
				                                    }
			                                    	singleLayerAssociatedSketch.add(sProduct);
			                                   	  	singleLayerAssociatedSketch.add(objSketchId);
				                                   	_integSessionData.setLayerAssociatedSketchTable(sFileName, singleLayerAssociatedSketch);
		                                   	  }
		                                      else{
		                                    	 if(!objSketchNameIdhash.containsKey(sProduct)) {
		                                    		 if(sketchNameObjectId.containsKey(sProduct))
		                                    		 {
		                                    			 	String sSketchName = (String) sketchNameObjectId.get(sProduct);
		                                    			    BusinessObject busObjSketchName  = new BusinessObject(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH, sSketchName, "", "");
			                                    		     if(busObjSketchName.exists(_context))
			                                    		     {
			                                    					 busObjSketchName.close(_context);
			                                    					 objSketchId = busObjSketchName.getObjectId(_context);
					                                                 objSketchNameIdhash.put(sProduct, objSketchId);
			                                    		     }
			                                    		     else
			                                    		     {
			                                    					   objSketchId =	getAssociatedSketchId(sProduct,ADSDomainConstants.TYPE_ASSOCIATED_SKETCH,sSketchName,"",objAi);
			                                    			         createVersionOfSketchId(objSketchId,sFileName);
			                                    					 objSketchNameIdhash.put(sProduct, objSketchId);
			                                    		     }
		                                    		 }
		                                    	 }
				                                else{
				                                	objSketchId = (String) objSketchNameIdhash.get(sProduct);
				                                	objSketchNameIdhash.put(sProduct,objSketchId);
				                                    }
	                                    }
		                                    	   // The non-save-as path records the product and
		                                    	   // sketch pair after the lookup, whatever branch set
		                                    	   // objSketchId.
		                                    	   singleLayerAssociatedSketch.add(sProduct);
				                                   singleLayerAssociatedSketch.add(objSketchId);
				                                   _integSessionData.setLayerAssociatedSketchTable(sFileName, singleLayerAssociatedSketch);
	                                    	 }
	                                   }else if (strPartObjType.equals(pfType)) {

	                                    	// Product-family entry. A sketch name is generated
	                                    	// from the Designer Spec generator when the sketch
	                                    	// type derives from Designer Spec, and from the Sketch
	                                    	// generator otherwise. The type and policy are those
	                                    	// of the last CAD object processed. objSketchCreated
	                                    	// limits this call to one new product-family sketch.
	                                    	StringList stlistFileList = FrameworkUtil.split(strTypeId, "\"");
	                                    	String strFileObjType = (String) stlistFileList.get(0);
	                                        String strFileObjName = (String) stlistFileList.get(2);
	                                        String strFileObjRev  = (String) stlistFileList.get(4);
	                                  	    BusinessObject busObjPF  = new BusinessObject(strFileObjType, strFileObjName, strFileObjRev, "");
	                                        String objPFId = busObjPF.getObjectId(_context);
	                                        DomainObject objPF = DomainObject.newInstance(_context,objPFId);
	                                        String strSketchType = this.sketchTypeForPFSketch;
	                                        String strSketchName = "";
	                                        String strSketchRevison = IEFCDMCheckinExHandler.sketchRevisionForPFSketch;
	                                        String strSketchPolicy = this.sketchPolicyForPFSketch;
	                                       
                                            if (mxType.isOfParentType(_context, strSketchType,ADSDomainConstants.TYPE_DESIGNER_SPEC)) {
                                            	strSketchName =   DomainObject.getAutoGeneratedName(_context,"type_DesignerSpec","");
                                      
                                            }else
                                            {                                            
                                            	strSketchName =   DomainObject.getAutoGeneratedName(_context,"type_Sketch","");
                                            }

	                                        // On save-as, the first product-family entry creates a
	                                        // sketch and connects it to the product family with a
	                                        // Reference Document relationship; later entries reuse
	                                        // objPFSketchId.
	                                        if(objSketchCreated==0 && ("true".equalsIgnoreCase(isSaveAs)))
	                                            {
	                                            objPFSketch = DomainObject.newInstance(_context);
	                                            objPFSketch.createAndConnect(_context,strSketchType,strSketchName,strSketchRevison,
	                                            		strSketchPolicy,null,ADSDomainConstants.REL_REFERENCE_DOCUMENT,objPF,true);
	                                          	objPFSketchId = objPFSketch.getObjectId(_context);
	                                          	objSketchCreated=1;
	                                            }
	                                            else if(("false".equalsIgnoreCase(isSaveAs)) && objAi!=null && objSketchCreated==0)
	                                            {
		                                 	    	// Without save-as, the sketch already linked to the
		                                 	    	// ai object is reused if it belongs to this product
		                                 	    	// family. Otherwise a new one is created. Example:
		                                 	    	// if the ai's sketch is linked to family X while the
		                                 	    	// entry names family Y, the ids differ and a new
		                                 	    	// sketch for Y is made.
		                                 	    	objPFSketchId = getPFSketchId(_context,objAi);
		                                 	    	if(UIUtil.isNotNullAndNotEmpty(objPFSketchId))
		                                 	    		objPFFamilyId = getProductFamilyIdFromSketch(_context, objPFSketchId);
		                                 	    	if(UIUtil.isNullOrEmpty(objPFSketchId)||(!objPFId.equals(objPFFamilyId))){
		                                 	    		objPFSketch = DomainObject.newInstance(_context);
		                                 	    		objPFSketch.createAndConnect(_context,strSketchType,strSketchName,
		                                                                strSketchRevison,strSketchPolicy,null,ADSDomainConstants.REL_REFERENCE_DOCUMENT,objPF,true);
		                                 	    		objPFSketchId = objPFSketch.getObjectId(_context);
		                                 	    		objSketchCreated=1;
		                                 	    	}
	                                            }
	                                        // The product-family sketch's image holder receives
	                                        // the file, and the file is also registered in generic
	                                        // format against the sketch itself.
	                                        objTopObjOutputId = getDerivedOutputObject(objPFSketchId, null, "");
	                                    	addFileInfoWithTicketIfeFCSActive(fullFilePath,objPFSketchId,DomainObject.FORMAT_GENERIC,sFileName,strCadObjType,cadObjFilePathIDTable);
	                                  } 
	                                    // Every entry ends by registering the file against the
	                                    // output object chosen by its branch. The table is keyed
	                                    // by fullFilePath, so this entry replaces any
	                                    // generic-format entry a branch added for the same path.
	                                    addFileInfoWithTicketIfeFCSActive(fullFilePath,objTopObjOutputId,fileFormat,sFileName,strCadObjType,cadObjFilePathIDTable);
	 
	
								}// if(stlistPartList)
							} // while end
	                        // A product-family sketch created in this call is also tied to the ai
	                        // object through the SketchToSketch relationship.
	                        if(objSketchCreated==1 && objAi!=null)
	               	    	{
	                        	String relPFToSketch= PropertyUtil.getSchemaProperty(_context, "relationship_SketchToSketch");
	                        	DomainRelationship.connect(_context, objPFSketch,relPFToSketch,objAi);
	               	    	
	               	    	}
	                        	// The parent's image holder is emptied: its formats are collected
	                        	// into a set so each format is deleted once, even when it holds
	                        	// several files. The holder is then recorded in the info table
	                        	// under the depdoc's cadid, with its revision, so the response can
	                        	// report it.
	                        	objTopObjOutputId = getDerivedOutputObject(parentObjId, null, "");
	                        	if(null != objTopObjOutputId) {
		                        	DomainObject domTopOutputObj = new DomainObject(objTopObjOutputId);
		                            MapList mlObjFormatList = domTopOutputObj.getAllFormatFiles(_context);
		                            Set formatsSet = new HashSet();
		                            for (int i = 0; i < mlObjFormatList.size(); i++) {
		                                Map mObjFmtInfo = (Map) mlObjFormatList.get(i);
		                                formatsSet.add(mObjFmtInfo.get("format"));
		                            }
		                        
		                            Iterator formatItrr = formatsSet.iterator();
		                            ContextUtil.pushContext(_context);
		                            pushedContext = true;
		                            while(formatItrr.hasNext()){
		                            	String format = (String) formatItrr.next();
		                            	String sMqlCommand = "delete bus $1  format $2  file all ;";
		                                MqlUtil.mqlCommand(_context, sMqlCommand, new String[]{objTopObjOutputId, format});
		                            }
		                            ContextUtil.popContext(_context);
		                            String objRevision = domTopOutputObj.getRevision();
		                            MCADCheckinData cadInfo = new MCADCheckinData(depDoc,objTopObjOutputId);
		                            cadInfo.setObjectRevision(objRevision);
		                            _CADObjectsInfoTable.put(cadId, cadInfo);
	                            	
		                        }
					}
					else
					{
						_logger.logDebug("[IEFCDMCheckinExHandler.updateBusObjInfoTable] Internal Protocol Errror: ");
                      // A selected depdoc without filename or mxdirname is treated as a malformed
                      // packet.
                      throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"));
					} 
                    }// if(bSe

        		}  
        	}			
        	// With no depdoc nodes at all, isRevise not "true" and an ai object present, the image
        	// holder linked to the ai object is deleted. The id comes from the from-side of its
        	// Image Holder relationship; a null result means no holder and nothing to delete.
        	if(depDocCount == 0 && !"true".equals(createGenericRepresentation) && (null != strAIObjectId) && !"".equalsIgnoreCase(strAIObjectId)) {

    				String sCommand = "to["+ADSDomainConstants.REL_IMAGE_HOLDER+"].from.id";
    				DomainObject objTopObj = DomainObject.newInstance(_context, strAIObjectId);
                    String sImageHolderId = objTopObj.getInfo(_context,sCommand);
                    if(null != sImageHolderId) {
                    	DomainObject objImageHolder = DomainObject.newInstance(_context, sImageHolderId);
                    	objImageHolder.deleteObject(_context);
                    }

        	}
  
        	 // Popping here and clearing the flag keeps the finally block from popping a second
        	 // time.
        	 ContextUtil.popContext(_context);
             pushedContext = false;

        } // Try
        catch (Throwable ex) {
            // Any Throwable, including errors, is logged and rethrown as a plain Exception that
            // carries only the message.
            ex.printStackTrace();
        	String strBuffer = "[IEFCDMCheckinExHandler.manageDerivedOutputOperations] Exception:While getting node info: "+ ex.getMessage();
            _logger.logError(strBuffer);
            throw new Exception(ex.getMessage());
        }
        finally
        {
        	 // Restores the context only when an exception left the push in place.
        	 if(pushedContext)
                 ContextUtil.popContext(_context);
        }
        _logger.logDebug("[IEFCDMCheckinExHandler.manageDerivedOutputOperations] Returning bRet : "+ bRet);
        return bRet;
	}
    
   
    private void createVersionOfSketchId(String strSketchId, String strfileName) throws Exception {
        try
        {
         	// The sketch is loaded as a CommonDocument, so its type must map to that class; a
         	// ClassCastException is rethrown as a plain Exception. A version is created for the
         	// given file name, and the new minor id is only printed.
         	String strMinorId = "";
         	CommonDocument commonDocobj = (CommonDocument)DomainObject.newInstance(_context, strSketchId);
         	HashMap argMap = new HashMap();
         	strMinorId = commonDocobj.createVersion(_context, "", strfileName, argMap);	
            System.out.println("minorObjectId : " + strMinorId);
            return ;
        }catch(Throwable t){
            throw new Exception(t.getMessage());
        }   
    }
    private String getAssociatedSketchId(String product,String strType, String strName, String strRev, DomainObject objAi) throws Exception {
        // The product key has the form "type*name*revision": "Products*PX*A" resolves Products,
        // PX, A. A key with fewer than three parts makes the list access throw.
        String sketchId = "";
        StringList stLAssociateList = FrameworkUtil.split(product, "*");
        String productType = stLAssociateList.get(0).toString();
        String productName = stLAssociateList.get(1).toString();
        String productRev = stLAssociateList.get(2).toString();
        BusinessObject productBusObj = new BusinessObject(productType, productName, productRev, "");
        DomainObject productObj = DomainObject.newInstance(_context, productBusObj);
        DomainObject objDerObj = DomainObject.newInstance(_context);
        // The new sketch gets the fixed policy "ECR Supporting Document" and is connected to the
        // ai object with SketchToSketch; the product is then tied to it with Reference Document.
        objDerObj.createAndConnect(_context, strType, strName, strRev, "ECR Supporting Document", null, ADSDomainConstants.REL_SKETCH_TO_SKETCH, objAi, true);
        sketchId = objDerObj.getObjectId(_context);
        DomainRelationship.connect(_context, productObj,ADSDomainConstants.REL_REFERENCE_DOCUMENT, objDerObj);

        // Connect to parts and products as well
        String strObjType = objAi.getTypeName();
        // Reads the products already related to the ai object over Reference Document, one level
        // deep, to avoid a second product link.
        StringList objectSelects = new StringList(6);
        objectSelects.add("id");//product id                          
        objectSelects.add("type");
        objectSelects.add("name");
        objectSelects.add("revision");
        MapList associatedProducts = objAi.getRelatedObjects(_context,ADSDomainConstants.REL_REFERENCE_DOCUMENT, 
        		ADSDomainConstants.TYPE_PRODUCTS, objectSelects, null, true, false,(short) 1, "", "", 0);
        String productId =productObj.getId(_context); 
        boolean isPartConnectNeeded=true;
        for(int i=0;i<associatedProducts.size();i++)
        {
        	Map mapData  = (Map) associatedProducts.get(i);
        	String relatedProductId = (String) mapData.get("id");
        	if(productId.equalsIgnoreCase(relatedProductId))
        	{
        		isPartConnectNeeded=false;
        		break;
        	}
        }
		// The ai object is linked to the product only when no existing relation to it was found
		// and the ai object is not of type Designer Spec.
		if(!((strObjType.equals(ADSDomainConstants.TYPE_DESIGNER_SPEC))) && isPartConnectNeeded )
		    	DomainRelationship.connect(_context, productObj,ADSDomainConstants.REL_REFERENCE_DOCUMENT, objAi);
		return sketchId;
	}
    
    private String getProductFamilyIdFromSketch(Context context,
            String objPFSketchId) throws Exception{
        MapList mlist;
        // Returns the id of the first product family related to the sketch over Reference
        // Document, searching both directions one level deep. It returns an empty string when
        // there is none.
        String productFamilyId = "";
        String pfType = ADSDomainConstants.TYPE_PRODUCT_FAMILY;
        StringList objectSelects = new StringList(1);
        objectSelects.addElement("id");
        StringList relSelects  = new StringList(1);
        relSelects.add("id[connection]");

        DomainObject doPFSketch = DomainObject.newInstance(context, objPFSketchId);
        mlist = doPFSketch.getRelatedObjects(context, ADSDomainConstants.REL_REFERENCE_DOCUMENT, pfType, objectSelects, relSelects,
                true, true, (short)1,null, null,0);
        if(mlist.size()>0)
            productFamilyId = (String)((Map)mlist.get(0)).get("id");
        return productFamilyId;
    }
    
    private String getPFSketchId(Context context, DomainObject obj) throws Exception{


        MapList mlist;
        // Returns the id of the first Sketch related to obj over SketchToSketch in either
        // direction, one level deep, or an empty string when none is related.
        String sObjPFSketchId = "";
        String pfSketchType= ADSDomainConstants.TYPE_SKETCH;
        StringList objectSelects = new StringList(1);
        objectSelects.addElement("id");
        StringList relSelects  = new StringList(1);
        relSelects.add("id[connection]");
        mlist = obj.getRelatedObjects(context, ADSDomainConstants.REL_SKETCH_TO_SKETCH, pfSketchType, objectSelects, relSelects,
                true, true, (short)1,null, null,0);
        if(mlist.size()>0)
        	sObjPFSketchId = (String)((Map)mlist.get(0)).get("id");
        return sObjPFSketchId;
}

    
    /*Creates Output Derived Object*/
    private String getDerivedOutputObject(String strTopObjId, String strTopObjName, String strTopObjRev) throws Exception{
   
    // Finds the image holder of the given object, or creates and connects one when none exists.
    // When strTopObjId is null, empty or "null", no lookup is made. The result then stays an empty
    // string rather than null, so nothing is created and an empty id is returned.
    String strOutputObjectId = "";
    
    try {
        String objTopObjOutputType 		= DomainObject.TYPE_IMAGE_HOLDER; 	
        String objTopObjOutputPolicy 	= DomainObject.POLICY_IMAGE_HOLDER;
        String objTopObjOutputRelName 	= DomainObject.RELATIONSHIP_IMAGE_HOLDER;
        String objTopObjOutputSelectable = DomainObject.SELECT_IMAGE_HOLDER_ID;
        
        DomainObject objTopObj = null;
        String sObjId = strTopObjId;
        if(sObjId != null && !"".equals(sObjId) && !"null".equals(sObjId)) {
            objTopObj = DomainObject.newInstance(_context,sObjId);
             strOutputObjectId = objTopObj.getInfo(_context,objTopObjOutputSelectable);
       }
       // A null from getInfo means the object has no image holder yet. The new holder takes the
       // caller's name and revision and is connected to the top object through the image-holder
       // relationship.
       if(strOutputObjectId == null) {
           DomainObject objTopObjOutput = DomainObject.newInstance(_context, objTopObjOutputType);
           objTopObjOutput.createAndConnect(_context, objTopObjOutputType, strTopObjName, strTopObjRev,
                   objTopObjOutputPolicy, null, objTopObjOutputRelName,objTopObj, false);
           StringList objectSelects = new StringList(2);
           objectSelects.add(DomainObject.SELECT_ID);
           Map objectMap = objTopObjOutput.getInfo(_context,  objectSelects);
           // The id is read back from the new object, so callers always receive the stored id.
           strOutputObjectId = (String) objectMap.get(DomainObject.SELECT_ID);
   
       }
   
  } catch(Exception e) {
		e.printStackTrace();
		throw e	;
	 }
    return strOutputObjectId;

   }
  
    private DomainObject updateObjectsInfo(IEFXmlNode cadObj, HashMap cadObjFilePathIDTable)throws MCADException, Exception{
        DomainObject resultBus = null;
        boolean isNodeNew=false;
        try{
			   // The node decides its own path: new nodes get a first-in-stream object, and
			   // existing ones are versioned or updated in place.
			   isNodeNew = _generalUtil.isNodeNew(cadObj);

            if(isNodeNew)
                resultBus = createNewBusinessObject(cadObj,cadObjFilePathIDTable);
            else
                resultBus = createBusinessObjectVersion(cadObj,cadObjFilePathIDTable);  
        }
        catch(Exception e){
            throw e;
        }    

        _logger.logDebug("[IEFCDMCheckinExHandler.updateObjectsInfo] Returning bus : " + resultBus);
        return resultBus;
    }    

    
   

    // Update File path Information Table
    private String updateBusObjInfoTable(IEFXmlNode cadObj, HashMap cadObjFilePathIDTable,
            String objId)
    throws MCADException{

        // Registers every file of a node against objId and returns "filenames|formats". The object
        // type is read first because it is needed to map formats when the packet gives none.
        String cadFormats = "";
        String formatList = "";
        String strCADObjType = "";

        // Get the Object type
        try{
            DomainObject majorObj = DomainObject.newInstance(_context,objId);

            StringList objectSelect = new StringList(3);
            objectSelect.add("type");
            objectSelect.add("name");
            objectSelect.add("revision");
            Map objMap = majorObj.getInfo(_context, objectSelect);
            strCADObjType = (String) objMap.get("type");
            String strObjName = (String) objMap.get("name");
            String strObjRev  = (String) objMap.get("revision");
            _logger.logDebug("[IEFCDMCheckinExHandler.updateBusObjInfoTable] Type: "+ strCADObjType + ", Name: "+ strObjName + ", Revision: "+ strObjRev);
        }
        catch(MatrixException me){
            me.printStackTrace();
            throw new MCADException(me.getMessage());
        }
        // Both filename and mxdirname are required; a node missing either is rejected as an
        // internal error.
        String sFileName = cadObj.getAttribute("filename");
        String strDirName = cadObj.getAttribute("mxdirname");
        if((sFileName != null) && (strDirName != null))
        {
            String cadObjNodeType = cadObj.getAttribute("type");
            formatList = cadObj.getAttribute("formatlist");

            // Format lookup order: the node's formatlist, then the formats mapped for the CDM
            // type, then, for nodes with status "EXISTS", the default format of their design
            // policy. If none is found, the node fails with a type-not-mapped message.
            if (formatList == null || "".equals(formatList)) {
                cadFormats = _generalUtil.msoiGetFormatsForCDMType(strCADObjType,cadObjNodeType);
                _logger.logDebug("[IEFCDMCheckinExHandler.updateBusObjInfoTable] cadFormat : " + cadFormats);
                if(cadFormats == null || "".equals(cadFormats)){
                    String objStatus = cadObj.getAttribute("status");
                    if((objStatus != null) && ("EXISTS".equals(objStatus)))
                    {
                        String designPolicyName = cadObj.getAttribute("designpolicy");
                        try {
                            // A failed policy query is swallowed and leaves cadFormats empty, so
                            // the type-not-mapped error below reports it.
                            cadFormats = MqlUtil.mqlCommand(_context, "print policy $1 select $2 dump", new String[]{designPolicyName, "defaultformat.name"});
                            _logger.logDebug("[IEFCDMCheckinExHandler.updateBusObjInfoTable] Default format for policy '"+ designPolicyName + "' is '"+ cadFormats + "'");
                        } catch (Exception ex) {
                            // No default format found; reported as an unmapped type below
                        }
                    }// if(objStatus...
                }// if(pnsBuffer...

                if((cadFormats == null) || ("".equals(cadFormats)))
                {					
                	String strBuffer = "'" + strCADObjType + "' "+ serverResourceBundle.getString("mcadIntegration.Server.Message.TypeNotMappedInGCO");
                	throw new MCADException(strBuffer);
                }

                formatList = cadFormats;
            }

            // StringTokenizer skips empty tokens, so "a.prt;;b.prt" yields two files. When there
            // are fewer formats than files, the last format read is reused: files "a.prt;b.drw"
            // with formats "prt" both register as prt.
            StringTokenizer filesTokenizer = new StringTokenizer(sFileName.trim(), ";");
            StringTokenizer formatsTokenizer = new StringTokenizer(formatList.trim(), ";");
            String fileFormat = cadFormats;
 
            while(filesTokenizer.hasMoreTokens())
            {
                String fileName = filesTokenizer.nextToken().trim();

                if(formatsTokenizer.hasMoreTokens())
                    fileFormat = formatsTokenizer.nextToken().trim();

                String fullFilepath = getAbsoluteFilePath(fileName, strDirName.trim());

                addFileInfoWithTicketIfeFCSActive(fullFilepath,objId,fileFormat,fileName,cadObjNodeType,cadObjFilePathIDTable);

            }
            return (sFileName +"|"+ formatList);
        }
        else
        {
            _logger.logDebug("[IEFCDMCheckinExHandler.updateBusObjInfoTable] Internal Protocol Errror: ");
            throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"));
        }
    }

    private String getAbsoluteFilePath(String fileName, String dirName){

        String filePath = "";
        // Example: dir "C:\work" and file "a.prt" give "C:\work\a.prt" on Windows, while dir
        // "/tmp/w" gives "/tmp/w/a.prt" otherwise.
        if( sIsWindows.equalsIgnoreCase("true"))
            filePath = dirName + "\\" + fileName;
        else
            filePath = dirName + "/" + fileName;
        return filePath;
    }
    
    /*
     * Adds BO, format, CAD type and file information to BO table from checkin info.
     * If eFCS setting is ON, then checkin ticket information for repobject is also added
     *
     */
    private boolean addFileInfoWithTicketIfeFCSActive(String fullFilepath, String objId, String format, String fileName, String cadType, HashMap cadObjFilePathIDTable) throws MCADException{
        // Each value list holds object id, format and CAD type, followed by check-in ticket and
        // FCS URL when eFCS is active. A null ticket or URL aborts with an MCADException. Always
        // returns true.
        boolean bRet = true;
        ArrayList bList = new ArrayList(5);

        bList.add(objId);
        bList.add(format);
        bList.add(cadType);

        if(_integSessionData.iseFCSActive())    {
            ArrayList checkinTicketInfo = _mcadMCSeFCSHelper.getCheckinTicket(objId, format,fileName.trim());
            String sCheckinTicket = (String) checkinTicketInfo.get(0);
            String sFcsURL        = (String) checkinTicketInfo.get(1);
            if(sCheckinTicket == null || sFcsURL == null)
                throw new MCADException("[IEFCDMCheckinExHandler.addFileInfoWithTicketIfeFCSActive]Exception: Ticket information is null");
            bList.add(sCheckinTicket);
            bList.add(sFcsURL);
            _logger.logDebug("[IEFCDMCheckinExHandler.addFileInfoWithTicketIfeFCSActive] BO Table: Key:"+ fullFilepath + " Value:in ArrayList:" + objId +" "+ format +" "+sFcsURL);
        }
        // Keyed by full path, so registering the same path again replaces the earlier entry.
        cadObjFilePathIDTable.put(fullFilepath, bList);
        return bRet;
    }
    
    /*
	 * Case1: New document is created with next revision Major and minor are
	 * created.
	 */
    private DomainObject createNewBusinessObject(IEFXmlNode cadObj,
            HashMap cadObjFilePathIDTable) throws MCADException, Exception {
        // A target revision of "next" is replaced by the first value in the design policy's
        // sequence. A policy without a sequence fails with the policy name in the message. Any
        // other target revision is used as given.
        String targetRev = cadObj.getAttribute("targetrev").trim();
        String busObjCadId = cadObj.getAttribute("cadid");
        String creationPolicy = null;

        DomainObject busObject = null;
        try {
            // Fail if the policy has no sequence
            if (targetRev.equals("next")) {
                creationPolicy = cadObj.getAttribute("designpolicy");
                Policy policy = new Policy(creationPolicy);
                if (!policy.hasSequence(_context)) {

                    HashMap paramMap = new HashMap();
                    paramMap.put("NAME", creationPolicy);

					
					throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoSequenceFoundInPolicy",paramMap));

                }
                targetRev = policy.getFirstInSequence(_context);
            } else {
                creationPolicy = cadObj.getAttribute("designpolicy");
                Policy policy = new Policy(creationPolicy);
            }
            // The design policy is kept for a product-family sketch that
            // manageDerivedOutputOperations may create later.
            sketchPolicyForPFSketch = creationPolicy;
            HashMap attrNameValMap = new HashMap();
            String sCADObjType = cadObj.getAttribute("type");
            // Attributes are gathered into one map: the library-relative path from the node's
            // dirname, the CDM-specific attributes together with the mandatory attribute maps, and
            // the check-in comment when both it and the attribute name are non-empty.
            _checkinUtil.setLibraryRelativePathAttribute(sCADObjType,cadObj.getAttribute("dirname"), attrNameValMap);
			_generalUtil.msoiGetIEFCDMSpecificAttributes(cadObj,
					attrNameValMap, _mandatoryAttrNameValMap,
					_mandatoryAttrNameTypeMap);
			if ((checkinComment.length() > 0)
					&& (_checkinCommentAttName.length() > 0)) {
				attrNameValMap.put(_checkinCommentAttName, checkinComment);
			}

            // The cancel check comes before anything is created, so a cancel here leaves no new
            // object.
            if(isOperationCancelled()){
                _logger.logDebug("[IEFCDMCheckinExHandler.createNewBusinessObject] User cancelled the operation");
                String strBuffer = _integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
                throw new MCADException(strBuffer);
            }
         // The util returns the new ids under MAJOROBJECTID and MINOROBJECTID; the major is what
         // gets recorded and returned.
         HashMap busNameMap = _checkinUtil.createCDMFirstInStreamObject(cadObj, targetRev,attrNameValMap,checkinComment);           
         String strMajorId = (String)busNameMap.get("MAJOROBJECTID");
         
         busObject = DomainObject.newInstance(_context, strMajorId);
		 StringList selects = new StringList(3);
		 selects.add(DomainObject.SELECT_TYPE);
		 selects.add(DomainObject.SELECT_NAME);
		 selects.add(DomainObject.SELECT_REVISION);
		 selects.add(DomainObject.SELECT_ID);
		 Map selectMap = busObject.getInfo(_context, selects);
		 String strRevisedName = (String)selectMap.get(DomainObject.SELECT_NAME);
		 sketchTypeForPFSketch = (String)selectMap.get(DomainObject.SELECT_TYPE);
      	 _logger.logDebug("[IEFCDMCheckinExHandler.createNewBusinessObject] busName :: "+ strRevisedName);
	  	 // The stored name and revision replace the packet values, so later steps and the response
	  	 // use what was actually created. For instance, a "next" target in the packet becomes the
	  	 // policy's first sequence value here.
	  	 cadObj.setAttributeValue("name", strRevisedName);
	  	 cadObj.setAttributeValue("targetrev", (String)selectMap.get(DomainObject.SELECT_REVISION));

		 String sAttrState = cadObj.getAttribute("selectedState");
		 // The new major is moved to the state the client selected.
		 busObject.setState(_context, sAttrState);

		 strMajorId = busObject.getObjectId(_context);
		 cadObj.setAttributeValue("busid", strMajorId);

		 String sMinorObjID = (String)busNameMap.get("MINOROBJECTID");
		 // With maintainlock in effect, the new minor is locked unless it is already locked.
		 if(lockOnCheckinFlag)
		 {
			 DomainObject busObj = DomainObject.newInstance(_context, sMinorObjID);
			 busObj.open(_context);

			 if(!busObj.isLocked(_context))
				 busObj.lock(_context);

			 busObj.close(_context);
		 }
     
					// Component and assembly instance nodes carry no files of their own, so
					// nothing is registered for them.
					if (!sCADObjType.equalsIgnoreCase("componentInstance")
							&& !sCADObjType
									.equalsIgnoreCase("assemblyInstance")) {
           	    updateBusObjInfoTable( cadObj, cadObjFilePathIDTable,strMajorId);
	        }
		
			// A second cancel check after the files are registered stops the work before the node
			// is recorded in the info table.
			if (isOperationCancelled()) {
				_logger.logDebug("[IEFCDMCheckinExHandler.createNewBusinessObject] User cancelled the operation");
                String strBuffer = _integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
				throw new MCADException(strBuffer);
			}

            MCADCheckinData cadObjInfo = new MCADCheckinData(cadObj);
            cadObjInfo.setObjectId(strMajorId);
            cadObjInfo.setObjectRevision(busObject.getRevision());
            // add information to cadObjInfo table
            _CADObjectsInfoTable.put(busObjCadId, cadObjInfo);
             
        } catch (Exception e) {
            throw e;
        }
        _logger.logDebug("Returning busObject : "+busObject);
        return busObject;
    }
    /*
	 * Versions an existing object: revises its major object, or updates it in
	 * place when versioning is off.
	 */
    private DomainObject createBusinessObjectVersion(IEFXmlNode cadObj,
            HashMap cadObjFilePathIDTable) throws MCADException, Exception {
        // Versions an existing object. The major is resolved (it may arrive as a minor, or as an
        // older checked-out version) and its stored type, name and revision are written back to
        // the node. Lock ownership of the file's minor is then checked, and the object is either
        // revised or updated in place.
        _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion]...");
        String targetRev = cadObj.getAttribute("targetrev").trim();
        String mxRev = cadObj.getAttribute("mxversion");
        String busObjCadId = cadObj.getAttribute("cadid");

        String amxType = null;
        String amxName = null;
        String amxRev = null;

        DomainObject majorObj;
        DomainObject minorObj = null;
        DomainObject minorObjectWithFile = null;
        DomainObject majorObjectToBeReturned = null;
        try {
            majorObj = null;

            String parentType = cadObj.getAttribute("parenttype");
            String parentName = cadObj.getAttribute("parentname");
            String parentRev = cadObj.getAttribute("parentrev");
            amxType = cadObj.getAttribute("mxtype");
            amxName = cadObj.getAttribute("name");
            amxRev = cadObj.getAttribute("mxversion");

            String busId = cadObj.getAttribute("busid");

            // The major is resolved only when neither targetrev nor mxversion is "next".
            if (!targetRev.equalsIgnoreCase("next") && !mxRev.equalsIgnoreCase("next")) {
            	_logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] Version the minor.");

                majorObj = DomainObject.newInstance(_context, busId);
                busId = majorObj.getObjectId(_context);
                // If the user has checked out a minor and checks it in,
                // it should work.
                boolean bCheckedOutOldRev = false;
                // When busid names a minor, its major is taken. If that major is itself reported
                // as a minor, the user checked out an older version, and the latest revision of
                // the same type and name is used instead.
                if (_util.msoiIsCDMMinorObject(majorObj.getObjectId(_context))) {

                    DomainObject tmpMBus = _util.msoiGetCDMMajorObject(majorObj);
                    String majorId = tmpMBus.getObjectId(_context);
                    if (majorId != null && _util.msoiIsCDMMinorObject(majorId))
                        bCheckedOutOldRev = true;

                    _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] majorId : "+ tmpMBus.getObjectId(_context)+ " minorId : "+ majorObj.getObjectId(_context));

                    if (bCheckedOutOldRev) {
                        _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] -:WARNING:- User '"+ _context.getUser()+ "' is working on older version of file.");
                        majorObj.open(_context);

                        // The latest revision string is looked up by type and name, and that
                        // revision's major becomes the object to version.
                        String maxverno = _util.getLatestRevisionString(majorObj.getTypeName(), majorObj.getName());

                        BusinessObject busobj = new BusinessObject(majorObj.getTypeName(), majorObj.getName(),maxverno,"");

                        DomainObject latestObj = DomainObject.newInstance(_context,busobj.getObjectId(_context));
                        majorObj.close(_context);

                        majorObj = _util.msoiGetCDMMajorObject(latestObj);

                    } else
                        majorObj = tmpMBus; // Changing the object
									// to major object now.

					DomainObject mobj = DomainObject.newInstance(_context,
							majorObj.getObjectId(_context));
					StringList selects = new StringList(3);
					selects.add(DomainObject.SELECT_TYPE);
					selects.add(DomainObject.SELECT_NAME);
					selects.add(DomainObject.SELECT_REVISION);
					Map selectMap = mobj.getInfo(_context, selects);
					amxType = (String) selectMap
							.get(DomainObject.SELECT_TYPE);
					amxName = (String) selectMap
							.get(DomainObject.SELECT_NAME);
					amxRev = (String) selectMap
							.get(DomainObject.SELECT_REVISION);
					// The node is updated with the major's stored type, name and revision so the
					// response refers to the real object.
					cadObj.setAttributeValue("mxtype",
							amxType);
					cadObj.setAttributeValue("name", amxName);
					cadObj.setAttributeValue("mxversion",
							amxRev);

                }

                _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] " +"parentType = "+parentType+""+", parentName = "+parentName+", "+"parentRev = "+parentRev);
                boolean hasParent = true;
                if ("".equalsIgnoreCase(parentType) || parentType == null|| "null".equalsIgnoreCase(parentType))
                    hasParent = false;

                // A collection container with an empty revision does not
                // count as a parent.
                if("collections".equalsIgnoreCase(parentType) && 
                        (parentRev != null) && ("".equalsIgnoreCase(parentRev.trim())))
                    hasParent = false;

                _logger.logDebug("[IEFServerCDMVheckinExUtil.createBusinessObjectVersion] Parent exists: " + hasParent);

            } else
                _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] Integration can not revise the object.");

            _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] objectid  : " + busId);

            // Non-versionable objects are updated in place instead of
            // being versioned.

            if (!_util.msoiIsVersionable(busId)) {
                // upTheVersionFlag is a field, so once it is cleared it stays false for every node
                // processed after this one in the same request.
                upTheVersionFlag = false;
                _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] Non-versionable object. upTheVersionFlag  : " + upTheVersionFlag);
            } else {
                _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] upTheVersionFlag  : " + upTheVersionFlag);
            }
            String sFileName ="";
            if (!targetRev.equalsIgnoreCase("next")) {

                DomainObject minor = _util.msoiGetCDMMinorObject(majorObj);
                String majorObjectId = majorObj.getObjectId(_context);

                // When the minor lookup returns the major itself, the major has no minors and is
                // locked directly.
                if(minor.getObjectId(_context).equalsIgnoreCase(majorObjectId)) {
                    _logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] Major object : "+majorObj+" has no minors attached.");

                    boolean isMinorLocked = minor.isLocked(_context);
                    if(!isMinorLocked)
                        minor.lock(_context);
                }

                sFileName = cadObj.getAttribute("filename");

                // Finds the minor whose title is the checked-in file name. An unlocked minor is
                // locked; one held by another user aborts with a message naming the file; one held
                // by the current user passes.
                minorObjectWithFile = _util.msoiGetMinorObjectWithThisFileNameAsTitle(_context,majorObj, sFileName);

                if (minorObjectWithFile != null) {
                    _logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion] minorObjectWithFile : "+ minorObjectWithFile, MCADServerLogger.DEBUG);

                        if (!minorObjectWithFile.isLocked(_context))
                            minorObjectWithFile.lock(_context);

                                else if (minorObjectWithFile.isLocked(_context)) {
                                    String userLockingObject = minorObjectWithFile.getLocker(_context).getName();
                                        if (!_context.getUser().equals(userLockingObject)) {

											HashMap paramMap = new HashMap();
											paramMap.put("FILENAME", sFileName);
											String errStr = serverResourceBundle
													.getString(
															"mcadIntegration.Server.Message.DocumentsAreNotLockedByUser",
															paramMap);
                                            String busStrBuff = "[IEFCDMCheckinExHandler.createBusinessObjectVersion] Error :"+ errStr;
										_logger.log(busStrBuff, MCADServerLogger.ERROR);
										MCADException mcadexp = new MCADException(errStr);
										mcadexp.printStackTrace();
										throw mcadexp;
									}
								}// else if
							}// if((minorObjectWithFile

                } // if(!targetRev.equalsIgnoreCase

                DomainObject majorToRevise = _util.msoiGetCDMMajorObject(majorObj);
                HashMap minorMajorMap = null;
                // In-place update: both ids point at the major, and the check-in comment attribute
                // is set on it even when the comment is empty.
                if (!upTheVersionFlag) {
                    minorMajorMap = new HashMap();
                    minorMajorMap.put("MAJOROBJECTID", majorToRevise.getObjectId());
                    minorMajorMap.put("MINOROBJECTID", majorToRevise.getObjectId());
                    majorObjectToBeReturned = DomainObject.newInstance(_context,(String) minorMajorMap.get("MAJOROBJECTID"));

                    if (_checkinCommentAttName.length() > 0) {
                        _util.setAttributeValue(majorToRevise,_checkinCommentAttName, checkinComment);
                    }

                } else {
                    // The minor found by file name is kept so its lock can be released once the
                    // revision exists.
                    minorObj = minorObjectWithFile;

					_logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion]:Last minor object : "+ minorObj,MCADServerLogger.DEBUG);
					_logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion]:revising Object : " + majorObj,MCADServerLogger.DEBUG);


					// Cancellation is checked just before the revision, so a cancel leaves the
					// object unrevised.
					if (isOperationCancelled()) {
						_logger.logDebug("[IEFCDMCheckinExHandler.createBusinessObjectVersion] User cancelled the operation");
                        String strBuffer = _integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
						throw new MCADException(strBuffer);
					}

                    // The util returns the ids of the new revision under the same MAJOROBJECTID
                    // and MINOROBJECTID keys used for new objects.
                    minorMajorMap = _checkinUtil.reviseObject(cadObj, majorToRevise,checkinComment);
                    majorObjectToBeReturned = DomainObject.newInstance(_context,(String) minorMajorMap.get("MAJOROBJECTID"));
                } // else

                    String sMinorId = (String)minorMajorMap.get("MINOROBJECTID");       
                _logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion] minorObjectId : " + sMinorId,MCADServerLogger.DEBUG);
                DomainObject objMinor = DomainObject.newInstance(_context,sMinorId);

					// The resulting minor is locked only when it is unlocked, maintainlock is on
					// and the global configuration asks for a lock on check-in. It is unlocked
					// when it is locked and maintainlock is off. Example: maintainlock="false"
					// with a locked minor unlocks it.
					if (!objMinor.isLocked(_context) && lockOnCheckinFlag && _GlobalConf.isAcquireLockOnCheckinFlagOn()) {
						objMinor.lock(_context);
						_logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion] "
								+ objMinor + " is LOCKED",
								MCADServerLogger.DEBUG);

					} else if (objMinor.isLocked(_context)
							&& !lockOnCheckinFlag) {
						objMinor.unlock(_context);
						_logger.log("[IEFCDMCheckinExHandler.createBusinessObjectVersion] "
								+ objMinor + " is UNLOCKED",
								MCADServerLogger.DEBUG);
					}

                    // unlock the last minor object if it is locked
                    if(minorObj != null)
                        if(minorObj.isLocked(_context))
                            minorObj.unlock(_context);    

            // The sketch type and policy, the file registration and the info-table entry all use
            // the returned major, so derived outputs attach to the current object.
            String majorId = majorObjectToBeReturned.getObjectId(_context);
            sketchPolicyForPFSketch = cadObj.getAttribute("designpolicy");
            sketchTypeForPFSketch = majorObjectToBeReturned.getInfo(_context, DomainObject.SELECT_TYPE);
            updateBusObjInfoTable(cadObj,cadObjFilePathIDTable,majorId);

            MCADCheckinData cadObjInfo = new MCADCheckinData(cadObj);
            cadObjInfo.setObjectId(majorId);
            cadObjInfo.setObjectRevision(majorObjectToBeReturned.getRevision());

            // add information to cadObjInfo table
            _CADObjectsInfoTable.put(busObjCadId, cadObjInfo);
        } catch (Exception ex) {
            // Logs the failure and records the node name under "NAME", then rethrows the original
            // exception unchanged.
            ex.printStackTrace();
            _errStr = "Revising BusinessObject " + cadObj.getAttribute("name") + " failed "
                    + ex.getMessage();
            String busStr = "[IEFCDMCheckinExHandler.createBusinessObjectVersion] "+ "Exception:" + _errStr;
            _logger.log(busStr, MCADServerLogger.ERROR);
            _exceptionDetails.put("NAME", cadObj.getAttribute("name"));
            throw ex;
        }
        return majorObjectToBeReturned; 
    } // DomainObject operation

    /**
     * Reads each entry of MandatoryAttributelist. Every entry needs a name child with content,
     * otherwise an internal error is thrown. MandatoryValue is preferred over DefaultValue, and an
     * entry with neither stores an empty value and gets no type marker. A duplicate name
     * overwrites the earlier value.
     */
    private void getMandatoryAttributesFromPacket(IEFXmlNode rootNode) throws MCADException{

        IEFXmlNode mandatoryAttributeListNode = MCADXMLUtils.getChildNodeWithName(rootNode,"MandatoryAttributelist");
        Iterator iter1 = null;
        if(mandatoryAttributeListNode != null)
            iter1 = mandatoryAttributeListNode.elements().iterator();
        // A packet without the list leaves the iterator null, and both maps stay empty.
        while(iter1 != null && iter1.hasNext()){
            String mandatoryAttributeName  = "";
            String mandatoryAttributeValue = "";
            String mandatoryAttributeVal = "";
            IEFXmlNode mandatoryAttribute = (IEFXmlNode)iter1.next(); 
            IEFXmlNode mandatoryNameNode = MCADXMLUtils.getChildNodeWithName(mandatoryAttribute, "name");
            if(mandatoryNameNode == null)
			{
			  throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
			}
            IEFXmlNode childNode = _generalUtil.getFirstChildNode(mandatoryNameNode);
            if(childNode == null)
			{
				throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
			}
            mandatoryAttributeName = childNode.getContent();

            IEFXmlNode mandatoryValueNode = MCADXMLUtils.getChildNodeWithName(mandatoryAttribute, "MandatoryValue");
            if(mandatoryValueNode != null)
            {
                childNode = _generalUtil.getFirstChildNode(mandatoryValueNode); 
                if(childNode == null)
				{
					throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));	
				}
                mandatoryAttributeValue = childNode.getContent();
                mandatoryAttributeVal ="MandatoryValue";
                
            } else {
                IEFXmlNode defaultValueNode = MCADXMLUtils.getChildNodeWithName(mandatoryAttribute,"DefaultValue");         
                if(defaultValueNode != null)
                {
                    childNode = _generalUtil.getFirstChildNode(defaultValueNode);
                    if(childNode == null)
					{
						throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));									
					}
					mandatoryAttributeValue = childNode.getContent();
                    mandatoryAttributeVal ="DefaultValue";                                
                 }   
            }   
            
            _mandatoryAttrNameValMap.put(mandatoryAttributeName, mandatoryAttributeValue);
            
            // Example: a value "A" taken from MandatoryValue adds name to "MandatoryValue"; an
            // empty value adds nothing to the type map.
            if (!mandatoryAttributeValue.equals("")){
                _mandatoryAttrNameTypeMap.put(mandatoryAttributeName, mandatoryAttributeVal);
            }
        }    
    }

   
/**
 * Looks only at children named "cadobject". Each one overwrites busid and busname, so the result
 * reflects the last such node: its object id and node name when it is selected, and empty strings
 * when it is not.
 */
private HashMap<String, String> getSelectedBusIdBusName(IEFXmlNode xmlRootNode)
		throws MCADException {
    HashMap<String, String> rootIdNameMap = new HashMap(2);
	IEFXmlNode cadObjectsListNode = (IEFXmlNode) xmlRootNode
			.getChildByName("cadobjectlist");
    // elements() is cast to ArrayList here, so the node's child collection must be that type.
    ArrayList children = (ArrayList) cadObjectsListNode.elements();
	Iterator iter = children.iterator();
	while (iter.hasNext()) {
		IEFXmlNode cadObjNode = (IEFXmlNode) iter.next();
		if (cadObjNode.getName().equals("cadobject")) {
			String cadId = cadObjNode.getAttribute("cadid");
			MCADCheckinData checkinDataObjInfo = (MCADCheckinData)_CADObjectsInfoTable.get(cadId);
            try {
				if (this._generalUtil.isNodeSelected(cadObjNode)) {
					rootIdNameMap.put("busid",checkinDataObjInfo.getObjectId());
					rootIdNameMap.put("busname",checkinDataObjInfo.getNode().getAttribute("name"));
				} else
				{	
					rootIdNameMap.put("busid","");
					rootIdNameMap.put("busname","");
				}	
			} catch (MCADException me) {
				// If the selection check fails, the map is cleared, the error is logged and the
				// MCADException is rethrown, so the caller never receives the map.
				rootIdNameMap.put("busid","");
				rootIdNameMap.put("busname","");
				me.printStackTrace();
                String str = "[IEFCDMCheckinExHandler.getSelectedBusIdBusName] Exception: "+ me.getMessage();
				_logger.logDebug(str);
				throw me;
			}
		} 
	}
	return rootIdNameMap;

	}

}
