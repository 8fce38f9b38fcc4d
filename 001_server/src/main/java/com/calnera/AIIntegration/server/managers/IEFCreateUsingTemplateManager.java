/*
 * Handles one CreateUsingTemplate request synchronously. After confirming that the user has both
 * checkin and checkout access, it builds the response with a data creator from the sourceDetails
 * parameter and the XML command content, and sends that response in the same request. Unlike the
 * checkout flow, no background thread is stored and no transaction is opened. Every failure,
 * including either access refusal, is caught and reported to the client as StateFailed without
 * running the abort path.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.IEFCreateUsingTemplateDataCreator;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;

import matrix.db.Context;

/**
 *  This class performs the functionality required to perform "CreateUsingTemplate" Operation. 
 *  
 *  Methods:-
 *  handleCreateUsingTemplateCommand(DSCCommandContext) : Handles Dispatch Command "CreateUsingTemplate" request.
 */

public class IEFCreateUsingTemplateManager extends IEFManager
{
	/**
	 * Never throws: catching Throwable means that even an Error raised while building the page
	 * ends in a StateFailed reply instead of propagating.
	 */
	public void handleCreateUsingTemplateCommand(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				   httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger 		   logger                     = mcadIntegrationSessionData.getLogger();
		logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand]...", MCADServerLogger.DEBUG);
		try
		{
			String                    iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			String 				      iId              = getServletParameter(httpRequestParamsMap, "iid");
			// Through getServletParameter, a missing sourceDetails reaches the data creator as an
			// empty string, not null.
			String				      sourceDetails    = getServletParameter(httpRequestParamsMap, "sourceDetails");
			Context 				  context          = mcadIntegrationSessionData.getContext(iName, iId);
			MCADMxUtil                mxUtil           = new MCADMxUtil(context, logger, mcadIntegrationSessionData.getResourceBundle());
			// Checkin access is tested first, so a user who lacks both rights sees only the
			// checkin message.
			boolean                   hasAccess        = mxUtil.msoiIsAccesToUser(context, "checkin");

			if(!hasAccess)
			{
				MCADServerResourceBundle serverResourceBundle = mcadIntegrationSessionData.getResourceBundle();
				String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CreateUsingTemplateNoCheckinAccessToUser");
				throw new Exception(errorMessage);
			}

			boolean                   hasCheckOutAccess= mxUtil.msoiIsAccesToUser(context, "checkout");

			if(!hasCheckOutAccess)
			{
				MCADServerResourceBundle serverResourceBundle = mcadIntegrationSessionData.getResourceBundle();
				String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.CreateUsingTemplateNoCheckoutAccessToUser");
				throw new Exception(errorMessage);
			}

			MCADLocalConfigObject      localConfig              = mcadIntegrationSessionData.getLocalConfigObject();
			IEFCreateUsingTemplateDataCreator    dataCreator    = null;

			// The content is unzipped or not according to this integration's local config flag and
			// must be an XML node; any other type ends in the StateFailed reply.
			IEFXmlNode xmlDocument = (IEFXmlNode)commandContext.getCommandContent(localConfig.isUseZipInFileOperationsFlagOn(iName));

			// Start Bean
			logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand] CreateUsingTemplate process started", MCADServerLogger.DEBUG);
			dataCreator = new IEFCreateUsingTemplateDataCreator(mcadIntegrationSessionData, iName, iId,sourceDetails, xmlDocument);
			// buildPage runs on this request thread, so the client waits for the full result
			// instead of polling.
			IEFXmlNode xmlResponse = dataCreator.buildPage();
			logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand] CreateUsingTemplate process completed", MCADServerLogger.DEBUG);
			// This four-argument overload may zip the response according to the local config,
			// while the failure reply below uses the overload that never zips.
			setServletOutput(commandContext, iName, xmlResponse, "StateSuccessful");
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			String errMsg = e.getMessage();
			logger.log("[IEFCreateUsingTemplateManager.handleCreateUsingTemplateCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			setServletOutput(commandContext, errMsg, "StateFailed");
		}
	}
}
