/*
 * Serves single client commands for an integration session. Each handler reads the IntegrationName
 * and iid parameters, gets the matrix Context for them from the session data, and answers through
 * setServletOutput with a result text and a state. The MQL, JPO, symbolic-name and kind-of
 * handlers finish in the request and answer StateSuccessful or StateFailed. The working-set query
 * and lock/unlock handlers instead start a worker thread, register it on the session under the
 * integration name, and answer StateNotCompleted. Each handler catches its own failures: most
 * reply StateFailed with the message, while the working-set query routes them to
 * handleAbortCommand.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.IEFLockUnlockExHandler;
import com.calnera.AIIntegration.server.beans.IEFQueryWorkingsetDataCreator;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * The <code>IEFCSECommandsManager</code> class implements logic to handle the common 
 * commands. The message generated from the applet are send on to the respective handler
 * in this class for serving the request.
 *
 */
public class IEFCSECommandsManager extends IEFManager {
	
	/**
	 * Runs the MQL text passed in MSOfficeArgMQLCommandContent and returns its output unchanged as
	 * a successful result.
	 */
	public void handleMQLCommand(DSCCommandContext context) {
		MCADIntegrationSessionData sessionData 	= context.getIntegationSessionData();
		HashMap parameterMap					= context.getRequestParameters();
		MCADServerLogger logger 				= sessionData.getLogger();
		MCADMxUtil util 						= null;
		String methodName  						= "handleMQLCommand";
		try {
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid 						= getServletParameter(parameterMap, "iid");
			Context mxContext = sessionData.getContext(integrationName, iid);

			// The util is created before the client task list is cleared, so connector errors read
			// on failure come only from this command.
			util = new MCADMxUtil(mxContext, logger, sessionData.getResourceBundle());

		
			//Reset the Client Task List to null.
			util.clearClientTasksList();

			String mqlCommand = getServletParameter(parameterMap, "MSOfficeArgMQLCommandContent");
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("MQL Command:").append(mqlCommand);
			logger.log(sb.toString(), MCADServerLogger.DEBUG);

			String result = MqlUtil.mqlCommand(sessionData.getContext(integrationName, iid), mqlCommand);
			setServletOutput(context, result, "StateSuccessful");			

		} catch(Exception e) {
			// Appending "" turns a null exception message into the text "null" before the
			// client-task errors are added.
			String errorMessage = e.getMessage() + "";
			//get the clienttasklist and report it if there's any connector error
			String clientTaskErrors = util.getErrorMessageFromClientTaskList();
			errorMessage				= errorMessage + clientTaskErrors;
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("Exception:");
			sb.append(errorMessage);
			logger.log(sb.toString(), MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			setServletOutput(context, errorMessage, "StateFailed");
		}
		
	}

	/**
	 * Calls a JPO program and method named by request parameters and returns its String result.
	 * The command content list supplies the method arguments, and a map of config objects and the
	 * integration name supplies the packed program arguments.
	 */
	public void handleJPOCommand(DSCCommandContext context){

		MCADIntegrationSessionData sessionData 	= context.getIntegationSessionData();
		HashMap parameterMap					= context.getRequestParameters();
		MCADServerLogger logger 				= sessionData.getLogger();
		String methodName  						= "handleJPOCommand";
		logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "...", MCADServerLogger.DEBUG);
	    try 
	    {	
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid 						= getServletParameter(parameterMap, "iid");
			Context matrix = sessionData.getContext(integrationName, iid);
			
			String jpoName  = getServletParameter(parameterMap, "MSOfficeArgJPOName");
			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "JPO Name :" + jpoName, MCADServerLogger.DEBUG);
			String jpoMethod = getServletParameter(parameterMap,"MSOfficeArgJPOMethod");
			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "JPO Method :" + jpoMethod, MCADServerLogger.DEBUG);

			ArrayList commandContent = (ArrayList) context.getCommandContent(false);
			// Each element is cast to String, and nulls are kept in position; a non-String element
			// throws ClassCastException, which ends in StateFailed.
			String[] jpoMethodArgs = new String[commandContent.size()];
			for(int iLoop= 0; iLoop < commandContent.size(); iLoop++) {
				if(commandContent.get(iLoop) == null)
					jpoMethodArgs[iLoop] = null;
				else
					jpoMethodArgs[iLoop] =(String) commandContent.get(iLoop);
			}
			
			//Pass the config objects to the JPO
			MCADGlobalConfigObject catiaGlobalConfigObject = sessionData.getGlobalConfigObject(integrationName);
			MCADLocalConfigObject catiaLocalConfigObject   = sessionData.getLocalConfigObject();
			HashMap jpoArgumentMap = new HashMap();
			// Keys are added only for non-null values, so the called program may receive a map
			// lacking gco, lco or integrationName.
			if (catiaGlobalConfigObject != null )
				jpoArgumentMap.put("gco",catiaGlobalConfigObject);

			if (catiaLocalConfigObject != null )
			    jpoArgumentMap.put("lco",catiaLocalConfigObject);	
			
			if (integrationName                != null )
			    jpoArgumentMap.put("integrationName",integrationName);	
			
			// The global config object is stored on the session before the invoke, whether or not
			// it is null.
			sessionData.setGlobalConfigODT(catiaGlobalConfigObject);

			// Invoke the JPO.
			String[] jpoArgs = JPO.packArgs(jpoArgumentMap);	

			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "JPO execution start...", MCADServerLogger.DEBUG);
			// The packed map and the string array are passed separately, as the program's
			// arguments and the method's arguments, and the result is cast to String.
			String result =(String) JPO.invoke(sessionData.getContext(integrationName, iid), jpoName,jpoArgs, jpoMethod, jpoMethodArgs, String.class);
			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "JPO execution end.", MCADServerLogger.DEBUG);
			// Client tasks gathered by the JPO are pushed and cleared only on success; the failure
			// path leaves them in place.
			matrix.updateClientTasks();
			matrix.clearClientTasks();
			setServletOutput(context, result, "StateSuccessful");
	    } 
	    catch (Exception e) 
	    {
	    	// Failures are printed to standard error rather than through the session logger, and
	    	// the exception message goes back as the reply.
	    	e.printStackTrace();
	      setServletOutput(context, e.getMessage(), "StateFailed");
	    }
		
	}
	
	/**
	 * Starts an IEFQueryWorkingsetDataCreator thread on the command's XML content; the
	 * StateNotCompleted reply means the result arrives later through the registered operation
	 * thread.
	 */
	public void handleQueryWorkingsetCommand(DSCCommandContext context) {
		MCADIntegrationSessionData sessionData = context.getIntegationSessionData();
		HashMap parameterMap = context.getRequestParameters();
		MCADServerLogger logger 						= sessionData.getLogger();
		String methodName						= "handleQueryWorkingsetCommand";
		try{
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid = getServletParameter(parameterMap, "iid");
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append(" Integration :");
			sb.append(integrationName);
			sb.append(" IID :");
			sb.append(iid);
			logger.log(sb.toString(), MCADServerLogger.DEBUG);
			
			// Whether the content is read as zipped depends on the local config's zip flag for
			// this integration.
			IEFXmlNode commandContent = (IEFXmlNode) context.getCommandContent(sessionData.getLocalConfigObject().isUseZipInFileOperationsFlagOn(integrationName));

			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + " getting data ...", MCADServerLogger.DEBUG);

			IEFQueryWorkingsetDataCreator workingsetQuery = new IEFQueryWorkingsetDataCreator(sessionData, integrationName, iid, commandContent);
			workingsetQuery.start();
			sessionData.setOperationThread(integrationName, workingsetQuery);
			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + " Started querying the working set", MCADServerLogger.DEBUG);
			setServletOutput(context, "Started querying the working set", "StateNotCompleted");
            
		} catch(Throwable t) {
			t.printStackTrace();
			String errorMessage    = t.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("CRITICAL ERROR: Failed while executing the command. Error :");
			sb.append(errorMessage);
			logger.log(sb.toString(), MCADServerLogger.CRITICAL_ERROR);

			handleAbortCommand(context, errorMessage);
		}
	}
	
	/**
	 * Starts an IEFLockUnlockExHandler thread on the XML content and answers StateNotCompleted;
	 * the content is decoded with the same zip flag as the working-set query.
	 */
	public void handleLockUnlockExCommand(DSCCommandContext context) {
		MCADIntegrationSessionData sessionData = context.getIntegationSessionData();
		HashMap parameterMap = context.getRequestParameters();
		MCADServerLogger logger 						= sessionData.getLogger();
		String methodName						= "handleLockUnlockExCommand";
		try{
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid = getServletParameter(parameterMap, "iid");

			IEFXmlNode commandContent = (IEFXmlNode) context.getCommandContent(sessionData.getLocalConfigObject().isUseZipInFileOperationsFlagOn(integrationName));

			// A null content only skips the debug log; it is still passed on to the handler.
			if(commandContent != null) {
				logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + " xmlDocument.getXmlString() = " + commandContent.getXmlString(), MCADServerLogger.DEBUG);
			}
			IEFLockUnlockExHandler lockUnlockHandler = new IEFLockUnlockExHandler(sessionData, commandContent, integrationName, iid);
			lockUnlockHandler.start();
			sessionData.setOperationThread(integrationName, lockUnlockHandler);
			logger.log("[" + "IEFCSECommandsManager" + "." + methodName + "]" + "Lock/UnlockEx being performed", MCADServerLogger.DEBUG);
			setServletOutput(context, "Lock/UnlockEx being performed", "StateNotCompleted");
		} catch(Throwable t) {
			String errorMessage    = t.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("CRITICAL ERROR: Failed while executing the command. Error :");
			sb.append(errorMessage);
			logger.log(sb.toString(), MCADServerLogger.CRITICAL_ERROR);
			setServletOutput(context, errorMessage, "StateFailed");
		}
	}
	
	// Resolves a symbolic type name to its actual name using "getSchemaProperty"
	public void getActualNameFromSymbolicName(DSCCommandContext context){
		MCADIntegrationSessionData sessionData 	= context.getIntegationSessionData();
		MCADServerLogger logger 				= sessionData.getLogger();
		String methodName  						= "getActualNameFromSymbolicName";
		String schemaProperty					= "";

		try 
		{   
			HashMap parameterMap = context.getRequestParameters();
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid = getServletParameter(parameterMap, "iid");
			Context mxContext = sessionData.getContext(integrationName, iid);

			// The command content is a single symbolic name string.
			String symbolicName = (String) context.getCommandContent(false);
			schemaProperty = PropertyUtil.getSchemaProperty(mxContext, symbolicName);
			// An unresolved name is returned to the client as an empty string with
			// StateSuccessful, not as a failure.
			if(schemaProperty == null)
					schemaProperty = "";
			setServletOutput(context, schemaProperty, "StateSuccessful");
		} catch (Exception e){
			String errorMessage    = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("Exception:");
			sb.append(errorMessage);
			logger.log(sb.toString(), MCADServerLogger.CRITICAL_ERROR);			
		
			setServletOutput(context, errorMessage, "StateFailed");		
			
		}
	}
	
	// Checks whether the first symbolic type is kind of the second one
	public void getIsKindOf(DSCCommandContext context){
		// The reply is the text "true" or "false". The first element of the command list is the
		// child symbolic type and the second the parent.
		MCADIntegrationSessionData sessionData = context.getIntegationSessionData();
		MCADServerLogger logger 	   = sessionData.getLogger();
		HashMap parameterMap = context.getRequestParameters();
		String methodName  			   = "getIsKindOf";
		boolean isKindOf = false;

		try 
		{   
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid = getServletParameter(parameterMap, "iid");
			Context mxContext = sessionData.getContext(integrationName, iid);
			ArrayList symbolicTypes = (ArrayList) context.getCommandContent(false);
			// A list with fewer than two elements throws IndexOutOfBoundsException, which is
			// caught and answered with StateFailed.
			String symbolicType = (String) symbolicTypes.get(0);
			String symbolicParentType = (String) symbolicTypes.get(1);
			String type = PropertyUtil.getSchemaProperty(mxContext, symbolicType);
			String parentType = PropertyUtil.getSchemaProperty(mxContext, symbolicParentType);
			// If either name resolves to null or empty, the type query is skipped and the answer
			// stays "false".
			if((!UIUtil.isNullOrEmpty(type)) && (!UIUtil.isNullOrEmpty(parentType))){
				isKindOf = mxType.isOfParentType(mxContext, type, parentType);

			}


			setServletOutput(context, String.valueOf(isKindOf), "StateSuccessful");
		}catch (Exception e){
			String errorMessage    = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("[").append("IEFCSECommandsManager").append(".").append(methodName).append("]");
			sb.append("Exception:");
			sb.append(errorMessage);
			logger.log(sb.toString(), MCADServerLogger.CRITICAL_ERROR);			

			setServletOutput(context, errorMessage, "StateFailed");
		}
	}
}
