package com.calnera.AIIntegration.server.beans.checkout;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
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
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;

/**
 * IEFCDMCheckoutHandler deals with CDM object's checkout
 * Creates the Response XML for 'doCheckout' call
 */
public class IEFCDMCheckoutHandler extends MCADBeanThread
{
	/**
	 * Overwritten by each failure, so it holds only the most recent constructor or checkout error.
	 */
	private String                _errStr = "";
	private MCADServerLogger      logger = null;
	private Context               _context = null;
	private MCADLocalConfigObject _LocalConf = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	private MCADIntegrationSessionData _integSessionData = null;
	private boolean               _transferAttrFlag = false;
	private	String                _clientDirName = "";
	/**
	 * Keyed by request "id" attribute; an id seen a second time reuses the first response node
	 * instead of checking the object out again.
	 */
	private HashMap               _checkedoutObjectsInfo = null; //for shared nodes quick retrieval
	private IEFXmlNodeImpl        _cadobjectlistNode = null;
	private IEFXmlNode            xmlRootNode = null;
	private MCADMxUtil            util = null;
	private MCADServerGeneralUtil _generalUtil = null;

	private final String NEWLYCREATEDINMATRIXATTRNAME	= ADSDomainConstants.ATTRIBUTE_NEWLYCREATEDINMATRIX;
	private final String MODIFIEDINMATRIXATTRNAME       = ADSDomainConstants.ATTRIBUTE_MODIFIEDINMATRIX; 
	private IEFXmlNodeImpl _responseCadObjectList = null;
	private MCADMCSeFCSHelper _mcadMCSeFCSHelper = null;
	private HashMap eFCSTicketDetails = null;

	/**
	 * Constructor
	 * @param data the session data object
	 * @param integrationName The name of the MCAD integration
	 * @param iid the instance id
	 * @param xmlRootNode the DOM document
	 */
	public IEFCDMCheckoutHandler(MCADIntegrationSessionData data,String integrationName, String iid, IEFXmlNode xmlRootNode) throws Exception
	{
		_integSessionData = data;
		this.integrationName = integrationName;
		this.iid = iid;
		logger = data.getLogger();
		_context = data.getContext(integrationName, iid);
		util = new MCADMxUtil(_context, logger, data.getResourceBundle());		
		_generalUtil = new MCADServerGeneralUtil(data, integrationName, iid);

		_GlobalConf = data.getGlobalConfigObject(integrationName);
		// A missing global config is only logged; construction continues, and later calls on
		// _GlobalConf will fail inside doCheckoutForNode.
		if(_GlobalConf == null){
			_errStr = "[IEFCDMCheckoutHandler.IEFCDMCheckoutHandler] Failed to get Global Config Object";
			logger.log(_errStr, MCADServerLogger.ERROR);
		}

		_LocalConf = data.getLocalConfigObject();
		// Likewise only logged; run dereferences _LocalConf before its try block, so a null here
		// ends the thread with an uncaught exception.
		if(_LocalConf == null){
			_errStr = "[IEFCDMCheckoutHandler.IEFCDMCheckoutHandler] Failed to get Local Config Object";
			logger.log(_errStr, MCADServerLogger.ERROR);
		}

		this.xmlRootNode = xmlRootNode;

		// to enable shared node detection as and when new nodes are added to the response, we need a map of their nodes 
		// which get added to the response. So a hashmap of cad id vs. new node added to the response,for each node, is kept.  
		_checkedoutObjectsInfo = new HashMap();      

		// Created once per handler, so every node in this request shares one helper and one ticket
		// map.
		_mcadMCSeFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
		eFCSTicketDetails = new HashMap();
	}

	/**
	 * Method is invoked for the thread to run
	 */
	public void run()
	{
		MCADUtil.logTimeForOperation("Start Checkout First request BackEnd Processing");
		boolean bCompleted = true;
		boolean bSuccessful = true;
		// Reset on every run so a previous request's copyattribute value never carries over.
		_transferAttrFlag = false;
		HashMap responseData = new HashMap();

		try {
			// Cleared before any work so client tasks from an earlier operation are not sent back
			// with this response.
			util.clearClientTasksList();

			if(_LocalConf.isTurnDebugOn())  printPacket(xmlRootNode, "co_in_packet.xml");

			_clientDirName	= xmlRootNode.getAttribute("workingdirectory");
			
			// Only the literal "true", in any case, enables attribute transfer; any other value
			// leaves it off.
			if (xmlRootNode.getAttribute("copyattribute").equalsIgnoreCase("true"))
			{
				_transferAttrFlag = true;
			}

			//To do checkout 
			_responseCadObjectList = doCheckout(xmlRootNode);

			//Get the FCS ticket details
			IEFXmlNodeImpl cadobjectList = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName((IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(_responseCadObjectList, "info"), "cadobjectlist");
			// Every cadobject entry is included, even unselected placeholders whose busid,
			// filename and formatname are "--".
			ArrayList childElementNodes = cadobjectList.elements();
			Iterator iterator = childElementNodes.iterator();
			String busId = "";
			String formatName = "";
			String fileName = "";
			String dirName = "";
			String mxType = null;
			HashMap checkoutFiles = new HashMap();
			ArrayList fcsSelectedFormatInfo = null;
			while (iterator.hasNext())
			{
				IEFXmlNode cadobjectNode = (IEFXmlNode)iterator.next();
				busId = cadobjectNode.getAttribute("busid");
				fileName = cadobjectNode.getAttribute("filename");
				formatName = cadobjectNode.getAttribute("formatname");
				dirName = cadobjectNode.getAttribute("dirname");

				// Key is dirname plus separator plus filename, e.g. "C:\work" and "a.prt" give
				// "C:\work\a.prt" on Windows; two entries with the same key keep only the last
				// one.
				String dirFileKey = dirName + File.separator + fileName;
				fcsSelectedFormatInfo = new ArrayList();
				fcsSelectedFormatInfo.add(0,busId);
				fcsSelectedFormatInfo.add(1,formatName);
				fcsSelectedFormatInfo.add(2,fileName);
				checkoutFiles.put(dirFileKey, fcsSelectedFormatInfo);
			}
			// Expected to return at least two items: index 0 is the ticket, index 1 the action
			// URL.
			ArrayList ticketInfoList = _mcadMCSeFCSHelper.getConsolidatedCheckoutTicket(checkoutFiles,true, false);

			String ticket = (String)ticketInfoList.get(0);
			String actionURL = (String)ticketInfoList.get(1);
			eFCSTicketDetails.put("ticket", ticket);
			eFCSTicketDetails.put("actionURL", actionURL);
			responseData.put("FCSTicketInfo",eFCSTicketDetails);

		} catch (Exception e) {
			e.printStackTrace();
			_errStr = "Failed to checkout selected objects: " + e.getMessage();
			String errMsg = "[IEFCDMCheckoutHandler.performCheckout] Exception:Cannot checkout selected objects, "+e.getMessage();
			logger.log(errMsg,MCADServerLogger.ERROR);
			HashMap argsMap = new HashMap();
			argsMap.put("REASON",e.getMessage());
			bSuccessful = false;
			// Still marked completed on failure, so the caller stops waiting and reads
			// isSuccessful and errorMessage instead.
			bCompleted = true;
			errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.CheckoutFailed",argsMap);
		}

		// Added even after a failure; the value is null if doCheckout threw before returning.
		responseData.put("XMLInfo", _responseCadObjectList);
		serverResponse = responseData;

		// Set last, so a poll that sees completion also sees the response and the outcome.
		isSuccessful = (bSuccessful) ? true : false;
		isCompleted = (bCompleted) ? true : false;

		if(_LocalConf.isTurnDebugOn())  printPacket(_responseCadObjectList, "co_out_packet.xml");

		MCADUtil.logTimeForOperation("End Checkout First request BackEnd Processing");

	}

	/**
	 * Prints the MCAD XML Packet(s) in case the 'turndebugon' flag is on 
	 * @param node Either the incoming or the outgoing packet
	 * @param fileName the name of the file which needs to be printed 
	 */
	private void printPacket(IEFXmlNode node,String fileName)
	{
		try 
		{
			File packetFile   = new File(_integSessionData.getLogsDirName(),fileName);
			// The stream is closed even if writing fails, and any error is only printed, so debug
			// output can never fail the checkout.
			FileOutputStream fos = new FileOutputStream(packetFile);
			try {
				node.getXmlStream(fos,IEFCommandsServlet.charset);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * This method performs actual checkout
	 * @return DOM document representing the response XML
	 */
	private IEFXmlNodeImpl doCheckout(IEFXmlNode requestRootNode) throws Exception
	{
		IEFXmlNodeImpl responseRootNode = createCheckoutResponseRootNode();
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(responseRootNode, "info");
		_cadobjectlistNode = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
		IEFXmlNode requestStructureNode = MCADXMLUtils.getChildNodeWithName(requestRootNode, "structure");
		IEFXmlNodeImpl responseStructureNode = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(infoNode, "structure");
		IEFXmlNode requestCADObjectNode = null;
		boolean topLevel = false;
		// Each top-level child of <structure> is walked separately; an object shared between top
		// nodes is checked out only once through _checkedoutObjectsInfo.
		for (Iterator i = requestStructureNode.elements().iterator(); i.hasNext();) 
		{
			requestCADObjectNode = (IEFXmlNode) i.next();
			logger.logDebug("building checkout response for top node:");
			logger.logDebug(requestCADObjectNode.getAttribute("name"));
			topLevel = true;
			addBranchForCheckout(requestCADObjectNode,null,responseStructureNode,topLevel);
		}
		return responseRootNode;
	}

	/**
	 * Creates the Response XML DOM for checkout.
	 * @return DOM document
	 */
	private IEFXmlNodeImpl createCheckoutResponseRootNode()
	{
		// <response>
		IEFXmlNodeImpl responseRootNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		responseRootNode.setName("response");

		// <info>
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		infoNode.setName("info");
		responseRootNode.addNode(infoNode);

		// <relationshiplist>
		IEFXmlNodeImpl relationshiplistNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		relationshiplistNode.setName("relationshiplist");
		infoNode.addNode(relationshiplistNode);

		// <cadobjectlist>
		IEFXmlNodeImpl cadobjectlistNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		cadobjectlistNode.setName("cadobjectlist");
		infoNode.addNode(cadobjectlistNode);

		// <structure>
		IEFXmlNodeImpl structureNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		structureNode.setName("structure");
		infoNode.addNode(structureNode);

		return responseRootNode;
	}
	
	/**
	 * Does the actual check out logic for each CDM Object node
	 * @param requestNode Xml Document for the CDM Object which needs to be checked out
	 * @return Response Xml Document
	 */
	private IEFXmlNodeImpl doCheckoutForNode(IEFXmlNode requestNode) throws MCADException
	{
		IEFXmlNodeImpl cadResponse = null;

		String busId = requestNode.getAttribute("busid").trim();
		String cadId = requestNode.getAttribute("id").trim();
		DomainObject cadDomObj = null;
		
		try {
			cadDomObj = DomainObject.newInstance(_context, busId);
			String name = requestNode.getAttribute("name").trim();

			// Checking object exists or not
			cadDomObj.open(_context);
			String type = cadDomObj.getTypeName();
			cadDomObj.close(_context);

			String localAEFDataNewlyCreated	= _generalUtil.getActualNameForAEFData("attribute", NEWLYCREATEDINMATRIXATTRNAME);
			String localAEFDataModified		= _generalUtil.getActualNameForAEFData("attribute", MODIFIEDINMATRIXATTRNAME);

			String newAttrValue		= util.getAttributeForBO(busId, localAEFDataNewlyCreated);
			String modifiedAttrValue= util.getAttributeForBO(busId, localAEFDataModified);

			String modificationStatus = "";
			// "new" wins over "modified" when both attributes are true; any other value gives
			// "existing".
			if (newAttrValue.compareToIgnoreCase("true") == 0)
			{
				modificationStatus = "new";    			
			}
			else if (modifiedAttrValue.compareToIgnoreCase("true") == 0)
			{
				modificationStatus = "modified"; 
			}
			else
			{
				modificationStatus = "existing";    			
			}

			logger.log("[IEFCDMCheckoutHandler.doCheckoutForNode] Before actual checkout", MCADServerLogger.DEBUG);

			// Get the FCS checkout ticket for the file, if eFCS is active
			ArrayList ticketInfoList = null;
			String formatName = requestNode.getAttribute("format");
			if(formatName == null) formatName = "";

			// A missing filename attribute defaults to "".
			String file = requestNode.getAttribute("filename");
			if (file == null) file = "";
			file = file.trim();
			// A per-file ticket is requested only when eFCS is active and both file and format are
			// non-empty; otherwise the response node carries no ticket attributes.
			if(_integSessionData.iseFCSActive() && file.length() > 0 && formatName.length() > 0){
				ticketInfoList = _mcadMCSeFCSHelper.getCheckoutTicket(busId,formatName,file, true, false);
			}

			String lock = requestNode.getAttribute("lock").trim();
			// Locking happens before the response node is built, so a lock failure leaves no entry
			// for this object.
			if (lock != null && lock.equalsIgnoreCase("true"))
			{
				lockObject(type,name,cadDomObj,file);
			}

			cadResponse = getResponseNode(busId,name,formatName,modificationStatus,file,requestNode,ticketInfoList);

			// Listing attribute nodes under the response cad object node
			if (_GlobalConf.isAttributeBasedConfigurations() &&
					!((busId).equals(cadId)))
			{
				_generalUtil.setAttributeNodeForCADObjectNode(cadResponse,cadDomObj,name,_transferAttrFlag);
			} else {
				_generalUtil.msoiSetCDMAttributeNodeForCADObjectNode(cadResponse,cadDomObj,_transferAttrFlag);
			}

		} catch (Exception ex) {
			logger.log("[IEFCDMCheckoutHandler.doCheckoutForNode]Exception:"+ex.getMessage(), MCADServerLogger.ERROR);
			throw new MCADException(ex.getMessage());
		}

		return cadResponse;
	}

	/**
	 * Locks the Primary Business Object
	 * @param type Type of the CDM Object which is being locked
	 * @param name Name of the CDM Object which is being locked
	 * @param cdmObject CDM Object whose primary business object needs to be locked
	 * @param fileName file associated which the primary business object to be located
	 */ 
	private void lockObject(String type, String name, DomainObject cdmObject, String fileName) throws Exception {
		logger.log("[IEFCDMCheckoutHandler.lockObject]... ", MCADServerLogger.DEBUG);
		DomainObject objectToLock = null;

		try {
			objectToLock = cdmObject;

			objectToLock.open(_context);
			final String cdmObjectId = objectToLock.getObjectId().toString();
			objectToLock.close(_context);

			// For an object that is not already a minor one, the lock moves to a minor object:
			// first one whose title equals the file name, otherwise the one util returns.
			if (!util.msoiIsCDMMinorObject(cdmObjectId)) {
				DomainObject minorObjectWithFile = util.msoiGetMinorObjectWithThisFileNameAsTitle(_context, cdmObject, fileName) ;
				if (minorObjectWithFile != null) {
					logger.log("[IEFCDMCheckoutHandler.lockObject] minorObjectWithFile : " + minorObjectWithFile, MCADServerLogger.DEBUG);
					objectToLock = minorObjectWithFile;
				} else {
					objectToLock = util.msoiGetCDMMinorObject(objectToLock);
					logger.log("[IEFCDMCheckoutHandler.lockObject] minorObject : " + objectToLock, MCADServerLogger.DEBUG);
				}

				objectToLock.open(_context);
				objectToLock.getObjectId().toString();
				objectToLock.close(_context);
			}

			objectToLock.open(_context);
			// Locking only when not already locked keeps an existing lock in place and avoids a
			// second lock call on the same object.
			if (!objectToLock.isLocked(_context))
			{
				logger.log("[IEFCDMCheckoutHandler.lockObject]locking the business object : " + objectToLock, MCADServerLogger.DEBUG);
				objectToLock.lock(_context);
				logger.log("[IEFCDMCheckoutHandler.lockObject]locked it...", MCADServerLogger.DEBUG);
			}
			objectToLock.close(_context);
		}catch (Exception e) {
			logger.log("[IEFCDMCheckoutHandler.lockObject]Exception:"+e.getMessage(), MCADServerLogger.ERROR);
			if (objectToLock != null && objectToLock.isOpen()) objectToLock.close(_context);
			throw e;
		}

	} 

	/**
	 * Adds branch for the given CDM object, for the check out operation
	 * @param requestCADObjectNode The CDM Object 
	 * @param requestParentNode  Parent CDM Object
	 * @param responseStructureNode Representation of XML for the CDM Object
	 * @param topLevel Flag identifying Top level objecct
	 * @return boolean
	 */
	private boolean addBranchForCheckout(IEFXmlNode requestCADObjectNode,IEFXmlNode requestParentNode,IEFXmlNodeImpl responseStructureNode, boolean topLevel) throws Exception
	{
		boolean result = true;
		IEFXmlNodeImpl cadResponseNode = null;
		String requestCadID = requestCADObjectNode.getAttribute("id");

		//if cad object is new then do it original way
		if (!_checkedoutObjectsInfo.containsKey(requestCadID))
		{
			// if this request node was selected while checking out , then create a checkout node
			if (_generalUtil.isNodeSelected(requestCADObjectNode))
			{
				cadResponseNode = doCheckoutForNode(requestCADObjectNode);
			}
			else // else create a empty node under the cadobjectlist tag
			{	
				ArrayList ticketInfoList = null;
				// Unselected nodes get "--" for busid-independent fields so the list entry exists
				// without touching the database.
				String dontCareVal = "--"; 
				cadResponseNode = getResponseNode(
						dontCareVal,
						dontCareVal,
						dontCareVal,
						dontCareVal,
						dontCareVal,
						requestCADObjectNode,
						ticketInfoList);
			}
			// New XML-structure to store cad ids & dom 
			_cadobjectlistNode.addNode(cadResponseNode);
			_checkedoutObjectsInfo.put(requestCadID,cadResponseNode);               
		}
		else //if node is found 
		{
			cadResponseNode = (IEFXmlNodeImpl) _checkedoutObjectsInfo.get(requestCadID);
			logger.log("[IEFCDMCheckoutHandler.addBranchForCheckout]found shared node in selection!!", MCADServerLogger.DEBUG);
		} 

		IEFXmlNodeImpl responseStructureCADNode = getReturnStructureNode(cadResponseNode);
		responseStructureNode.addNode(responseStructureCADNode);

		IEFXmlNode requestCADNode = null;
		for (Iterator i = requestCADObjectNode.elements().iterator(); i.hasNext();) 
		{
			requestCADNode = (IEFXmlNode) i.next();
			if (requestCADNode.getName().equals("cadobject")) 
			{
				// Recursion follows only child elements named "cadobject"; other children of the
				// request node are ignored.
				addBranchForCheckout(requestCADNode, requestCADObjectNode, responseStructureCADNode,false);
			} 
		}

		// Cancellation is checked after each subtree finishes, so a cancel stops the walk at the
		// next completed branch and fails the run.
		if (isOperationCancelled()) {
			logger.logDebug("[IEFCDMCheckoutHandler]User cancelled the operation");
			String cancelMessage =_integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
			throw new MCADException(cancelMessage);
		} 

		return result;
	}


	/**
	 * Constructs the branch node for the given cad object node
	 * @param cadResponseNode The cad object
	 * @return IEFXmlNodeImpl
	 */
	private IEFXmlNodeImpl getReturnStructureNode(IEFXmlNodeImpl cadResponseNode) 
	{
		// Structure entries carry only cadid; the full data stays in cadobjectlist, linked through
		// that id.
		IEFXmlNodeImpl returnStructureNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		returnStructureNode.setName("cadobject");
		String cadObjid = cadResponseNode.getAttribute("cadid");
		final int ATTR_COUNT = 1;
		HashMap att = new HashMap(ATTR_COUNT);
		att.put("cadid",cadObjid); //cadid
		returnStructureNode.setAttributes(att);
		return returnStructureNode;
	}

	/**
	 * Constructs the cadobject response node for the given request node
	 * @param busId business object id of the CDM Object
	 * @param objectName Name of the CDM Object
	 * @param formatName Name of the format associated with the checked out file
	 * @param modificationStatus State of the CDM Object
	 * @param fileName associated with the checked out file
	 * @param requestNode xml node for the CDM Object which is checked out
	 * @param ticketInfoList FCS ticket and action URL, or null
	 * @return IEFXmlNodeImpl
	 */
	private IEFXmlNodeImpl getResponseNode(String busId,String objectName,String formatName,String modificationStatus,String fileName,IEFXmlNode requestNode,ArrayList ticketInfoList) throws Exception
	{
		//<cadobject busid="" id="" name="" dirname="" type= "">
		IEFXmlNodeImpl returnCADObjectRootNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		returnCADObjectRootNode.setName("cadobject");

		// Block for setting the attributes of the cadobject node
		{
			HashMap data = new HashMap();
			String renamedFrom = "";
			String clonedFrom  = "";
			String familyId = "";
			String design = "";

			design = requestNode.getAttribute("mxtype");
			String cadType = requestNode.getAttribute("type").trim();
			// busid in the response always comes from the request, even for unselected nodes whose
			// other fields are "--".
			String requestBusId = requestNode.getAttribute("busid").trim();

			try {
				if (_GlobalConf.isAttributeBasedConfigurations() &&
						_GlobalConf.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
				{
					renamedFrom = requestNode.getAttribute("renamedfrom");
					clonedFrom = requestNode.getAttribute("clonedfrom");                	
				}

				String familyIdAttr = requestNode.getAttribute("familyid");
				if (familyIdAttr != null) familyId = familyIdAttr.trim();

			} catch (Exception e) {

				throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
			}

			String selected = requestNode.getAttribute("selected");
			String lock = requestNode.getAttribute("lock");
			String load = requestNode.getAttribute("load");

			String localDirName = requestNode.getAttribute("dirname");
			// An empty or missing per-node dirname falls back to the request's workingdirectory.
			if (localDirName == null || localDirName.length()==0){
				localDirName = _clientDirName;
			}

			data.put("busid", requestBusId);
			data.put("cadid", requestNode.getAttribute("id").trim());
			data.put("name", objectName);
			data.put("dirname", localDirName);
			data.put("formatname", formatName.trim());
			data.put("filename", fileName.trim());
			data.put("type", cadType);
			data.put("selected", selected);
			data.put("lock", lock);
			data.put("load", load);
			// The request's familyid is returned under the name "parentid".
			data.put("parentid", familyId);
			data.put("renamedfrom", renamedFrom);
			data.put("design", design);
			data.put("clonedfrom", clonedFrom);
			data.put("modificationstatus", modificationStatus);

			String ticket = "";
			String actionURL = "";
			if(ticketInfoList != null){
				ticket = (String)ticketInfoList.get(0);
				actionURL = (String)ticketInfoList.get(1);
				data.put("ticket", ticket);
				data.put("actionURL", actionURL);
			}

			// Log a report of all the relevant data for this object.
			StringBuffer sb = new StringBuffer("[IEFCDMCheckoutHandler.getResponseNode]:");
			sb.append("Response CAD Object node information : ");
			sb.append("name=");
			sb.append(objectName);
			sb.append(",");
			sb.append("clientDirName=");
			sb.append(localDirName);
			sb.append(",");
			sb.append("formatName=");
			sb.append(formatName);
			sb.append(",");
			sb.append("fileName=");
			sb.append(fileName);
			sb.append(",");
			sb.append("cad type=");
			sb.append(cadType);
			sb.append(",");
			sb.append("selected=");
			sb.append(selected);			
			sb.append("lock=");
			sb.append(",");
			sb.append(lock);			
			sb.append("load=");
			sb.append(",");
			sb.append(load);			
			sb.append("ticket=");
			sb.append(",");
			sb.append(ticket);			
			sb.append("actionURL=");
			sb.append(",");
			sb.append(actionURL);			
			sb.append(modificationStatus);
			logger.log(sb.toString(), MCADServerLogger.INFORMATION);

			returnCADObjectRootNode.setAttributes(data);
		}

		return  returnCADObjectRootNode;
	}

	/**
	 * Returns the Response XML node
	 * @return IEFXmlNodeImpl
	 */
	public IEFXmlNodeImpl getResponseCadObjectList() {
		return _responseCadObjectList;
	}
}
