/*
 * Pre-processes a CDM check-in request before handing it to a background worker. After confirming
 * the user has check-in access, it reads the XML document from the command content and walks each
 * cadobject under cadobjectlist, skipping those of type depdoc. For each object it looks up the
 * matrix data and writes status, mxversion, targetrev, version and design policy, design, mxtype
 * and name back onto the XML node. It then opens a transaction on the user's context and starts an
 * IEFCDMCheckinExHandler thread on the annotated document, registering it as the session's
 * operation thread for the integration. The raw command list is kept in a field and returned by
 * getCommandContent.
 */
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
	
	/**
	 * Created anew on each call to handleCDMCheckinExCommand and reused in the loop for the
	 * revision-program JPO call and for starting the transaction.
	 */
	private MCADMxUtil util = null;

	/**
	 * Holds the command list from the most recent request; it stays null until the first call
	 * assigns it.
	 */
	private Object commandContent = null;
	
	/**
	 * The access check comes first, so a user without check-in access gets the localized
	 * NoCheckinAccessToUser message and no node is touched; every exception is rethrown to the
	 * caller.
	 */
	protected void handleCDMCheckinExCommand(DSCCommandContext context) throws Exception {
    	MCADIntegrationSessionData sessionData = context.getIntegationSessionData();
    	HashMap parameterMap = context.getRequestParameters();
    	MCADServerLogger logger = sessionData.getLogger();
    	try {
    		String integrationName = getServletParameter(parameterMap, "IntegrationName");
    		String iid = getServletParameter(parameterMap, "iid");
    		String clientOSName        	= getServletParameter(parameterMap, "ClientOSName");
    		String isOSWindows        	    	= getServletParameter(parameterMap, "IsOSWindows");
     		logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + "The client OS is WindowsOrNot. If Windows, it is true:" + isOSWindows, MCADServerLogger.DEBUG);
     		
    		Context mxContext = sessionData.getContext(integrationName, iid);
    		util = new MCADMxUtil(mxContext, logger, sessionData.getResourceBundle());
    		
    		if(!util.msoiIsAccesToUser(mxContext, "checkin")){
    			MCADServerResourceBundle serverResourceBundle = sessionData.getResourceBundle();
    			String exceptionMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.NoCheckinAccessToUser");
    			throw new Exception(exceptionMessage);
    		}
    		
    		// The first element of the command list is expected to be the XML document that the
    		// loop annotates in place.
    		ArrayList arrayList = (ArrayList) context.getCommandContent(false);
    		commandContent = arrayList;
    		IEFXmlNode xmlDocument = (IEFXmlNode) arrayList.get(0);
    		if(xmlDocument != null)
    			logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " CDMCheckin command received from applet :" + xmlDocument.getXmlString(), MCADServerLogger.DEBUG);


    		IEFCDMCheckinExPageMatrixData matrixData = new IEFCDMCheckinExPageMatrixData(sessionData, integrationName);
    		IEFXmlNode cadObjectListNode = xmlDocument.getChildByName("cadobjectlist");
    		Iterator objIterator = cadObjectListNode.elements().iterator();

    		while (objIterator.hasNext()) {
    			IEFXmlNode node = null;
    			node = (IEFXmlNode) objIterator.next();
    			String name = node.getName();
    			String depType = node.getAttribute("type");
    			if (name.equals("cadobject") && !depType.equalsIgnoreCase("depdoc")) {        // dependent docs are skipped
    				String type = node.getAttribute("type");
    				String mxType = node.getAttribute("mx_type");
    				String objectName = node.getAttribute("name");
    				String actualTargetRevision = node.getAttribute("targetrev");
    				String revise = node.getAttribute("isRevise");
    				String busid = node.getAttribute("busid");
    				// the node gets back the target revision sent by the applet
    				String requestedTargetRevision = actualTargetRevision;
    				// A revise request asks the matrix lookup for "NEW" in place of the applet's
    				// revision.
    				if(revise != null && revise.equalsIgnoreCase("true") ) {
    					actualTargetRevision = "NEW";    				
    				}
    				String actualModified = node.getAttribute("modified");
    				// The literal text "null" is treated the same as a missing name.
    				if (objectName == null || "null".equalsIgnoreCase(objectName)){				
    					objectName = "";
    				}
    				if (actualModified == null) {
    					actualModified = "NEW";
    				}
    				HashMap matrixNodeData = matrixData.getNodeMatrixData(objectName, type, mxType, actualTargetRevision, actualModified, node.getAttribute("mxdirname"), node.getAttribute("filename"), busid);

    				String status = (String) matrixNodeData.get("Status");
    				// MODIFIED is folded into EXISTS, so the later branches only need to test for
    				// EXISTS.
    				if(status.equalsIgnoreCase("MODIFIED")) {
    					status = "EXISTS";
    				}
    				node.setAttributeValue("status", status);
    				// For an UNRECOGNIZED object, the applet's revision becomes mxversion unless
    				// it is "Next"; in every other case MatrixVersion fills mxversion only when
    				// the node has none.
    				if(status.equalsIgnoreCase("UNRECOGNIZED") && actualTargetRevision != null  && !actualTargetRevision.equalsIgnoreCase("Next")) {
    					node.setAttributeValue("mxversion", actualTargetRevision);
    				}
    				if(node.getAttribute("mxversion") == null ) {
    					node.setAttributeValue("mxversion", (String) matrixNodeData.get("MatrixVersion"));
    				}

    				String revisionProgram = null;
    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " from Applet targetrev : " + actualTargetRevision); 
    				// With no revision from the applet and no revision program, an EXISTS object
    				// takes the matrix TargetRevision and a NEW object takes "next". With a
    				// program, its getLatestRevisionString is called with the matrix type and the
    				// object name, and an empty answer falls back to TargetRevision.
    				if (actualTargetRevision == null || "null".equalsIgnoreCase(actualTargetRevision)) {
    					revisionProgram = node.getAttribute("rev_identificationprog");
    					if ((revisionProgram == null || "null".equalsIgnoreCase(revisionProgram) || revisionProgram.length() == 0)) {
    						// default
    						if (status.equalsIgnoreCase("EXISTS")) {
    							actualTargetRevision = (String) matrixNodeData.get("TargetRevision");
    						} else if (status.equalsIgnoreCase("NEW")) {
    							actualTargetRevision = "next";
    						}  
    					} else {
    						String args[] = new String[]{(String) matrixNodeData.get("Type"), objectName};
    						actualTargetRevision = (String)util.executeJPO(revisionProgram, "getLatestRevisionString", JPO.packArgs(args));
        			 		if(actualTargetRevision.length() == 0) {
        			 			actualTargetRevision = (String) matrixNodeData.get("TargetRevision");
        			 		}        						
    					}
    				}
    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " From Matrix targetrev : " + (String) matrixNodeData.get("TargetRevision") ); 

    				// An empty revision is resolved from MatrixVersion for existing objects and to
    				// "next" for new ones.
    				if ("".equals(actualTargetRevision) && status.equalsIgnoreCase("EXISTS")) {
						actualTargetRevision = (String) matrixNodeData.get("MatrixVersion");
    				} 
    				else if ("".equals(actualTargetRevision) && status.equalsIgnoreCase("NEW")) {
						actualTargetRevision = "next";
    				} 

    				logger.logDebug("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " Targetrev set to : " + actualTargetRevision); 
    				if ("Next".equalsIgnoreCase(actualTargetRevision)) {
    					actualTargetRevision = "next";
    				}

    				// The node keeps the revision the applet sent, not the resolved value that was
    				// logged above.
    				node.setAttributeValue("targetrev", requestedTargetRevision);

    				// For existing objects the matrix value overrides the packet's version policy;
    				// otherwise it only fills a missing one.
    				if (node.getAttribute("versionpolicy") == null || status.equalsIgnoreCase("EXISTS"))
    					node.setAttributeValue("versionpolicy", (String) matrixNodeData.get("VersionPolicy"));	                   


					// Captured before the possible overwrite, so the policy comparison below uses
					// the value the applet sent.
					String designPolicy = node.getAttribute("designpolicy");
if (designPolicy == null || status.equalsIgnoreCase("EXISTS"))
node.setAttributeValue("designpolicy", (String) matrixNodeData.get("DesignPolicy"));

if (node.getAttribute("design") == null || status.equalsIgnoreCase("EXISTS"))
	node.setAttributeValue("design", (String)matrixNodeData.get("Design"));




					// When the packet carries an mx_type, it sets both mxtype and design,
					// replacing the design just taken from matrix; otherwise only existing objects
					// get the matrix Type.
					if(mxType != null && !"null".equalsIgnoreCase(mxType) && !(mxType.length() == 0)) {
						if(!"null".equalsIgnoreCase(mxType)|| (mxType.length() == 0)) {
							node.setAttributeValue("mxtype", mxType);
							node.setAttributeValue("design", mxType);
						}
					} else {
                        if (status.equalsIgnoreCase("EXISTS"))
						   node.setAttributeValue("mxtype", (String) matrixNodeData.get("Type"));
					}


if (status.equalsIgnoreCase("EXISTS") || status.equalsIgnoreCase("MODIFIED")){
	
	// Type Check
	String matrixType = (String) matrixNodeData.get("Type");
	String packetType = mxType;  

	String matrixDesignPolicy = (String) matrixNodeData.get("DesignPolicy");
String packetDesignPolicy = designPolicy;  

	// && binds tighter than ||, so both tests require an empty requested revision. Example:
	// targetrev "", matrix type A and mx_type B gives status NEW and targetrev "next", and
	// continue skips the name update.
	if(("").equals(requestedTargetRevision)&& !matrixType.equalsIgnoreCase(packetType) || ("").equals(requestedTargetRevision)&& !matrixDesignPolicy.equalsIgnoreCase(packetDesignPolicy)){
		// type or design policy differs from Matrix: treat the object as new
node.setAttributeValue("status", "NEW");                        	
node.setAttributeValue("targetrev", "next");
continue;
	}

		// Existing objects whose type and policy agree take the name stored in matrix.
		node.setAttributeValue("name", (String) matrixNodeData.get("Name"));
				} // if (status) ends here
    			} // if(name.equals("cadobject"), ends here
    		} // while ends here

    		logger.log("starting transaction for user " + mxContext.getUser() + " " + System.currentTimeMillis(), MCADServerLogger.DEBUG);
    		// The transaction is opened only after every node is annotated and before the worker
    		// starts; this method neither commits nor aborts it.
    		util.startTransaction(mxContext, true);
    		
			logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " CDMCheckin command  to" + " IEFCDMCheckinExHandler :" + xmlDocument.getXmlString(), MCADServerLogger.DEBUG);
    		// The handler gets the same document instance, now carrying the attributes set above.
    		IEFCDMCheckinExHandler checkinHandler = new IEFCDMCheckinExHandler(xmlDocument, sessionData, integrationName, iid, clientOSName, isOSWindows );
    		checkinHandler.start();
    		sessionData.setOperationThread(integrationName, checkinHandler);
    		logger.log("[" + "IEFCDMCheckinExManager" + "." + "handleCDMCheckinExCommand" + "]" + " Checkin request processing (BO Creation) started", MCADServerLogger.DEBUG);
    	}  catch (Exception e){
    		throw e;
    	}
    } // handleCDMCheckinExCommand ends.
	
	/**
	 * Returns the command list from the latest handleCDMCheckinExCommand call, or null if none has
	 * run.
	 */
	public Object getCommandContent(){
		return commandContent;
	}
	
} // IEFCDMCheckinExManager ends here.
