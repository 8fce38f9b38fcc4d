/*
 * Serves the two commands of an integration's preferences page. One replies with the user's local
 * settings together with the settings the integration enforces; the other stores the settings the
 * client sends. Both read IntegrationName from the request and answer through setServletOutput,
 * with StateSuccessful and the content or StateFailed and the error text. Neither throws to its
 * caller. updatePreferences uses getSettingsTable to turn attribute nodes into name-to-value maps,
 * both for the client's settings and for the enforced ones. It writes each setting to the database
 * before the modified LCO goes into the session.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.Context;

/**
 * The <code>IEFPreferencesManager</code> class serves the preferences page of an integration:
 * the user's local settings with the integration's enforced settings, and their update.
 */
public class IEFPreferencesManager extends IEFManager
{
	/**
	 * Replies a <code>preferences</code> node holding the LCO's <code>lsettings</code> for the
	 * integration and the GCO's <code>enforcedsettings</code>.
	 */
	public void getPreferencesPageContent(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData sessionData = commandContext.getIntegationSessionData();
		HashMap parameterMap                   = commandContext.getRequestParameters();
		MCADServerLogger logger                = sessionData.getLogger();

		try
		{
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			MCADGlobalConfigObject globalConfig = sessionData.getGlobalConfigObject(integrationName);

			IEFXmlNodeImpl pageContent = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
			pageContent.setName("preferences");
			// In the reply, the LCO node comes before the enforced settings node.
			pageContent.addNode(sessionData.getLocalConfigObject().getXmlNode(integrationName));
			pageContent.addNode(globalConfig.getXmlNodeForEnforcedSettings());

			logger.log("[IEFPreferencesManager.getPreferencesPageContent]Preferences page content built for " + integrationName, MCADServerLogger.DEBUG);
			setServletOutput(commandContext, pageContent, "StateSuccessful");
		}
		catch(Exception e)
		{
			// An exception without a message is reported by its toString, so the error text sent
			// to the client is never null.
			String errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
			logger.log("[IEFPreferencesManager.getPreferencesPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			setServletOutput(commandContext, errorMessage, "StateFailed");
		}
	}

	/**
	 * Reads <code>lsettings/attribute(name, value)</code> from the content, sets them on a clone of
	 * the session's LCO for the integration (an ENFORCED setting keeps its enforced value), writes
	 * the LCO object and puts the clone into the session.
	 */
	public void updatePreferences(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData sessionData = commandContext.getIntegationSessionData();
		HashMap parameterMap                   = commandContext.getRequestParameters();
		MCADServerLogger logger                = sessionData.getLogger();

		try
		{
			String integrationName = getServletParameter(parameterMap, "IntegrationName");
			String iid             = getServletParameter(parameterMap, "iid");

			// The command content is the lsettings node itself, and each of its attribute children
			// carries a name child and a value child.
			IEFXmlNode lsettings = (IEFXmlNode)commandContext.getCommandContent(false);
			ArrayList attributes = lsettings.getChildrenByName("attribute");
			// Enforced settings are looked up by name, and any setting the client sends that the
			// GCO enforces is written with the enforced value instead. Settings the client does
			// not send are left untouched, whether enforced or not.
			HashMap enforcedValues = getSettingsTable(sessionData.getGlobalConfigObject(integrationName).getXmlNodeForEnforcedSettings().getChildrenByName("attribute"));
			HashMap newValues      = getSettingsTable(attributes);

			// Changes are made on a clone, and setLocalConfigObject is reached only after every
			// database write in the loop has run. An exception in the loop skips it and answers
			// StateFailed, and the writes made before the exception stay in the database.
			MCADLocalConfigObject localConfig = (MCADLocalConfigObject)sessionData.getLocalConfigObject().clone();
			Context context                   = sessionData.getContext(integrationName, iid);
			for(Object name : newValues.keySet())
			{
				String value = (String)(enforcedValues.containsKey(name) ? enforcedValues.get(name) : newValues.get(name));
				// The stored value joins the integration name and the value with KEYVALUE_SEP. For
				// example, integration "Adobe Illustrator" and value "true" give "Adobe
				// Illustrator" + KEYVALUE_SEP + "true". The next line then writes the whole
				// attribute value read back from the clone.
				localConfig.setAttributeValue((String)name, integrationName + MCADLocalConfigObject.KEYVALUE_SEP + value);
				// the LCO object gets the preference's values of all integrations
				MqlUtil.mqlCommand(context, "modify bus $1 $2 $3", localConfig.getObjId(), (String)name, localConfig.getAttributeValue((String)name));
			}
			sessionData.setLocalConfigObject(localConfig);

			logger.log("[IEFPreferencesManager.updatePreferences]Preferences updated for " + integrationName, MCADServerLogger.DEBUG);
			setServletOutput(commandContext, "Preferences updated", "StateSuccessful");
		}
		catch(Exception e)
		{
			String errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
			logger.log("[IEFPreferencesManager.updatePreferences]CRITICAL ERROR: Failed while executing the command. Error :" + errorMessage, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			setServletOutput(commandContext, errorMessage, "StateFailed");
		}
	}

	/** name -> value of <code>attribute(name, value)</code> nodes. */
	private HashMap getSettingsTable(ArrayList attributes)
	{
		HashMap table = new HashMap();
		for(Object attribute : attributes)
		{
			IEFXmlNode node = (IEFXmlNode)attribute;
			// A value node whose text is null maps to the empty string, and a later node with the
			// same name replaces an earlier one in the table.
			String value    = node.getChildByName("value").getFirstChild().getContent();
			table.put(node.getChildByName("name").getFirstChild().getContent(), value == null ? "" : value);
		}
		return table;
	}
}
