package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADTempDirectory;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADBeanThread;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADServerZipUnzipHandler;
import com.calnera.AIIntegration.utils.MCADParamHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.HashMap;

/**
 *  This class handles the file streaming between CAD and MatrixOne Server.
 *
 */
public class IEFFileManager extends IEFManager
{

	/**
	 * This method handles file streaming command.
	 * This method receives the file content from CAD app and same is written to file on server.
	 *
	 */
	public void handleFileCommand(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				      httpRequestParamsMap         = commandContext.getRequestParameters();
		InputStream                   inputStream                = commandContext.getCommandInputStream();
		MCADServerLogger              logger                     = mcadIntegrationSessionData.getLogger();

		logger.logDebug("[IEFFileManager.handleFileCommand]....");
		String fileName          = getServletParameter(httpRequestParamsMap, "FileName");
		String fileStatus        = getServletParameter(httpRequestParamsMap, "FileStatus");
		FileOutputStream fos = null;
		
		try
		{
			MCADTempDirectory tmpDirectory = mcadIntegrationSessionData.getUserWorkingDirectory();
			String filePath = tmpDirectory.getName() + File.separator + fileName;

			// A file arrives in one or more requests. FileOpen or FileOpenClose opens a new stream
			// and stores it in the session; any other status appends to the stream kept from an
			// earlier request.
			if(fileStatus.equals("FileOpen") || fileStatus.equals("FileOpenClose"))
			{
				// fileName comes from the client, so the canonical path must stay under the
				// working directory. This stops names like "../x" from writing outside it.
				if(!isInsideDirectory(new File(tmpDirectory.getName() + File.separator), new File(filePath)))
				{
					throw new IOException("Invalid file name: " + fileName);
				}

				// A new file ends the one before it: the stream kept for that one is closed.
				fos = (FileOutputStream)mcadIntegrationSessionData.getSessionObjectByKey("MSOfficeUploadedFileStream");
				if(fos != null)
				{
					fos.close();
				}

				fos = new FileOutputStream(filePath);
				mcadIntegrationSessionData.setSessionObjectByKey("MSOfficeUploadedFileStream", fos);
			}
			else
			{
				// No stream is opened or closed here; with no earlier open, fos is null and the
				// write fails into the abort path. The stream stays open in the session and is
				// closed by the next FileOpen or FileOpenClose, or by handleAbortCommand.
				fos = (FileOutputStream)mcadIntegrationSessionData.getSessionObjectByKey("MSOfficeUploadedFileStream");
			}

			int    bytesRead   = 0;
			byte[] buffer      = new byte[4096];

			while((bytesRead = inputStream.read(buffer)) != -1)
			{
				fos.write(buffer, 0, bytesRead);
			}

			// The stream is flushed and kept open, so the following chunk requests can keep
			// appending to the same file; FileOpenClose sends a whole file, so its stream is closed.
			fos.flush();
			if(fileStatus.equals("FileOpenClose"))
			{
				fos.close();
				mcadIntegrationSessionData.removeSessionObjectByKey("MSOfficeUploadedFileStream");
			}
			setServletOutput(commandContext, mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.Successful"), "StateSuccessful");
		}
		catch(Throwable e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFFileManager.handleFileCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			handleAbortCommand(commandContext, errMsg);
		}
	}

	/**
	 * Returns true only when file resolves under baseDir. The trailing separator stops a sibling
	 * such as "/tmp/ab" from matching the base "/tmp/a".
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();

		if(!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}

		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * This method returns the XML data which is received from checkin bean to the client.
	 * 
	 * @param DSCCommandContext
	 *            This is JAVA Object which consists various parameters required by checkin bean.
	 */
	public void getCheckinCommandResponse(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				      httpRequestParamsMap         = commandContext.getRequestParameters();
		MCADServerLogger              logger                     = mcadIntegrationSessionData.getLogger();

		try
		{
			String iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			// The bean must have been stored under the same integration name; if none is stored,
			// the cast result is null and the call below fails into the abort path.
			MCADBeanThread checkinBean = (MCADBeanThread)mcadIntegrationSessionData.getOperationThread(iName);

			if(checkinBean.isCompleted())
			{
				if(checkinBean.isSuccessful())
				{
					setServletOutput(commandContext, checkinBean.getServerResponse(), "StateSuccessful");
				}
				else
				{
					handleAbortCommand(commandContext, checkinBean.getErrorMessage());
				}

				// The thread entry is removed only once the bean has completed, so every poll
				// before that finds it again.
				mcadIntegrationSessionData.removeOperationThread(iName);
			}
			else
			{
				String isOperationCancelled = (String)httpRequestParamsMap.get("MSOfficeArgOperationCancelled");
				// The client's cancel flag, which may be null, is handed to the running bean on
				// every incomplete poll.
				checkinBean.setOperationStatusFromClient(isOperationCancelled);
				logger.logDebug("[IEFFileManager.getCheckinCommandResponse] Operation cancelled by user. IsOperationCancelled :" + isOperationCancelled);
				setServletOutput(commandContext, "Bean processing Not completed yet", "StateNotCompleted");
			}
		}
		catch(Throwable e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFFileManager.getCheckinCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			handleAbortCommand(commandContext, errMsg);
		}
	}	

	/**
	 * This method returns the data which is received from checkout bean to the client.
	 * 
	 * @param DSCCommandContext
	 *            This is JAVA Object which consists various parameters required by checkout bean.
	 */
	public void getCheckoutCommandResponse(DSCCommandContext commandContext)
	{
		MCADIntegrationSessionData    mcadIntegrationSessionData = commandContext.getIntegationSessionData();
		HashMap 				      httpRequestParamsMap         = commandContext.getRequestParameters();
		OutputStream                  commandOuptutStream          = commandContext.getCommandOuptutStream();
		MCADServerLogger              logger                       = mcadIntegrationSessionData.getLogger();

		try
		{
			String                iName            = getServletParameter(httpRequestParamsMap, "IntegrationName");
			MCADBeanThread  checkoutBean        = (MCADBeanThread)mcadIntegrationSessionData.getOperationThread(iName);

			if(checkoutBean.isCompleted())
			{
				if(checkoutBean.isSuccessful())
				{
					// The response is streamed straight to the socket rather than sent as a
					// command response.
					writeCheckoutFileDataToStream(checkoutBean.getServerResponse(), commandOuptutStream, mcadIntegrationSessionData);
				}
				else
				{
					handleAbortCommand(commandContext, checkoutBean.getErrorMessage());
				}

				mcadIntegrationSessionData.removeOperationThread(iName);
			}
			else
			{
				String isOperationCancelled = (String)httpRequestParamsMap.get("MSOfficeArgOperationCancelled");
				checkoutBean.setOperationStatusFromClient(isOperationCancelled);

				logger.logDebug("[IEFFileManager.getCheckoutCommandResponse] Operation cancelled by user. IsOperationCancelled :" +isOperationCancelled);

				setServletOutput(commandContext, "Bean processing Not completed yet", "StateNotCompleted");
			}
		}
		catch(SocketException se)
		{
			logger.logDebug("[IEFFileManager.getCheckoutCommandResponse]Stream has been closed abruptly by client. Error :" + se.getMessage());
		}
		catch(Throwable e)
		{
			String errMsg = e.getMessage();
			logger.log("[IEFFileManager.getCheckoutCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :" + errMsg, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			// A wrapped socket abort is treated like a closed socket and sends no abort reply. The
			// check compares the exact text of the cause.
			if(e.getCause() == null || !(e.getCause().toString().equals("java.net.SocketException: Software caused connection abort: socket write error")))
			{
				handleAbortCommand(commandContext, errMsg);
			}
		}
	}

	/**
	 * This method writes the Checkout FileData To OutputStream. This is called from the getCheckoutCommandResponse method.
	 *
	 */
	private void writeCheckoutFileDataToStream(Object checkoutFiles, OutputStream socketOutputStream, MCADIntegrationSessionData mcadIntegrationSessionData) throws SocketException, IOException
	{
		MCADServerLogger logger = mcadIntegrationSessionData.getLogger();

		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]Started writing file content to OutputStream");

		HashMap headerParameters = new HashMap();
		headerParameters.put("ResponseState", "StateSuccessful");

		// The header has to be written before the file bytes, because the client reads the
		// response state first.
		new MCADParamHandler().setParametersOnHTTPPacket(socketOutputStream, headerParameters);

		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]Header data has been written to OutputStream");

		// A map of files is written through the zip handler; a single File is copied raw in
		// 4096-byte blocks; any other type writes only the header.
		if(checkoutFiles instanceof HashMap)
		{
			HashMap checkoutFilesMap = (HashMap) checkoutFiles;
			
			MCADServerZipUnzipHandler handler = new MCADServerZipUnzipHandler(mcadIntegrationSessionData);
			handler.writeFilesToOutputStream(checkoutFilesMap, socketOutputStream,mcadIntegrationSessionData.getCharset());

		}
		else if (checkoutFiles instanceof File)
		{
			File checkoutFile = (File) checkoutFiles;
			FileInputStream fis = new FileInputStream(checkoutFile);

			try
			{
				int    bytesRead   = 0;
				byte[] buffer      = new byte[4096];

				while((bytesRead = fis.read(buffer)) != -1)
				{
					socketOutputStream.write(buffer, 0, bytesRead);
				}

				socketOutputStream.flush();
			}
			finally
			{
				// The file stream is closed even if writing to the socket fails partway.
				fis.close();
			}
		}
			
		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]File content has been written to OutputStream");
		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]FileDownload completed");
	}
}
