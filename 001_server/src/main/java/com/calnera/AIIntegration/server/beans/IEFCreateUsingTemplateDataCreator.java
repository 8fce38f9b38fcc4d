/*
 * Creates a new CAD design from a template object and returns a checkout command for it. The
 * constructor resolves the session context, utilities, configuration objects and source details.
 * buildPage reads the first cadobject of the request XML and settles its name and revision. It
 * also gathers copyable attributes through getCadObjectNodeAttributeMap and refuses a template
 * that holds two or more files. It then calls createStructure, which runs the createStructure
 * method of the emxMsoiGetTemplateObjectData JPO inside one transaction and copies a template file
 * into each new object. For the root template, createCheckoutXML fills the shared checkoutXML
 * field, which buildPage returns.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.MatrixException;

/**
 * The integrationName and iid fields assigned in the constructor are inherited from
 * MCADBeanThread; checkoutXML is filled once per successful buildPage, so each instance serves one
 * create request.
 */
public class IEFCreateUsingTemplateDataCreator extends MCADBeanThread 
{
	private Context context = null;
	private MCADServerLogger logger = null;
    private MCADIntegrationSessionData integSessionData = null;
    private MCADLocalConfigObject localConfigObject = null;
    private MCADGlobalConfigObject globalConfigObject = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil _generalUtil = null;
    /**
     * Request XML passed to the constructor; only buildPage reads it, looking for a root
     * "autoname" attribute and a "cadobjectlist" child.
     */
    private IEFXmlNode xmlDocument						= null;
    /**
     * Stays null until createCheckoutXML runs for the root template object; buildPage treats a
     * null here as an internal error.
     */
    private IEFXmlNodeImpl checkoutXML					= null;
    private MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Passed to the JPO as the source-details argument; taken from the global config object when
	 * the constructor receives an empty string.
	 */
	private String sourceDetails = "";
	
	/**
	 * Compared case-insensitively with the preference type the global config object reports for
	 * the auto-name option attribute.
	 */
	private final String ENFORCED = "ENFORCED";
	
	/**
	 * The context must be fetched before MCADMxUtil is built because the utility takes it. A
	 * missing local config object is only logged, while a missing global config object throws. The
	 * sourceDetails argument must not be null, since it is compared with equals.
	 */
	public IEFCreateUsingTemplateDataCreator(MCADIntegrationSessionData integSessionData, String integrationName, String iid, String sourceDetails, IEFXmlNode xmlDocument) throws Exception{
		this.integSessionData				= integSessionData;
        this.integrationName				= integrationName;
        this.iid							= iid;
        this.xmlDocument					= xmlDocument;
        // The context is looked up per integration name and iid, so both must be set on the fields
        // first.
        this.context						= integSessionData.getContext(integrationName, iid);
		this.logger							= integSessionData.getLogger();
		this.util							= new MCADMxUtil(this.context, this.logger, integSessionData.getResourceBundle());
		this._generalUtil					= new MCADServerGeneralUtil(integSessionData, integrationName, iid);
		this.serverResourceBundle			= integSessionData.getResourceBundle();

        localConfigObject	= integSessionData.getLocalConfigObject();

        if (localConfigObject == null)
        {
            logger.log("[IEFCreateUsingTemplateDataCreator.IEFCreateUsingTemplateDataCreator] Failed to get Local Config Object", MCADServerLogger.ERROR);
        }

        try {
            globalConfigObject = integSessionData.getGlobalConfigObject(this.integrationName);

            // The error message carries the integration name through the INTEGRATION parameter of
            // the resource string.
            if (globalConfigObject == null) {
				logger.log("[IEFCreateUsingTemplateDataCreator.run] Failed to get Global Config Object", MCADServerLogger.ERROR);
				HashMap params = new HashMap(1);
				params.put("INTEGRATION", this.integrationName);
				throw new MCADException(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Message.FailedToGetGCO", params));
			}

        } catch (Exception e) {                
            throw e;
        }
		
		// An empty argument means "use the configured value"; any other string, including
		// whitespace, is used as given.
		if(sourceDetails.equals("")) {
			this.sourceDetails = globalConfigObject.getSourceDetails();
		} else {
			this.sourceDetails = sourceDetails;
		}
	}
	

    /**
     * Returns the checkout command XML built for the new root design object. Every failure on the
     * way surfaces as MCADException. A request without a cadobjectlist, or whose first child is
     * not a cadobject, creates nothing and ends in the internal-error exception below.
     */
    public IEFXmlNode buildPage() throws MCADException
    {
 		logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] XML Document received from applet = " + xmlDocument);
		IEFXmlNode node						= null;
		// If the request has no cadobjectlist, or its first child is not a cadobject, nothing is
		// created and the request is refused below.
		IEFXmlNodeImpl cadObjectListNode				= (IEFXmlNodeImpl) xmlDocument.getChildByName("cadobjectlist");
		String templateObjectId				= "";
		String objectType					= "";
		String mxType						= "";
		String name							= "";
		String revision						= "";
		String policy						= "";
		String description					= "";
		String objectName					= "";
		String autoNameSeries				= "";
    	String autoNameOption				= "";
		String parentType 					= "";
    	String parentName					= "";
		String parentRev 					= "";
		String filename						= "";
		String relWithParent 				= "";
		
		// The request-level value may be replaced further down when the global config enforces the
		// auto-name preference.
		autoNameOption						= xmlDocument.getAttribute("autoname");
		
		// xml document sent from the applet
		if(cadObjectListNode != null)
		{
			logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] xmlDocument = " + xmlDocument.getXmlString());
			Iterator itr = cadObjectListNode.elements().iterator();
			// only the first node of the list is processed
			if(itr.hasNext())
			{
				node = (IEFXmlNode) itr.next();
				if("cadobject".equals(node.getName()))
				{
					// get the object's attributes
					templateObjectId			= node.getAttribute("templateobjectid"); 
					objectType					= node.getAttribute("type");
					mxType						= node.getAttribute("mx_type");
					name						= node.getAttribute("name");
					objectName					= node.getAttribute("objectname");
					revision					= node.getAttribute("revision");
					policy						= node.getAttribute("policy");
					description					= node.getAttribute("description");
					autoNameSeries				= node.getAttribute("autonameseries");	
					parentType					= node.getAttribute("parenttype");
					parentName					= node.getAttribute("parentname");  
					parentRev					= node.getAttribute("parentrev");
					filename					= node.getAttribute("filename");
					relWithParent				= node.getAttribute("relwithparent");
					
					// A missing name, an empty one or the literal text "null" all become an empty
					// name.
					if(name == null || name.equalsIgnoreCase("null") || name.length() == 0){
						 name = "";
					}
					// A non-empty objectname always wins over the name attribute.
					if(objectName != null && objectName.length() != 0){
						 name = objectName;
					}
					// The auto-name preference is looked up under its actual attribute name; when
					// its type is ENFORCED, the global value overrides whatever the request sent.
					String autoNameOptionAttr	= util.getActualNameForAEFData("attribute", ADSDomainConstants.ATTRIBUTE_IEFPREFIEFUSEAUTONAMEOPTION);
					if( (autoNameOptionAttr != null) && (autoNameOptionAttr.length() != 0) ){
					if( ENFORCED.equalsIgnoreCase(globalConfigObject.getPreferenceType(autoNameOptionAttr)) ){
								String preferenceValue = globalConfigObject.getPreferenceValue(autoNameOptionAttr);
								logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] " +  autoNameOptionAttr + " is " + ENFORCED + " in GCO and its value is : " + preferenceValue);
								autoNameOption = preferenceValue;
						}
					}

					// check the value of autoName option.  If selected object name in Create dialog box wasn't blank so its
					// corresponding template object name also is not blank, use that name instead of auto gnerated name
					if(autoNameOption != null &&  autoNameOption.equalsIgnoreCase("true")) {
						// With auto-naming on, the name is cleared so the JPO produces one from
						// the auto-name series, even if the user typed a name.
						name = "";
					} else if(autoNameOption != null && autoNameOption.equalsIgnoreCase("false") && name.length() == 0 && filename != null) {
						// Only the part before the first dot becomes the name: "bracket.v2.doc"
						// gives index 7 and name "bracket". A filename such as ".doc" gives index
						// 0, so the name stays empty.
						int index = filename.indexOf(".");
						if(index > 0) {
							name = filename.substring(0, index);
						}
					}
					logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] AutoName option value is '" + autoNameOption + "'");
					logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] Object name is '" + name + "'");
					// A blank or "null" revision is replaced by the first revision of the policy's
					// sequence; a policy without a sequence is an error naming that policy.
					if(revision == null || revision.equalsIgnoreCase("null") || revision.length() == 0){
						try{
							Policy busPolicy = new Policy(policy);
							if(busPolicy.hasSequence(context)) {
								revision = busPolicy.getFirstInSequence(context);
							}else{
        						HashMap errmap = new HashMap();
					            errmap.put("NAME", policy);
        						throw new MCADException(integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.NoSequenceFoundInPolicy", errmap));
							}
						}catch(MatrixException me){
							throw new MCADException(me.getMessage());
						}
					}  
  				
					// The description from the request is stored as the check-in reason next to
					// the copied attributes.
					HashMap attributesMap = getCadObjectNodeAttributeMap(node);
  					attributesMap.put(ADSDomainConstants.ATTRIBUTE_CHECKINREASON, description);
  					
					try{
	                    // JPO.packArgs turns each object into two strings, which take two
	                    // consecutive slots in args.
	                    String[] packedGCO 				=  JPO.packArgs(globalConfigObject);
	                    String[] packedAttributesMap	=  JPO.packArgs(attributesMap);
			
						// The JPO reads these by position: 0-1 packed GCO, 2 language, 3 template
						// id, 4 type, 5 name, 6 revision, 7 policy, 8-9 auto-name option and
						// series, 10 copy-file flag, 11-12 packed attributes, 13 source details,
						// 14-16 parent type, name and revision, 17 CAD type, 18 relationship.
						// Inserting or reordering entries shifts every later argument.
						String args[] = {
								packedGCO[0],
								packedGCO[1],
								integSessionData.getLanguageName(),
								templateObjectId, // root template node id
								mxType,
								name,
								revision,
								policy,
								autoNameOption,
								autoNameSeries,
								"true", // copy file
								packedAttributesMap[0],
								packedAttributesMap[1],
								sourceDetails,
								parentType,
								parentName,
								parentRev,
								objectType,
								relWithParent
							};
						// throw exception for template object with multiple files
						if(templateHasMultipleFiles(templateObjectId)) {
							// The file count is checked before createStructure, so a template with
							// several files leaves no new objects behind.
							throw new Exception(integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.MultipleFilesFoundInTemplateObject"));
						}
						// creates structure and the checkout XML
						createStructure(args, templateObjectId, filename, objectType);
					}catch(Exception e){
						// Only the message of the underlying exception is kept in the rethrown
						// MCADException.
						throw new MCADException(e.getMessage());
					}	
				}// End : cadobject node
			}
		}
		// checkoutxml expects to have the first node as <command> node and rest as cadobjectlist
		// whereas create command doesnot send in that format.  So adding <command> node to checkout xml
		if(checkoutXML == null) {
			// This is reached when no cadobject was processed, or when the JPO map had no entry
			// for the root template id.
			throw new MCADException(integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
		}
		logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] checkoutDetails = " + checkoutXML.getXmlString());
		return checkoutXML;
	}
	
	/**
	 * Runs the structure-creating JPO and then, for each template object it reports, moves one
	 * file from the template into the matching new object. The return value is always true;
	 * failures are thrown after the transaction is aborted.
	 */
	private boolean createStructure(String args[], String rootTemplateNodeId, String filename /** New file name **/, String objType) throws Exception
	{
		boolean result = true;
		logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] ...");
		String rootDesignNodeId = "";
		
		// Opens an update transaction. Everything up to the commit, including the JPO's object
		// creation and each check-in, is rolled back by the abort below if any step throws.
		context.start(true);	

		try{				

           	HashMap infoMap = null;
		 	Object o = null;

		 	// The returned map holds OPERATION_STATUS plus one entry per template object id, whose
		 	// value begins with "newId;versionId" followed by further "|"-separated fields.
		 	infoMap = (HashMap)JPO.invoke(context, "emxMsoiGetTemplateObjectData", null, "createStructure", args, HashMap.class);

		 	if(infoMap != null && infoMap.size() > 0) {

				String operationStatus		= "";
				operationStatus = (String)infoMap.get("OPERATION_STATUS");

				// A "false" status turns the JPO's ERROR_MESSAGE into the exception, which also
				// aborts the transaction.
				if(operationStatus.equals("false")){
					String errorMessage			= "";
					errorMessage				= (String)infoMap.get("ERROR_MESSAGE");
					throw new MCADException(errorMessage);
				}

				// remove operation status from infoMAp before processing map object
				infoMap.remove("OPERATION_STATUS");
				
				// Get the user's working directory
               String userWorkingDirectory = integSessionData.getUserWorkingDirectory().getName();
				
				// infoMap key has template object id and value starts with newobjectid;new vobjectid
				for(Object element : infoMap.keySet()) { 
					// With OPERATION_STATUS removed, every remaining key is taken as a template
					// object id.
					String templateObjId		= (String) element;
					String infoMapValues		= (String) infoMap.get(templateObjId);
					String nodeId 				= "";
					String vnodeId 				= "";
					// For a value "1.2.3;4.5.6|a|b", nodeId becomes "1.2.3" and vnodeId "4.5.6".
					// Without a ";" in the first field, vnodeId stays empty.
					StringTokenizer st			= new StringTokenizer(infoMapValues, "|");
					if(st.hasMoreTokens())
					{
						nodeId = st.nextToken();
						StringTokenizer idTokens	= new StringTokenizer(nodeId, ";");
						if(idTokens.hasMoreTokens()){
							nodeId = idTokens.nextToken();
							if(idTokens.hasMoreTokens()){
								vnodeId = idTokens.nextToken();
							}
						}
					}
					
					if(st.hasMoreTokens()){st.nextToken();}
					if(st.hasMoreTokens()){st.nextToken();}
					
					// correspond to root object - set rootNodeId
					if(templateObjId.equals(rootTemplateNodeId))
					{
						// Only the entry for the request's template id sets the root design id
						// used for the checkout XML.
						rootDesignNodeId = nodeId;
					}
					
					// Three handles are opened: the template object, the newly created object and
					// its version object.
					DomainObject mxDesignInstance 		= DomainObject.newInstance(context, templateObjId);		
 					DomainObject mxNewDesignInstance 	= DomainObject.newInstance(context, nodeId);
					DomainObject mxVDesignInstance 		= DomainObject.newInstance(context, vnodeId);
					mxDesignInstance.open(context);
					FormatList formatIDList             = mxDesignInstance.getFormats(context);
					FormatItr formatItr                 = null;
					if(formatIDList != null || formatIDList.size() > 0)
					{
					mxNewDesignInstance.open(context);
					formatItr 		= new FormatItr(formatIDList);
					String formatId = "";
					boolean isFileCheckedIn = false;
					boolean isFileExist = false;
					// The first file of each format is tried in turn; the loop ends as soon as one
					// file has been checked in.
					while (formatItr.next()){
						formatId				= formatItr.obj().getName();
						FileList theFileList	= mxDesignInstance.getFiles(context, formatId);
						FileItr fitr 			= new FileItr(theFileList);
						if(fitr.next()) {
							// get the file name
							String ckoutfileName	= "";					
							ckoutfileName			= fitr.obj().getName(); 
							isFileExist				= true;
							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure]file from template object : " + ckoutfileName);
							// When the template keeps its files on a version, the check-out is
							// redirected to its minor object so the file is found.
							if(util.msoiIsMoveFilesToVersion(templateObjId) && !util.msoiIsCDMMinorObject(templateObjId)){
								try{
									// update mxDesignInstance to cdm minor object
									mxDesignInstance = util.msoiGetCDMMinorObject(mxDesignInstance);
								}catch (Exception e){
									logger.logError("[IEFCreateUsingTemplateDataCreator.createStructure] Exception1 : "+e.getMessage());
									throw new MCADException(e.getMessage());
								}
							}
							// The file is copied into the user's working directory without taking
							// a lock.
							mxDesignInstance.checkoutFile(context, false, formatId, ckoutfileName, userWorkingDirectory);
							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] File '" + ckoutfileName + "' checked-out successfully from " + mxDesignInstance);
							File ckoutFile = new File( userWorkingDirectory + File.separator + ckoutfileName );
							// The extension is everything after the first dot: "part.v1.doc" gives
							// "v1.doc".
							String ckoutFileExtn = ckoutfileName.substring(ckoutfileName.indexOf(".") + 1);

							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] New file name specified : " + filename);

							// check if new name for file is specified.. if so, then rename the ckeckedout file

							if(filename != null && filename.length() != 0) {
								// check for extension.. if specified then accept filename.. else append with original ext
										int extnIdx = filename.indexOf(".");
									// A new name without a dot gets the template's extension:
									// "housing" becomes "housing.doc".
									if(extnIdx < 0){
										filename = filename + "."+ckoutFileExtn;
									}
								// The name is resolved against the working directory; one such as
								// "../x.doc" that lands outside it is refused before any rename.
								if(!isInsideDirectory(userWorkingDirectory, filename)) {
									throw new MCADException("Invalid file name : " + filename);
								}
								ckoutfileName = filename;
								// The checked-out copy is renamed in place, and a failed rename
								// stops the whole operation.
								if(!ckoutFile.renameTo(new File(userWorkingDirectory + File.separator + ckoutfileName))) {
									throw new MCADException("Failed to rename file '" + ckoutFile.getName() + "' to '" + ckoutfileName + "'");
								}
							}
							
							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] File to checkin in new object" +
									" is : " + ckoutfileName);
                            						
							// The same minor-object redirection as for the template, applied to
							// the new object before check-in.
							if(util.msoiIsMoveFilesToVersion(nodeId) && !util.msoiIsCDMMinorObject(nodeId)){
								try{
									// update mxNewDesignInstance to cdm minor object
									mxNewDesignInstance = util.msoiGetCDMMinorObject(mxNewDesignInstance);
								}catch (Exception e){
									logger.logError("[IEFCreateUsingTemplateDataCreator.createStructure] Exception2 : "+e.getMessage());
									throw new MCADException(e.getMessage());
								}
							}
						 	// Get the format for this type as per the mapping provided by the user 
							String format_to_checkin= _generalUtil.msoiGetFormatsForCDMType(mxNewDesignInstance.getTypeName(), objType);		
 							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] Format for  '" + mxNewDesignInstance.getTypeName() + "' is : " + format_to_checkin);
							// The new object's type must map to a format in the global config for
							// the given CAD type, or nothing is checked in.
							if(format_to_checkin == null || "".equals(format_to_checkin )) 
							{
								throw new MCADException( "'"+mxNewDesignInstance.getTypeName() + "' " + integSessionData.getStringResource("mcadIntegration.Server.Message.TypeNotMappedInGCO") );
							}  			
							// The possibly renamed file is checked into the new object, or into
							// its minor object, under the mapped format.
							mxNewDesignInstance.checkinFile(context, false, true, "", format_to_checkin, ckoutfileName, userWorkingDirectory);
							logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] File '" + ckoutfileName + "' checked-in successfully in object " + mxNewDesignInstance);
							isFileCheckedIn = true;
							// For a versionable new object, the version object gets Title set to
							// the checked-in file name and IsVersion set to True.
							if(util.msoiIsVersionable(nodeId)) 
							{
								mxVDesignInstance.open(context);
								AttributeList attrList=new AttributeList();
								AttributeType attrType =new AttributeType(ADSDomainConstants.ATTRIBUTE_TITLE);
								attrList.addElement(new Attribute(attrType,ckoutfileName));
								attrType =new AttributeType(ADSDomainConstants.ATTRIBUTE_ISVERSION);
								attrList.addElement(new Attribute(attrType,"True"));
								mxVDesignInstance.setAttributeValues(context,attrList);
								mxVDesignInstance.close(context);
							}
						} 
						// Breaking here means at most one file is copied per template object, even
						// when several formats hold files.
						if(isFileCheckedIn) {
							break;
						}
					}// end - while ...
					// since file doesnot exist, throw exception
					if(!isFileExist) {
						// Raised when none of the template's formats held a file.
						throw new MCADException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.FileDoesNotExistInTemplateObject"));
					}
					// since file not checked in either the StartObject or Subobject, don't
					// Create CheckoutXML....throw error 
					if(!isFileCheckedIn) {
						// A file existed but none was checked in, so the new object is closed and
						// the transaction is aborted through the throw.
						mxNewDesignInstance.close(context);
						throw new  MCADException("");
					}

                        logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] root design object id : " + rootDesignNodeId);					
			   			// create xml for start/root object node
			   			if(templateObjId.equals(rootTemplateNodeId)) {
			   				// The checkout command is built only for the root entry, using the new
			   				// object's name as it was after check-in.
			   				createCheckoutXML(rootDesignNodeId, objType, mxNewDesignInstance.getName() );
			   			}
	 					mxNewDesignInstance.close(context);
					}
					mxDesignInstance.close(context);
				}// end for ...
			} // end infomap size
			// The commit happens once, after every template entry has been processed.
			context.commit();
	    }
		catch (Exception e)
		{
			// The abort runs before the original exception is rethrown unchanged.
			context.abort();
		    throw e;
		}

		logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] CreateUsingTemplate operations is successful!!!");

		return result;
	}
	
	/**
	 * Each "attribute" child's first child holds "name|value"; "Weight|12" stores Weight=12.
	 * Values that are empty or "null", or missing as in "Weight", are skipped. A value is cut at
	 * the next "|", so "Note|a|b" stores "a". A repeated name overwrites the earlier value, and
	 * parse errors become MCADException.
	 */
	private HashMap getCadObjectNodeAttributeMap(IEFXmlNode cadObjectNode) throws MCADException{
		
		HashMap attributesMap 				= new HashMap();
        IEFXmlNodeImpl attributeListNode	= null;
		IEFXmlNode attributeNode			= null;
		IEFXmlNode attributeElementNode		= null;
		logger.logDebug("[IEFCreateUsingTemplateDataCreator.getCadObjectNodeAttributeMap] ...");
		try
        {
	        attributeListNode = (IEFXmlNodeImpl) cadObjectNode.getChildByName("attributelist");
			if(attributeListNode != null){
	            Iterator attributeListNodeItr = attributeListNode.elements().iterator();
                while(attributeListNodeItr.hasNext())
                {
                    attributeNode = (IEFXmlNode) attributeListNodeItr.next();
  					
  					if("attribute".equals(attributeNode.getName())) {
						attributeElementNode = attributeNode.getFirstChild();
						if(attributeElementNode != null) {
							String attributeValue = attributeElementNode.getContent();
	                        StringTokenizer st = new StringTokenizer(attributeValue, "|");
	            			String attributeName  = "";
	        				String attrValue = "";
	            			if(st.hasMoreTokens()){
	            				attributeName  = st.nextToken();
	        					if(st.hasMoreTokens()){
	        						attrValue = st.nextToken();
	        					}
	            				if(attrValue != null && !attrValue.equalsIgnoreCase("null") && !attrValue.equals("")){
	            					attributesMap.put(attributeName, attrValue);
	            				}
	            			}
						}
					}
				}
			}
		}
       	catch (Exception e){
			throw new MCADException(e.getMessage());
		}
      	// delete attributes that are not copied to the new object
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_MCADLABEL);
        // These removals run after parsing, so any of these attributes sent in the request never
        // reaches the JPO.
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_NEWLYCREATEDINMATRIX);
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_MCADINTEG_COMMENT);
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_IEF_FILEMESSAGEDIGEST);
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_RENAMEDFROM);
        attributesMap.remove(ADSDomainConstants.ATTRIBUTE_SOURCE) ;
		attributesMap.remove(ADSDomainConstants.ATTRIBUTE_CADTYPE) ;
		attributesMap.remove(ADSDomainConstants.ATTRIBUTE_TITLE) ;
		attributesMap.remove(ADSDomainConstants.ATTRIBUTE_IEF_EBOMSYNC_PARTTYPEATTRIBUTE); //Part Type
		attributesMap.remove(ADSDomainConstants.ATTRIBUTE_MODELTYPE) ;
		attributesMap.remove(ADSDomainConstants.ATTRIBUTE_MODIFIEDINMATRIX) ;

		logger.logDebug("[IEFCreateUsingTemplateDataCreator.getCadObjectNodeAttributeMap] attributesMap = " + attributesMap);		
		return attributesMap;
	}
	
	/**
	 * Builds a command node named "cdmcheckoutEx" with the current iid and integration name. It
	 * holds a single cadobject with the new object's id, type and name, and lock set to true. The
	 * result replaces checkoutXML, so only the most recent call is returned.
	 */
	private void createCheckoutXML(String busId, String type, String name) throws MCADException{

		logger.logDebug("[IEFCreateUsingTemplateDataCreator.createCheckoutXML] Creating checkout XML for id : " + busId);
		try{
			IEFXmlNodeImpl commandNode	= new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
            commandNode.setName("command");
			HashMap commandNodeAttrs					= new HashMap();
			commandNodeAttrs.put("cname", "cdmcheckoutEx");
            commandNodeAttrs.put("iid", iid);
            commandNodeAttrs.put("cse", integrationName);
			commandNodeAttrs.put("addn", "abc");
            commandNode.setAttributes(commandNodeAttrs);			
			
			IEFXmlNodeImpl cadobjectList	= new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
	        cadobjectList.setName("cadobjectlist" );
			
			IEFXmlNodeImpl cadObj		= new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
            cadObj.setName("cadobject" );
					
			HashMap cadobjectAttrs					= new HashMap();
			cadobjectAttrs.put("busid", busId);
            cadobjectAttrs.put("lock", "true");
            cadobjectAttrs.put("type", type);
            cadobjectAttrs.put("name", name);
            			
            cadObj.setAttributes(cadobjectAttrs);		
			cadobjectList.addNode(cadObj);	
			commandNode.addNode(cadobjectList);				
			checkoutXML = commandNode;
	      	logger.logDebug("[IEFCreateUsingTemplateDataCreator.createCheckoutXML] Checkout XML String = " + checkoutXML.getXmlString());
		}
		catch (Exception e){
			throw new MCADException(e.getMessage());
		}	
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." and links, and then compared as strings.
	 * The trailing separator keeps a sibling such as "/work2/a.doc" from matching the base
	 * "/work". An IOException from canonicalization propagates to the caller.
	 */
	private boolean isInsideDirectory(String directory, String fileName) throws java.io.IOException {
		File base = new File(directory).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		String basePath = base.getPath();
		if(!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}
	
	/**
	 * Counts every file across all formats of the template and reports true from two files up.
	 * Exceptions are only logged, so a template that cannot be read counts the files seen so far,
	 * often zero, and yields false.
	 */
	private boolean templateHasMultipleFiles(String templateId) {
		boolean multFiles	= false;
		int fileCount		= 0;
		DomainObject templateObject 	= null;
		try {
			templateObject = DomainObject.newInstance(context, templateId);
			templateObject.open(context);
			FormatList formatIDList = templateObject.getFormats(context);
			FormatItr formatItr     = null;
			// Unlike createStructure, every file of each format is counted here, not just the
			// first.
			if(formatIDList != null || formatIDList.size() > 0) {
				formatItr = new FormatItr(formatIDList);
				String formatId = "";
				while (formatItr.next()) {
					formatId				= formatItr.obj().getName();
					FileList theFileList	= templateObject.getFiles(context, formatId);
					FileItr fitr 			= new FileItr(theFileList);
					while(fitr.next()) {
						fileCount++;
					}
					
				}// end while
			}
			templateObject.close(context);
		}
		catch (Exception e) {
			try {
				// The object is closed only if it was opened before the failure; a close error is
				// logged and ignored.
				if(templateObject != null && templateObject.isOpen()) {
					templateObject.close(context);
				}
			} catch(Exception ie) {
				logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Inner Exception : " +  ie.getMessage());
			}
			logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Exception : " +  e.getMessage());
		}
		// One file, or none, is allowed; zero files is left for createStructure to report.
		if(fileCount >= 2) {
			logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Number of files found in template object '" + templateId + "' are " + fileCount);
			multFiles = true;
		}
		return multFiles;
	}
}
