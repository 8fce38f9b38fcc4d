/*
 * Handles browser-side login, global config lookup and logout commands, each reading from the
 * MCADIntegrationSessionData in the command context. Results and error messages go through
 * setServletOutput with a "StateSuccessful" or "StateFailed" state, so none of these commands ends
 * through handleAbortCommand. Login returns a fixed-position list of session data, config lookup
 * returns the config object for one integration, and logout disconnects the context for an
 * integration and iid pair.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import matrix.db.Context;

public class IEFBrowserCommandsManager extends IEFManager {

	/**
	 * Writes the login data of the session (local config, properties, eFCS
	 * flag, user name and admin nodes) to the servlet output.
	 * 
	 * @param commandContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void handleLoginCommand(DSCCommandContext commandContext) {
		MCADIntegrationSessionData integrationSessionData = commandContext
				.getIntegationSessionData();
		MCADServerLogger logger = integrationSessionData.getLogger();

		logger
				.log(
						"[IEFBrowserCommandsManager.handleLoginCommand]Added MCADIntegrationSessionDataObject to session",
						MCADServerLogger.DEBUG);

		try {

			MCADLocalConfigObject localConfig = integrationSessionData
					.getLocalConfigObject();
			Properties appProperties = integrationSessionData
					.getProperties();
			boolean iseFCSFlag = integrationSessionData.iseFCSActive();
			// If no context is returned, context.getUser() throws a NullPointerException, and the
			// catch below reports it as StateFailed.
			Context context = integrationSessionData.getContext();
			String utcTime = "";

			String userName = context.getUser();
			String UTCOffset = "";
			if (userName == null) {
				userName = "";
			}
			// The entries are positional: 0 local config, 1 properties, 2 eFCS flag as "true" or
			// "false", 3 user name, 4 and 5 the two time values, 6 to 9 the four session nodes.
			// Inserting or reordering changes what each index holds for the reader of this output.
			ArrayList returnValList = new ArrayList();
			returnValList.add(localConfig);
			returnValList.add(appProperties);
			returnValList.add(String.valueOf(iseFCSFlag));
			returnValList.add(userName);
			// UTCOffset and utcTime are never assigned after their initializers, so these two
			// slots always hold those initial values.
			returnValList.add(UTCOffset);
			returnValList.add(utcTime);
			returnValList.add(integrationSessionData.getPNode());
			returnValList.add(integrationSessionData.getCustomMenuNode());
			returnValList.add(integrationSessionData.getLicenseNode());
			returnValList.add(integrationSessionData.getSchemaAdminNode());
			setServletOutput(commandContext, returnValList,
					"StateSuccessful");

		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = e.getMessage();
			logger
					.log(
							"[IEFBrowserCommandsManager.handleLoginCommand]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			// The failure is reported as data with the "StateFailed" state, so the command still
			// produces output.
			setServletOutput(commandContext, errorMessage,
					"StateFailed");
		}
	}

	/**
	 * Writes the global config object of the requested integration to the
	 * servlet output.
	 * 
	 * @param commandContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void getGlobalConfigObject(DSCCommandContext commandContext) {
		MCADIntegrationSessionData integrationSessionData = commandContext
				.getIntegationSessionData();
		HashMap requestParameters = commandContext.getRequestParameters();
		MCADServerLogger logger = integrationSessionData.getLogger();

		// The entry log line and the catch log line in this method carry the handleLoginCommand
		// tag.
		logger
				.log(
						"[IEFBrowserCommandsManager.handleLoginCommand]Added MCADIntegrationSessionDataObject to session",
						MCADServerLogger.DEBUG);

		try {
			String acronym = getServletParameter(requestParameters,
					"IntegrationName");

			MCADGlobalConfigObject globalConfig = integrationSessionData
					.getGlobalConfigObject(acronym);
			// A missing config is not thrown. It becomes a localized message naming the
			// integration, sent with "StateFailed".
			if (globalConfig != null) {
				logger
						.log(
								"[IEFBrowserCommandsManager.getGlobalConfigObject]Got global config object",
								MCADServerLogger.DEBUG);
				setServletOutput(commandContext, globalConfig,
						"StateSuccessful");

			} else {
				HashMap returnValueParams = new HashMap(1);
				returnValueParams.put("INTEGRATION", acronym);
				String errorMessage = integrationSessionData
						.getStringResource(
								"mcadIntegration.Server.Message.FailedToGetGlobalConfigObject",
								returnValueParams);

				logger
						.log(
								"[IEFBrowserCommandsManager.getGlobalConfigObject]CRITICAL ERROR: Failed to get Global config. Object",
								MCADServerLogger.CRITICAL_ERROR);

				setServletOutput(commandContext, errorMessage,
						"StateFailed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = e.getMessage();
			logger
					.log(
							"[IEFBrowserCommandsManager.handleLoginCommand]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			setServletOutput(commandContext, errorMessage,
					"StateFailed");
		}
	}

	/**
	 * This method will logout current user from the session.
	 * 
	 * @param cmdContext
	 *            indicates DSCCommandsContext Object.
	 */
	public void handleLogoutCommand(DSCCommandContext cmdContext) {
		MCADIntegrationSessionData integrationSessionData = cmdContext
				.getIntegationSessionData();
		HashMap requestParameters = cmdContext.getRequestParameters();
		MCADServerLogger logger = integrationSessionData.getLogger();
		// These parameters are read outside the try, so a failure while reading them is not turned
		// into a "StateFailed" output.
		String acronym = getServletParameter(requestParameters,
				"IntegrationName");
		String iid = getServletParameter(requestParameters,
				"iid");

		try {

			Context context = integrationSessionData
					.getContext(acronym, iid);

			// A null context is not treated as an error; the command still reports "Logout
			// successful.".
			if (context != null) {

				// An open transaction is aborted before disconnecting, so uncommitted work is
				// rolled back rather than left pending on the connection.
				if (context.isTransactionActive()) {
					context.abort();
				}
				context.disconnect();
			}
			setServletOutput(cmdContext, "Logout successful.",
					"StateSuccessful");

		} catch (Throwable e) {
			// Throwable is caught, so Errors raised by abort or disconnect are also written out as
			// "StateFailed".
			String errorMessage = e.getMessage();
			logger
					.log(
							"[IEFBrowserCommandsManager.handleLogoutCommand]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			setServletOutput(cmdContext, errorMessage,
					"StateFailed");
		}
	}
}
