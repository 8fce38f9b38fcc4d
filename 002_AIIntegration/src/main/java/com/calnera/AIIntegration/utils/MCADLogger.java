package com.calnera.AIIntegration.utils;

/**
 * <code>MCADLogger</code> interface is added to allow the 
 * user to set the typical message levels that can be used for
 * logging.
 * 
 *
 */
public interface MCADLogger {

	
	// If the log is defined at this level its a general message
	static final int GENERAL = 1;
	
	// If the log is defined at this level its an informational message
	static final int INFORMATION = 2;

	// If the log is defined at this level its a debug message
	static final int DEBUG = 3;

	// If the log is defined at this level its a warning message	
	static final int WARNING = 5;

	// If the log is defined at this level its a error message
	static final int ERROR = 6;

	// If the log is defined at this level its a fatal error message
	static final int CRITICAL_ERROR = 7;

	
	/**
	 * Method used to set the message level
	 * @param level
	 * @return void
	 */
	public void setMessageLevel(int level);
	
	
	/**
	 * Method used to get the current message level for logging messages to file.
	 * @return int
	 */
	public int getMessageLevel();

	
	/**
	 * Method used to user can set the message along with the level
	 * @param message
	 * @param level
	 * @return void
	 */
	public void log(String message, int level);
	
	
	/**
	 * Method used to user can set the debug message
	 * @param message
	 * @return void
	 */
	public void logDebug(String message);
	
	
	/**
	 * Method used to user can set the error message
	 * @param message
	 * @return void
	 */
	public void logError(String message);
}
