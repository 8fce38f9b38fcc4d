package com.calnera.AIIntegration.server;

import com.calnera.AIIntegration.utils.MCADException;

/**
 *
 * The <code>MCADServerException</code> class carries
 * the error message of a server side failure.<BR>
 *
 */

public final class MCADServerException extends MCADException {

	/**
	 * Constructor.(This will be used by the <code>createException</code>
	 * method to create this object).
	 * 
	 * @param msg error message to throw as a exception
	 * @param currException the cause
	 */
	private MCADServerException(String msg,Throwable currException){
		super(msg,currException);
	}
	/**
	 * Always throws. An existing MCADServerException is rethrown as the same instance with its
	 * message replaced, so callers up the stack see the newest message.
	 */
	public static void createException(String theErrorMessage,Throwable currException)
		throws MCADServerException {

		if(currException != null)
			{
				if(currException instanceof MCADServerException)
					{
						((MCADServerException)currException).setMessage(theErrorMessage);
						throw  (MCADServerException)currException;
					}
				else
					{
						// Any other cause is wrapped so that callers only have to catch
						// MCADServerException.
						throw (new MCADServerException(theErrorMessage,currException));
					}
			}
		else
			{
				throw (new MCADServerException(theErrorMessage,null));
			}
	}
}
