package com.calnera.AIIntegration.server.beans;

/** 
 * This class is used to represent the basic data for any thread. It acts as parent for all threads.
 **/

public abstract class MCADBeanThread extends Thread
{

	protected volatile boolean isCompleted = false;

	protected volatile boolean isSuccessful = false;

	/**
	 * This flag is only ever set to true; no method shown resets it.
	 */
	private volatile boolean isOperationCancelled = false;

	/** Holds the response */	
	protected volatile Object serverResponse = null;

	/** Holds error message */	
	protected volatile String errorMessage = "";

	/** Holds name of the integration */	
	protected String integrationName = "";

	/** Holds position or id used to get context from the Integration Session Data Object */	
	protected String iid = "";

	
	/**
	 * Returns the completed status of the operation
	 * @return boolean
	 */
	public boolean isCompleted() 
	{
		return isCompleted;
	}

	/**
	 * Returns the successful status of the operation
	 * @return boolean
	 */
	public boolean isSuccessful()
	{
		return isSuccessful;
	}
	
	/**
	 * Sets the operation status of the particular thread
	 * @param str - the operation status
	 * @return none
	 */
	public void setOperationStatusFromClient(String str)
	{
		// Only the value "true", in any letter case, cancels; any other value leaves the current
		// state unchanged.
		if ("true".equalsIgnoreCase(str))
		{
			isOperationCancelled = true;
		}
	}	
	
	/**
	 * Returns the server response from the particular thread
	 * @return the response from server
	 */
	public Object getServerResponse() 
	{
		return serverResponse;
	} 
	
	/**
	 * Returns the error message from the particular thread
	 * @return the error message
	 */
	public String getErrorMessage() 
	{
		return errorMessage;
	}
	
	/**
	 * Returns the integration name of the particular thread
	 * @return the integration name
	 */
	public String getIntegrationName()
	{
		return integrationName;
	}
	
	/**
	 * Checks if the operation is cancelled or not
	 * @return isOperationCancelled which is boolean value
	 */
	public boolean isOperationCancelled()
	{
		return isOperationCancelled;
	}
}
