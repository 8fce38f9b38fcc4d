package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.checkin.IEFCDMCheckinExHandler;
import com.calnera.AIIntegration.server.beans.checkin.IEFCDMCheckinExPageMatrixData;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;
import matrix.db.JPO;

public class IEFCDMCheckinExManager extends IEFCheckinManager {
	
	private MCADMxUtil util = null;

	private Object commandContent = null;
	
	protected void handleCDMCheckinExCommand(DSCCommandContext context) throws Exception {
    	MCADIntegrationSessionData sessionData = context.getIntegationSessionData();
    	HashMap parameterMap = context.getRequestParameters();
    	MCADServerLogger logger = sessionData.getLogger();
    	try {
    		String integrationName = getServletParameter(parameterMap, "IntegrationName");
    		String iid = getServletParameter(parameterMap, "iid");
    		String applicationId        	= getServletParameter(parameterMap, "ClientOSName");
    		String systemId        	    	= getServletParameter(parameterMap, "IsOSWindows");
     		logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + "The client OS is WindowsOrNot. If Windows, it is true:" + systemId, 3);
     		
    		Context context2 = sessionData.getContext(integrationName, iid);
    		util = new MCADMxUtil(context2, logger, sessionData.getResourceBundle());
    		
    		if(!util.msoiIsAccesToUser(context2, "checkin")){
    			MCADServerResourceBundle serverResourceBundle = sessionData.getResourceBundle();
    			String exceptionMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.NoCheckinAccessToUser");
    			throw new Exception(exceptionMessage);
    		}
    		
    		ArrayList arrayList = (ArrayList) context.getCommandContent(false);
    		commandContent = arrayList;
    		IEFXmlNode xmlDocument = (IEFXmlNode) arrayList.get(0);
    		if(xmlDocument != null)
    			logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " CDMCheckin command received from applet :" + xmlDocument.getXmlString(), 3);


    		IEFCDMCheckinExPageMatrixData matrixData = new IEFCDMCheckinExPageMatrixData(sessionData, integrationName);
    		IEFXmlNode exportNode = (IEFXmlNode) xmlDocument.getChildByName("cadobjectlist");
    		Iterator objIterator = exportNode.elements().iterator();

    		while (objIterator.hasNext()) {
    			IEFXmlNode node = null;
    			node = (IEFXmlNode) objIterator.next();
    			String name = node.getName();
    			String depType = node.getAttribute("type");
    			if (name.equals("cadobject") && !depType.equalsIgnoreCase("depdoc")) {        // dependent docs are skipped
    				String type = node.getAttribute("type");
    				String mcadType = node.getAttribute("mx_type");
    				String physicalId = node.getAttribute("name");
    				String actualTargetRevision = node.getAttribute("targetrev");
    				String revise = node.getAttribute("isRevise");
    				String busid = node.getAttribute("busid");
    				// the node gets back the target revision sent by the applet
    				String requestedTargetRevision = actualTargetRevision;
    				if(revise != null && revise.equalsIgnoreCase("true") ) {
    					actualTargetRevision = "NEW";    				
    				}
    				String actualModified = node.getAttribute("modified");
    				if (physicalId == null || "null".equalsIgnoreCase(physicalId)){				
    					physicalId = "";
    				}
    				if (actualModified == null) {
    					actualModified = "NEW";
    				}
    				HashMap matrixNodeData = (HashMap) matrixData.getNodeMatrixData(physicalId, type, mcadType, actualTargetRevision, actualModified, node.getAttribute("mxdirname"), node.getAttribute("filename"), busid);

    				String status = (String) matrixNodeData.get("Status");
    				if(status.equalsIgnoreCase("MODIFIED")) {
    					status = "EXISTS";
    				}
    				node.setAttributeValue("status", status);
    				if(status.equalsIgnoreCase("UNRECOGNIZED") && actualTargetRevision != null  && !actualTargetRevision.equalsIgnoreCase("Next")) {
    					node.setAttributeValue("mxversion", actualTargetRevision);
    				}
    				if(node.getAttribute("mxversion") == null ) {
    					node.setAttributeValue("mxversion", (String) matrixNodeData.get("MatrixVersion"));
    				}

    				String matrixVersion = null;
    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " from Applet targetrev : " + actualTargetRevision); 
    				if (actualTargetRevision == null || "null".equalsIgnoreCase(actualTargetRevision)) {
    					matrixVersion = node.getAttribute("rev_identificationprog");
    					if ((matrixVersion == null || "null".equalsIgnoreCase(matrixVersion) || matrixVersion.length() == 0)) {
    						// default
    						if (status.equalsIgnoreCase("EXISTS")) {
    							actualTargetRevision = (String) matrixNodeData.get("TargetRevision");
    						} else if (status.equalsIgnoreCase("NEW")) {
    							actualTargetRevision = "next";
    						}  
    					} else {
    						String args[] = new String[]{(String) matrixNodeData.get("Type"), physicalId};
    						actualTargetRevision = (String)util.executeJPO(matrixVersion, "getLatestRevisionString", JPO.packArgs(args));
        			 		if(actualTargetRevision.length() == 0) {
        			 			actualTargetRevision = (String) matrixNodeData.get("TargetRevision");
        			 		}        						
    					}
    				}
    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " From Matrix targetrev : " + (String) matrixNodeData.get("TargetRevision") ); 

    				if ("".equals(actualTargetRevision) && status.equalsIgnoreCase("EXISTS")) {
						actualTargetRevision = (String) matrixNodeData.get("MatrixVersion");
    				} 
    				else if ("".equals(actualTargetRevision) && status.equalsIgnoreCase("NEW")) {
						actualTargetRevision = ((String) "next");
    				} 

    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " Targetrev set to : " + actualTargetRevision); 
    				if ("Next".equalsIgnoreCase(actualTargetRevision)) {
    					actualTargetRevision = ((String) "next");
    				}

    				node.setAttributeValue("targetrev", requestedTargetRevision);

    				if (node.getAttribute("versionpolicy") == null || status.equalsIgnoreCase("EXISTS"))
    					node.setAttributeValue("versionpolicy", (String) matrixNodeData.get("VersionPolicy"));	                   


					String designPolicy = (String)node.getAttribute("designpolicy");
if (designPolicy == null || status.equalsIgnoreCase("EXISTS"))
node.setAttributeValue("designpolicy", (String) matrixNodeData.get("DesignPolicy"));

if (node.getAttribute("design") == null || status.equalsIgnoreCase("EXISTS"))
	node.setAttributeValue("design", (String)matrixNodeData.get("Design"));




					if(mcadType != null && !"null".equalsIgnoreCase(mcadType) && !(mcadType.length() == 0)) {
						if(!"null".equalsIgnoreCase(mcadType)|| (mcadType.length() == 0)) {
							node.setAttributeValue("mxtype", mcadType);
							node.setAttributeValue("design", mcadType);
						}
					} else {
                        if (status.equalsIgnoreCase("EXISTS"))
						   node.setAttributeValue("mxtype", (String) matrixNodeData.get("Type"));
					}


if (status.equalsIgnoreCase("EXISTS") || status.equalsIgnoreCase("MODIFIED")){
	
	// Type Check
	String matrixValue = (String) matrixNodeData.get("Type");
	String singleValue = mcadType;  

	String matrixDPValue = (String) matrixNodeData.get("DesignPolicy");
String singleDPValue = designPolicy;  

	if(("").equals(requestedTargetRevision)&& !matrixValue.equalsIgnoreCase(singleValue) || ("").equals(requestedTargetRevision)&& !matrixDPValue.equalsIgnoreCase(singleDPValue)){
		// type or design policy differs from Matrix: treat the object as new
node.setAttributeValue("status", "NEW");                        	
node.setAttributeValue("targetrev", "next");
continue;
	}

		node.setAttributeValue("name", (String) matrixNodeData.get("Name"));
				} // if (status) ends here
    			} // if(name.equals("cadobject"), ends here
    		} // while ends here

    		logger.log("starting transaction for user " + context2.getUser() + " " + System.currentTimeMillis(), 3);
    		util.startTransaction(context2, true);
    		
			logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " CDMCheckin command  to" + " IEFCDMCheckinExHandler :" + xmlDocument.getXmlString(), 3);
    		IEFCDMCheckinExHandler xmlNodeParser = new IEFCDMCheckinExHandler(xmlDocument, sessionData, integrationName, iid, applicationId, systemId );
    		xmlNodeParser.start();
    		sessionData.setOperationThread(integrationName, xmlNodeParser);
    		logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " Checkin request processing (BO Creation) started", 3);
    	}  catch (Exception e){
    		throw e;
    	}
    } // handleCDMCheckinExCommand ends.
	
	public Object getCommandContent(){
		return commandContent;
	}
	
} // IEFCDMCheckinExManager ends here.
