/*
 * Base for the manager classes, holding the request and reply helpers they share. Long operations
 * run in a bean thread stored in the session under the integration name. getCommandResponse polls
 * that thread, answering StateNotCompleted until it finishes, then sends its result or takes the
 * abort path, and removes the thread once it is done. handleAbortCommand drops session working
 * sets, closes any open upload stream, clears the working directory, aborts an active transaction
 * and replies StateFailed. Every reply carries a ResponseState header set by setServletOutput.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADBeanThread;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;

import java.io.FileOutputStream;
import java.util.HashMap;

import matrix.db.Context;

/**
 * This abstract class handle the logic applicable for all a derived class.
 *
 */
public abstract class IEFManager
{

	/**
	 * This method returns the data which is received from the bean thread of the integration.
	 * 
	 * @DSCCommandContext is JAVA Object which consists various parameters required by beans.
	 */
	public void getCommandResponse(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				   	  httpRequestParamsMap       = commandContext.getRequestParameters();
		MCADServerLogger 		   	  logger                     = mcadIntegrationSessionData.getLogger();

		try
		{
			String iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			MCADBeanThread bean = (MCADBeanThread)mcadIntegrationSessionData.getOperationThread(iName);

			if(bean.isCompleted())
			{
				if(bean.isSuccessful())
				{
					// The result is zipped or not according to the bean's own integration name,
					// through the four-argument overload.
					setServletOutput(commandContext, bean.getIntegrationName(), bean.getServerResponse(), "StateSuccessful");
				}
				else
				{
					handleAbortCommand(commandContext, bean.getErrorMessage());
				}

				// The thread is removed only after completion, whether it succeeded or failed, so
				// polls made before then keep finding it.
				mcadIntegrationSessionData.removeOperationThread(iName);
			}
			else
			{
				// The value is read directly from the map rather than through getServletParameter,
				// so it reaches the thread as null when the client does not send it.
				String isOperationCancelled = (String)httpRequestParamsMap.get("MSOfficeArgOperationCancelled");
				bean.setOperationStatusFromClient(isOperationCancelled);

				logger.logDebug("[IEFManager.getCommandResponse] Is operation cancelled by user. IsOperationCancelled :" + isOperationCancelled);

				setServletOutput(commandContext, "Bean processing Not completed yet", "StateNotCompleted");
			}
		}
		catch(Exception e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFManager.getCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			e.printStackTrace();
			// An exception here only reports StateFailed and does not run the abort path that a
			// failed bean triggers.
			setServletOutput(commandContext, errMsg, "StateFailed");
		}
	}

	/**
	 * This method sends the error message to the client and resets all session objects.
	 * 
	 * @param DSCCommandContext
	 *            This is JAVA Object which consists various parameters of the request.
	 */
	public void handleAbortCommand(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				      httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger 		   	  logger                     = mcadIntegrationSessionData.getLogger();

		// Read directly from the map, so the message is null when ErrorMessage is absent.
		String errMsg                 = (String)httpRequestParamsMap.get("ErrorMessage");

		logger.logDebug("[IEFManager.handleAbortCommand] Error message is...:" + errMsg);

		handleAbortCommand(commandContext, errMsg);

	}

	protected void handleAbortCommand(DSCCommandContext commandContext, String errMsg)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				      httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger 		   	  logger                     = mcadIntegrationSessionData.getLogger();

		logger.logDebug("[IEFManager.handleAbortCommand] Error message is...:" + errMsg);

		try
		{
			String iName    = getServletParameter(httpRequestParamsMap, "IntegrationName");
			String iId      = getServletParameter(httpRequestParamsMap, "iid");
			Context context = mcadIntegrationSessionData.getContext(iName, iId);

			// Each working-set map is removed only when it is present and non-empty; an empty map
			// stays in the session.
			HashMap checkinWorkingSet = (HashMap)mcadIntegrationSessionData.getSessionObjectByKey("MSOffice_HASHTABLE_FOR_CHECKIN_WS");

			if(checkinWorkingSet != null && checkinWorkingSet.size() > 0)
			{
				logger.logDebug("[IEFManager.handleAbortCommand] Removing the data for checkin working set from the session....");
				mcadIntegrationSessionData.removeSessionObjectByKey("MSOffice_HASHTABLE_FOR_CHECKIN_WS");
			}

			HashMap checkoutWorkingSet = (HashMap)mcadIntegrationSessionData.getSessionObjectByKey("MSOfficeHashtableForCheckoutWS");
			if(checkoutWorkingSet != null && checkoutWorkingSet.size() > 0)
			{
				logger.logDebug("[IEFManager.handleAbortCommand] Removing the data for checkout working set from the session....");
				mcadIntegrationSessionData.removeSessionObjectByKey("MSOfficeHashtableForCheckoutWS");
			}

			// Closes the stream that the file upload keeps open between chunk requests, ending any
			// partial upload.
			FileOutputStream fos = (FileOutputStream)mcadIntegrationSessionData.getSessionObjectByKey("MSOfficeUploadedFileStream");
			if(fos != null)
			{
				fos.flush();
				fos.close();
			}

			mcadIntegrationSessionData.clearUserWorkingDirectory();

			// The abort happens only when a transaction is active, so this path also serves
			// requests that never opened one, such as getCheckoutPageExContent.
			if(context.isTransactionActive())
			{
				logger.logDebug("Aborting transaction for user " + context.getUser());
				context.abort();
			}
			setServletOutput(commandContext, errMsg, "StateFailed");
		}
		catch(Exception e)
		{
			String exceptionMessage = e.getMessage();
			logger.log("[IEFManager.handleAbortCommand]CRITICAL ERROR: Failed while executing the command. Error :" + exceptionMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			e.printStackTrace();
			setServletOutput(commandContext, exceptionMessage, "StateFailed");
		}
	}

	protected void setServletOutput(DSCCommandContext commandContext, String integrationName, Object objecttoZip, String responseState)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();

		HashMap headerParameters = new HashMap();
		headerParameters.put("ResponseState", responseState);

		MCADServerLogger logger = mcadIntegrationSessionData.getLogger();

		try
		{
			MCADLocalConfigObject localConfig = mcadIntegrationSessionData.getLocalConfigObject();

			// A null result is replaced with placeholder text, so the response always carries a
			// body.
			if(objecttoZip != null)
			{
				commandContext.setCommandResponse(headerParameters, objecttoZip, localConfig.isUseZipInFileOperationsFlagOn(integrationName));
			}
			else
			{
				commandContext.setCommandResponse(headerParameters, "Object doesn't have any value", localConfig.isUseZipInFileOperationsFlagOn(integrationName));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.printStackTrace(e);
		}
	}

	/**
	 * This overload never zips; a null result is sent as a placeholder text, as above.
	 */
	protected void setServletOutput(DSCCommandContext commandContext, Object objecttoZip, String responseState)
	{
		HashMap headerParameters = new HashMap();
		headerParameters.put("ResponseState", responseState);

		if(objecttoZip == null)
			objecttoZip = "Object doesn't have any value";
		if(objecttoZip != null)
		{
			try
			{
				// Passing false means these status replies are never zipped, whatever the
				// integration's config says.
				commandContext.setCommandResponse(headerParameters, objecttoZip, false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected String getServletParameter(HashMap httpRequestParamsMap, String parameter)
	{
		// A missing parameter comes back as an empty string, never null, so callers can call
		// equals on the result; a stored non-String value would throw ClassCastException.
		String value = (String)httpRequestParamsMap.get(parameter);

		if(value == null)
		{
			value = "";
		}

		return value;
	}
}
