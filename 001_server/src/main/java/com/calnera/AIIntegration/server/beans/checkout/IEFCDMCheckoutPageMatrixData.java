/*
 * Gathers what a CDM checkout page shows for one object from the database. getNodeMatrixData first
 * runs a document checkout to learn the object's files and formats. It throws when the checkout
 * reports an error, or when several files exist and no file name was requested. It then reads
 * type, name, revision, access status, the revision and version lists and the lock owner, and
 * returns them in a map keyed by the constants below. The private helpers each supply one of those
 * values and share the context, utility and config objects set up in the constructor.
 */
package com.calnera.AIIntegration.server.beans.checkout;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * This class is used to get the data from matrix for CDM type CAD 
 * to display in getNodeMatrixData for checkout page
 */
public class IEFCDMCheckoutPageMatrixData {

    private String cadType = "";
    
    // null means no particular file was requested
    private String fileName = null;
    
    /**
     * Replaced on every getNodeMatrixData call with the arrays from the checkout result, so it and
     * its sibling arrays describe the last object read.
     */
    private String[] fileNames = null;
    
    private String[] formats = null;
    
    private String[] objectIds = null;
    
    private Context context = null;

    private MCADServerLogger logger = null;

    private MCADLocalConfigObject localConfigObject = null;

    private MCADGlobalConfigObject globalConfigObject = null;

    private MCADIntegrationSessionData integSessionData = null;

    private String integrationName = "";

    private MCADMxUtil util = null;

    /**
     * These constants are the keys of the map returned by getNodeMatrixData; the page creator
     * reads values back with them.
     */
    protected static final String ID = "ID";

    protected static final String DESIGN = "Design";

    protected static final String CAD_TYPE = "CADType";

    protected static final String NAME = "Name";

    protected static final String MATRIX_TYPE = "MatrixType";

    protected static final String MATRIX_VERSION = "MatrixVersion";

    protected static final String REVISION = "Revision";

    protected static final String VERSION = ADSDomainConstants.STR_ATTRIBUTE_VERSION;

    protected static final String IS_LOCKED = "IsLocked";

    protected static final String LOCKED_BY = "LockedBy";

    protected static final String FILE_DETAILS = "FileDetails";

    protected static final String PREVIEW_FILE_DETAILS = "PreviewFileDetails";

    protected static final String INSTANCE_NAME_NODE_TABLE = "InstanceNameNodeTable";

    protected static final String ACCESS_STATUS = "AccessStatus";

    protected static final String REVISIONS_LIST = "RevisionsList";

    protected static final String VERSIONS_LIST = "VersionsList";

    /**
     * Constructor
     * 
     * @param integSessionData
     * @param integrationName
     * @param objectId
     * @param cadType
     * @param fileName
     * @throws Exception
     */
    protected IEFCDMCheckoutPageMatrixData(MCADIntegrationSessionData integSessionData,
            String integrationName, String objectId, String cadType, String fileName) throws Exception {

        this.cadType = cadType;
        // Example: null, "NULL" and "" all leave fileName null, so only a real name acts as a file
        // filter.
        if(fileName != null && !"null".equalsIgnoreCase(fileName) &&  fileName.length() != 0) {
            this.fileName = fileName;
        }      
        this.integSessionData = integSessionData;
        this.integrationName = integrationName;

        // The context obtained here is used by every later database call in this class.
        context = integSessionData.getContext(integrationName, objectId);
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle());

        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
        // A missing config object is only logged; a null localConfigObject would then throw a
        // NullPointerException at isLockOnCheckoutEnabled in getNodeMatrixData.
        if (globalConfigObject == null) {
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Global Config Object",
                    MCADServerLogger.ERROR);
        }

        localConfigObject = integSessionData.getLocalConfigObject();
        if (localConfigObject == null) {
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Local Config Object",
                    MCADServerLogger.ERROR);
        }

    }

    /**
     * @param busID
     * @return
     */
    public HashMap getNodeMatrixData(String busID) throws Exception {
        HashMap matrixDataTable = new HashMap();
        try {
            
            objectIds = new String[1]; 
			objectIds[0] = busID;
			List objectsList = Arrays.asList(objectIds);
			HashMap params =new HashMap();
			StringList busSelects =new StringList();
	        // The checkout result supplies object ids, file names, formats, locked ids and an
	        // error message; its arrays replace the fields.
	        Map result = CommonDocument.checkout(context, objectsList, "");
	        objectIds = (String[])result.get("objectIds");
	        fileNames = (String[])result.get("fileNames");
	        formats = (String[])result.get("formats");
	        StringList lockedObjects =(StringList)result.get("lockedIds");
			String error =(String)result.get("error");
			// An error counts as a failure only when it has a comma after its first character;
			// every id in lockedIds is then unlocked before the exception is thrown. Any other
			// error text lets processing continue.
			if( error != null && error.indexOf(",") >0){
				Iterator lockedObjectsItr = lockedObjects.iterator();
				String tobeUnlockId = "";
	            
	            while(lockedObjectsItr.hasNext())
	            {
	                tobeUnlockId = (String)lockedObjectsItr.next();
	                
	                DomainObject tobeUnlockObj = DomainObject.newInstance(context, tobeUnlockId);
	                tobeUnlockObj.unlock(context);
	            }
				MCADException mcadExObj = new MCADException(error);
				mcadExObj.printStackTrace();
				throw mcadExObj;	
			}
			
			DomainObject docObj = DomainObject.newInstance(context, busID);
			StringList selectables = new StringList(3);
			selectables.add(DomainConstants.SELECT_TYPE);
			selectables.add(DomainConstants.SELECT_NAME);
			selectables.add(DomainConstants.SELECT_REVISION);
			
			Map objectInfo = docObj.getInfo(context, selectables);
			String busType = (String)objectInfo.get(DomainConstants.SELECT_TYPE);
			String busName = (String)objectInfo.get(DomainConstants.SELECT_NAME);
			String busRev = (String)objectInfo.get(DomainConstants.SELECT_REVISION);
			
			logger.logDebug("[IEFCDMCheckoutPageMatrixData.getNodeMatrixData] Type: " + busType 
			        + ", Name: " + busName + ", Revision: " + busRev);		
			
			logger.logDebug("[IEFCDMCheckoutPageMatrixData.getNodeMatrixData] fileNames.length : "  + fileNames.length);
			logger.logDebug("[IEFCDMCheckoutPageMatrixData.getNodeMatrixData] fileName : "  + fileName);
			
			// Example: two files and no requested name throws a localized message naming
			// "type.name.rev"; one file, or any number with a name given, goes on.
			if(fileNames.length > 1 && fileName == null) {
			    HashMap args = new HashMap();
			    args.put("OBJECT", busType+"."+busName+"."+busRev);
			    String errMsg = integSessionData.getStringResource("mcadIntegration.Server.Message.CDMCheckoutMultipleFilesFound", args);
			    MCADException mcadExObj = new MCADException(errMsg);
			    mcadExObj.printStackTrace();
			    throw mcadExObj;
			}
			
			
			
			String design =""; 
            String name =""; 
            String revision = "";
            
            ArrayList revisionsList = new ArrayList();
            ArrayList versionsList = new ArrayList();
            String isLocked = "";
            String lockedBy = "";
            
            name = busName;           
            design = busType;
          
            revision = busRev;
            
            // The version is always a single space; the real values are the revision and the
            // versions list.
            String version = " ";
           		             
            String lockedVersion = "";
   
            // Each of these three calls queries the database and lets its exception propagate to
            // the catch below.
            String accessStatus = getAccessStatusOnBusObject(docObj);
            
   
            revisionsList =  getRevisionsList(docObj,true);
            versionsList = getVersionsList(docObj);
                        
            isLocked = "false";
            lockedBy = "";
            lockedVersion = util.msoiGetCDMLockedVersionNLocker(docObj,globalConfigObject);
            boolean lockOnCheckoutEnabled = localConfigObject.isLockOnCheckoutEnabled(integrationName);
            
            // An empty lockedVersion means unlocked, and the Lock value is preset to true only
            // when lock-on-checkout is enabled. Otherwise the string is split at "|", the first
            // token is skipped and the second is the locker, so "x|user1" gives "user1". Fewer
            // than two tokens would throw NoSuchElementException.
            if (lockedVersion.equals("")) {
                if (lockOnCheckoutEnabled) {
                    isLocked = "true";
                }
            } else {
                StringTokenizer strTok = new StringTokenizer(lockedVersion, "|");
                strTok.nextToken();
                String locker = strTok.nextToken();
                lockedBy = locker;
            }
            
            
            String currUser = context.getUser();
            // A case-insensitive match with the current user clears lockedBy, so the page creator
            // shows the user's own lock as "unlocked".
            if (currUser != null && currUser.equalsIgnoreCase(lockedBy)) {
                lockedBy = "";
            }
            
            matrixDataTable.put(ID,busID);
            matrixDataTable.put(DESIGN,design);
            matrixDataTable.put(CAD_TYPE,cadType);
            matrixDataTable.put(NAME,name);
            matrixDataTable.put(REVISION,revision);
            matrixDataTable.put(VERSION,version);
            matrixDataTable.put(MATRIX_TYPE,busType);
            matrixDataTable.put(MATRIX_VERSION,busRev);
            matrixDataTable.put(IS_LOCKED,isLocked);
            matrixDataTable.put(LOCKED_BY,lockedBy);
            matrixDataTable.put(REVISIONS_LIST, revisionsList);
            matrixDataTable.put(VERSIONS_LIST, versionsList);
            matrixDataTable.put(ACCESS_STATUS, accessStatus);            

            
            // Without a filter only a single file can reach this point, so the list is [format,
            // name]; with a filter that matches nothing it is empty.
            ArrayList requestedFilesDetails = getObjectFileDetails(fileNames, formats, fileName);
            ArrayList previewFileDetails = new ArrayList();
            matrixDataTable.put(FILE_DETAILS, requestedFilesDetails);
            // The preview details are always an empty list.
            matrixDataTable.put(PREVIEW_FILE_DETAILS, previewFileDetails);

            
        } catch (Exception ex) {
            // The exception is logged and rethrown unchanged, including the MCADExceptions thrown
            // above.
            ex.printStackTrace();
            logger.logDebug("[IEFCDMCheckoutPageMatrixData.getNodeMatrixData] Matrix EXCEPTION : "  + ex.getMessage());
            throw ex;
        }
        return matrixDataTable;
    }
    
    /**
     * Method to get Object's requested file details, would be empty if file not found
     * @param fileNames
     * @param formats
     * @param filter
     * @return
     */
    private ArrayList getObjectFileDetails(String[] fileNames, String[] formats, String filter){
        // With a filter, the first case-insensitive match returns [format, name] and no match
        // returns an empty list. Without one, a pair is appended for each file in order. Example:
        // fileNames {"a.prt","b.prt"}, formats {"f1","f2"} and filter "B.PRT" give ["f2","b.prt"].
        // formats must be at least as long as fileNames.
        ArrayList resultList = new ArrayList(2);
        

        
        if(filter!=null) {
            for(int i=0; i<fileNames.length; i++) {
                if(fileNames[i].equalsIgnoreCase(filter)) {
                    resultList.add(formats[i]);
                    resultList.add(fileNames[i]);
                    return resultList;
                }
            }
        }
        else {
            for(int i=0; i<fileNames.length; i++) {
                resultList.add(formats[i]);
                resultList.add(fileNames[i]);                
            }
        }
        return resultList;
    }

    /**
     * Reads the revision value of each object in getRevisions, in iterator order, with one getInfo
     * call per object; onBusIsMajor does not affect the result.
     */
    private ArrayList getRevisionsList(DomainObject domObject,boolean onBusIsMajor) throws matrix.util.MatrixException {
     ArrayList revisionsList = new ArrayList();
     
     BusinessObjectList revisions = domObject.getRevisions(context);
     BusinessObjectItr itrRevisions = new BusinessObjectItr(revisions);
     
     while(itrRevisions.next()){
         BusinessObject revObj = (BusinessObject)itrRevisions.obj();
         DomainObject revDomObj = DomainObject.newInstance(context, revObj.getObjectId(context));
         StringList stringList = new StringList(1);
         stringList.add(DomainConstants.SELECT_REVISION);
         
         Map revDomObjInfo = revDomObj.getInfo(context, stringList);
         String revNumber = (String)revDomObjInfo.get(DomainConstants.SELECT_REVISION);
         revisionsList.add(revNumber);
     }
      return revisionsList;

    }
        
    /**
     * Returns an empty list when the object is not versionable or has no minor objects; otherwise
     * it lists each minor object's revision value. Any failure is logged and rethrown as an
     * MCADException with the same message.
     */
    private ArrayList getVersionsList(DomainObject docObj) throws MCADException {
        ArrayList versionsList = new ArrayList();        
        BusinessObjectList minorObjectList = null;
        
        try {
            minorObjectList = null;
            
            if(util.msoiIsVersionable(docObj.getObjectId(context))) {
                minorObjectList = util.msoiGetCDMMinorObjects(docObj);
                if(minorObjectList != null){
                    BusinessObjectItr itrVersions  = new BusinessObjectItr(minorObjectList);
                    
                    while(itrVersions.next()){
                        BusinessObject verObj = (BusinessObject)itrVersions.obj();
                        DomainObject verDomObj = DomainObject.newInstance(context, verObj.getObjectId(context));
                        StringList stringList = new StringList(1);
                        stringList.add(DomainConstants.SELECT_REVISION);
                        
                        Map verDomObjInfo = verDomObj.getInfo(context, stringList);
                        String verNumber = (String)verDomObjInfo.get(DomainConstants.SELECT_REVISION);
                        versionsList.add(verNumber);
                    }
                }
            }
        } catch (Exception e) {
            String msg = "[IEFCDMCheckoutPageMatrixData.getVersionsList] Exception:: " + e.getMessage();
            logger.logError(msg);
            e.printStackTrace();
            throw new MCADException(e.getMessage());
        }
        return versionsList;        
    }
   
    /**
     * Gives Edit access only when checkout, lock, checkin, revise and modify are all granted, View
     * when read and checkout are granted, and NoAccess otherwise. Example: read, checkout and lock
     * give View. The result is the localized text, not the resource key.
     */
    private String getAccessStatusOnBusObject(DomainObject busObject) throws MCADException {
     
        String accessStatus = integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess");
        
        try {
            Access accessMask = busObject.getAccessMask(context);
            if (accessMask.hasCheckoutAccess() && accessMask.hasLockAccess()
                    && accessMask.hasCheckinAccess() && accessMask.hasReviseAccess()
                    && accessMask.hasModifyAccess()) {
                accessStatus = integSessionData.getStringResource("mcadIntegration.Server.Message.EditAccess");
            } else if (accessMask.hasReadAccess() && accessMask.hasCheckoutAccess()) {
                accessStatus = integSessionData.getStringResource("mcadIntegration.Server.Message.ViewAccess");
            }
        } catch (Exception e) {
            throw new MCADException(e.getMessage());
        }
        
        return accessStatus;

    }

  

  
    /**
     * These getters return the arrays from the last getNodeMatrixData call, and null before the
     * first call.
     */
    public String[] getFileNames(){
        return fileNames;
        }
    public String[] getFormatNames() {
        return formats;
    }
    public String[] getObjects() {
        return objectIds;
   }
   
}
