package com.calnera.AIIntegration.ui;

import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;

import java.util.HashMap;

/**
 * Interface: IEFUIObjectListener
 * 
 * Description: This interface represents a generic UI Listener object that can be registered 
 * to handle UI specific events across all the objects like integrationUITab.
 * 
 */

public interface IEFUIObjectListener {

	/**
	 * preDelete is passed through to the handler unchanged; failures surface as MCADException.
	 */
	abstract String callCommandHandler(String dataStr, String integName, String callType, boolean preDelete) throws MCADException;
    /**
     * Unlike the other methods this may throw any Exception, so callers must catch broadly.
     */
    abstract MCADGlobalConfigObject getGCO(String integName) throws Exception;
    abstract MCADLocalConfigObject getLCO();
    abstract String getString(String key);
    abstract String getString(String key, HashMap importantRelsInfo);
    abstract boolean isDirectoryAliased(String type, String action);
    abstract String getUserName();
    abstract String getUserHardlinkDirectory();
    abstract boolean isBrowserIRIXMozilla();
}
