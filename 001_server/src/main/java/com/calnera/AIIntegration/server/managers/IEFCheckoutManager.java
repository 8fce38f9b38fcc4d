/*
 * Serves the server side of a checkout over several requests, each reading IntegrationName and iid
 * from the request parameters to find the session's database context. getCheckoutPageExContent
 * checks checkout access, looks up the object id by type, name and revision when none is sent, and
 * starts a page-creator thread. handleCheckoutCommand opens a transaction and starts a
 * checkout-handler thread on the XML command content. Both threads are stored in the session under
 * the integration name, where the base class's getCommandResponse looks them up by the same name.
 * commitCheckoutCommand must follow handleCheckoutCommand, because it commits the transaction that
 * call opened; on failure, handleAbortCommand aborts it instead.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerException;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.checkout.IEFCDMCheckoutHandler;
import com.calnera.AIIntegration.server.beans.checkout.IEFCDMCheckoutPageCreator;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class IEFCheckoutManager extends IEFManager
{
	/**
	 * Set from the XML attribute cname in handleCheckoutCommand and from the CNAME parameter in
	 * commitCheckoutCommand, so it holds whichever request ran last on this instance.
	 */
	private String cname = "";
	/**
	 * Created by handleCheckoutCommand to open the transaction that commitCheckoutCommand later
	 * commits through the context.
	 */
	private MCADMxUtil util = null;

	/**
	 * This method gets the CheckoutPage ExContent starting the backend thread.
	 */
	public void getCheckoutPageExContent(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				   httpRequestParamsMap = commandContext.getRequestParameters();
		MCADServerLogger 		   logger                     = mcadIntegrationSessionData.getLogger();

		logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] ...");

		try
		{
			String                iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			String 				  iId              = getServletParameter(httpRequestParamsMap, "iid");
			Context 			  context          = mcadIntegrationSessionData.getContext(iName, iId);
			MCADMxUtil 			  mxUtil  	       = new MCADMxUtil(context, logger,mcadIntegrationSessionData.getResourceBundle());
			// Access is checked before any command content is read, so a user without checkout
			// rights gets StateFailed with the localized message and no thread is started.
			boolean               hasAccess        = mxUtil.msoiIsAccesToUser(context, "checkout");

			if(!hasAccess)
			{
				MCADServerResourceBundle serverResourceBundle = mcadIntegrationSessionData.getResourceBundle();
				String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.NoCheckoutAccessToUser");
				throw new Exception(errorMessage);
			}

			MCADLocalConfigObject      localConfig              = mcadIntegrationSessionData.getLocalConfigObject();
			
            IEFCDMCheckoutPageCreator  cdmBean                  = null;

			// The content is unzipped or not according to this integration's local config flag,
			// and is expected to be a map of arguments here; any other type throws
			// ClassCastException into the catch.
			HashMap checkoutArguments = (HashMap)commandContext.getCommandContent(localConfig.isUseZipInFileOperationsFlagOn(iName));
			logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] checkoutArguments : " + checkoutArguments);

			String cadType      = (String)checkoutArguments.get("cadType");
			String objStrType   = (String)checkoutArguments.get("mxType");
			String objStrName   = (String)checkoutArguments.get("objName");
			String objStrRev    = (String)checkoutArguments.get("objRev");
			String objStrId     = (String)checkoutArguments.get("objID");
			String strFileNameFromUI = (String)checkoutArguments.get("filename");

			logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] Object id received is " + objStrId);

			BusinessObject boObject = null;

			// An id counts as absent when it is null, empty or the literal text null (for example,
			// objID sent as "null"); only then is the object looked up by type, name and revision.
			if(null == objStrId || "null".equalsIgnoreCase(objStrId) || objStrId.length() == 0)
			{
				try
				{
					logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] TNR=" + objStrType + " " + objStrName + " " + objStrRev);
					boObject  = new BusinessObject(objStrType, objStrName , objStrRev , "");

					// If no such object exists, objStrId keeps its absent value and is passed to
					// the page creator unchanged.
					if(boObject.exists(context))
					{
						objStrId    = boObject.getObjectId(context).toString();
						logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] object id ::: " + objStrId);
					}
				} catch(MatrixException me)
				{
					logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] MatrixException::: " + me.getMessage().toString());
					MCADServerException.createException("[IEFCheckoutExManager.getCheckoutExPageContent] MatrixException::: " + me.getMessage().toString(), me);
				}
			}

			// boObject is null whenever an id arrived in the request, so this log shows null in
			// that case.
			logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] boObject = " + boObject);
			logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] fileName = " + strFileNameFromUI);

			// The creator is given only the id, the cad type and the UI file name, not boObject,
			// together with the command name MSOfficeGetCheckoutContent.
			cdmBean = new IEFCDMCheckoutPageCreator(mcadIntegrationSessionData, iName,  iId, "MSOfficeGetCheckoutContent", objStrId, null, cadType, strFileNameFromUI);

			// The thread is started and then stored under the integration name; StateNotCompleted
			// tells the client to fetch the result later from that stored thread.
			cdmBean.start();
			mcadIntegrationSessionData.setOperationThread(iName, cdmBean);
			setServletOutput(commandContext, "Checkout data creation started", "StateNotCompleted");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			String errMsg = e.getMessage();
			logger.log("[IEFCheckoutExManager.getCheckoutExPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			// Every failure here, including the access refusal, only reports StateFailed; no
			// transaction has been opened on this path.
			setServletOutput(commandContext, errMsg, "StateFailed");
		}
	}


	/**
	 * This method starts a transaction and the checkout handler thread, which performs the checkout operation.
	 */
	public void handleCheckoutCommand(DSCCommandContext commandContext) throws Exception
	{
		MCADIntegrationSessionData mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				   httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger 		   logger                     = mcadIntegrationSessionData.getLogger();

		String                iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
		String 				  iId              = getServletParameter(httpRequestParamsMap, "iid");
		Context 			  context          = mcadIntegrationSessionData.getContext(iName, iId);

		// The transaction is opened before the try block, so a failure to open it propagates
		// without running handleAbortCommand. Once open, it stays active across requests until
		// commitCheckoutCommand commits it or the abort path aborts it.
		util = new MCADMxUtil(context, logger, mcadIntegrationSessionData.getResourceBundle());
		util.startTransaction(context, true);

		try
		{
			MCADLocalConfigObject localConfig        = mcadIntegrationSessionData.getLocalConfigObject();
			IEFCDMCheckoutHandler checkoutBean = null;

			// Here the content is expected to be an XML node, unlike the argument map read in
			// getCheckoutPageExContent.
			IEFXmlNode xmlDocument = (IEFXmlNode)commandContext.getCommandContent(localConfig.isUseZipInFileOperationsFlagOn(iName));

			cname = xmlDocument.getAttribute("cname");
			logger.logDebug("[IEFCheckoutManager.handleCheckoutCommand] cname : " + cname);
			logger.logDebug("[IEFCheckoutManager.handleCheckoutCommand] xmlDocument : " + xmlDocument.getXmlString());

			// Start Bean...
			checkoutBean = new IEFCDMCheckoutHandler(mcadIntegrationSessionData, iName, iId, xmlDocument);
			checkoutBean.start();
			// Storing the thread under the integration name replaces any earlier thread kept for
			// that name and lets later polls find this one.
			mcadIntegrationSessionData.setOperationThread(iName, checkoutBean);
			logger.log("[IEFCheckoutManager.handleCheckoutCommand] Checkout First request processing (performCheckout) started", MCADServerLogger.DEBUG);
			setServletOutput(commandContext, "Checkout First request processing (performCheckout) started", "StateNotCompleted");
		}
		catch(Exception e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFCheckoutManager.handleCheckoutCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			// The abort path clears the session working sets and the working directory, aborts the
			// open transaction and sends StateFailed; the exception is then rethrown to the
			// caller.
			handleAbortCommand(commandContext, errMsg);
			throw e;
		}
	}

	/**
	 * This method performs the functionality required to commit the checkout operation. 
	 */
	public void commitCheckoutCommand(DSCCommandContext commandContext) throws Exception
	{
		MCADIntegrationSessionData mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				   httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger 		   logger                     = mcadIntegrationSessionData.getLogger();
		logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand] Transaction committing.....");

		try
		{
			String                iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			String 				  iId              = getServletParameter(httpRequestParamsMap, "iid");
			// In this request, the CNAME value comes from a plain parameter rather than from XML.
			cname                                  = getServletParameter(httpRequestParamsMap, "CNAME");
			Context 			  context          = mcadIntegrationSessionData.getContext(iName, iId);

			// The checkout working-set map is dropped before the commit, so it is gone even if the
			// commit fails.
			mcadIntegrationSessionData.removeSessionObjectByKey("MSOfficeHashtableForCheckoutWS");

			// Commits the transaction opened by handleCheckoutCommand. The working directory is
			// cleared and success is reported only after the commit returns.
			context.commit();
			mcadIntegrationSessionData.clearUserWorkingDirectory();
			setServletOutput(commandContext, "Working set updated successfully", "StateSuccessful");
		}
		catch(Exception e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFCheckoutManager.commitCheckoutCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			// A failed commit goes through the abort path, which aborts the still-active
			// transaction before the exception is rethrown.
			handleAbortCommand(commandContext, errMsg);
			throw e;
		}
	}

}
