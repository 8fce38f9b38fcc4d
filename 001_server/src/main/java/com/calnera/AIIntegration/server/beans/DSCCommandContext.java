package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.utils.MCADParamHandler;
import com.calnera.AIIntegration.utils.MCADUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The context of a DSC command. It encapsulates everything necessary to run a DSC command.
 */
public class DSCCommandContext {
	
	/*
	 * Some of the data members below are used only in the case of Web Services
	 */
	
	private InputStream inputStream								= null;
	/**
	 * Both streams are only read and written here. Closing them is left to whoever passed them in.
	 */
	private OutputStream outputStream							= null;
	
	//To store the incoming packed object	
	private Object commandContent 								= null;
	
	private ArrayList responseContainer							= null;
	
	private HashMap requestParameters= null;
	
	private MCADIntegrationSessionData integSessionData			= null;
		
	//Modes of transportation - servlet and Web Services
	private int transportMode								= 0;
	
	private static final int TRANSPORT_MODE_SERVLET	 	 	= 0;
	private static final int TRANSPORT_MODE_WEBSERVICES		= 1;
	
	public DSCCommandContext(HashMap inRequestParameters,InputStream anInputStream,OutputStream anOutputStream,MCADIntegrationSessionData iSessionData){		
		
		/**
		 * The default transport mode is servlet
		 */
		
		requestParameters = inRequestParameters;
		inputStream = anInputStream;
		outputStream = anOutputStream;
		integSessionData = iSessionData;
		
		// run the command using the servlet transport mode
		transportMode  = TRANSPORT_MODE_SERVLET;
		
	}
	
	/**
	 * In servlet mode each call reads from the input stream again rather than returning the
	 * content cached by an earlier call.
	 */
	public Object getCommandContent(boolean isCompressed) throws Exception{
		
		/**
		 * We return the object using a stream reading approach
		 */
		
	
	
		if(transportMode == TRANSPORT_MODE_WEBSERVICES){
			 return commandContent;
		}else{
			if(isCompressed){
				commandContent 				= MCADUtil.readObjectFromStream(inputStream,true);
			}else{
				commandContent 				= MCADUtil.readObjectFromStream(inputStream,false);
			}			
			
			return commandContent;	
		}
		
		
	}
	
	/**
	 * In servlet mode the parameters are written before the object, so the reading side must take
	 * them in that order.
	 */
	public void setCommandResponse(HashMap responseParameters,Object responseObject,boolean isCompressed) throws Exception{
		//response object and parameters are set on the servlet response, for retrieval later on by the frontend
		if(transportMode == TRANSPORT_MODE_WEBSERVICES){
			//set the prepared data on the array list
			responseContainer.add((Object)responseParameters);
			// The container receives the parameters first and the response object second.
			responseContainer.add(responseObject);
		}else{
			MCADParamHandler paramHandler = new MCADParamHandler();
			paramHandler.setParametersOnHTTPPacket(outputStream,responseParameters);
			
			if(isCompressed){
				MCADUtil.writeObjectToStream(responseObject, outputStream,true);
			}else{
				MCADUtil.writeObjectToStream(responseObject, outputStream,false);
			}
			// Flushes so buffered response data is pushed to the client. The stream stays open.
			outputStream.flush();
		}
	}
	
	public int getTransportMode(){
		return transportMode;
	}
	
	public MCADIntegrationSessionData getIntegationSessionData(){
		return integSessionData;
	}
	
	public HashMap getRequestParameters(){
		return requestParameters;
	}
	
	public InputStream getCommandInputStream(){
		return inputStream;
	}
	
	public OutputStream getCommandOuptutStream(){
		return outputStream;
	}

}
