/*
 * Runs the server side of a check-in: it hands the command to a check-in manager, polls the
 * session's operation thread until it finishes, and only on success does the follow-up work. That
 * work fills the cached receipt table with bus ids from the thread's response and commits the file
 * receipts. It then calls a post-checkin JPO with a flat argument list built from the command XML,
 * deletes layers from image holders, unlocks products and processes color and material data. Last,
 * it adds the files to the session working set, commits the transaction and writes the success
 * reply. The integrationName and iid fields are set at the start of that flow and are read later
 * by readAndCommitReceipts, executeDerivedOutputJPO and createBOMForProduct, so those helpers
 * depend on being called from it. Ticket retrieval for file check-in and relationship lookups in
 * the command XML are separate public entry points.
 */
package com.calnera.AIIntegration.server.managers;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADBeanThread;
import com.calnera.AIIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.MCADSessionDataManager;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.fcs.mcs.Checkin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Relies on the inherited getServletParameter for request values, and on setServletOutput and
 * handleAbortCommand for the reply.
 */
public class IEFCheckinManager extends IEFManager {
	
	/**
	 * Integration name and instance id of the current check-in request. They stay empty strings
	 * until createMetadataAndCommitEFCSReceiptsForCheckin copies its request values in, and
	 * helpers that fetch the session context through them need that to have happened first.
	 */
	private String integrationName = "";
	private String iid = "";
	
	/**
	 * Method to commit EFCS and Create the required meta data
	 *
	 * @param dsccommandContext
	 *            DSCCommandContext
	 * @throws Exception
	 */
	
	public void createMetadataAndCommitEFCSReceiptsForCheckin(DSCCommandContext dsccommandContext) throws Exception {
		// The request map supplies the integration name, the instance id and the client's cancel
		// flag. The session supplies the context, the operation thread and the logger.
		MCADIntegrationSessionData iSessionData = dsccommandContext.getIntegationSessionData();
		HashMap hmLocalMap = dsccommandContext.getRequestParameters();
		MCADServerLogger logger = iSessionData.getLogger();

		String integrationName = getServletParameter(hmLocalMap, "IntegrationName");
		String iid = getServletParameter(hmLocalMap, "iid");
		Context context = iSessionData.getContext(integrationName, iid);
		// The locals shadow these fields. Later helpers read only the fields, so they must be
		// copied before any helper runs.
		this.integrationName = integrationName;
		this.iid = iid;
		
		boolean isSuccessful = false;
		try {
			
			// The delegate runs the command. Its cached content is a list: index 0 holds the
			// command's root XML node, which is cast at the later get(0), and index 1 holds the
			// receipt table keyed by location object, which is cast at get(1). Both are used only
			// after the thread succeeds.
			IEFCDMCheckinExManager checkinManager = new IEFCDMCheckinExManager();
			checkinManager.handleCDMCheckinExCommand(dsccommandContext);
			ArrayList listCachedContent = (ArrayList) checkinManager.getCommandContent();
			
			IEFXmlNodeImpl responseXmlNode = null;
			MCADBeanThread thread = null;
			// Polls the operation thread registered for this integration until it reports
			// completion. The loop's only exit is the break after completion, so the command waits
			// for as long as the thread runs.
			while (true) {
				thread = (MCADBeanThread) iSessionData.getOperationThread(integrationName);
				if (thread.isCompleted()) {
					if (thread.isSuccessful()) {
						// Operation is successful
						isSuccessful = true;
						// The thread's server response carries the bus id and format of each
						// stored file. The receipt table is patched from it before the receipts
						// are committed.
						responseXmlNode = (IEFXmlNodeImpl) thread.getServerResponse();
					} else {
						// Oops exception happened
						handleAbortCommand(dsccommandContext, thread.getErrorMessage());
					}
					// Remove it from the session once it is completed.
					iSessionData.removeOperationThread(integrationName);
					// The thread is removed from the session on both success and failure, before
					// the loop exits, so a later command for the same integration does not find a
					// stale thread.
					break;
				} else {
					// Check with Client whether user is cancelled the
					// operation
					String isOperationCancelled = (String) hmLocalMap.get("MSOfficeArgOperationCancelled");
					// The flag comes from this request's parameter map, so every poll forwards the
					// same value that the client sent with the request.
					thread.setOperationStatusFromClient(isOperationCancelled);
					logger.logDebug("[IEFManager.getCommandResponse] Is operation cancelled by user. IsOperationCancelled :" + isOperationCancelled);
				}
			}

			// Metadata creation, receipt commit, the transaction commit and the success reply all run
			// only when the thread succeeded and returned a response. Otherwise the command was
			// already aborted above, and its failure reply is the only one written.
			if (isSuccessful && null != responseXmlNode) {

				// Each value in the receipt table is a two-element list. Element 0 is the list of
				// file entries, and element 1 holds the check-in parameters (file path, then
				// format file location).
				HashMap<String, ArrayList<ArrayList>> receiptTable = (HashMap<String, ArrayList<ArrayList>>) listCachedContent.get(1);
				// The bus ids must be written into the receipt entries first, because
				// readAndCommitReceipts builds its business object proxies from slots 0 and 1 of
				// those entries.
				updateLocationNameObjectDataWithBusID(responseXmlNode, receiptTable);
				readAndCommitReceipts(receiptTable, iSessionData, logger);

				IEFXmlNode rootNode = (IEFXmlNode) listCachedContent.get(0);
				// The empty list is replaced at once by the builder's result. That same list is
				// passed to the JPO and then scanned by deleteLayersFromImageHolders.
				ArrayList arguments = new ArrayList<>();
				arguments = createArgumentsForDerivedOuputGeneration(rootNode, iSessionData);
				// The returned status string is not checked. Only an exception from the JPO stops
				// the sequence and leads to the abort in the catch block.
				executeDerivedOutputJPO(context, arguments, iSessionData);

				// delete the layers from the image holders
				deleteLayersFromImageHolders(context, rootNode, iSessionData, arguments);
				
				// Uses the integrationName and iid fields for its context, so it must stay after
				// they are assigned above.
				createBOMForProduct(rootNode, iSessionData);
				
				// the checked-in files join the session's working set
				HashMap checkinWorkingSet = new HashMap();
				// Only cadobjects marked selected="true" that are not "depdoc" join the working
				// set. Each is keyed by its bus id, with the value "dirname|maintainlock". For
				// example, dirname "C:\work" and maintainlock "true" give "C:\work|true".
				for (Object cadObject : ((IEFXmlNode) rootNode.getChildByName("cadobjectlist")).getChildrenByName("cadobject")) {
					IEFXmlNode node = (IEFXmlNode) cadObject;
					if ("true".equals(node.getAttribute("selected")) && !"depdoc".equalsIgnoreCase(node.getAttribute("type"))) {
						checkinWorkingSet.put(new DomainObject(node.getAttribute("busid")), node.getAttribute("dirname") + "|" + rootNode.getAttribute("maintainlock"));
					}
				}
				new MCADSessionDataManager(iSessionData, integrationName, iid).addSessionDataForCheckout(checkinWorkingSet, false);
				// The commit comes after all the metadata steps so that they fall in the same
				// transaction. If the transaction is already aborting or inactive, commitCheckin
				// throws, and the catch below turns that into an abort reply instead of the
				// success output.
				commitCheckin(dsccommandContext);
				// Prepare output for returing the request
				setServletOutput(dsccommandContext, ((IEFXmlNode) listCachedContent.get(0)).getXmlString(), "StateSuccessful");
			}

		} catch (Exception exception) {
			// An exception from any step, including the commit, ends here. The client then gets
			// the abort reply with the exception's message.
			exception.printStackTrace();
			handleAbortCommand(dsccommandContext, exception.getMessage());
		}
	}
   
	// deletes the listed layers from the image holders of the listed sketches
	private void deleteLayersFromImageHolders(Context context, IEFXmlNode rootNode, MCADIntegrationSessionData iSessionData, ArrayList arguments) throws Exception {
		// The layer data comes from the second cadobject when there are exactly two. Otherwise it
		// comes from the first "deletefromobject" child, and if there is none, get(0) throws to
		// the caller.
		IEFXmlNode cadObjListNode = (IEFXmlNode) rootNode.getChildByName("cadobjectlist");
		ArrayList<IEFXmlNode> cadArrayNodeList = cadObjListNode.getChildrenByName("cadobject");
		
		IEFXmlNode cadObjNode = null;
		ArrayList<IEFXmlNode> objNodeList = rootNode.getChildrenByName("deletefromobject");
		
		if (cadArrayNodeList.size() == 2) {
			cadObjNode = (IEFXmlNode) cadArrayNodeList.get(1);
		} else {
			cadObjNode = (IEFXmlNode) objNodeList.get(0);
		}

		// These four attributes are parallel pipe-separated lists indexed by layer. Sketch and
		// product items have the form "type*name*rev". For example, layers "a.png|b.png" with
		// sketches "Sketch*S1*A|Sketch*S2*A" pair a.png with S1 and b.png with S2.
		String layerToDeleteList = cadObjNode.getAttribute("layerToDeleteList");
		String sketchListForLayerDelete = cadObjNode.getAttribute("sketchListForLayerDelete");
		String productListForLayerDelete = cadObjNode.getAttribute("productListForLayerDelete");
		String primaryListForLayerDelete = cadObjNode.getAttribute("primaryListForLayerDelete");
		
		StringList layerToDeleteFullList = FrameworkUtil.split(layerToDeleteList, "|");
		StringList SketchForLayerFullList = FrameworkUtil.split(sketchListForLayerDelete, "|");
		StringList ProductForLayerFullList = FrameworkUtil.split(productListForLayerDelete, "|");
		StringList PrimaryForLayerFullList = FrameworkUtil.split(primaryListForLayerDelete, "|");

		for (int layerCount = 0; layerCount < layerToDeleteFullList.size(); layerCount++) {
			// Layers beyond the end of the sketch list are skipped. A sketch item must still split
			// into at least three "*" parts, or get(2) throws.
			if (SketchForLayerFullList.size() - 1 >= layerCount) {
				String SketchForLayer = (String) SketchForLayerFullList.get(layerCount);
				if (UIUtil.isNotNullAndNotEmpty(SketchForLayer)) {
					StringList SketchForLayerList = FrameworkUtil.split(SketchForLayer, "*");

					String SketchType = (String) SketchForLayerList.get(0);
					String SketchName = (String) SketchForLayerList.get(1);
					String Sketchrev = (String) SketchForLayerList.get(2);
					
					// getBusId returns null when the sketch does not exist. The null check further
					// down then skips the deletion for that layer.
					String sketchBusId = getBusId(context, SketchType, SketchName, Sketchrev);
					
					String PrimaryImage = "false";
					DomainObject imageHolderobj = null;
					// Only the primary list's length is checked here. The product list is indexed
					// at the same position, so it must be at least as long as the primary list.
					if (PrimaryForLayerFullList.size() > layerCount) {
						
						PrimaryImage = (String) PrimaryForLayerFullList.get(layerCount);
						String ProductForLayer = (String) ProductForLayerFullList.get(layerCount);
						StringList ProductForLayerList = FrameworkUtil.split(ProductForLayer, "*");
						
						String ProductType = (String) ProductForLayerList.get(0);
						String ProductName = (String) ProductForLayerList.get(1);
						String ProductRev = (String) ProductForLayerList.get(2);
						
						String productBusId = getBusId(context, ProductType, ProductName, ProductRev);
						DomainObject proObj = DomainObject.newInstance(context, productBusId);

						// Any non-empty flag passes, so "true" and "false" both go on to the
						// deletion.
						if (UIUtil.isNotNullAndNotEmpty(sketchBusId) && UIUtil.isNotNullAndNotEmpty(PrimaryImage)) {
							deleteImageHolderImages(context, sketchBusId, (String) layerToDeleteFullList.get(layerCount), SketchType, proObj, PrimaryImage, arguments);
						}
						
					}
				}
			}
		}
	}

	//code to delete the image holders
	private void deleteImageHolderImages(Context context, String sketchBusId, String layerFileName, String SketchType, DomainObject proObj, String PrimaryImage,
			ArrayList arguments) throws Exception {
		// Works on the first image holder returned for the sketch. Further holders are ignored,
		// and an empty result leaves everything untouched.
		try {
			StringList selectList = new StringList(2);
			selectList.add(DomainConstants.SELECT_ID);
			selectList.add(DomainConstants.SELECT_NAME);
			selectList.add(DomainConstants.ATTRIBUTE_PRIMARY_IMAGE);
			
			DomainObject sketch = DomainObject.newInstance(context, sketchBusId);
			MapList imageList = sketch.getRelatedObjects(context, DomainConstants.RELATIONSHIP_IMAGE_HOLDER,
					DomainConstants.TYPE_IMAGE_HOLDER, selectList, null, true, false, (short) 1, null, null, 0);
			
			String imageHolderBusId = "";
			String imageHolderName = "";
			if (!imageList.isEmpty()) {
				
				Map imageHolderDetails = (Map) imageList.get(0);
				imageHolderBusId = (String) imageHolderDetails.get(DomainConstants.SELECT_ID);
				imageHolderName = (String) imageHolderDetails.get(DomainConstants.SELECT_NAME);
				
				DomainObject imageObj = DomainObject.newInstance(context, imageHolderBusId);
				MapList holderImageList = imageObj.getAllFormatFiles(context);
				StringList formatList = new StringList();
				StringList nameList = new StringList();
				// Matches holder files by base name with the extension stripped. For example,
				// layer "Front.png" matches holder files "Front.jpg" and "Front.png", and the
				// format and full name of each match are recorded at the same index.
				for (int i = 0; i < holderImageList.size(); i++) {
					Map map = (Map) holderImageList.get(i);
					String fileName = (String) map.get("filename");
					fileName = getFileBaseName(fileName);
					String tempfileName=getFileBaseName(layerFileName);
					if (fileName.equals(tempfileName)) {
						formatList.add(map.get("format"));
						nameList.add(map.get("filename"));
					}
					
				}
				// The format list and the name list grow together, so walking both iterators in
				// step keeps each format with its own file name.
				Iterator formatItr = formatList.iterator();
				Iterator fileNameItr = nameList.iterator();
				
				while (formatItr.hasNext()) {
					String format = (String) formatItr.next();
					String fnamewithextn = (String) fileNameItr.next();
					String strCheck = "delete bus $1 format $2 file $3";
					MqlUtil.mqlCommand(context, strCheck, imageHolderBusId, format, fnamewithextn);
				}
				// The holder object itself is deleted once removing the matched files has left it
				// with no files.
				if(imageObj.getFiles(context).isEmpty())
				imageObj.delete(context);
				if (SketchType.equalsIgnoreCase(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH)) {
					
					// This branch runs only for associated sketches that still exist. A failure to
					// remove the layer file from the sketch is printed, not thrown, so the cleanup
					// below still runs.
					if(sketch.exists(context)&&sketch.isKindOf(context, ADSDomainConstants.TYPE_ASSOCIATED_SKETCH)){
						
						try{
							MqlUtil.mqlCommand(context, "delete bus $1 format $2 file $3", sketchBusId, ADSDomainConstants.FORMAT_GENERIC, layerFileName);
							
						}catch(Exception e){
							e.printStackTrace();
						}
						FileList attachments = sketch.getFiles(context);
						if(attachments.contains(layerFileName)){
							
						}
						// A sketch left with no files is deleted. It is first disconnected from
						// its product, which is found among objects linked one level in either
						// direction by sketch-to-sketch or reference-document relationships. When
						// several match, the last product and the last non-designer-spec sketch in
						// the list are used.
						if (attachments.isEmpty()) {
							StringList selectConnList = new StringList(1);
							selectConnList.add("id[connection]");
							StringBuffer sbConnection = new StringBuffer();
							sbConnection.append(ADSDomainConstants.REL_SKETCH_TO_SKETCH);
							sbConnection.append(",");
							sbConnection.append(ADSDomainConstants.REL_REFERENCE_DOCUMENT);
							StringBuffer sbTypePattern = new StringBuffer();
							sbTypePattern.append(ADSDomainConstants.TYPE_SKETCH);
							sbTypePattern.append(",");
							sbTypePattern.append(ADSDomainConstants.TYPE_PRODUCTS);
							
							StringList relatedObjectsSelects = new StringList();
							relatedObjectsSelects.addElement(DomainObject.SELECT_ID);
							relatedObjectsSelects.addElement(DomainObject.SELECT_CURRENT);
							relatedObjectsSelects.addElement(DomainObject.SELECT_TYPE);
							MapList sketchAssociations = sketch.getRelatedObjects(context, sbConnection.toString(), sbTypePattern.toString(), relatedObjectsSelects, selectConnList, true, true, (short) 1, null, null,0);

							String disProdouctBusId = "";
							String disSketchBusId = "";
							
							for (int i = 0; i < sketchAssociations.size(); i++) {
								Map objectmap = (Map) sketchAssociations.get(i);
								String type = (String) objectmap.get(DomainObject.SELECT_TYPE);
								if (mxType.isOfParentType(context, type, ADSDomainConstants.TYPE_PRODUCTS)) {
									disProdouctBusId = (String) objectmap.get(DomainObject.SELECT_ID);
								} else if (mxType.isOfParentType(context, type, ADSDomainConstants.TYPE_SKETCH)&&!type.equalsIgnoreCase(ADSDomainConstants.TYPE_DESIGNER_SPEC)) {
									disSketchBusId = (String) objectmap.get(DomainObject.SELECT_ID);
								}
							}

							// Builds a print-connection query that returns only the id of the
							// reference-document relationship from the product to the sketch.
							// "dump" makes MQL return the bare value.
							StringBuffer sbDisconnectRel = new StringBuffer();
							sbDisconnectRel.append("print connection bus ");
							sbDisconnectRel.append(disProdouctBusId);
							sbDisconnectRel.append(" to ");
							sbDisconnectRel.append(disSketchBusId);
							sbDisconnectRel.append(" relationship ");
							sbDisconnectRel.append("'");
							sbDisconnectRel.append(ADSDomainConstants.REL_REFERENCE_DOCUMENT);
							sbDisconnectRel.append("'");
							sbDisconnectRel.append(" select id ");
							sbDisconnectRel.append("dump");
							sbDisconnectRel.append(";");
							
							// Triggers are switched off around the disconnect and the delete, and
							// switched back on even when either step throws.
							MqlUtil.mqlCommand(context, "trigger off", true);
							try {
							// The disconnect needs a related sketch id. The sketch itself is
							// deleted even when none was found.
							if(!disSketchBusId.isEmpty()){
							String relBusId = MqlUtil.mqlCommand(context, sbDisconnectRel.toString());
							DomainRelationship.disconnect(context, relBusId);}
							sketch.delete(context);
							} finally {
							MqlUtil.mqlCommand(context, "trigger on", true);
							}
						}
					}
					
					
				}
				
	
				
				// Arguments are checked in strides defined by
				// createArgumentsForDerivedOuputGeneration, where the value five positions after
				// an entry containing the holder name is its productPrimary flag. The loop stops
				// where cnt+5 would run past the end of the list.
				for (int cnt = 0; cnt + 5 < arguments.size(); cnt++) {
				
					if(((String)arguments.get(cnt)).contains(imageHolderName)&&((String)arguments.get(cnt+5)).equalsIgnoreCase("false")){			

						// setdefaultSketchPrimary catches its own exceptions, so a failure there
						// does not stop this scan. The call can run more than once for the same
						// holder when several entries match.
						setdefaultSketchPrimary(context, imageHolderBusId);

					}
				}

			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Makes the holder's primary-image attribute name one of its files. A file counts when its
	 * base name plus ".jpg" equals the attribute, ignoring case. For example, files "Front.png"
	 * and "Back.png" with the attribute "Side.jpg" find no match, so the attribute becomes
	 * "Front.jpg". An empty attribute gets the same first-file value. Exceptions are printed and
	 * swallowed.
	 */
	private void setdefaultSketchPrimary(Context context, String objectId) throws Exception {
		try {
			if (UIUtil.isNotNullAndNotEmpty(objectId)) {
				DomainObject object = DomainObject.newInstance(context, objectId);
				String attributePrimaryImage = object.getAttributeValue(context, DomainObject.ATTRIBUTE_PRIMARY_IMAGE);
				if (!attributePrimaryImage.isEmpty()) {
					boolean primaryImageMissing = true;
					
					FileList fileList = object.getFiles(context);
					for (int i = 0; i < fileList.size(); i++) {
						File file = (File) fileList.get(i);
						String name = file.getName();
						String tempName = getFileBaseName(name);
						if (attributePrimaryImage.equalsIgnoreCase((tempName+".jpg"))) {
							primaryImageMissing = false;
							break;
						}
					}
					if (primaryImageMissing) {
						FileList fList = object.getFiles(context);
						if (!fList.isEmpty()&&object.exists(context)) {
							File file = (File) fList.get(0);
							String name = file.getName();
							String tempName = getFileBaseName(name);
							String newName = tempName+".jpg";
							object.setAttributeValue(context, DomainObject.ATTRIBUTE_PRIMARY_IMAGE, newName);
						}
					}
				} else {
					FileList fList = object.getFiles(context);
					if (!fList.isEmpty()&&object.exists(context)) {
						File file = (File) fList.get(0);
						String name = file.getName();
						String tempName = getFileBaseName(name);
						String newName = tempName+".jpg";
						object.setAttributeValue(context, DomainObject.ATTRIBUTE_PRIMARY_IMAGE, newName);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips everything from the last dot. For example, "a.b.png" becomes "a.b", "noext" is
	 * returned unchanged and ".png" becomes "". A null name throws.
	 */
	private static String getFileBaseName(String file_name) { 
		int pos = file_name.lastIndexOf('.');
		if (pos == -1) {
			return file_name;
		} else {
			return file_name.substring(0, pos);
		}
	}
	
	/**
	 * Method to create arguments for executing the JPO - emxAIDerivedOutputCreateAndConnectJPO
	 *
	 * @param rootNode
	 *            IEFXmlNode
	 * @param iSessionData
	 *            MCADSessionData
	 * @return ArrayList
	 */
	private ArrayList createArgumentsForDerivedOuputGeneration(IEFXmlNode rootNode, MCADIntegrationSessionData iSessionData) {
		// Builds the positional argument list for the post-checkin JPO. The non-depdoc cadobject
		// inserts five values at the front: an empty string, the quoted main product, and then
		// either the object list XML, the original sketch id and the productPrimary flag (on
		// revise) or three empty strings. Each depdoc node appends eight values per
		// customer-choice or associated-sketch bus id, followed by four trailing values. Last come
		// the parent product of the last node processed and the MCS folder path.
		ArrayList newEntriesArray = new ArrayList<>();
		IEFXmlNode cadObjListNode = (IEFXmlNode) rootNode.getChildByName("cadobjectlist");
		IEFXmlNode connectToObjectsListNode = (IEFXmlNode) rootNode.getChildByName("connecttoobjects");
		IEFXmlNodeImpl objectListNode = (IEFXmlNodeImpl) connectToObjectsListNode.getChildByName("objectList");
		String sOrgsketchId =  connectToObjectsListNode.getAttribute("orgsketchid");
		String productPrimary =  connectToObjectsListNode.getAttribute("productPrimary");
		String productAttachedtoDepDoc = "";
		Iterator itr = cadObjListNode.elements().iterator();
		String parentSketch="";
		HashMap modifiedlayerAssociatedTable = iSessionData.getLayerAssociatedSketchTable();
		String mcsFolderPath = iSessionData.geteFCSMCSPath();
		while (itr.hasNext()) {
			IEFXmlNode cadObjectNode = (IEFXmlNode)itr.next();
			// Overwritten for every cadobject node, so only the last node's value reaches the end
			// of the list. The fallback form is "parenttype*parentname*parentrev", for example
			// "Product*P1*A".
			productAttachedtoDepDoc = cadObjectNode.getAttribute("MainObjectTNR");
			if(UIUtil.isNullOrEmpty(productAttachedtoDepDoc) && UIUtil.isNotNullAndNotEmpty(cadObjectNode.getAttribute("parenttype"))){
				productAttachedtoDepDoc = cadObjectNode.getAttribute("parenttype") + "*" + cadObjectNode.getAttribute("parentname") + "*" + cadObjectNode.getAttribute("parentrev");
			}
		
			if (cadObjectNode.getAttribute("type").equalsIgnoreCase("depdoc")) {
				String DepDocPrimaryImage = cadObjectNode.getAttribute("primaryimage");
				String primaryImageLayer = cadObjectNode.getAttribute("primaryimageobject");
				String MainProductPrimary = cadObjectNode.getAttribute("MainProductPrimary");
				String MainSketchPrimary = cadObjectNode.getAttribute("MainSketchPrimary");
				
				String attrBusIdLst = cadObjectNode.getAttribute("busidlist");
				String fileNameListAttr = cadObjectNode.getAttribute("filename");
				String CCPList = cadObjectNode.getAttribute("CCPrimaryList");
				String FileFormatList = cadObjectNode.getAttribute("formatlist");
				String ProductPrimaryList = cadObjectNode.getAttribute("ProductPrimaryList");
				String SketchPrimaryList = cadObjectNode.getAttribute("SketchPrimaryList");
				String productList = cadObjectNode.getAttribute("productList");

				// These semicolon-separated lists are consumed in step with busidlist. Every list
				// must have at least as many items as busidlist, or nextElement throws
				// NoSuchElementException.
				StringList attrBusIdListLst = FrameworkUtil.split(attrBusIdLst, ";");
				StringList fileNameList = FrameworkUtil.split(fileNameListAttr, ";");
				StringList CCPListList = FrameworkUtil.split(CCPList, ";");
				StringList FileFormatListList = FrameworkUtil.split(FileFormatList, ";");
				StringList ProductPrimaryListList = FrameworkUtil.split(ProductPrimaryList, ";");
				StringList SketchPrimaryListList = FrameworkUtil.split(SketchPrimaryList, ";");
				StringList productListList = FrameworkUtil.split(productList, ";");
				
				Enumeration busIdEnum = attrBusIdListLst.elements();
				Enumeration fileNameEnum = fileNameList.elements();
				Enumeration eCCPList = CCPListList.elements();
				Enumeration eFileFormatList = FileFormatListList.elements();
				Enumeration eProductPrimaryList = ProductPrimaryListList.elements();
				Enumeration eSketchPrimaryList = SketchPrimaryListList.elements();


				// An empty product list is filled with one copy of the node's parent product per
				// bus id, so the product enumeration keeps pace with the bus ids.
				if(productListList.isEmpty()){
					for (int k = 0; k < attrBusIdListLst.size(); k++) {
						productListList.add(productAttachedtoDepDoc);
					}
					
				}
				Enumeration eproductList = productListList.elements();
				while (busIdEnum.hasMoreElements()) {
					String busId = (String) busIdEnum.nextElement();
					// The bus id is split on double quotes, and the first token is taken as the
					// business type that decides whether and how the entry is added. Other types
					// add nothing.
					StringList cadDataList = FrameworkUtil.split(busId, "\"");
					String fileName = (String) fileNameEnum.nextElement();
					String ccPrimary = (String) eCCPList.nextElement();
					String fileFormat = (String) eFileFormatList.nextElement();
					String productPrimary1 =  (String) eProductPrimaryList.nextElement();
					String sketchPrimary1 =  (String) eSketchPrimaryList.nextElement();
					String productName =  (String)eproductList.nextElement();
					if (null != cadDataList && cadDataList.size() > 0) {
						String businessType = (String) cadDataList.get(0);
						if(businessType.equals(ADSDomainConstants.TYPE_CUSTOMER_CHOICE)){
							// Clearing this means that any customer-choice entry in the node makes
							// the trailing primary-image-layer value empty.
							primaryImageLayer = "";
							newEntriesArray.add(busId);
							newEntriesArray.add(fileName);
							newEntriesArray.add(ccPrimary);
							newEntriesArray.add(fileFormat);
							
							newEntriesArray.add(productName);
							
							newEntriesArray.add(productPrimary1);	
							
							// The session's layer table is keyed by file name. When the stored
							// list contains the product name, its element at index 1 fills the
							// layer slot; otherwise the slot is "".
							if(modifiedlayerAssociatedTable.containsKey(fileName)){
								
								ArrayList tempList = new ArrayList(); 
								tempList = (ArrayList)modifiedlayerAssociatedTable.get(fileName);
								
								if (!tempList.isEmpty() && tempList.contains(productName)) {
									newEntriesArray.add(tempList.get(1));
								} else {
									newEntriesArray.add("");
								}	
							}else {
								newEntriesArray.add("");
							}	
							newEntriesArray.add(sketchPrimary1);				
						}
						// Associated-sketch entries use the same eight-slot layout, with the
						// ccPrimary slot forced to "false" and the layer slot set to a single
						// space.
						if(businessType.equals(ADSDomainConstants.TYPE_ASSOCIATED_SKETCH)){
							newEntriesArray.add(busId);
							newEntriesArray.add(fileName);
							newEntriesArray.add("false");
							newEntriesArray.add(fileFormat);
							newEntriesArray.add(productName);
							newEntriesArray.add(productPrimary1);	
							newEntriesArray.add(" ");					
							newEntriesArray.add(sketchPrimary1);
						}
					}
					
				}
				// These four values close each depdoc node's group, after all of its per-bus-id
				// entries.
				newEntriesArray.add(DepDocPrimaryImage);
				newEntriesArray.add(primaryImageLayer);
				newEntriesArray.add(MainSketchPrimary);
				newEntriesArray.add(MainProductPrimary);
				
			} else {
				String revise = null;
				String mx_type = cadObjectNode.getAttribute("mx_type");
				String name = cadObjectNode.getAttribute("name");
				String targetrev = cadObjectNode.getAttribute("targetrev");
				// Quotes each part, so type "Products", name "P1" and revision "A" become
				// "\"Products\" \"P1\" \"A\"".
				String mainProductName = "\"" + mx_type + "\" " + "\"" + name + "\" " + "\"" + targetrev + "\"";
				// The fixed indices 0 to 4 place these values ahead of any depdoc entries already
				// appended for earlier nodes.
				newEntriesArray.add(0, "");
				newEntriesArray.add(1, mainProductName);
				revise = cadObjectNode.getAttribute("isRevise");
				if ("true".equalsIgnoreCase(revise)) {
					newEntriesArray.add(2, objectListNode.getXmlString());
					newEntriesArray.add(3, sOrgsketchId);
					newEntriesArray.add(4, productPrimary);
				}else {
					newEntriesArray.add(2, "");
					newEntriesArray.add(3, "");
					newEntriesArray.add(4, "");
				}
				
			}
		
				
		}
		newEntriesArray.add(productAttachedtoDepDoc);
		newEntriesArray.add(mcsFolderPath);
		
		return newEntriesArray;
	}
	
	/**
	 * Method to execute the JPO emxAIDerivedOutputCreateAndConnectJPO
	 *
	 * @param context
	 *            Context
	 * @param newEntriesArray
	 *            ArrayList
	 * @param iSessionData
	 *            MCADSessionData
	 * @return String
	 * @throws Exception
	 */

	private String executeDerivedOutputJPO(Context context, ArrayList newEntriesArray, MCADIntegrationSessionData iSessionData) throws Exception {
		// Copies the argument list into a String array with two extra slots, for the MCS folder
		// path and the session cookies, and invokes the JPO method with the packed config map.
		// Every entry must be a String or null, or the cast throws.
		String strStatus = "";
		String strJPOName = "emxAIDerivedOutputCreateAndConnectJPO";
		String strMethodName = "executePostCheckinOperations";

		// The two extra slots follow the copied entries. The list already ends with the MCS path
		// from the builder, so the path appears twice near the end.
		String[] strNewArray = new String[newEntriesArray.size() + 2];

		for (int size = 0; size < newEntriesArray.size(); size++) {
			if (newEntriesArray.get(size) == null) {
				strNewArray[size] = null;
			} else {
				strNewArray[size] = (String) newEntriesArray.get(size);
			}
		}
		
		String mcsFolderPath = iSessionData.geteFCSMCSPath();
		strNewArray[newEntriesArray.size()] = mcsFolderPath;

		String strCookies = iSessionData.getCookies();
		strNewArray[newEntriesArray.size() + 1] = strCookies;

		MCADGlobalConfigObject globalConfigObject = iSessionData.getGlobalConfigObject(integrationName);
		MCADLocalConfigObject localConfigObject = iSessionData.getLocalConfigObject();
		HashMap paramMap = new HashMap<>();
		// Only non-null config objects and a non-null integration name are put in the map, so the
		// JPO can find keys missing.
		if (globalConfigObject != null) {
			paramMap.put("gco", globalConfigObject);
		}
		if (localConfigObject != null) {
			paramMap.put("lco", localConfigObject);
		}
		if (integrationName != null) {
			paramMap.put("integrationName", integrationName);
		}
		String[] packedArgs = JPO.packArgs(paramMap);
		// The invocation uses the context looked up from the integrationName and iid fields, not
		// the context parameter.
		strStatus = (String) JPO.invoke(iSessionData.getContext(integrationName, iid), strJPOName, packedArgs, strMethodName, strNewArray, String.class);
		
		return strStatus;
	}
	/**
	 *Method to update the location and name object with the businessId information
	 *
	 * @param responseXmlNode
	 *            IEFXmlNodeImpl
	 * @param receiptTable
	 *            HashMap
	 * 
	 */
	
	private void updateLocationNameObjectDataWithBusID(IEFXmlNodeImpl responseXmlNode, HashMap receiptTable) {
		// For every location and every file node in the response, the first receipt entry whose
		// slot 5 matches the file name (ignoring case) gets slot 0 replaced by the bus id and slot
		// 1 by the format. Entries that match no response file keep their original values.
		String locationName = null;
		String locationObject = null;
		for (Object keyElm : receiptTable.keySet()) {
			locationObject = (String) keyElm;
			ArrayList locNameList = (ArrayList) receiptTable.get(locationObject);
			ArrayList list = (ArrayList) locNameList.get(0);
			ArrayList<IEFXmlNodeImpl> fileNodeList = (ArrayList<IEFXmlNodeImpl>) (ArrayList) responseXmlNode.getChildrenByName("file");
			for (IEFXmlNodeImpl fileNode : fileNodeList) {
				// Each response file node must have filename, busid and format children with text
				// content, or this chain throws.
				String fileName = fileNode.getChildByName("filename").getFirstChild().getContent();
				String busId = fileNode.getChildByName("busid").getFirstChild().getContent();
				String format = fileNode.getChildByName("format").getFirstChild().getContent();

				for (int iCount = 0; iCount < list.size(); iCount++) {
					ArrayList tempEntry = (ArrayList) list.get(iCount);
					if (((String) tempEntry.get(5)).equalsIgnoreCase(fileName)) {
						// Removing and re-adding at the same index keeps the entry's size and the
						// positions of its other slots unchanged.
						tempEntry.remove(0);
						tempEntry.add(0, busId);
						tempEntry.remove(1);
						tempEntry.add(1, format);
						break;

					}
				}
			}
		}
	}
	
	/**
	 * Method to commit EFCS Receipts
	 *
	 * @param dsccommandContext
	 *            DSCCommandContext
	 * @throws Exception
	 */
	private void commitCheckin(DSCCommandContext dsccommandContext) throws MCADException, Exception {
		// Reads the integration name and instance id again from the request rather than from the
		// fields, then commits only when "print transaction" contains neither "aborting" nor
		// "inactive".
		try {
			MCADIntegrationSessionData iSessionData = dsccommandContext.getIntegationSessionData();
			HashMap hmLocalMap = dsccommandContext.getRequestParameters();
			MCADServerLogger logger = iSessionData.getLogger();
			String integrationName = getServletParameter(hmLocalMap, "IntegrationName");
			String iid = getServletParameter(hmLocalMap, "iid");
			Context context = iSessionData.getContext(integrationName, iid);

			logger.logDebug("[IEFCheckinManager.commitCheckin] Transaction committing.....");
			MCADServerResourceBundle serverResourceBundle = iSessionData.getResourceBundle();
			String transactionStatus = MqlUtil.mqlCommand(context, "print transaction", true);
			if (transactionStatus.indexOf("aborting") != -1 || transactionStatus.indexOf("inactive") != -1) {
				logger.logDebug("aborting transaction for user " + context.getUser());
				String message = serverResourceBundle.getString("mcadintegration.Client.Message.SaveFailedAbortingTransaction");
				// An aborting or inactive transaction is reported to the caller as a localized
				// MCADException and is not committed.
				throw new MCADException(message);
			} else {
				logger.logDebug("committing transaction for user " + context.getUser() + " " + System.currentTimeMillis());
				context.commit();
			}
			// clear the local dump of the received files
			iSessionData.clearUserWorkingDirectory();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * For each location, builds one proxy per receipt entry and checks the files in with the
	 * location's file path and format file location. Context is pushed around the check-in when
	 * the business type is image holder or customer choice. A global environment flag is set
	 * during the loop and unset in finally, even on failure.
	 */
	private void readAndCommitReceipts(HashMap receiptTable, MCADIntegrationSessionData iSessionData, MCADServerLogger logger) throws Exception {
		String formatFileLocation = "";
		String locationName = "";
		String locationObject = "";
		String filePath = "";
		boolean contextPushed = false;

		Context context = iSessionData.getContext(integrationName, iid);
		MCADMxUtil mxUtil = new MCADMxUtil(context, logger, iSessionData.getResourceBundle());
		try {
			
			for (Object keyElm : receiptTable.keySet()) {
				locationObject = (String) keyElm;
				ArrayList locNameList = (ArrayList) receiptTable.get(locationObject);
				ArrayList list = (ArrayList) locNameList.get(0);
				ArrayList params = (ArrayList) locNameList.get(1);
				ArrayList busObjList = new ArrayList();
				String businessType="";

				for (int iCount = 0; iCount < list.size(); iCount++) {
					ArrayList tempEntry = (ArrayList) list.get(iCount);
					String objType = (String) tempEntry.get(0);
					// Overwritten on each pass, so the business type of the last entry decides the
					// push. An empty entry list leaves it "", and no push happens.
					businessType= (String) tempEntry.get(2);
					String objectName = (String) tempEntry.get(1);
					
					String xmlLocation = (String) tempEntry.get(5);
					// Keeps the text after the last platform separator. For example,
					// "/tmp/a/x.png" gives "x.png" on Unix, and it becomes the third proxy
					// argument.
					locationName = xmlLocation.substring(xmlLocation.lastIndexOf(java.io.File.separator) + 1);

					BusinessObjectProxy busObjProxy = getBusinessObjectProxy(objType, objectName, locationName, true, false);
					busObjList.add(busObjProxy);
				}

				mxUtil.executeMQL("set env global adobeAICheckIn true");
				//Handling for the ImageHolder CheckIn
				filePath = (String) params.get(0);
				formatFileLocation = (String) params.get(1);
				if (null != businessType) {
					if (DomainObject.TYPE_IMAGE_HOLDER.equalsIgnoreCase(businessType)
							|| ADSDomainConstants.TYPE_CUSTOMER_CHOICE.equalsIgnoreCase(businessType)) {
						// contextPushed records the push so that both the normal path and the
						// catch block pop exactly once.
						ContextUtil.pushContext(context);
						contextPushed = true;
					}
				}
				// After updateLocationNameObjectDataWithBusID, slots 0 and 1 of matched entries
				// hold the bus id and format, and those are what the proxies receive.
				Checkin.doIt(context, filePath, formatFileLocation, busObjList, true);

				if (contextPushed) {
					ContextUtil.popContext(context);
					contextPushed = false;
				}
			}
			logger.logDebug("[IEFCheckinManager.readAndCommitReceipts]After Comitting all receipts: ");

		} catch (Exception e) {
			if (contextPushed) {
				ContextUtil.popContext(context);
				contextPushed = false;
			}
			e.printStackTrace();
			throw e;
		} finally {
			mxUtil.executeMQL("unset env global adobeAICheckIn");
		}
	}
	
	private BusinessObjectProxy getBusinessObjectProxy(String type, String name, String revision, boolean isLatest, boolean isRevisionSpecified) {
		// All three parts are trimmed, so none of them may be null.
		return new BusinessObjectProxy(type.trim(), name.trim(), revision.trim(), isLatest, isRevisionSpecified);
	}
	
	/**
	 * Method to get the single ticket for FCSCheckin
	 *
	 * @param dsccommandContext
	 *            DSCCommandContext
	 */

	public void getSingleTicketForFCSCheckin(DSCCommandContext dsccommandContext) {
		// Passes the command content table and integration name to the general-purpose helper and
		// writes the resulting map as the success reply. Any Throwable, errors included, is logged
		// as critical and turned into an abort reply.
		MCADIntegrationSessionData iSessionData = dsccommandContext.getIntegationSessionData();
		HashMap hmLocalMap = dsccommandContext.getRequestParameters();
		MCADServerLogger logger = iSessionData.getLogger();
		logger.logDebug("[IEFCheckinManager.getSingleTicketForFCSCheckin] Request received for getting CheckinTicketData.....");
		try {
			String integrationName = getServletParameter(hmLocalMap, "IntegrationName");
			HashMap ticketDataTable = (HashMap) dsccommandContext.getCommandContent(false);
			logger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin] FileNameWithPathObjectDetailsTable: " + ticketDataTable, MCADServerLogger.DEBUG);
			MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(iSessionData);
			HashMap strTicketData = generalPurposeHelper.getSingleTicketForFCSCheckin(ticketDataTable, integrationName);
			setServletOutput(dsccommandContext, strTicketData, "StateSuccessful");
		} catch (Throwable exception) {
			exception.printStackTrace();
			String errorMsg = exception.getMessage();
			logger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin]CRITICAL ERROR: Failed while executing the command. Error :" + errorMsg, MCADServerLogger.CRITICAL_ERROR);
			logger.printStackTrace(exception);
			handleAbortCommand(dsccommandContext, errorMsg);
		}
	}

	/**
	 * Method to get the relationship between two targetNodes
	 *
	 * @param objectNode
	 *            IEFXmlNode
	 * @param InterfaceNode
	 *            IEFXmlNode
	 * @return String
	 */

	public String getRelationship(IEFXmlNode objectNode, IEFXmlNode InterfaceNode) {
		// Finds the relationship id of the object under its parent in the "structure/active" tree,
		// then returns the cadrelationship attribute of the relationshiplist entry whose rid
		// matches, ignoring case. Returns "" when either step finds nothing.
		String cadid = objectNode.getAttribute("cadid");
		String parentid = objectNode.getAttribute("parentid");
		String rid = getRelid((IEFXmlNode) InterfaceNode.getChildByName("structure").getChildByName("active"), cadid, parentid);
		if (rid != null) {
			ArrayList<IEFXmlNode> relationshipList = (ArrayList<IEFXmlNode>) (ArrayList) InterfaceNode.getChildByName("relationshiplist").elements();
			for (IEFXmlNode relationshipNode : relationshipList) {
				String Id = relationshipNode.getAttribute("rid");
				if (Id != null && Id.equalsIgnoreCase(rid)) {
					return relationshipNode.getAttribute("cadrelationship");
				}
			}
		}
		return "";
	}

	/**
	 * Method to get the relation ID
	 *
	 * @param parentNode
	 *            IEFXmlNode
	 * @param id
	 *            String
	 * @param parentId
	 *            String
	 * @return String
	 */

	public String getRelid(IEFXmlNode parentNode, String id, String parentId) {
		// Searches cadobject descendants depth-first and returns the first rid found. A match
		// needs a child whose cadid equals id (ignoring case) under a node whose cadid equals
		// parentId exactly. Non-cadobject children are not searched.
		ArrayList<IEFXmlNode> cadModelList = (ArrayList<IEFXmlNode>) (ArrayList) parentNode.elements();
		for (IEFXmlNode eachNode : cadModelList) {
			if (eachNode.getName().equalsIgnoreCase("cadobject")) {
				String parentModelId = parentNode.getAttribute("cadid");
				String modelId = eachNode.getAttribute("cadid");
				// id must be non-null once a cadobject child with a cadid is reached, and parentId
				// once such a child matches, or the comparisons throw.
				if (modelId != null && id.equalsIgnoreCase(modelId)) {
					if (parentId.equals(parentModelId)) {
						IEFXmlNode relationship = eachNode.getChildByName("relationship");
						if (relationship != null) {
							return relationship.getAttribute("rid");
						}
					}
				}
				// A match without a relationship child does not stop the search; the search
				// continues into that node's own children.
				String rid = getRelid(eachNode, id, parentId);
				if (rid != null) {
					return rid;
				}
			}
		}
		return null;
	}

	

	  /**
	   *  Method to create the BOM for Product Family.
	   *  @param rootNode IEFXmlNode
	   *  @param iSessionData MCADSessionData
	   *  @return void
	   */
	private void createBOMForProduct(IEFXmlNode rootNode, MCADIntegrationSessionData iSessionData) throws Exception {
		// Handles only non-depdoc cadobjects whose mx_type is the designer spec type. It unlocks
		// the related product objects and, when a BOM node exists, passes the color and material
		// attribute maps to the wrapper JPO.
		Context context = iSessionData.getContext(integrationName, iid);
		IEFXmlNode cadObjListNode = (IEFXmlNode) rootNode.getChildByName("cadobjectlist");
		String isSaveAs = rootNode.getAttribute("issaveas");
		IEFXmlNode bomNode = (IEFXmlNode) rootNode.getChildByName("BOM");
		HashMap paramMap = new HashMap<>();
		Iterator itr = cadObjListNode.elements().iterator();
		String parentBusId = null;
		String busId = null;
		DomainObject bomObject = null;
		try {
			while (itr.hasNext()) {
				IEFXmlNode cadObjectNode = (IEFXmlNode) itr.next();
				if (!cadObjectNode.getAttribute("type").equalsIgnoreCase("depdoc")) {
						
						String mx_type = cadObjectNode.getAttribute("mx_type");
						if(UIUtil.isNotNullAndNotEmpty(mx_type)&& mx_type.equalsIgnoreCase(ADSDomainConstants.TYPE_DESIGNER_SPEC)){
							parentBusId = cadObjectNode.getAttribute("parentid");
							String bomObjectName = cadObjectNode.getAttribute("name");
							String bomObjectRevision = cadObjectNode.getAttribute("targetrev");
							busId = getBusId(context, mx_type, bomObjectName, bomObjectRevision);
							
							// On save-as the parent id is unlocked directly. Otherwise the spec's
							// own bus id goes to unLockBOM, which looks up its referencing
							// products.
							if("True".equalsIgnoreCase(isSaveAs)){
								unLockBOM(context,parentBusId,isSaveAs);
							}else{
								unLockBOM(context,busId,isSaveAs);	
							}
							
							StringList relList = new StringList(1);
							relList.addElement("id");
							if(bomNode!=null){
								bomObject = DomainObject.newInstance(context, new BusinessObject(mx_type, bomObjectName, bomObjectRevision, null));
								
								// A BOM node must contain both ColorInfo and MaterialInfo
								// children, or getLinkedAttributesMap throws.
								IEFXmlNodeImpl colorInfoNode = (IEFXmlNodeImpl) bomNode.getChildByName("ColorInfo");
								IEFXmlNodeImpl materialInfoNode = (IEFXmlNodeImpl) bomNode.getChildByName("MaterialInfo");
								HashMap colorObjList = colorInfoNode.getLinkedAttributesMap();
								HashMap materialObjList = materialInfoNode.getLinkedAttributesMap();
								MapList ccAndMaterialList = new MapList();
								ccAndMaterialList.add(colorObjList);
								ccAndMaterialList.add(materialObjList);
								// The same map is reused for every spec, so this key holds only
								// the current spec's color and material list when the JPO is
								// invoked.
								paramMap.put("ccAndMaterialMap", ccAndMaterialList);
								JPO.invoke(context, "FAOADSWrapper", null, "processCCAndMaterial", JPO.packArgs(paramMap));
							}
						}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Looks up the object with an empty vault argument and returns its object id. It returns null
	 * when the object does not exist or when any exception occurs; the exception is printed, not
	 * thrown.
	 */
	public static String getBusId(Context context, String busType, String busName, String busRev) throws MatrixException {
		String physicalId = null;
		try {
			BusinessObject obj = new BusinessObject(busType, busName, busRev, "");
			if (obj.exists(context)) {
				obj.close(context);
				physicalId = obj.getObjectId(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return physicalId;
	}
	
	/**
	 * Returns the products reached one level out from the family over Product Version
	 * relationships, in the from direction only, with their id and type.
	 */
	private MapList getProductFamilyProducts(Context context, DomainObject obFamily) throws Exception {
		StringList selectables = new StringList();
		selectables.add(DomainObject.SELECT_ID);
		selectables.add(DomainObject.SELECT_TYPE);
		return obFamily.getRelatedObjects(context, ADSDomainConstants.RELATIONSHIP_PRODUCT_VERSION, ADSDomainConstants.TYPE_PRODUCTS, selectables, null, false, true, (short) 1, "", "", 0);
	}
	
	/**
	 * Returns null for a null or empty id. Otherwise it returns product families linked to the
	 * product one level in either direction by the relationship that the schema property resolves.
	 */
	public static MapList getProductFamilyList(Context context, String productId) throws FrameworkException {
		MapList productFamilyList = null;
		if (null != productId && !"".equals(productId)) {
			DomainObject productAsDO = DomainObject.newInstance(context, productId);
			String ProductVersion = PropertyUtil.getSchemaProperty(context, "relationship_ProductVersion");
			StringList objectSelects = new StringList(4);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_TYPE);
			StringBuffer sbTypePattern = new StringBuffer(20);
			sbTypePattern.append(ADSDomainConstants.TYPE_PRODUCT_FAMILY);
			String whereClause = "";
			productFamilyList = productAsDO.getRelatedObjects(context, ProductVersion, sbTypePattern.toString(), objectSelects, null, true, true, (short) 1, "", whereClause, 0);
		}
		return productFamilyList;
	}
	  /**
	   *  Method to unlock the BOM for Product Family.
	   *  @param context Context
	   *  @param Id String
	   *  @return void
	   */
	private void unLockBOM(Context context, String Id, String isSaveAs) throws Exception {
		// Ids that are null, empty or four characters or shorter are skipped entirely. Only
		// isSaveAs equal to "False" (any case) triggers the lookup of referencing products; any
		// other value unlocks the given id directly.
		String productBusId = Id;
		String unlockBusId = "";
		if (UIUtil.isNotNullAndNotEmpty(productBusId) && productBusId.length() > 4) {
			if ("False".equalsIgnoreCase(isSaveAs)) {
				StringList objectSelects = new StringList(4);
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_TYPE);
				objectSelects.add(ADSDomainConstants.SELECT_ATTRIBUTE_ISVERSION);
				DomainObject obj = DomainObject.newInstance(context, productBusId);
				MapList referencingProducts = obj.getRelatedObjects(context, DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT, ADSDomainConstants.TYPE_PRODUCTS, objectSelects, null,
						true, false, (short) 1, null, null, 0);
				// A single referencing product is used as is. With several, later matches
				// overwrite earlier ones, so the last product family or the last entry whose
				// version attribute is "False" wins.
				if (referencingProducts.size() == 1) {
					Map elementMap = (Map) referencingProducts.get(0);
					unlockBusId = (String) elementMap.get(DomainConstants.SELECT_ID);
				} else {
					for (int count = 0; count < referencingProducts.size(); count++) {
						Map elementMap = (Map) referencingProducts.get(count);
						String type = (String) elementMap.get(DomainConstants.SELECT_TYPE);
						String isVersion = (String) elementMap.get(ADSDomainConstants.SELECT_ATTRIBUTE_ISVERSION);
						if (type.equalsIgnoreCase(ADSDomainConstants.TYPE_PRODUCT_FAMILY)) {
							unlockBusId = (String) elementMap.get(DomainConstants.SELECT_ID);
						} else {
							if (type.equalsIgnoreCase(ADSDomainConstants.TYPE_PRODUCT_FAMILY)) {
								unlockBusId = (String) elementMap.get(DomainConstants.SELECT_ID);
							} else if ("False".equalsIgnoreCase(isVersion)) {
								unlockBusId = (String) elementMap.get(DomainConstants.SELECT_ID);
							}
						}
					}
				}
			} else {
				unlockBusId = productBusId;
			}
			// Unlocking means setting the lock flag to "False" and clearing the locked-by
			// attribute, on the chosen object and then on its family's products.
			DomainObject domproductObject = DomainObject.newInstance(context, unlockBusId);
			domproductObject.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_IS_LOCKED, "False");
			domproductObject.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_LOCKED_BY, "");
			if (domproductObject.isKindOf(context, ADSDomainConstants.TYPE_PRODUCT_FAMILY)) {
				MapList productsList = getProductFamilyProducts(context, domproductObject);
				for (int size = 0; size < productsList.size(); size++) {
					DomainObject obj = DomainObject.newInstance(context, (String) ((Map) productsList.get(size)).get(DomainConstants.SELECT_ID));
					obj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_IS_LOCKED, "False");
					obj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_LOCKED_BY, "");
				}
			} else {
				// For a non-family object, only the first family found is unlocked, together with
				// all of that family's products.
				MapList familyList = getProductFamilyList(context, unlockBusId);
				if (null != familyList && !familyList.isEmpty()) {
					DomainObject familyObj = DomainObject.newInstance(context,
							((Map) (familyList.get(0))).get(DomainConstants.SELECT_ID).toString());
					familyObj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_IS_LOCKED, "False");
					familyObj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_LOCKED_BY, "");
					MapList productsList = getProductFamilyProducts(context, familyObj);
					for (int size = 0; size < productsList.size(); size++) {
						DomainObject obj = DomainObject.newInstance(context, (String) ((Map) productsList.get(size)).get(DomainConstants.SELECT_ID));
						obj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_IS_LOCKED, "False");
						obj.setAttributeValue(context, ADSDomainConstants.ATTRIBUTE_LOCKED_BY, "");
					}
				}
			}
		}
	}
	
}
