/*
 * Serves three library synchronization commands from a DSCCommandContext. Each one reads the
 * IntegrationName, iid and ClientOSName request parameters and builds an AILibrarySynchHandler for
 * them. It then delegates to the handler method of the same name and writes the outcome to the
 * servlet output with the "StateSuccessful" state. On failure, each command logs a critical error
 * and ends through handleAbortCommand instead of writing a failed state.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.AILibrarySynchHandler;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.Context;

public class AILibrarySynchManager extends IEFManager {

	/**
	 * Checks whether a library synchronization is required and writes the
	 * result to the servlet output.
	 * 
	 * @param DSCcommandContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void isLibSynchRequired(DSCCommandContext DSCcommandContext) {
		MCADIntegrationSessionData integrationSessionData = DSCcommandContext
				.getIntegationSessionData();
		HashMap requestParameters = DSCcommandContext.getRequestParameters();

		MCADServerLogger logger = integrationSessionData.getLogger();

		try {
			// The same three parameters feed the handler constructor in all three commands.
			String acronym = getServletParameter(requestParameters,
					"IntegrationName");
			String iid = getServletParameter(requestParameters,
					"iid");
			String clientOSName = getServletParameter(requestParameters,
					"ClientOSName");

			// A context is obtained for this integration and iid before the handler is built;
			// setLibrarySyncCompletionStatus skips this step.
			Context context = integrationSessionData
					.getContext(acronym, iid);

			MCADMxUtil util = new MCADMxUtil(context, logger,
					integrationSessionData.getResourceBundle());

			AILibrarySynchHandler handler = new AILibrarySynchHandler(
					integrationSessionData, acronym, iid, clientOSName);

			String retValue = handler.isLibSynchRequired();

			logger.log(
					"[AILibrarySynchManager.isLibSynchRequired] Operation isLibSynchRequired completed",
					MCADServerLogger.DEBUG);

			// The handler's string is passed to the output as it is, with no check or change here.
			setServletOutput(DSCcommandContext, retValue,
					"StateSuccessful");

		} catch (Exception e) {
			e.printStackTrace();

			// getMessage() can return null, and then null is what handleAbortCommand receives.
			String errorMessage = e.getMessage();
			logger
					.log(
							"[AILibrarySynchManager.isLibSynchRequired]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			handleAbortCommand(DSCcommandContext, errorMessage);
		}
	}

	/**
	 * Writes the library change report to the servlet output.
	 * 
	 * @param DSCcommandContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void getLibraryChangeReport(DSCCommandContext DSCcommandContext) {
		MCADIntegrationSessionData integrationSessionData = DSCcommandContext
				.getIntegationSessionData();
		HashMap requestParameters = DSCcommandContext.getRequestParameters();

		MCADServerLogger logger = integrationSessionData.getLogger();

		try {
			String acronym = getServletParameter(requestParameters,
					"IntegrationName");
			String iid = getServletParameter(requestParameters,
					"iid");
			String clientOSName = getServletParameter(requestParameters,
					"ClientOSName");

			Context context = integrationSessionData
					.getContext(acronym, iid);

			MCADMxUtil util = new MCADMxUtil(context, logger,
					integrationSessionData.getResourceBundle());

			AILibrarySynchHandler handler = new AILibrarySynchHandler(
					integrationSessionData, acronym, iid, clientOSName);

			ArrayList libChangeData = handler.getLibraryChangeReport();

			logger.log(
					"[AILibrarySynchManager.getLibraryChangeReport] Operation getLibraryChangeReport completed",
					MCADServerLogger.DEBUG);

			// The change report list is written as a single output object.
			setServletOutput(DSCcommandContext, libChangeData,
					"StateSuccessful");

		} catch (Exception e) {
			e.printStackTrace();

			String errorMessage = e.getMessage();
			logger
					.log(
							"[AILibrarySynchManager.getLibraryChangeReport]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			handleAbortCommand(DSCcommandContext, errorMessage);
		}
	}

	/**
	 * Marks the library synchronization as completed.
	 * 
	 * @param DSCcommandContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void setLibrarySyncCompletionStatus(
			DSCCommandContext DSCcommandContext) {
		MCADIntegrationSessionData integrationSessionData = DSCcommandContext
				.getIntegationSessionData();
		HashMap requestParameters = DSCcommandContext.getRequestParameters();

		MCADServerLogger logger = integrationSessionData.getLogger();

		try {
			String acronym = getServletParameter(requestParameters,
					"IntegrationName");
			String iid = getServletParameter(requestParameters,
					"iid");
			String clientOSName = getServletParameter(requestParameters,
					"ClientOSName");

			// No context is requested here, unlike the two commands above; the handler is built
			// directly from the session data and parameters.
			AILibrarySynchHandler handler = new AILibrarySynchHandler(
					integrationSessionData, acronym, iid, clientOSName);

			// Any value returned by the handler is not used.
			handler.setLibrarySyncCompletionStatus();

			// Log lines for this command are tagged setLibraryUpdateStatus, not with the method
			// name.
			logger
					.log(
							"[AILibrarySynchManager.setLibraryUpdateStatus] Operation setLibraryUpdateStatus completed",
							MCADServerLogger.DEBUG);

			// The output is a fixed string; success is signalled only by the state value.
			setServletOutput(DSCcommandContext, "some thing",
					"StateSuccessful");

		} catch (Throwable e) {
			// Throwable is caught here, not Exception as in the other two commands, so Errors also
			// end in handleAbortCommand.
			e.printStackTrace();

			String errorMessage = e.getMessage();
			logger
					.log(
							"[AILibrarySynchManager.setLibraryUpdateStatus]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			handleAbortCommand(DSCcommandContext, errorMessage);
		}
	}
}
