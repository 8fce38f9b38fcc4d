package com.calnera.AIIntegration.server;

import com.calnera.AIIntegration.utils.MCADLogger;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 *
 * This class implements the Logger interface for MCAD
 * integrations. Use this in all MCAD Java code for
 * logging debugging information.
 */

public class MCADServerLogger implements MCADLogger {

	/** Stream to which debug messages are logged. */
	private OutputStreamWriter logOutputStreamWriter = null;

	/**
	 * Determines whether the message is logged or not.
	 * Only messages with a level greater than or equal to
	 * this value are logged. Valid values are 0 to 7.
	 */
	private int logMessageLevel = 0;
	/**
	 * Threshold for console output, kept apart from the stream threshold so each can be filtered
	 * on its own.
	 */
	private int printMessageLevel = 0;
	private String className = "";
	/**
	 * Sets the class that the logger instance should use
	 * and starts the logging session.
	 */
	public MCADServerLogger(String className) {

		String beginString = "XXXXXXXXXXXX Logger started in " + className + " XXXXXXXXXXXX";
		this.className = className;
		// Both thresholds start at 5, so the start message at level 1 passes neither and is not
		// written or printed.
		setMessageLevel(5);
		setPrintMessageLevel(5);
		// No writer has been set yet, so even a level that passes the threshold would write
		// nothing to the stream.
		log(beginString,1);
	}

	/**
	 * This method sets the stream to which debug messages
	 * are to be logged.
	 *
	 * @param os output stream that must be used for logging
	 */
	public void setLoggerOutputStreamWriter(OutputStreamWriter os){
		logOutputStreamWriter = os;
	}

	/**
	 * Terminates the logging session.
	 * This method is called by the garbage collector.
	 */
	protected void finalize(){


		// Runs only if the collector finalizes the object; at level 1 it is filtered out unless a
		// threshold has been lowered to 1 or less.
		String begin = "XXXXXXXXXXXX Logger " + className + " stopped  XXXXXXXXXXXX";
		log(begin,1);
	}

	/**
	 * This method is used to set the message level.
	 * Values outside 0 to 7 reset the level to 0.
	 *
	 * @param messageLevel 	sets the message Level
	 */
	public void setMessageLevel(int messageLevel){
		if( messageLevel >= 0 && messageLevel <= 7) {
			logMessageLevel = messageLevel;
		}else {
			logMessageLevel = 0;
		}
	}

	/**
	 * This method is used to get the message level.
	 *
	 * @return 	returns the message Level
	 */
	public int getMessageLevel(){
		return logMessageLevel;
	}

	/**
	 * This method is used to set the print message level.
	 * when printMessageLevel Level is set, all the messages
	 * which are of higher or equal level will be printed on the
	 * server console/log.
	 * Values outside 0 to 7 reset the level to 0.
	 *
	 * @param messageLevel 	sets the message Level
	 */
	public void setPrintMessageLevel(int messageLevel){
		if( messageLevel >= 0 && messageLevel <= 7) {
			printMessageLevel = messageLevel;
		}else {
			printMessageLevel = 0;
		}
	}

	/**
	 * This method is used to get the print message level.
	 *
	 * @return 	returns the message Level
	 */
	public int getPrintMessageLevel(){
		return printMessageLevel;
	}

	/**
	 * This method logs the given message to
	 * the stream set by the method <code>setLoggerOutputStreamWriter()</code>
	 *
	 * @param msg message to be logged
	 * @param level level of the message
	 */
	public void log(String msg,int level){
		// The stream and the console are checked independently, so one message may go to both, to
		// one, or to neither.
		if(level >= logMessageLevel)
			{
				try {
					// A null message or a missing writer skips the stream quietly; an IO failure
					// is reported on the console and not rethrown.
					if (logOutputStreamWriter !=null && msg != null) {
						logOutputStreamWriter.write(msg,0,msg.length());
						logOutputStreamWriter.write('\n');
						// Flushed after every message so that output is not lost if the process
						// ends.
						logOutputStreamWriter.flush();
					}
				}catch(IOException e){
					System.out.println("Error while logging debug message. "+e.getMessage());
				}
			}
		if(level >= printMessageLevel)
			{
				// This path has no null check on the message, so a null prints as "null".
				System.out.println(msg);
			}
	}


	/**
	 * Logs the given message with level 3 to
	 * the stream set by the method <code>setLoggerOutputStreamWriter()</code>
	 *
	 * @param msg message to be logged
	 */
	public void logDebug(String msg){
		// Level 3 falls below the default thresholds of 5, so debug messages stay hidden until a
		// level is lowered.
		log(msg,3);
	}

	/**
	 * Logs the given message with level 6 to
	 * the stream set by the method <code>setLoggerOutputStreamWriter()</code>
	 *
	 * @param msg message to be logged
	 */
	public void logError(String msg){
		// Level 6 passes the default threshold of 5 and is written and printed.
		log(msg,6);
	}

	/**
	 * This method logs the exception stack trace to
	 * the stream set by the method <code>setLoggerOutputStreamWriter()</code>
	 *
	 * @param theException exception whose stack trace to be logged
	 */
	public void printStackTrace(Throwable theException){
		// Not filtered by level, and nothing goes to the console when no writer is set.
		try {
			if (logOutputStreamWriter != null) {
				// The auto-flush writer wraps the shared stream and is not closed, so the
				// underlying writer stays open.
				PrintWriter ps = new PrintWriter(logOutputStreamWriter,true);
				theException.printStackTrace(ps);
			}
		}catch(Exception e){
			System.out.println("Error while logging PrintStackTrace message. "+e.getMessage());
		}
	}
}
