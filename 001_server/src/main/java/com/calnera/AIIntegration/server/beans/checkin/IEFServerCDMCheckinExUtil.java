/*
 * Creates and revises CAD document objects during checkin, and builds the XML file list that goes
 * with a checkin. The constructor takes the database context, logger, utility helpers and
 * configuration objects from the session data, and every other method relies on those fields.
 * createCDMFirstInStreamObject either creates and connects a new major object or revises an
 * existing one, then creates its version object. reviseObject hands off to
 * reviseCDMMinorTypeObjectWithinStream, which updates attributes on an existing major object and
 * revises its active version. Both paths return a map under the keys MAJOROBJECTID and
 * MINOROBJECTID, and the major entry is replaced by the version id when the object moves files to
 * the version.
 */
package com.calnera.AIIntegration.server.beans.checkin;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFServerCDMCheckinExUtil
{
	private MCADServerLogger _logger = null;
	private Context _context = null;
	private MCADMxUtil _util = null;
	private MCADServerGeneralUtil _generalUtil = null;
	private MCADGlobalConfigObject _globalConfigObject = null;
	private MCADLocalConfigObject _LocalConf = null;
	private MCADIntegrationSessionData _integSessionData = null;
	/**
	 * Set only in the constructor, when the local config object cannot be obtained.
	 */
	private String _errStr = "";
	private String _cseName = "";
	private String _clientOS = "";
	/**
	 * Compared case-insensitively with a preference type from the global config to decide whether
	 * the global value overrides the local setting.
	 */
	private final String ENFORCED = "ENFORCED";
	/**
	 * Key under which the description attribute is looked up in incoming attribute maps; the plain
	 * key "description" is the fallback.
	 */
	private String str_Desc = ADSDomainConstants.STR_ATTRIBUTE_DESCRIPTION;


	/**
	 * A null global or local config object is only logged here and construction still completes,
	 * so the methods that read _globalConfigObject or _LocalConf depend on those lookups having
	 * succeeded.
	 */
	protected IEFServerCDMCheckinExUtil(MCADIntegrationSessionData sessionData,
			String cseName,
			String iid,
			String clientOS,
			IEFXmlNode bomDataInfoNode,
			HashMap parameterMap) throws Exception {

		// The context is resolved per integration name and id, and every database call in this
		// class runs through it.
		_context = sessionData.getContext(cseName, iid);

		_logger = sessionData.getLogger();

		_integSessionData = sessionData;

		_util = new MCADMxUtil(_context, _logger, sessionData.getResourceBundle());

		_generalUtil = new MCADServerGeneralUtil(sessionData, cseName, iid);

		_globalConfigObject = sessionData.getGlobalConfigObject(cseName);

		if (null == _globalConfigObject)
		{
			_logger.log("[IEFServerCDMCheckinExUtil.IEFServerCDMCheckinExUtil] Failed to get Global Config Object", MCADServerLogger.ERROR);
		}

		_LocalConf = sessionData.getLocalConfigObject();

		if (null == _LocalConf)
		{
			_errStr = "[IEFServerCDMCheckinExUtil.IEFServerCDMCheckinExUtil] Failed to get Local Config Object";

			_logger.log(_errStr, MCADServerLogger.ERROR);
		}

		_cseName = cseName;
		_clientOS = clientOS;
	}

	/**
	 * The type, name and version read from the node are used only for logging. The revision work
	 * is done by reviseCDMMinorTypeObjectWithinStream, and any exception is logged and rethrown
	 * unchanged.
	 */
	protected HashMap reviseObject(IEFXmlNode attributeInfoNode,DomainObject majorObject,String user_reason) throws MCADException,Exception
	{
		_logger.log("[IEFServerCDMCheckinExUtil.reviseObject]...", MCADServerLogger.INFORMATION);
		HashMap returnMap = null;
		String busType = null;
		String busName = null;
		String busRevision = null;
		String busMinorType = null;

		busType = attributeInfoNode.getAttribute("mxtype");
		busName = attributeInfoNode.getAttribute("name");
		busRevision = attributeInfoNode.getAttribute("mxversion");
		busMinorType = busType;

		_logger.log("[IEFServerCDMCheckinExUtil.reviseObject] busType : "+busType+", busName: "+busName+", busRevision : "+busRevision+", busMinorType : "+busMinorType , MCADServerLogger.INFORMATION);

		try
		{
			_logger.log("[IEFServerCDMCheckinExUtil.reviseObject] Creating new version of minor object.", MCADServerLogger.INFORMATION);
			returnMap = reviseCDMMinorTypeObjectWithinStream(attributeInfoNode,majorObject,user_reason);
		}
		catch(Exception excp)
		{
			String message = "[IEFServerCDMCheckinExUtil.reviseObject] Exception:While revising business object: " + excp.getMessage();
			_logger.logError(message);
			throw excp;
		}
		return returnMap;		
	}

	/**
	 * Returns MAJOROBJECTID and MINOROBJECTID. If isRevise is "true" it revises the existing major
	 * object; otherwise it creates the major object with revCounter as its revision and connects
	 * it to the parent. In both cases a version object is then created when the major object is
	 * versionable. attrValuePairs is changed in place: its description and title keys are removed.
	 */
	protected HashMap createCDMFirstInStreamObject(IEFXmlNode objectInfoXmlNode,String revCounter,HashMap attrValuePairs,String UserReason) throws MCADException, FrameworkException,Exception
	{
		HashMap returnMap = new HashMap();

		String majorObjectId = null;
		String minorObjectId = null;
		boolean moveFilesToVersion = false;

		DomainObject majorObject = null;
		DomainObject parentObject = null;

		try
		{

			String type = objectInfoXmlNode.getAttribute("design");
			String alias = objectInfoXmlNode.getAttribute("name");
			String name = objectInfoXmlNode.getAttribute("objectname");
			String revision = revCounter;
			String designPolicy = objectInfoXmlNode.getAttribute("designpolicy");
			String parentType = objectInfoXmlNode.getAttribute("parenttype");
			String parentName = objectInfoXmlNode.getAttribute("parentname");
			String parentRev = objectInfoXmlNode.getAttribute("parentrev");
			String filename = objectInfoXmlNode.getAttribute("filename");
			String title = "";
			// Walks attribute, then value, then the first child of the node; the title is taken
			// from that child's content when present and otherwise falls back to the attribute map
			// further down.
			IEFXmlNodeImpl titleValnode = objectInfoXmlNode.getChildByName("attribute").getChildByName("value").getFirstChild();
			String selectedPolicy = objectInfoXmlNode.getAttribute("selectedPolicy");
			if (titleValnode != null)
			{
				title = titleValnode.getContent();
			}

			String relationship = objectInfoXmlNode.getAttribute("relwithparent");
			String symbolicTypeName = "";
			String parentObjectId = "";
			String vaultName = "";
			String isRevise = objectInfoXmlNode.getAttribute("isRevise");
			String majorBusObjectId = objectInfoXmlNode.getAttribute("busid");

			// The literal string "null" counts as no value, the same as null or empty.
			if (alias == null || "null".equalsIgnoreCase(alias) || alias.length() == 0)
			{
				alias = null;
			}

			// A non-empty objectname overrides the name attribute, so the object is created or
			// looked up under objectname.
			if (name != null && name.length() != 0)
			{
				alias = name;
			}

			String auto_name = ADSDomainConstants.ATTRIBUTE_IEFPREFIEFUSEAUTONAMEOPTION;

			// When the auto-name preference is enforced in the global config, its value is only
			// logged; it does not change alias.
			if (auto_name != null && auto_name.length() != 0)
			{
				if (ENFORCED.equalsIgnoreCase(_globalConfigObject.getPreferenceType(auto_name)))
				{
					String value = _globalConfigObject.getPreferenceValue(auto_name);
					_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] " + auto_name + " is " + "ENFORCED" + " in GCO and its value is : " + value);
				}
			}

			boolean isParentThere = true;

			// A parent is ignored when its type is empty, null or the string "null".
			if ("".equalsIgnoreCase(parentType) || null == parentType || "null".equalsIgnoreCase(parentType))
			{
				isParentThere = false;
			}

			// For a collections parent, a blank revision also means no parent. A null revision
			// keeps the parent.
			if("collections".equalsIgnoreCase(parentType))
			{
				if(null != parentRev && "".equalsIgnoreCase(parentRev.trim()))
				{
					isParentThere = false;
				}
			}
			
			if (isParentThere)
			{
				// The parent is looked up with a null vault, and its id is read only if the object
				// exists; otherwise parentObjectId stays "".
				BusinessObject boParent = new BusinessObject(parentType, parentName,parentRev, null);

				if (boParent.exists(_context))
				{
					boParent.open(_context);
					parentObjectId = boParent.getObjectId(_context);
					boParent.close(_context);
				}
				// parentObject stays null when no id was found, and createAndConnect below then
				// receives a null parent. An opened parent is closed in the finally block.
				if (parentObjectId != null && !"".equals(parentObjectId) && !"null".equals(parentObjectId))
				{
					parentObject = DomainObject.newInstance(_context, parentObjectId);
					parentObject.openObject(_context);
				}

				// The symbolic alias of the parent type is passed to the relationship lookup; if
				// no alias exists, the raw type name is used instead.
				symbolicTypeName = FrameworkUtil.getAliasForAdmin(_context, "Type", parentType, true);

				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] symbolicTypeName 1: " + symbolicTypeName);

				if (symbolicTypeName == null || "null".equalsIgnoreCase(symbolicTypeName) || symbolicTypeName.length() == 0)
				{
					symbolicTypeName = parentType;
				}
				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] symbolicTypeName 2: " + symbolicTypeName);
				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] relationship 1: "+relationship);
				// With no relwithparent given, the relationship is chosen by the
				// getDocumentRelationship method of the emxAICDMUtil program, using the symbolic
				// type, the global config and, when known, the parent id.
				if (null == relationship || relationship.length() == 0)
				{
					String strMethod = "getDocumentRelationship";
					String strFile   = "emxAICDMUtil";

					String[] minArgs = new String[0];

					HashMap paramMap = new HashMap();
					paramMap.put("type", symbolicTypeName);
					paramMap.put("gco", _globalConfigObject);

					if (parentObjectId != null && !"".equals(parentObjectId) && !"null".equals(parentObjectId))
					{
						paramMap.put("parentId", parentObjectId);
					}

					relationship = (String) JPO.invoke(_context, strFile, minArgs, strMethod, JPO.packArgs(paramMap), String.class);
				}

				if (relationship != null)
				{
					// Symbolic relationship names such as those starting with "relationship_" are
					// turned into actual schema names before use.
					if (relationship.startsWith("relationship_"))
					{
						relationship = _util.getActualNameForAEFData(relationship);
					}
				}
				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] relationship 2: "+relationship);
			}
			else
			{
				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] parent is " + parentType);
			}

			// The description is taken from the description attribute key, or else from
			// "description". Both keys are removed so that the description goes to createVersion
			// instead of being set as a plain attribute.
			String description = (String) attrValuePairs.get(str_Desc);

			if (description == null)
			{
				description = (String) attrValuePairs.get("description");
				if (description != null)
				{
					attrValuePairs.remove("description");
				}
			}

			attrValuePairs.remove(str_Desc);

			// Title sources in order: the XML value node, the title attribute key, then "title".
			// An empty result becomes null, and both keys are removed from the map.
			if (title == null || "null".equalsIgnoreCase(title) || title.length() == 0)
			{
				title = (String) attrValuePairs.get(ADSDomainConstants.ATTRIBUTE_TITLE);
				if (title == null)
				{
					title = (String) attrValuePairs.get("title");
				}
			}

			if (title != null && title.length() == 0)
			{
				title = null;
			}

			attrValuePairs.remove(ADSDomainConstants.ATTRIBUTE_TITLE);
			attrValuePairs.remove("title");

			_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] title : "+title);

			_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] Parent exists: "+isParentThere);
			_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] Parent object: "+parentObject);
			CommonDocument majorDocumentObj = null;
			if (isRevise != null && isRevise.equalsIgnoreCase("true"))
			{
				// Without a busid, the object to revise is found by type, alias and revCounter in
				// the empty vault name.
				if (majorBusObjectId == null || "null".equalsIgnoreCase(majorBusObjectId) || majorBusObjectId.length() == 0)
				{
					// look up the existing object to revise
					BusinessObject obj2Revise = new BusinessObject(type, alias, revision, vaultName);
					majorBusObjectId = obj2Revise.getObjectId(_context);
				}
				DomainObject doToRevise = DomainObject.newInstance(_context,majorBusObjectId);
				// The revised object becomes the major object, and all later steps (image holder,
				// policy, version) act on the new revision.
				DomainObject doRevised = doToRevise.reviseObject(_context, false);
				String revObjectID =doRevised.getObjectId(_context);
				majorObject=DomainObject.newInstance(_context, revObjectID);
				majorDocumentObj = (CommonDocument) (Object) majorObject;

				StringList objSelects = new StringList(1);
				objSelects.addElement("id");

				StringList relSelects = new StringList(1);
				relSelects.add("id[connection]");

				MapList connectedImgHolders = majorDocumentObj.getRelatedObjects(
						_context,
						DomainObject.RELATIONSHIP_IMAGE_HOLDER,
						DomainObject.TYPE_IMAGE_HOLDER,
						objSelects,
						relSelects,
						true,
						false,
						(short) 1,
						null,
						null,
						0);

				// Only the first image holder connection returned is disconnected from the new
				// revision.
				if (connectedImgHolders.size() > 0)
				{
					Map map = (Map) connectedImgHolders.get(0);
					String relId = (String) map.get("id[connection]");
					DomainRelationship.disconnect(_context, relId);
				}

				majorDocumentObj.setPolicy(_context, selectedPolicy);

				// Writes the new revision back onto the XML node as targetrev, so callers holding
				// the node can read it.
				objectInfoXmlNode.setAttributeValue("targetrev", majorDocumentObj.getInfo(_context, "revision"));
			}
			else
			{
				majorObject = DomainObject.newInstance(_context);
				// Created with the attribute map that has already had its description and title
				// removed; title and CAD type (from the node's "type" attribute) are then set
				// separately.
				majorObject.createAndConnect(_context, type, alias, revision, designPolicy, vaultName, relationship, parentObject, true);

				majorObject.setAttributeValues(_context, attrValuePairs);
				majorObject.setAttributeValue(_context, ADSDomainConstants.ATTRIBUTE_TITLE, title);
				majorObject.setAttributeValue(_context, ADSDomainConstants.ATTRIBUTE_CADTYPE, objectInfoXmlNode.getAttribute("type"));

				majorDocumentObj = new CommonDocument(majorObject);
			}

			majorObjectId = "";
			moveFilesToVersion = false;
			// The id and the move-files-to-version flag are read in one query. A missing flag
			// parses as false, because a Boolean built from null is false.
			StringList objSelects = new StringList(2);
			objSelects.add("id");
			objSelects.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);

			Map majorObjInfoMap = majorDocumentObj.getInfo(_context, objSelects);
			majorObjectId = (String) majorObjInfoMap.get("id");
			_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] majorObjectId : "+majorObjectId);

			moveFilesToVersion = new Boolean((String) majorObjInfoMap.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
			_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] moveFilesToVersion : "+moveFilesToVersion);

			if (majorObject != null)
			{
				minorObjectId = "";
				returnMap.put("MAJOROBJECTID", majorObjectId);

				_logger.logDebug("[IEFServerCDMVheckinExUtil.createCDMFirstInStreamObject] Major object id put in return map");

				Map objAttributes = null;

				objAttributes = attrValuePairs;

				if (objAttributes == null)
				{
					objAttributes = new HashMap();
				}

				// The user's reason is added only when the map has no checkin reason yet.
				if (objAttributes.get(CommonDocument.ATTRIBUTE_CHECKIN_REASON) == null)
				{
					objAttributes.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, UserReason);
				}

				// For a versionable object createVersion returns the version id. Otherwise the
				// major id is also returned as the minor id. Example: major "A" and new version
				// "B" with moveFilesToVersion true give both keys "B".
				if (_util.msoiIsVersionable(majorObjectId))
				{
					minorObjectId = majorDocumentObj.createVersion(_context, description, filename,objAttributes);

					returnMap.put("MINOROBJECTID",minorObjectId);
					if (moveFilesToVersion)
					{
						returnMap.put("MAJOROBJECTID",minorObjectId);
					}
				}
				else
				{
					returnMap.put("MINOROBJECTID",majorObjectId);
				}
			}
		}
		catch (Exception excp)
		{
			throw excp;
		}
		finally
		{
			// Closes the parent opened above, also when creation fails.
			if(parentObject !=null){
				parentObject.closeObject(_context,true);
			}
		}
		return returnMap;
	}

	/**
	 * Runs an MQL "modify set" command that adds the object to the named set. The set name is
	 * quoted and the object id is not. The result is true only when the command output starts with
	 * "true|". Exceptions are printed and rethrown.
	 */
	protected boolean addObjectToContainer(String objectId, String containerType, String setName)
			throws MatrixException,Exception
			{
		boolean isAdded = false;
		try
		{
			String sCmd = "modify set \"" + setName +"\" add businessobject "+objectId;
			_logger.logDebug("[IEFServerCDMCheckinExUtil.addObjectToContainer] sCmd = "+sCmd);
			String sReturn = _util.executeMQL(sCmd);
			_logger.logDebug("[IEFServerCDMCheckinExUtil.addObjectToContainer] retString = "+sReturn);
			if(sReturn != null && sReturn.startsWith("true|"))
			{
				isAdded = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return isAdded;
			}

	/**
	 * Updates the existing major object in place rather than revising it: it sets the description,
	 * the remaining attributes and the title, then revises the active version. MAJOROBJECTID is
	 * the given object's id unless files move to the version.
	 */
	private HashMap reviseCDMMinorTypeObjectWithinStream(IEFXmlNode attrInfoXmlNode,DomainObject mainBusObjectToRevise,String user_given_reason) throws Exception
	{
		HashMap returnMap = new HashMap();

		_logger.logDebug("[IEFServerCDMCheckinExUtil.reviseCDMMinorTypeObjectWithinStream] Versioning the minor object");
		String filename = attrInfoXmlNode.getAttribute("filename");
		String title = attrInfoXmlNode.getAttribute("title");
		String busType = attrInfoXmlNode.getAttribute("type");
		HashMap cdmAttrMap = new HashMap();
		HashMap multiFARMap = new HashMap();
		HashMap customefSettingsMap = new HashMap();

		// Fills cdmAttrMap from the XML node. Only cdmAttrMap is read afterwards.
		_generalUtil.msoiGetIEFCDMSpecificAttributes(attrInfoXmlNode, cdmAttrMap, multiFARMap, customefSettingsMap);

		String str_CHECKINREASON = ADSDomainConstants.ATTRIBUTE_CHECKINREASON;

		if (str_CHECKINREASON == null)
		{
			str_CHECKINREASON = "";
		}

		// The reason is stored only when it is non-null and the checkin reason attribute name is
		// non-empty.
		if (user_given_reason != null && str_CHECKINREASON.length() > 0)
		{
			cdmAttrMap.put(str_CHECKINREASON, user_given_reason);
		}

		// For library-like types, this adds the path relative to the library root to cdmAttrMap,
		// derived from the node's dirname.
		setLibraryRelativePathAttribute(busType, attrInfoXmlNode.getAttribute("dirname"), cdmAttrMap);

		DomainObject majorObject = mainBusObjectToRevise;

		String majorBusObjectId = majorObject.getObjectId(_context);

		// Same description rule as at creation: the description attribute key first, then
		// "description", with both removed. A found description is written to the major object
		// here and to the new version later.
		String description = (String) cdmAttrMap.get(str_Desc);

		if (description == null)
		{
			description = (String) cdmAttrMap.get("description");
			if (description != null)
			{
				cdmAttrMap.remove("description");
			}
		}

		cdmAttrMap.remove(str_Desc);

		if (description != null)
		{
			majorObject.setDescription(_context, description);
			majorObject.update(_context);
		}

		_logger.logDebug("[IEFCDMCheckinHandler.reviseCDMMinorTypeObjectWithinStream] title 1: "+title);

		// Title falls back to the attribute map only when the node's title is empty, null or
		// "null"; both title keys are then removed so the loop below does not set them.
		if (title == null || "null".equalsIgnoreCase(title) || title.length() == 0)
		{
			title = (String) cdmAttrMap.get(ADSDomainConstants.ATTRIBUTE_TITLE);
			if (title == null)
			{
				title = (String) cdmAttrMap.get("title");
				cdmAttrMap.remove("title");
			}
		}

		cdmAttrMap.remove(ADSDomainConstants.ATTRIBUTE_TITLE);
		cdmAttrMap.remove("title");

		_logger.logDebug("[IEFCDMCheckinHandler.reviseCDMMinorTypeObjectWithinStream] title 2: "+title);

		Iterator attrs = cdmAttrMap.keySet().iterator();

		String attr = "";

		String val = "";

		// Every attribute left in cdmAttrMap is written to the major object one by one; the same
		// map is later passed to reviseVersion.
		while(attrs.hasNext())
		{
			attr = (String)attrs.next();

			val = (String)cdmAttrMap.get(attr);

			_util.setAttributeValue(majorObject, attr, val);
		}

		if(title != null && title.length() != 0)
		{
			_util.setAttributeValue(majorObject, ADSDomainConstants.ATTRIBUTE_TITLE, title);
		}

		String nextRevisionId = "";

		nextRevisionId = majorBusObjectId;

		returnMap.put("MAJOROBJECTID", nextRevisionId);

		String minorObjectId = "";

		CommonDocument majDoc = (CommonDocument) (Object) majorObject;

		StringList objSelects = new StringList();

		Map majorObjInfoMap = new HashMap();

		boolean moveFilesToVersion = false;

		// The move-files-to-version flag is read only for a usable id; otherwise it stays false.
		if (nextRevisionId != null && !"".equals(nextRevisionId) && !"null".equals(nextRevisionId))
		{
			objSelects.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);
			majorObjInfoMap = majDoc.getInfo(_context, objSelects);
			moveFilesToVersion = new Boolean((String) majorObjInfoMap.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
			_logger.logDebug("[IEFServerCDMVheckinExUtil.reviseCDMMinorTypeObjectWithinStream] moveFilesToVersion : "+moveFilesToVersion);
		}

		// The title of the version reached through the active version relationship is trimmed and
		// passed as the first text argument of reviseVersion.
		String activeVerTitle = majDoc.getInfo(_context, "from["+CommonDocument.RELATIONSHIP_ACTIVE_VERSION+"].to.attribute["+DomainObject.ATTRIBUTE_TITLE+"]").trim();

		minorObjectId = majDoc.reviseVersion(_context, activeVerTitle, filename, cdmAttrMap);

		_logger.logDebug("[IEFServerCDMCheckinExUtil.reviseCDMMinorTypeObjectWithinStream] version object id 1: "+minorObjectId);

		// The description is copied onto the new version object; a failure there is printed,
		// logged and rethrown.
		if (description != null)
		{
			try
			{
				DomainObject obj = DomainObject.newInstance(_context, minorObjectId);
				obj.setDescription(_context, description);
				obj.update(_context);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				_logger.logError(e.getMessage());
				throw e;
			}
		}

		returnMap.put("MINOROBJECTID", minorObjectId);

		if (moveFilesToVersion)
		{
			returnMap.put("MAJOROBJECTID", minorObjectId);
		}
		return returnMap;
	}


	/*
	Builds a "filelist" node with one "file" node per entry of the given map.
	*/
	protected IEFXmlNodeImpl getEncodedStringForCheckin(HashMap fileListWithRelTo, HashMap<String, String> encodeMap) throws Exception
	{
		// Each key of fileListWithRelTo is a file path and each value is a list: object id,
		// format, an optional symbolic type and, when eFCS is active, a ticket and an action URL.
		// encodeMap becomes the attributes of the filelist node. Nodes are added in the map's
		// iteration order.
		IEFXmlNodeImpl fileListNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);

		fileListNode.setName("filelist");

		fileListNode.setAttributes(encodeMap);

		Iterator iterator = fileListWithRelTo.keySet().iterator();

		while(iterator.hasNext())
		{
			String filePath= (String) iterator.next();

			ArrayList modelDetails = (ArrayList) fileListWithRelTo.get(filePath);

			String modelName = "";

			String modelType = "";

			String modelRevision = "";

			String modelVersion = "";

			String modelVault = "";

			String symbolicTypeName = "";

			String objectid = (String) modelDetails.get(0);

			String symContainerFormat = (String) modelDetails.get(1);

			// Without a symbolic type, an empty string is used for the mapped-type lookups below.
			if (modelDetails.size() > 2)
			{
				symbolicTypeName = (String) modelDetails.get(2);
			}

			DomainObject modelObj = new DomainObject(objectid);

			modelObj.open(_context);

			modelType = modelObj.getTypeName();

			_logger.logDebug("Type" + modelType);

			modelName = modelObj.getName();

			_logger.logDebug("Name" + modelName);

			modelRevision = modelObj.getRevision();

			_logger.logDebug("Revision" + modelRevision);

			modelVault = modelObj.getVault();

			_logger.logDebug("Vault" + modelVault);

			modelVersion = "";

			// Candidate model types are the bus types mapped to the symbolic type, plus those
			// mapped to each of its library types. Library types are merged only when the first
			// lookup returned a list.
			ArrayList symbModelTypes = _globalConfigObject.getMappedBusTypes(symbolicTypeName);

			ArrayList symbLibTypes = _globalConfigObject.getMappedLibraryType(symbolicTypeName);

			for (int i = 0; i < symbLibTypes.size(); i++)
			{
				ArrayList symbModelTypesForLibType = _globalConfigObject.getMappedBusTypes((String) symbLibTypes.get(i));

				for (int j = 0; j < symbModelTypesForLibType.size(); j++)
				{
					String symbModelType = symbModelTypesForLibType.get(j).toString();

					if (null != symbModelTypes)
					{
						if (!symbModelTypes.contains(symbModelType))
						{
							symbModelTypes.add(symbModelType);
						}
					}
				}
			}

			// The version is filled only when the object's type matches a candidate,
			// case-insensitively; it is the revision of the object related through the
			// latest-version relationship. With no match the version stays "".
			for (int i = 0; null != symbModelTypes && i < symbModelTypes.size(); i++)
			{
				if (modelType.equalsIgnoreCase((String) symbModelTypes.get(i)))
				{
					DomainObject objModel = modelObj;

					_logger.logDebug("sketchObj " + objModel);

					StringList versionSelect = new StringList();

					versionSelect.add("id");

					versionSelect.add("revision");

					_logger.logDebug(versionSelect.toString());

					HashMap map = (HashMap) objModel.getRelatedObject(_context, ADSDomainConstants.REL_LATEST_VER, true, versionSelect, null);

					_logger.logDebug(map.toString());

					modelVersion = (String) map.get("revision");

					_logger.logDebug(modelVersion);
				}
			}

			// Closes the object opened above before its data is written into the file node.
			modelObj.close(_context);

			IEFXmlNodeImpl singleFileNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
			singleFileNode.setName("file");

			singleFileNode.addNode(getCDATANodeForEncodedString("type", modelType));
			singleFileNode.addNode(getCDATANodeForEncodedString("name",  modelName));
			singleFileNode.addNode(getCDATANodeForEncodedString("revision", modelRevision));
			singleFileNode.addNode(getCDATANodeForEncodedString("version",  modelVersion));
			singleFileNode.addNode(getCDATANodeForEncodedString("vault", modelVault));
			singleFileNode.addNode(getCDATANodeForEncodedString("filename",  filePath));
			singleFileNode.addNode(getCDATANodeForEncodedString("busid", objectid));
			singleFileNode.addNode(getCDATANodeForEncodedString("format", symContainerFormat));

			// With eFCS active, entries 3 and 4 of the detail list are required. A null value
			// throws MCADException, and a shorter list makes the ArrayList get fail.
			if (_integSessionData.iseFCSActive())
			{
				String ticket = (String) modelDetails.get(3);
				String actionUrl = (String) modelDetails.get(4);

				if (ticket == null || actionUrl == null)
				{
					throw new MCADException("MCADServerGeneralUtil.getEncodedString]Exception: Ticket info is NULL when eFCS is on");
				}
				singleFileNode.addNode(getCDATANodeForEncodedString("ticket", ticket));
				singleFileNode.addNode(getCDATANodeForEncodedString("actionURL", actionUrl));

			}
			fileListNode.addNode(singleFileNode);
		}

		_logger.logDebug(fileListNode.getXmlString());

		return fileListNode;
	}
	/**
	 * Builds a tag named nodeName whose only child is a CHARDATA node holding nodeContent.
	 */
	private IEFXmlNodeImpl getCDATANodeForEncodedString(String nodeName,String nodeContent)
	{
		IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);

		objectNode.setName(nodeName);

		IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);

		valueNode.setContent(nodeContent);

		objectNode.addNode(valueNode);

		return objectNode;
	}


	/**
	 * Only types of the TYPE_LIBRARY_LIKE class are handled, and for them a relative path entry is
	 * always written. The root comes from the enforced global preference for Windows or MAC, or
	 * else from the local config. Any other client OS leaves the root empty, so the entry is "".
	 */
	protected void setLibraryRelativePathAttribute(String busType, String filePath, HashMap cdmAttrMap) throws MCADException
	{
		String libPath = "";

		if (_globalConfigObject.isTypeOfClass(busType, "TYPE_LIBRARY_LIKE"))
		{
			if (_clientOS.equalsIgnoreCase("Windows"))
			{
				String libraryRoot = ADSDomainConstants.ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS;

				if (null != libraryRoot && libraryRoot.length() != 0)
				{
					if (ENFORCED.equalsIgnoreCase(_globalConfigObject.getPreferenceType(libraryRoot)))
					{
						libPath = _globalConfigObject.getPreferenceValue(libraryRoot);
					}
					else
					{
						libPath = _LocalConf.getAILibraryRootLocation(_cseName, _clientOS);
					}
				}
			}
			else if (_clientOS.equalsIgnoreCase("MAC"))
			{
				String libraryRoot = ADSDomainConstants.ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_MAC;

				if (null != libraryRoot && libraryRoot.length() != 0)
				{
					if (ENFORCED.equalsIgnoreCase(_globalConfigObject.getPreferenceType(libraryRoot)))
					{
						libPath = _globalConfigObject.getPreferenceValue(libraryRoot);
					}
					else
					{
						libPath = _LocalConf.getAILibraryRootLocation(_cseName, _clientOS);
					}
				}
			}

			// Matching ignores case. For example, a root "c:\lib" in "C:\Lib\parts\a.prt" gives
			// ind 0 and length 6, and substring(7) skips the separator to give "parts\a.prt".
			int ind = filePath.toLowerCase().indexOf(libPath.toLowerCase());

			String relPath = "";

			// A path is taken only when the root is non-empty, is found, and at least one
			// character follows it; otherwise the entry stays "".
			if (ind != -1 && libPath.length() != 0 && filePath.length() > ind + libPath.length())
			{
				relPath = filePath.substring(ind + libPath.length() + 1);
			}

			String relPathKey = ADSDomainConstants.ATTRIBUTE_AI_RELATIVE_FILE_PATH;
			cdmAttrMap.put(relPathKey, relPath);
		}
	}
}
