package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class queries perticular workingset and gives file status, attributes of types and mapped business objects.
 */

public class IEFQueryWorkingsetDataCreator extends MCADBeanThread
{
	private Context context = null;
	private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADSessionDataManager sessionDataManager = null;
	private MCADIntegrationSessionData integSessionData = null;
	private IEFXmlNode xmlDocument = null;
	private IEFXmlNodeImpl returnNode = null;
    private MCADMxUtil util = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
	
	/**
	 * Constructs object
	 * @param integSessionData - session data
	 * @param integrationName  - name of the configured integration
	 * @param iid              - id used to get the context from the session data
	 * @param xmlDocument      - input XML
	 */
	public IEFQueryWorkingsetDataCreator(MCADIntegrationSessionData integSessionData, String integrationName, String iid, IEFXmlNode xmlDocument)
	{
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.iid = iid;
		this.context = integSessionData.getContext(integrationName, iid);
		this.logger = integSessionData.getLogger();
        util = new MCADMxUtil(this.context, this.logger, integSessionData.getResourceBundle());
		this.xmlDocument = xmlDocument;
	}
	
	/**
	 * Queries the workingset and stores the result as server response
	 * @param none
	 * @return none
	 */
	@Override
	public void run()
	{
		// Results are published through the parent's fields; isCompleted is set on both success
		// and failure, so callers poll it and then check isSuccessful.
		try
		{
			// A missing config object is only logged; the later call to getMappedBusTypes then
			// fails, and that failure is reported through the catch block.
			globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
			if(globalConfigObject == null)
			{
				logger.log("[IEFQueryWorkingsetDataCreator.run] Failed to get Global Config Object", MCADServerLogger.ERROR); 
			}
			localConfigObject = integSessionData.getLocalConfigObject();
			if(localConfigObject == null)
			{
				logger.log("[IEFQueryWorkingsetDataCreator.run] Failed to get Local Config Object", MCADServerLogger.ERROR); 
			}
			serverGeneralUtil = new MCADServerGeneralUtil(integSessionData, this.integrationName, this.iid);
            sessionDataManager = new MCADSessionDataManager(integSessionData, this.integrationName, this.iid);
			buildData();
			super.serverResponse = returnNode;
			super.isSuccessful = true;
			super.isCompleted = true;
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			logger.log("[IEFQueryWorkingsetDataCreator.run] Failed while querying workingset. Error :" + th.getMessage(), MCADServerLogger.ERROR); 
			super.errorMessage = th.getMessage();
			super.isSuccessful = false;
			super.isCompleted = true;
            th.printStackTrace();
		}
	}
	
	/**
	 * Sets the status and object details as attributes on each CAD object node of the input XML.
	 * @param none
	 * @return none
	 */
	private void buildData() throws MCADException
	{
		// file name
		String strCurrentWorkingFileName = "";
		
		// directory name
		String strCurrentDirectoryName = "";
		
		// CAD type
		String strCurrentCadType = "";
		
		// CAD name
		String strCurrentCadName = "";
		
		// section status
		String strCurrentSectionStatus = "";
		
		// user id
		String strLoggedInUserId = context.getUser();
		String strErrorMessage = "";
		
		// XML node of component list  
		IEFXmlNodeImpl componentList = xmlDocument.getChildByName("cadobjectlist");
		if(componentList != null)
		{
			IEFXmlNode element;
			// loop through whole working set
			for (Iterator iterator = componentList.elements().iterator(); iterator.hasNext();)
			{
				element = (IEFXmlNode)iterator.next();
				if ("cadobject".equals(element.getName()))
				{
					// read CAD type from XML
					strCurrentCadType = element.getAttribute("type");
					
					// read CAD name from XML
					strCurrentCadName = element.getAttribute("name");

					// A missing name or the literal text "null" in any letter case becomes an
					// empty name before the existing-object lookup.
					if (strCurrentCadName == null || "null".equalsIgnoreCase(strCurrentCadName))
					{
						strCurrentCadName = "";
					}

					// read file name from XML
					strCurrentWorkingFileName = element.getAttribute("filename");
					
					// read directory name from XML 
					strCurrentDirectoryName = element.getAttribute("dirname");

					
					String strCurrentMxVersion = "";
					String strCurrentLock = "false";
					String strCurrentLockedBy = "";
					String strCurrentAccess = "";
					String strCurrentMappedMXBusId = "";
					Map currentAccessMap = null;
					
	                ArrayList listOfMatchingTypes = globalConfigObject.getMappedBusTypes(strCurrentCadType);
	                ArrayList listOfActualTypes = serverGeneralUtil.getListOfActualTypes(listOfMatchingTypes );

					// get document status for this file
					ArrayList matchingFileDetails = serverGeneralUtil.msoiGetExistingObjectDetails(strCurrentCadName, listOfActualTypes, strCurrentDirectoryName, strCurrentWorkingFileName, sessionDataManager, this.integrationName);
					// Entry 0 of the lookup result is the status; for "EXISTS", entries 1 to 3
					// hold the stored type, name and revision.
					String strTxnStatus = (String)matchingFileDetails.get(0);
					
					// if file is document
					if (strTxnStatus.equalsIgnoreCase("EXISTS"))
					{
						// These details are applied to the element only if the status is still
						// "EXISTS" after the lookups below, so a downgrade to UNRECOGNIZED
						// discards them.
						HashMap currentSectionDetails = new HashMap();
						currentSectionDetails.put("status", "EXISTS");
						strCurrentSectionStatus = "EXISTS";
						
						String strCurrentMxType = (String)matchingFileDetails.get(1);						
						strCurrentCadName = (String)matchingFileDetails.get(2);
						String strCurrentMxRevision = (String)matchingFileDetails.get(3);

						// id, type and policy of the design object
						String strCurrentBusId = "";
						String strDesignType = "";
						String strDesignPolicy = "";
						
						//	Open business object to retrieve information
						
						// minor object
						BusinessObject minorObject = null;

						// domain object
						DomainObject domainObject = null;

						// minor object of an older version
						DomainObject olderMinorObject = null;

						// major object
						DomainObject majorObject = null;

						//the object opened is the minor object of a CDM object
						boolean isOlderVersion = false;

						// th message from the exception thrown
						String errorMessage = null;
						
						try 
						{
							// The object is located by type, name and revision with an empty
							// vault, then reopened as a DomainObject by its id.
							BusinessObject mxObject = new BusinessObject(strCurrentMxType, strCurrentCadName, strCurrentMxRevision, "");
							domainObject = DomainObject.newInstance(context, mxObject.getObjectId(context));
							domainObject.open(context);

							if (!domainObject.exists(context))
							{
								throw new Exception(domainObject + " : " + integSessionData.getStringResource("mcadIntegration.Server.Message.ObjectDoesNotExistInDB")); 
							}

							// check to see the MajorObject
							majorObject = util.msoiGetCDMMajorObject(domainObject);

							// A null result from the major-object lookup leaves the id null, so the
							// fallback below takes the object found by name.
							String strMajorObjectId = majorObject == null ? null : majorObject.getObjectId(context);

							// When the major object found is itself a minor object, the file is
							// treated as a copy of an older version.
							if (strMajorObjectId != null && util.msoiIsCDMMinorObject(strMajorObjectId))
							{
								isOlderVersion = true;
							}
		                    logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] Is Older Version : " + isOlderVersion);
							if (isOlderVersion == true)
							{
								// the warning msg
								String strWarning = integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingOnOlderVersionError"); 
			
								logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] -:WARNING:- " + strWarning + ". File Name : '" + strCurrentWorkingFileName + "'"); 
								olderMinorObject = majorObject;
								olderMinorObject.open(context);
								strCurrentMappedMXBusId = olderMinorObject.getObjectId();
								strCurrentMxVersion = olderMinorObject.getRevision();
								logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] minorObject TYPE : " + olderMinorObject.getTypeName()+ " NAME : " + olderMinorObject.getName());
								String latestRevStr = util.getLatestRevisionString(olderMinorObject.getTypeName(), olderMinorObject.getName());
								logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] minorObject Latest REVISION : " + latestRevStr);
								// close the minor object
								olderMinorObject.close(context);

								// The major object is looked up again from the older minor object,
								// so the design details below describe that older chain.
								majorObject = util.msoiGetCDMMajorObject(olderMinorObject);
								currentSectionDetails.put("isolderversion", "true");
							}
							else
							{
								currentSectionDetails.put("isolderversion", "false");
							}
							
							// With no major object, the design details come from the object found
							// by name, which then stands in for the major object below.
							if (majorObject == null)
							{
								strCurrentBusId = domainObject.getObjectId(context);
								strCurrentMxType = domainObject.getTypeName();
								strCurrentCadName = domainObject.getName();
								strCurrentMxRevision = domainObject.getRevision();
								strDesignType = domainObject.getTypeName();
								strDesignPolicy = domainObject.getPolicy(context).getName();
								majorObject = domainObject;
							}
							else
							{
								majorObject.open(context);
								strCurrentBusId = majorObject.getObjectId(context);
								strCurrentMxType = majorObject.getTypeName();
								strCurrentCadName = majorObject.getName();
								strCurrentMxRevision = majorObject.getRevision();
								strDesignType = majorObject.getTypeName();
								strDesignPolicy = majorObject.getPolicy(context).getName();
								majorObject.close(context);
							}

							// taking local matching object filter format.
							// If there is no matching object in local set it as UNRECOGNIZED
							if (!isOlderVersion)
							{
								// The minor object is matched by having the working file name as
								// its title; no match downgrades the status to UNRECOGNIZED.
								minorObject = util.msoiGetMinorObjectWithThisFileNameAsTitle(context, majorObject, strCurrentWorkingFileName);

								if(minorObject != null)
								{
									minorObject.open(context);
									strCurrentMappedMXBusId = minorObject.getObjectId(context);

									// The version string is reported only for versionable objects;
									// otherwise it stays empty.
									if (util.msoiIsVersionable(majorObject.getObjectId()))
									{
										strCurrentMxVersion = minorObject.getRevision();
									}
									else
									{
										strCurrentMxVersion = "";
									}

									// A locked minor object reports lock "true" and the locker's
									// name; otherwise lock keeps its initial "false".
									boolean minorObjectLockStatus = minorObject.isLocked(context);
									if (minorObjectLockStatus)
									{
										strCurrentLock = "true";
										strCurrentLockedBy = minorObject.getLocker(context).getName();
										
										if(strCurrentLockedBy == null)
											strCurrentLockedBy = "";
									}
									
									minorObject.close(context);
								}
								else
								{
									strTxnStatus = "UNRECOGNIZED";
								} // minor Object
							} // if !isOlderVersion

							// Access is read only when a mapped minor object id was found;
							// otherwise it stays empty.
							if (strCurrentMappedMXBusId != null && strCurrentMappedMXBusId.length() != 0)
							{
								DomainObject busObject = new DomainObject();
								busObject.setId(strCurrentMappedMXBusId);
								StringList accessSelectables = new StringList();
								accessSelectables.add("current.access");
								currentAccessMap = busObject.getInfo(context, accessSelectables);
								strCurrentAccess = (String) currentAccessMap.get("current.access");

								if(strCurrentAccess == null)
									strCurrentAccess = "";
							}

							logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] lock : " + strCurrentLock);
							logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] lockedBy : " + strCurrentLockedBy);
							logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] _access : " + strCurrentAccess);
							logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] accessMap : "  + currentAccessMap);

							domainObject.close(context);

						}
						catch (Exception exp)
						{
							exp.printStackTrace();
							logger.logError("[IEFQueryWorkingsetDataCreator.buildData] Failed to get object : '" + strCurrentMxType + "' '" + strCurrentCadName + "' '" + strCurrentMxRevision + "'.");
							errorMessage = exp.getMessage();

							// A server message of the form "... Message:<text> Severity:..." is
							// cut down to the text between the two markers. Example: "Error
							// Message:No object Severity:2" yields "No object "; without a
							// severity marker the text runs to the end.
							int msgIndex = errorMessage == null ? -1 : errorMessage.indexOf("Message:");
							if (msgIndex > 0)
							{
								errorMessage = errorMessage.substring(msgIndex + "Message:".length());
								int sevIndex = errorMessage.indexOf("Severity:");
								if (sevIndex > -1)
									errorMessage = errorMessage.substring(0, sevIndex);
							}

							// Every object that may still be open is closed before rethrowing; a
							// failure to close is only logged, so the original error is the one
							// raised.
							try
							{
								// close any objects left open
								
								if(domainObject != null && domainObject.isOpen())
									domainObject.close(context);

								if(majorObject != null && majorObject.isOpen())
									majorObject.close(context);

								if(minorObject != null && minorObject.isOpen())
									minorObject.close(context);

								if(olderMinorObject != null && olderMinorObject.isOpen())
								{
									olderMinorObject.close(context);
								}
							}
							catch (Exception e2)
							{
								logger.logError("[IEFQueryWorkingsetDataCreator.buildData] Failed to close object. Error: " + e2.getMessage());
							}
							
							// Any single failing element aborts the whole query, and the thread
							// then reports the failure.
							throw new MCADException(errorMessage);
						} // try / catch ends

						if (strTxnStatus.equalsIgnoreCase("EXISTS"))
						{
							currentSectionDetails.put("type", strCurrentCadType);
							currentSectionDetails.put("mx_type", strCurrentMxType);
							currentSectionDetails.put("name", strCurrentCadName);
							currentSectionDetails.put("revision", strCurrentMxRevision);
							currentSectionDetails.put("mxversion", strCurrentMxVersion);
							currentSectionDetails.put("filename", strCurrentWorkingFileName);
							currentSectionDetails.put("dirname", strCurrentDirectoryName);
							currentSectionDetails.put("designtype", strDesignType);
							currentSectionDetails.put("designpolicy", strDesignPolicy);
							currentSectionDetails.put("lock", strCurrentLock);
							currentSectionDetails.put("lockedby", strCurrentLockedBy);
							currentSectionDetails.put("access", strCurrentAccess);
							currentSectionDetails.put("currentuser", strLoggedInUserId);
							currentSectionDetails.put("busid", strCurrentBusId);
							
							// add element list to input child nodeelement
							element.setAttributes(currentSectionDetails);
						} // exists if ends
					} // exists
					
					// if file is unrecognized
					if (strTxnStatus.equalsIgnoreCase("UNRECOGNIZED"))
					{
						strCurrentSectionStatus = "UNRECOGNIZED";
						
						// create new element for current section
						HashMap currentSectionDetails = new HashMap();
						
						// add status attribute
						currentSectionDetails.put("status", "UNRECOGNIZED");
						
						// add cad type attribute
						currentSectionDetails.put("type", strCurrentCadType);
						
						// add cad name attribute
						currentSectionDetails.put("name", strCurrentCadName);
						
						// add file name attribute
						currentSectionDetails.put("filename", strCurrentWorkingFileName);
						
						// add directory name attribute
						currentSectionDetails.put("dirname", strCurrentDirectoryName);
						
						// add mx type attribute
						currentSectionDetails.put("mx_type", "");
						
						// add mx revision attribute
						currentSectionDetails.put("revision", "");
						
						// add mx version attribute
						currentSectionDetails.put("mxversion", "");

						 // add design type attribute
						currentSectionDetails.put("designtype", "");

						 // add design policy attribute
						currentSectionDetails.put("designpolicy", "");
						
						// add has lock attribute
						currentSectionDetails.put("lock", "");
						
						// add lockedby attribute
						currentSectionDetails.put("lockedby", "");	

						// add access attribute
						currentSectionDetails.put("access", "");	

						currentSectionDetails.put("currentuser", strLoggedInUserId);
						currentSectionDetails.put("isolderversion", "false");
											
						// add element list to input child node element
						element.setAttributes(currentSectionDetails);
						
					} // unrecognized if ends
					
					// if file is new
					else if(strTxnStatus.equalsIgnoreCase("NEW"))
					{
						strCurrentSectionStatus = "NEW";
					
						// create new element for current section
						HashMap currentSectionDetails = new HashMap();
						
						// add status attribute
						currentSectionDetails.put("status", "NEW");
						
						// add cad type attribute
						currentSectionDetails.put("type", strCurrentCadType);
						
						// add cad name attribute
						currentSectionDetails.put("name", strCurrentCadName);
						
						// add file name attribute
						currentSectionDetails.put("filename", strCurrentWorkingFileName);
						
						// add directory name attribute
						currentSectionDetails.put("dirname", strCurrentDirectoryName);
						
						// add mx type attribute
						currentSectionDetails.put("mx_type", "");
						
						// add mx revision attribute
						currentSectionDetails.put("revision", "");
						
						// add mx version attribute
						currentSectionDetails.put("mxversion", "");

						 // add design type attribute
						currentSectionDetails.put("designtype", "");

						 // add design policy attribute
						currentSectionDetails.put("designpolicy", "");
						
						// add has lock attribute
						currentSectionDetails.put("lock", "");
						
						// add lockedby attribute
						currentSectionDetails.put("lockedby", "");	

						// add access attribute
						currentSectionDetails.put("access", "");	

						currentSectionDetails.put("currentuser", strLoggedInUserId);
						currentSectionDetails.put("isolderversion", "false");
						
						// add element list to input child node element
						element.setAttributes(currentSectionDetails);
						
					} // new if ends
					
                    logger.log("[IEFQueryWorkingsetDataCreator.buildData] Status for file : '"	+ strCurrentWorkingFileName + 
                    												"' and directory '" + strCurrentDirectoryName + "' : " + strCurrentSectionStatus + " in workingset.", MCADServerLogger.DEBUG);
				} // element main if ends
			} // for loop ends
		} // xml element list if ends
		
		// The input list itself, with its attributes set in place, is the response; it is null
		// when the input had no "cadobjectlist" child.
		returnNode = componentList;
        logger.log("[IEFQueryWorkingsetDataCreator.buildData] Querying working set completed.", MCADServerLogger.DEBUG);
	} // function ends
}
