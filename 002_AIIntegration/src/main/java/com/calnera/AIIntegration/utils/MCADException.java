package com.calnera.AIIntegration.utils;

import java.io.PrintWriter;

/**
 * Class: MCADException
 * 
 * Description: MCADException is a class that extends the Java Exception class and 
 * provides the ability to chain exceptions.
 * 
 * This API represents a MCAD integration specific exception that forms the base
 * class for all other exceptions.
 * 
 */
public class MCADException extends Exception{
	/**
	 * The base exception and message are kept in own fields, not passed to Exception, so
	 * getMessage and printStackTrace read these instead of the inherited ones.
	 */
	private Throwable baseException = null;
	private String errorMessage = null;
	

	/**
	 * Constructor for MCADException
	 * 
	 * @param message
	 * @param baseException
	 */
	public MCADException(String message, Throwable baseException) {
		this.errorMessage = message;
		this.baseException = baseException;
	}

	/**
	 * Constructor for MCADException
	 * @param message
	 */
	public MCADException(String message) {
		this.errorMessage = message;
	}
	
	/*
	 * Always throws: rethrows the given exception with the new message if it is an MCADException,
	 * else a new MCADException with the given one as its base.
	 */
	public static void createException(String errMessage, Throwable baseException) throws MCADException {
		if (baseException != null && baseException instanceof MCADException) {
			MCADException srmExcep = (MCADException)baseException;
			srmExcep.setMessage(errMessage);
			throw srmExcep;
		}		
		throw new MCADException(errMessage, baseException);
	}
	

	/**
	 * @return String
	 */
	public String getMessage() {
		return this.errorMessage;
	}

	/** 
	 * @return Throwable
	 */
	public Throwable getBaseException() {
		return this.baseException;
	}
	
	/** 
	 * @param errMsg
	 */
	public void setMessage(String errMsg) {
		this.errorMessage = errMsg;
	}	
	
	/** 
	 * @param baseException
	 */
	public void setBaseException(Throwable baseException) {
		this.baseException = baseException;
	}
	
	/**
	 * When a base exception is set, its trace is printed instead of this one, so this exception's
	 * own throw site is not shown.
	 */
	public void printStackTrace()
	{		   
        if( baseException != null)
            baseException.printStackTrace();
        else
            super.printStackTrace();
	}
	
	/**
	 * @param s
	 */
	public void printStackTrace(PrintWriter s)
	{
		 if( baseException != null)
	            baseException.printStackTrace(s);
	     else
	            super.printStackTrace(s);	
	}
}
