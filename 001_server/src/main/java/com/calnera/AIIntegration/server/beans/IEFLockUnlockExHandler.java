/*
 * Toggles the lock on server-side version objects for a list of CAD files and builds an XML report
 * of each outcome. A caller builds the handler from a session and a parsed request, then runs it
 * as a thread. run() calls lockUnlockEx, which walks each cadobject entry inside one database
 * transaction. For each entry it resolves a version object through getMinorObjectToLock and reads
 * its lock state with isBOLocked. It then asks canLockUnlockBusinessObject whether the current
 * user may change it, and flips it with performLockUnlockOnBO. The helpers report through "true|"
 * or "false|<message>" strings, and lockUnlockEx turns those into per-file success or failure
 * nodes.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PolicyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFLockUnlockExHandler extends MCADBeanThread {

    private MCADServerLogger _logger = null;
    private Context _context = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADIntegrationSessionData _integSessionData = null;
    private MCADMxUtil _util = null;
    private IEFXmlNode cadObjectsList = null; 
    /**
     * Set to true only inside getMinorObjectToLock, just before it throws, and never reset
     * afterwards.
     */
    private boolean isOlderVersion = false;

    /**
     * All state comes from the session, so the context, util and global config are fixed when the
     * handler is built; integrationName and iid must be stored first because getContext and
     * getGlobalConfigObject are looked up by them.
     */
    public IEFLockUnlockExHandler(MCADIntegrationSessionData session,IEFXmlNode cadObjectsList,
    		 String integrationName, String iid) throws Exception {

    	_integSessionData = session;
    	_logger = session.getLogger();
        this.integrationName = integrationName;
        this.iid = iid;
        _context = session.getContext(integrationName, iid);
    	_util = new MCADMxUtil(_context, _logger, session.getResourceBundle());
    	_GlobalConf = session.getGlobalConfigObject(integrationName);    	
    	this.cadObjectsList = cadObjectsList;
    }

    /**
     * Records the outcome in the inherited response fields: serverResponse holds the result list
     * on success (null when no request was given), and on any exception only the message is kept.
     * isCompleted is set on both paths, so callers polling it see completion even after a failure.
     */
    public void run() {
		try {
			serverResponse = lockUnlockEx();
			isSuccessful = true;
			isCompleted = true;
	    }catch(Exception e){			
			_logger.log("[IEFLockUnlockExHandler.run] Failed while processing silent lock-unlock command. Error :" + e.getMessage(), MCADServerLogger.ERROR);
			isSuccessful = false;
			isCompleted = true;
			errorMessage = e.getMessage();
		}				
	}
    
    // Locks or unlocks each cadobject of the received list and returns the results
    private IEFXmlNodeImpl lockUnlockEx() throws Exception {
        IEFXmlNodeImpl cadObjectListNode = null;
        IEFXmlNodeImpl resultNode = null;

        // The reply always has a cadobjectlist root, even when no entries qualify; only a null
        // request turns it into a null return.
        IEFXmlNodeImpl resultList = new IEFXmlNodeImpl ( 1 );     
        resultList.setName("cadobjectlist");
        
        _logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] ...");  

        if (cadObjectsList != null) {
        	_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] received XML document = "+ cadObjectsList.getXmlString());
        } else {
        	_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] received XML document = " + cadObjectsList);
        }       

        // Database work happens only when a request exists, and the transaction opened below spans
        // every entry, so one thrown exception rolls back all locks made for earlier entries.
        if (cadObjectsList != null) {

        	// Begin transaction
        	_context.start(true);
        	
        	try {        	   
        		// Get the cadobjectlist node
        		cadObjectListNode = cadObjectsList.getChildByName("cadobjectlist");

        		// Nothing to process if there is no list
        		if (cadObjectListNode != null) {

        		// loop through the cadobject to modify the list
        		Iterator objs = cadObjectListNode.elements().iterator();        		

        		String objToTrace ="";

        		while (objs.hasNext()) {

        			IEFXmlNodeImpl cadObject = (IEFXmlNodeImpl) objs.next();

        			// Children with any other name are ignored and produce no node in the reply.
        			if ("cadobject".equals(cadObject.getName())) {      				

        				String dirTxt =  cadObject.getAttribute("dirname");
        				String fileNameTxt =  cadObject.getAttribute("filename");
        				String fmtTxt =  cadObject.getAttribute("format");
        				String actionTxt = cadObject.getAttribute("action");
        				String cadId = cadObject.getAttribute("cadid");
        				String cadIdType  = cadObject.getAttribute("type");
        				String cadMxType = cadObject.getAttribute("mx_type");
        				String cadName = cadObject.getAttribute("name");
        				String cadRev = cadObject.getAttribute("revision");

        				// A missing name or the literal text "null" becomes an empty string before
        				// the name is used in the lookup below.
        				if( cadName == null || "null".equalsIgnoreCase( cadName ) ){
        					cadName = "";
        				}

        				// A missing format is taken from the file name after the first dot, so
        				// "bracket.v2.prt" gives "v2.prt"; with no dot indexOf returns -1, and the
        				// whole name is used.
        				if(fmtTxt == null || "null".equalsIgnoreCase(fmtTxt) || fmtTxt.length() == 0){
        					fmtTxt =  fileNameTxt.substring(fileNameTxt.indexOf(".") + 1);
        				}
        				fmtTxt.toLowerCase();
        				
        				// One result node per cadobject entry; dirname, filename, cadid and type
        				// are copied back so the client can match replies to its request.
        				resultNode = new IEFXmlNodeImpl( 1 );
        				resultNode.setName( "cadobject" );
        				HashMap attributes = new HashMap();

        				attributes.put("dirname", dirTxt);
        				attributes.put("filename", fileNameTxt );
        				attributes.put("cadid", cadId);
        				attributes.put("type", cadIdType);

        				// Any empty action value is replaced by a default text, so the state check
        				// further down always sees a non-empty action.
        				if( actionTxt == null || "null".equalsIgnoreCase( actionTxt ) || actionTxt.length() == 0 ) {
        					actionTxt = "Lock/Unlock";
        				}
        				// Always true: the lock/unlock is performed on the server objects
        				boolean existsOnMatrix = "EXISTS".equalsIgnoreCase( "EXISTS" );
        				
        				if( existsOnMatrix ) {      				       				
        					attributes.put("name", cadName );				
        					attributes.put("mx_type", cadMxType);
        					attributes.put("revision", cadRev);

        					String _majorId = null;

        					// Fetch the top level object id
        					_majorId = (new matrix.db.BusinessObject(cadMxType, cadName, cadRev, "")).getObjectId( _context );

        					String msg = "[IEFLockUnlockExHandler.lockUnlockEx] 1 ID : "+_majorId+", Type: "+cadMxType+", Name: "+cadName+", Revision: "+cadRev;
        					
        					_logger.logDebug(msg);

        					String  _minorId = getMinorObjectToLock(_majorId, fileNameTxt);
        					if (isOlderVersion) {
        						_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] -:WARNING:- User '" + _context.getUser() + "' is working on older version of file '" + fileNameTxt + "'");
        					}

        					// Both objects are built from the same version id; versionBusObj is
        					// the one whose lock is read and changed.
        					DomainObject versionBusObj = DomainObject.newInstance(_context,_minorId);
        					_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] version bus object : "+versionBusObj);

        					DomainObject minorObject = DomainObject.newInstance(_context, _minorId);

        					StringList strlSelectable = new StringList(3);
        					strlSelectable.add("type");
        					strlSelectable.add("name");
        					strlSelectable.add("revision");

        					// Type, name and revision of the version object are used only for log
        					// lines and, further down, as the version number shown to the user.
        					Map minorObjectInfo = minorObject.getInfo(_context, strlSelectable);

        					String minorType = (String)minorObjectInfo.get("type");
        					String minorName = (String)minorObjectInfo.get("name");
        					String minorRevision = (String)minorObjectInfo.get("revision");  

        					msg = "[IEFLockUnlockExHandler.lockUnlockEx] 2 ID : "+_minorId+", Type: "+minorType+", Name: "+minorName+", Revision: "+minorRevision;
        					
        					_logger.logDebug(msg);


        					if (isOlderVersion) {
        						BusinessObject majorObject = _util.msoiGetCDMMajorObject(versionBusObj);
        						DomainObject busObject = DomainObject.newInstance( _context, majorObject.getObjectId(_context) );
        						StringList slbusSelects = new StringList(4);
        						slbusSelects.add("id");
        						slbusSelects.add("type");
        						slbusSelects.add("name");
        						slbusSelects.add("revision");
        						Map busInfo = (busObject.getInfo(_context, slbusSelects));
        						_majorId = (String)busInfo.get("id");
        						cadMxType = (String)busInfo.get("type");
        						cadName = (String)busInfo.get("name");
        						cadRev = (String)busInfo.get("revision");

        						msg = "[IEFLockUnlockExHandler.lockUnlockEx] 3 ID : "+_majorId+", Type: "+cadMxType+", Name: "+cadName+", Revision: "+cadRev;
        						
        						_logger.logDebug(msg);
        					}

        					// The lock state decides the direction: the action text from the
        					// request does not pick lock or unlock.
        					boolean isLocked = isBOLocked(versionBusObj);

        					String typedefType = ADSDomainConstants.TYPE_AI_LBRY_SKETCH;
        					String message = "";

        					// A library sketch whose major object is in the policy's Complete
        					// state aborts the whole request with an exception, not just this
        					// entry.
        					if(cadMxType.equalsIgnoreCase(typedefType)){ 
        						String stateComplete = FrameworkUtil.lookupStateName( _context, ADSDomainConstants.POLICY_AI_LIBRARY_DOCUMENT, "state_Complete" );
        						boolean isCompleted = PolicyUtil.checkState(_context, _majorId, stateComplete, 4);
        						if(isCompleted && !"".equals(actionTxt)){
        							throw new Exception("Cannot perform Lock/Unlock operation. \n "+ typedefType + " is in "+ stateComplete + " state.");
        						}
        					}					

        					// A locked object gets unlocked, an unlocked one gets locked
        					String msgkey = "";
        					// isLocked is inverted here, so from this point it means the state to
        					// reach: false asks performLockUnlockOnBO to unlock, true asks it to
        					// lock.
        					if (isLocked) {
        						_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] The object '" + minorType + "' '"  + minorName + "' '" + minorRevision + "' is already Locked. So UnLocking the object.");
        						isLocked = false;
        						msgkey="mcadIntegration.Server.Message.UnLocked";

        					} else {
        						_logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] The object '" + minorType + "' '"  + minorName + "' '" + minorRevision + "' is NOT Locked. So Locking the object.");
        						isLocked = true;
        						msgkey="mcadIntegration.Server.Message.Locked";                		
        					}

        					// When no resource text exists, the key's last segment is upper-cased,
        					// so "mcadIntegration.Server.Message.UnLocked" yields "UNLOCKED".
        					message = _integSessionData.getStringResource(msgkey);
        					if( message == null || "".equals(message) ) {
        						message = (msgkey.substring(msgkey.lastIndexOf('.') + 1)).toUpperCase();
        					}          

        					// Check whether the object may be locked or unlocked by this user
        					String canLockResult = canLockUnlockBusinessObject(versionBusObj);

        					// Both helpers encode their answer as a "true|" or "false|" prefix, so
        					// only the prefix is tested here.
        					if( canLockResult.startsWith("true") )
        					{
        						String lockResult = performLockUnlockOnBO(versionBusObj, isLocked);
        						if( lockResult.startsWith("true"))
        						{
        							// On success the action attribute carries the localized result
        							// word rather than the requested action.
        							attributes.put("status", "success");
        							attributes.put("action", message);
        							IEFXmlNodeImpl msgNode = new IEFXmlNodeImpl ( 8 ); 
        							
        							String revstr = _integSessionData.getStringResource("mcadIntegration.Server.Message.RevisionString");
        							if( revstr == null || "".equals(revstr) ) {
        								revstr = "Revision";
        							}
        							// For file "part.prt", message "LOCKED", revision "A" and
        							// version "3", this builds "part.prt - LOCKED\nRevision: A
        							// Version: 3"; the version part is added only for versionable
        							// majors.
        							StringBuilder buffer =  new StringBuilder(fileNameTxt);
        							buffer.append(" - ");
        							buffer.append(message);
        							buffer.append("\n");
        							buffer.append(revstr);
        							buffer.append(": ");
        							buffer.append(cadRev);

        							if( _util.msoiIsVersionable(_majorId) ) {
        								final String verstr = _integSessionData.getStringResource("mcadIntegration.Server.Message.VersionString");
        								if( verstr == null || "".equals(verstr) ) {
        									buffer.append(" Version");
        								}else {
        									buffer.append(' ').append(verstr);
        								}
        								buffer.append(": ");
        								// The revision of the version object is what is shown as
        								// the version number.
        								buffer.append(minorObjectInfo.get( "revision" ));

        							}

        							msgNode.setContent(buffer.toString());
        							resultNode.addNode(msgNode);
        							resultNode.setAttributes(attributes);                    
        							resultList.addNode(resultNode);
        						}
        						else
        						{
        							// This means that the object could not be locked or unlocked
        							String resultString = lockResult.substring(6);                            
        							attributes.put("status", "failure");
        							resultNode.setAttributes(attributes);            
        							IEFXmlNodeImpl errorMsg = new IEFXmlNodeImpl( 8 );
        							errorMsg.setContent(resultString);                
        							resultNode.addNode(errorMsg);
        							resultList.addNode( resultNode );
        						}
        					}
        					else
        					{
        						// This means that the object may not be locked or unlocked
        						String resultString = canLockResult.substring(6);                            
        						attributes.put("status", "failure");
        						resultNode.setAttributes(attributes);            
        						IEFXmlNodeImpl errorMsg = new IEFXmlNodeImpl( 8 );
        						errorMsg.setContent(resultString);                
        						resultNode.addNode(errorMsg);
        						resultList.addNode( resultNode );                                          
        					}

        				}
        			}
        		}
        		}

        		// Commit transaction
        		_context.commit();

        	} catch (Exception ex) {
        		// The transaction is rolled back before the error is rethrown as an MCADException,
        		// whose message run() then stores as errorMessage.
        		abortTransaction();
        		String szMsg = "[IEFLockUnlockExHandler.lockUnlockEx] Exception:" + ex.getMessage();
        		_logger.log(szMsg, MCADServerLogger.CRITICAL_ERROR);
        		MCADException e = new MCADException(ex.getMessage());
        		e.printStackTrace();
        		throw e;
        	}
        }else {
            // A null request produces a null result, not an empty list, and no transaction is
            // started.
            resultList = null;
            _logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] received XML document is null");
        }
        return( resultList );
    }

    /**
     * Abort Transaction.
     */
    private void abortTransaction() throws Exception {            
    	_context.abort();
    }

    // Determine if Business Object can be locked.
    private String canLockUnlockBusinessObject(DomainObject bo){

    	String isLockedFlag = "";
    	String lockerName = "";
    	// Get the locked version and its locker
    	isLockedFlag = _util.msoiGetCDMLockedVersionNLocker( bo, _GlobalConf ); 

    	String retval = "true|";
    	if(!isLockedFlag.equals("")){
    		StringTokenizer st = new StringTokenizer(isLockedFlag, "|");
    		st.nextToken();
    		lockerName = st.nextToken();
    	}

    	String busName = bo.getName();

    	// Comparing against the context user means an object locked by the requester is never
    	// refused here.
    	if( !isLockedFlag.equals("") &&  !lockerName.equals( _context.getUser() ))
    	{  
    		String msg = "Cannot lock file for editing as it is already locked by user '" + lockerName + "'.";   	 
    		_logger.logDebug("[IEFLockUnlockExHandler.canLockUnlockBusinessObject].."+msg);
    		Map map = new HashMap(4); 
    		map.put( "NAME", busName );
    		map.put( "LOCKERNAME", lockerName );
    		String cannotLockMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.CannotLockUnlockFileForEditing")
    										+ " " +  lockerName;     		

    		retval = "false|" + cannotLockMessage;
    	}
    	return (retval);
    }

	
//  Perform Lock or Unlock On BO
	private String performLockUnlockOnBO(DomainObject busToCheckOut, boolean isLock) { 

		String retval = "true|";
		String busName = "";
		boolean islocked=false;
		boolean lockedHere=false;

		try {
			busName = busToCheckOut.getName();
			islocked = busToCheckOut.isLocked(_context);
			// After locking, when the major object's latest and active versions differ, both of
			// those versions are also locked if they are not already, so all three stay
			// consistent.
			if (isLock && !islocked) {
				busToCheckOut.lock(_context);
				lockedHere = true;
				// check if latest and active minors are different. If so, lock both of those as well

				if(_util.msoiAreLatestNActiveVersionsDifferent(_util.msoiGetCDMMajorObject(busToCheckOut)))
				{
					BusinessObject activeMinor = _util.msoiGetCDMActiveMinor(_util.msoiGetCDMMajorObject(busToCheckOut));
					BusinessObject latestMinor = _util.msoiGetCDMLatestMinor(_util.msoiGetCDMMajorObject(busToCheckOut));


					if (activeMinor != null) {	
						if( !activeMinor.isLocked(_context) ){
							activeMinor.lock(_context);
							_logger.logDebug("[IEFLockUnlockExHandler.performLockUnlockOnBO] Activer minor : "+activeMinor+ " is locked" );						

						}
					}

					if (latestMinor != null) {
						if( !latestMinor.isLocked(_context) ){
							latestMinor.lock(_context);	
							_logger.logDebug("[IEFLockUnlockExHandler.performLockUnlockOnBO] Latest minor : "+latestMinor+ " is locked" );        				
						}
					}
				}

								
			}else if (!isLock && islocked){
				busToCheckOut.unlock(_context);			
			}        	 
		}catch(Exception ex){
			String szMsg = "[IEFLockUnlockExHandler.performLockUnlockOnBO] Exception:" + ex.getMessage();
			_logger.log(szMsg, MCADServerLogger.CRITICAL_ERROR);
			// The lock made above is released again, so the failure reported here does not commit it.
			if (lockedHere) {
				try {
					busToCheckOut.unlock(_context);
				} catch(Exception ue) {
					_logger.log("[IEFLockUnlockExHandler.performLockUnlockOnBO] Exception:" + ue.getMessage(), MCADServerLogger.CRITICAL_ERROR);
				}
			}
			Map map = new HashMap(4); 
			map.put( "NAME", busName );
			String errorMsg = ex.getMessage();            
			// The text between "Message:" and "Severity:" is kept, so "Error #1 Message: no access
			// Severity: 2" becomes " no access ". The test is greater than zero, so a message that
			// starts with "Message:" at index 0 is left whole.
			int cutOffIndex = errorMsg == null ? -1 : errorMsg.indexOf("Message:");
			if(cutOffIndex > 0){
				errorMsg = errorMsg.substring(cutOffIndex + "Message:".length());
				int endCutOffIndex = errorMsg.indexOf("Severity:");
				if(endCutOffIndex >= 0){
					errorMsg = errorMsg.substring(0, endCutOffIndex);
				}
			}           
			retval = "false|" + errorMsg;
		}
		return ( retval );
	}


    // isBOLocked 
    private boolean isBOLocked( BusinessObject busObj ) {

    	boolean isLocked = false;
    	_logger.log("[IEFLockUnlockExHandler.isBOLocked] ... :" , MCADServerLogger.DEBUG);

    	try{
    		isLocked = busObj.isLocked(_context); 
    	}catch(Exception ex) {
    		String szMsg = "[IEFLockUnlockExHandler.isBOLocked] Exception:" + ex.getMessage();
    		_logger.log(szMsg, MCADServerLogger.ERROR);
    		isLocked = false;
    		ex.printStackTrace();
    	}
    	return (isLocked);
    }
    
	/**
	 * Returns the Business ID of the minor object to lock or unlock for the given file
	 *@return the minor Business ID
	 */
	private String getMinorObjectToLock(String busId, String fileName) throws MCADException{
	        
		String result =null;		
		DomainObject obj = null;
		try{
			_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock]...");

			if (!_util.msoiIsCDMMinorObject(busId)) {				
				obj = DomainObject.newInstance(_context, busId);

				// fetching the Minor object for which this file is the title.
				DomainObject versionobj = _util.msoiGetMinorObjectWithThisFileNameAsTitle(_context, obj, fileName);

				if(versionobj == null){
					String errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.Failed");
					errorMessage+= ". " +_integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode");
					throw new Exception(errorMessage );
				}

				// The major id is replaced by the version id, which becomes the returned result.
				busId = versionobj.getObjectId(_context);

			}else {
				_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] minorObj busID received : "+busId);

				obj = DomainObject.newInstance(_context, busId); 

				String minorId = obj.getObjectId(_context);

				// Majors Object
				BusinessObject majorObject = _util.msoiGetCDMMajorObject(obj);
				String majorId = majorObject.getObjectId(_context);

				_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] majorId : "+majorId+" minorId : "+minorId);

				// A major lookup that lands on a version object means the client holds an older
				// version, and locking is refused.
				if(_util.msoiIsCDMMinorObject(majorId)){		        		
					String errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingOnOlderVersionError");
					errorMessage+= " " + _integSessionData.getStringResource("mcadIntegration.Server.Message.CannotLockUnlockFile");
					_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] -:WARNING:- "+_integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingOnOlderVersionError")+". File Name : "+fileName);
					isOlderVersion = true;
					throw new Exception( errorMessage );
				}
			}
			result = busId;
		}catch(Exception e){
			e.printStackTrace();
			throw new MCADException(e.getMessage());
		}

		// Reached only when no exception was thrown, which guarantees busId was set; a null result
		// can therefore only come from a null id passed in.
		if(result == null){  // should not be null
			String errorMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.ErrorInLockUnlockFile") + " " + fileName;
			_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] error : "+errorMessage);
			throw new MCADException( errorMessage );
		}		
		_logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] returning");

		return result;
	}

}
