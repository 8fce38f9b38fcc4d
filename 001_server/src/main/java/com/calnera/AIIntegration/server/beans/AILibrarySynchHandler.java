/*
 * Decides whether a client's cached library data lags behind the server, and records when it has
 * caught up. The constructor resolves the session context, logger, utility and both config
 * objects, and fails if the global one is missing. isLibSynchRequired compares the last event id
 * stored on the shared library cache config object with the id the local config holds for this
 * integration and client OS. getLibraryChangeReport fetches event records using that same local
 * id. setLibrarySyncCompletionStatus copies the global id into the local update-status attribute,
 * both in the database and on the in-memory local config.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class AILibrarySynchHandler {
	private  String integrationName	= "";
	private  String clientOS		= "";	
	private  Context context;
	private  MCADServerLogger   logger 	= null;
	private  MCADMxUtil util			= null;
	private  MCADLocalConfigObject localConfigObject;
	private  MCADGlobalConfigObject globalConfigObject;
	
	/* Our Global Cache Config Name & Rev*/
	private  String NAME_LIB_CACHE_CONFIG  		= "AI LibCacheConfig";
	/**
	 * With the name above, this identifies the library cache config object that both
	 * isLibSynchRequired and setLibrarySyncCompletionStatus read the last event id from.
	 */
	private  String REVISION_LIB_CACHE_CONFIG	= "1";
	private  String ATTR_LAST_EVENT_ID			= ADSDomainConstants.ATTRIBUTE_LAST_EVENT_ID;	
		
	public AILibrarySynchHandler(MCADIntegrationSessionData integrationSessionData,String integName,String iid,String clientOSName) throws Exception{			
		integrationName	= integName;
		clientOS		= clientOSName;
		context		= integrationSessionData.getContext(integrationName, iid);
		logger		= integrationSessionData.getLogger();
		util		= new MCADMxUtil(context, logger, integrationSessionData.getResourceBundle());
		localConfigObject = integrationSessionData.getLocalConfigObject();	
		if(localConfigObject == null){
			logger.log("[IEFCreateUsingTemplateDataCreator.IEFCreateUsingTemplateDataCreator] Failed to get Local Config Object",MCADServerLogger.ERROR);
		}
		try
		{
			globalConfigObject = integrationSessionData.getGlobalConfigObject(integrationName);
			// A missing local config is only logged, but a missing global config stops
			// construction with a localized message naming the integration.
			if(globalConfigObject == null)
			{
				logger.log("[IEFCreateUsingTemplateDataCreator.run] Failed to get Global Config Object",MCADServerLogger.ERROR);
				HashMap map = new HashMap(1);
				map.put("INTEGRATION",integrationName);
				throw new MCADException(integrationSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Message.FailedToGetGCO", map));
			}					

		}
		catch(Exception e)
		{				
			// Any failure above, including the MCADException just built, reaches the caller
			// unchanged.
			throw e;
		}
	}
	
	/**
	 * Returns the text "true" or "false" rather than a boolean.
	 */
	public String isLibSynchRequired() throws MatrixException {
		/* Retrieve the global LibraryEventId */
		String isLibSynchNeeded = "false";
		
		logger.log("before getting lco update status", MCADServerLogger.DEBUG);
		
		int lcoEventId = localConfigObject.getAILibraryUpdateStatus(integrationName,clientOS);
		
		logger.log("after getting lco update status", MCADServerLogger.DEBUG);
			
		BusinessObject configBO = new BusinessObject(
				ADSDomainConstants.TYPE_AI_LIBRARY_CACHE_CONFIG,
				NAME_LIB_CACHE_CONFIG, REVISION_LIB_CACHE_CONFIG, "");
		DomainObject configDO = DomainObject.newInstance(context,
					configBO.getObjectId(context));
				
		configDO.open(context);
		String libConfLastEventId = util.getAttributeForBO(configDO.getObjectId(),ATTR_LAST_EVENT_ID);
			configDO.close(context);
			
			logger.log("libConfLastEventId is " + libConfLastEventId, MCADServerLogger.DEBUG);
			// If the attribute is absent, -1 is used, so a sync is reported only when the local id
			// is below -1. A non-numeric value makes the Integer conversion throw.
			int nGlobalEventId = -1;
			if(libConfLastEventId != null)
				nGlobalEventId = new Integer(libConfLastEventId);
			
			logger.log("nGlobalEventId is " + nGlobalEventId, MCADServerLogger.DEBUG);
			logger.log("lcoEventId is " + lcoEventId, MCADServerLogger.DEBUG);
			// Example: a global id of 12 with a local id of 10 gives "true", while equal ids give
			// "false".
			if( nGlobalEventId > lcoEventId ){		
				isLibSynchNeeded = "true";
				logger.log("isLibSynchRequired " + isLibSynchNeeded, MCADServerLogger.DEBUG);
			}	
		return isLibSynchNeeded;
	}

	public ArrayList getLibraryChangeReport() throws Exception {
		logger.log("start getLibraryChangeReport", MCADServerLogger.DEBUG);
		int lcoEventId = localConfigObject.getAILibraryUpdateStatus(integrationName,clientOS);
		logger.log("lcoEventId " +lcoEventId, MCADServerLogger.DEBUG);
		
		/* Get records after this eventID*/ 	
		AILibraryEventRecordsHandler libHandler = new AILibraryEventRecordsHandler(context);
		
		// Passes the same local event id that isLibSynchRequired compares against.
		ArrayList reportList = libHandler.getAllRecordsAfterThisEvent(lcoEventId);
		logger.log("after getting report", MCADServerLogger.DEBUG);
		return reportList;
	}	
	
	public void setLibrarySyncCompletionStatus() throws MatrixException, MCADException{
		 BusinessObject configBO = new BusinessObject(
					ADSDomainConstants.TYPE_AI_LIBRARY_CACHE_CONFIG,
					NAME_LIB_CACHE_CONFIG, REVISION_LIB_CACHE_CONFIG, "");
				DomainObject configDO = DomainObject.newInstance(context,
							configBO.getObjectId(context));
						
				configDO.open(context);
				String libConfLastEventId = util.getAttributeForBO(configDO.getObjectId(),ATTR_LAST_EVENT_ID);
				
				configDO.close(context);
				
				//compute the new update status from the last event id
		 		String initialValue = localConfigObject.getGlobalPreferenceValue( localConfigObject.ATTR_AI_LIBRARY_UPDATE_STATUS );
		 		logger.log("Initial value " + initialValue, MCADServerLogger.DEBUG);
				StringBuffer newValue 		= new StringBuffer();
		 		// The stored status is read as newline-separated lines. Each line holds
		 		// comma-separated entries shaped OS|integration#id, with several integrations
		 		// under one OS joined by "&". A null or empty value is replaced by a single new
		 		// entry in the else branch.
		 		if( initialValue != null &&  ! initialValue.equalsIgnoreCase("") ){
		 			StringTokenizer statusLines = new StringTokenizer( initialValue , "\n" );;
		 			while( statusLines.hasMoreElements() ){
		 				String originalString = (String)statusLines.nextElement() ;
		 				StringTokenizer osEntries = new StringTokenizer( originalString , "," );;	
		 				
		 				// This is a substring test over the whole line. Example: the line
		 				// "WIN|A#3" with client OS "LNX", integration "A" and id 7 becomes
		 				// "WIN|A#3,LNX|A#7", with no trailing comma. Lines are appended without
		 				// any newline between them.
		 				if( originalString.indexOf( clientOS) == -1  ){
		 					newValue.append( originalString );
		 					newValue.append( originalString.endsWith(",") ? "" : "," );
		 					newValue.append( clientOS );	
		 					newValue.append( "|" + integrationName );
		 					newValue.append( "#" );
		 					newValue.append( libConfLastEventId  );				
		 					continue;
		 				}
		 				
		 				while( osEntries.hasMoreElements() ){
		 					String anOSData = (String)osEntries.nextElement() ;
		 					logger.log("anOSData " + anOSData, MCADServerLogger.DEBUG);
		 				
		 					int pipeIndex = anOSData.indexOf("|");
		 					
		 					// An entry with no "|" is neither copied nor rewritten, so it is
		 					// dropped from the new value.
		 					if (pipeIndex != -1) {
		 						String os = anOSData.substring(0, pipeIndex);
		 						String data = anOSData.substring(pipeIndex + 1, anOSData.length());
		 					
		 						// The OS match ignores case, and the client OS as given, not the
		 						// stored spelling, is written back.
		 						if( os.equalsIgnoreCase(clientOS) ){
		 							newValue.append( clientOS  );
		 							newValue.append( "|" );
		 							StringTokenizer integrationEntries = new StringTokenizer( data , "&" );
		 							boolean recordFound = false;
		 							while( integrationEntries.hasMoreElements() ){					
		 								String integrationEntry = integrationEntries.nextToken();
		 								int index = integrationEntry.indexOf("#");
		 								// An integration entry with no "#" is dropped as well.
		 								if (index != -1) {
		 									String entryIntegrationName = integrationEntry.substring(0, index);
		 									if(entryIntegrationName.equalsIgnoreCase(integrationName)){
		 										recordFound = true;
		 										newValue.append(entryIntegrationName);
		 										newValue.append("#");
		 										newValue.append(libConfLastEventId);
		 									}
		 									else
		 										newValue.append(integrationEntry);
		 									
		 									newValue.append("&");
		 								 }			
		 							}
		 							// Example: the data "A#3&B#5" for integration B with id 9
		 							// becomes "A#3&B#9&". Trimming the last "&" and adding ","
		 							// yields "WIN|A#3&B#9,". An integration not yet listed is
		 							// appended first, so the trim always removes an "&".
		 							if( !recordFound )
		 								newValue.append( integrationName + "#" + libConfLastEventId + "&" );
		 							newValue.deleteCharAt(newValue.length()- 1 );
		 							newValue.append(",");
		 						}
		 						else {
		 							newValue.append( anOSData  );
		 							newValue.append( "," );
		 						}
		 					}
		 				}
		 			} 
		 		}
		 		else{
		 			// A fresh value is a single entry, e.g. "LNX|A#7,".
		 			newValue.append( clientOS );					
					newValue.append( "|" + integrationName );
					newValue.append( "#" );
					newValue.append( libConfLastEventId  ) ;				
					newValue.append( "," );
		 		}
			
				BusinessObject localConfigObj = new BusinessObject ( localConfigObject.getTypeName(),
														localConfigObject.getName(),
														localConfigObject.getRev(),"");
				DomainObject localConfigDomObj= DomainObject.newInstance(context, localConfigObj.getObjectId(context));
				localConfigDomObj.open(context);				
				// The new status is written to the local config object in the database. The
				// setAttributeValue call below then gives the in-memory config object the same
				// value.
				util.setAttributeOnBusObject(localConfigDomObj,localConfigObject.ATTR_AI_LIBRARY_UPDATE_STATUS, newValue.toString());					 
				localConfigDomObj.close(context);
				localConfigObject.setAttributeValue(localConfigObject.ATTR_AI_LIBRARY_UPDATE_STATUS, newValue.toString());
	}

}
