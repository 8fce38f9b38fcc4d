/*
 * Records and checks checkout requests against the per-session working set held in the session
 * data object. Both public entry points take a map from BusinessObject to an "action|lock" string
 * and look up each object's file and format. They build one working-set key from the object's own
 * type and one from its corresponding checkout type. validateCheckoutList only reports whether a
 * different revision is checked out with lock, while addSessionDataForCheckout adds, rewrites or
 * lock-counts entries and, for locked checkouts, also counts selected children as references. The
 * context, utilities and session data fetched once in the constructor are shared by every method,
 * and _errStr carries the last error message between calls.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;

/**
 * This class is a data manager for the context session data.
 */
public class MCADSessionDataManager
{
  private MCADIntegrationSessionData _integSessionData = null;
  private String _integrationName = null;
  /**
   * Working-set store that every lookup, add, modify and remove in this class goes through; taken
   * from the integration session data in the constructor.
   */
  private MCADSessionData _sessionData = null;
  /**
   * Context for the integration and user given to the constructor; used for every open, close, id
   * lookup and DomainObject creation.
   */
  private Context _context = null;
  private MCADMxUtil _util = null;
  private MCADServerGeneralUtil _generalUtil = null;
  private MCADServerLogger _logger = null;
  private MCADGlobalConfigObject _globalConf = null;
  /**
   * Holds the message of the most recent exception caught while validating, so it outlives the
   * call that set it and can appear in later log lines on the same instance.
   */
  private String _errStr = "";

  public MCADSessionDataManager(MCADIntegrationSessionData integSessionData, String integrationName, String strUserName) throws Exception
  {
    this._integSessionData = integSessionData;
    this._integrationName = integrationName;
    this._sessionData = integSessionData.getSessionData();
    // The context must be set before the next lines run, because MCADMxUtil is built from
    // _context.
    this._context = integSessionData.getContext(integrationName, strUserName);
    this._logger = integSessionData.getLogger();
    this._globalConf = integSessionData.getGlobalConfigObject(_integrationName);
    this._util = new MCADMxUtil(_context, _logger, integSessionData.getResourceBundle());
    this._generalUtil = new MCADServerGeneralUtil(integSessionData, integrationName, strUserName);
  }

  /**
   * This method adds the session data for checkout.
   * 
   * @param userSelectedBusIdFNameFilterMap
   * @param bExpand
   * @return
   * @exception MCADException
   */
  public String addSessionDataForCheckout(HashMap userSelectedBusIdFNameFilterMap, boolean bExpand) throws MCADException
  {
    // Holds only the result of the last object handled, e.g. "true|" when every object went
    // through, or "false|<message>" from the object at which the loop stopped; an empty map
    // returns "".
    String strOutput = "";

    BusinessObjectItr busItr = null;
    BusinessObjectList busList = new BusinessObjectList();
    // The map keys are the selected BusinessObjects themselves; they are copied into a list so the
    // assembly step can later test children for membership in the selection.
    Set selectedObjects = userSelectedBusIdFNameFilterMap.keySet();
    Iterator itr = selectedObjects.iterator();

    while (itr.hasNext())
    {
      BusinessObject businessObject = (BusinessObject) itr.next();
      busList.addElement(businessObject);
    }

    busItr = new BusinessObjectItr(busList);

    while (busItr.next())
    {
      BusinessObject busObject = busItr.obj();
      // The value is expected as "action|lock", e.g. "checkout|true" gives action "checkout" and
      // lock "true".
      String actionAndLock = (String) userSelectedBusIdFNameFilterMap.get(busObject);
      String strAction = "";
      String strLock = "";
      StringTokenizer strTok = new StringTokenizer(actionAndLock, "|");

      if (strTok.hasMoreTokens()) {
        // The action is lowercased here; the key builder lowercases it on every path.
        strAction = strTok.nextToken().toLowerCase();

        if (strTok.hasMoreTokens()) {
          strLock = strTok.nextToken();
        }
      }
      // Both parts must be present; a value with no "|" leaves strLock empty and goes to the error
      // branch.
      if ((strAction.length() > 0) && (strLock.length() > 0))
      {
        try
        {
          // Boolean.valueOf gives true only for "true" in any letter case; any other text, e.g.
          // "yes", counts as an unlocked checkout.
          boolean bLock = Boolean.valueOf(strLock).booleanValue();
          DomainObject domObject = DomainObject.newInstance(_context, busObject.getObjectId(_context));

          boolean bStatus = UpdateSessionEntryForBusinessObject(domObject, strAction, bLock, bExpand);
          
          // The assembly call is placed before "&& bStatus" so it runs even when the object's own
          // update returned false; only locked checkouts walk the children.
          if (bLock) 
          {
            // For a locked checkout the status also needs the child update to succeed.
            bStatus = UpdateSessionEntryIfAssemblyObject(busObject, busList, strAction, bLock) && bStatus;
          }
          // Overwrites the output of earlier objects, so the returned status reflects only the
          // last object processed.
          strOutput = bStatus + "|";
        } catch (Exception e) {
          String strErrMessage = "[MCADSessionDataManager.addSessionDataForCheckout] Exception:While validating checkout list: " + e.getMessage();
          _logger.log(strErrMessage, MCADServerLogger.ERROR);
          String strErrProperty = "mcadIntegration.Server.Message.ValidationOfCheckoutListFailed";
          throw new MCADException(_integSessionData.getStringResource(strErrProperty) + e.getMessage());
        }

      }
      else {
        // Stops at the first object with missing values; entries already updated for earlier
        // objects stay as they are, and the returned text starts with "false|".
        _logger.log("[MCADSessionDataManager.validateCheckoutList] Error : no values input for bus object :" + busObject.getName(), MCADServerLogger.ERROR);
        String strErrProperty = "mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData";
        HashMap helperMap = new HashMap();
        helperMap.put("NAME", busObject.getName());
        strOutput = "false|" + _integSessionData.getStringResource(strErrProperty, helperMap);
        break;
      }
    }
    return strOutput;
  }
  
  /**
   * Adds or updates the working-set entry for one selected object and returns the status of the
   * lock or ref-count change. With an existing entry under the object's own type it refreshes the
   * name, revision and id and applies the lock. With an entry only under the corresponding type it
   * rewrites that entry to this object. Otherwise it adds a new entry.
   */
  private boolean UpdateSessionEntryForBusinessObject(DomainObject dobj, String strAction, boolean bLock, boolean bExpand)throws MCADException
  {
     boolean bReturnStatus = true;
    String strType = dobj.getTypeName();
    String strName = dobj.getName();
    String strRev  = dobj.getRevision();
    String strFileName = "";
    String strFormat = "";
    String strBusId = "";
    _logger.log("in UpdateSessionEntryForBusinessObject for " + strName, MCADServerLogger.GENERAL);
    HashMap fileFormatMap = null;

    try
    {
      // The object is opened only to read its id; the id is stored on the entry in every branch
      // below.
      dobj.open(_context);
      strBusId = dobj.getObjectId();
      dobj.close(_context);

      fileFormatMap = _generalUtil.getFilesAndFormats(dobj);
    } catch (Exception e) {
      String strErrMessage = "[MCADSessionDataManager.UpdateSessionEntryForBusinessObject] Exception:While getting files and formats for bus object: " + strName + " " + e.getMessage();
      _logger.log(strErrMessage, MCADServerLogger.ERROR);
      String strErrProperty = "mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO";

      HashMap helperMap = new HashMap();
      helperMap.put("NAME", strName);
      throw new MCADException(_integSessionData.getStringResource(strErrProperty, helperMap) + e.getMessage());
    }

    // Only the last file name the iteration reaches is kept; an empty map leaves it as "". The
    // same holds for the format below.
    Set fileNameSet = fileFormatMap.keySet();
    Iterator fileNameItr = fileNameSet.iterator();
    while (fileNameItr.hasNext())
    {
      strFileName = (String)fileNameItr.next();
    }

    Collection formatSet = fileFormatMap.values();
    Iterator formatItr = formatSet.iterator();
    while (formatItr.hasNext())
    {
      strFormat = (String)formatItr.next();
    }

    // Keys here are built with msoiGetKeyString, while the validation path and the
    // referenced-object path use getKeyString.
    String strKey = _sessionData.msoiGetKeyString(strType, strName, strRev, strFileName, strFormat, strAction);
    String strTypeThatCanBeCheckedOut = _util.getCorrespondingType(strType);
    // Second key for the same name, revision, file, format and action under the type returned by
    // getCorrespondingType, so an entry recorded under that type is also found.
    String strKey2 = _sessionData.msoiGetKeyString(strTypeThatCanBeCheckedOut, strName, strRev, strFileName, strFormat, strAction);

    // doesEntryExist returns the key of the matching entry, or an empty string when none matches;
    // the non-empty result is then used as the key to update.
    String doesEntryExistforType = _sessionData.doesEntryExist(strKey);
    String doesEntryExistforRelatedType = _sessionData.doesEntryExist(strKey2);
    
    if (doesEntryExistforType.length() > 0)
    {
      _logger.log("updating entry for :" + doesEntryExistforType, MCADServerLogger.DEBUG);
      _sessionData.setObjectName(doesEntryExistforType, strName);
      _logger.log("set name to :" + strName, MCADServerLogger.DEBUG);

      _sessionData.setRevision(doesEntryExistforType, strRev);
      _logger.log("set revision to :" + strRev, MCADServerLogger.DEBUG);

      _sessionData.setObjectId(doesEntryExistforType, strBusId);

      if ( bExpand ) { // In expand mode an entry that is already locked keeps its lock status.
      
        // When not expanding, the lock is always applied, so relocking an already locked entry
        // raises its ref count again.
        if (_sessionData.getLockStatus(doesEntryExistforType) == false){
          bReturnStatus = changeLockStatus(doesEntryExistforType, bLock);
        }
      } else{
        bReturnStatus = changeLockStatus(doesEntryExistforType, bLock);
      }
    } 
    else if(doesEntryExistforRelatedType.length() > 0)
      {
      	   // Reached only when no entry exists under the object's own type but one exists under
      	   // the corresponding type.
      	   _logger.log("Found entry for RelatedType type in working set for:" + strKey, MCADServerLogger.DEBUG);
      	   _logger.log("Modifying entry for :" + strKey, MCADServerLogger.DEBUG);
      	   // Rewrites the corresponding-type entry to carry this object's type, name and revision;
      	   // it looks the entry up with an empty revision and file name.
      	   modifyEntryInWorkingSet(strTypeThatCanBeCheckedOut, strName, strAction, strFormat, strType, strName, strRev);
      	   // Sets the id under strKey, the key for the object's own type that the rewrite above is
      	   // meant to produce.
      	   _sessionData.setObjectId(strKey, strBusId);
      	   // This branch does not set the lock flag; a locked checkout only raises the ref count,
      	   // and an unlocked one leaves the status true.
      	   if(bLock){
      	   		bReturnStatus = _sessionData.incrementRefCount(strKey);
      	   		_logger.log("set ref count to :" + _sessionData.getRefCount(strKey), MCADServerLogger.DEBUG);
      	   }
      }
    else {
      // A new entry starts with ref count 1 when locked and 0 when not.
      int nRefCount = 0;
      if (bLock) nRefCount = 1;
      bReturnStatus = _sessionData.addBusData(strType, strName, strRev, strBusId, strFileName, strAction, strFormat, bLock, nRefCount);
      _logger.log("added entry for :" + strKey, MCADServerLogger.DEBUG);
    }
   
    return bReturnStatus;
  }

  /**
   * Sets the entry's lock flag and returns the status; only locking raises the ref count, so
   * unlocking returns true and leaves the count untouched.
   */
  private boolean changeLockStatus(String key, boolean bLock){
      boolean bStatus = true;
      _sessionData.setLockStatus(key, bLock);
      
      if (bLock)
      {
        bStatus = _sessionData.incrementRefCount(key);
        _logger.log("set ref count to :" + _sessionData.getRefCount(key), MCADServerLogger.DEBUG);
       
      }
      return bStatus;
  }
  /**
   * Counts a child of a locked assembly as referenced in the working set. Unlike the
   * selected-object path, an existing entry always gets its ref count raised, whatever bLock is,
   * and its name and lock flag are not changed. A new entry is added with ref count 0 and the
   * given lock flag.
   */
  private boolean UpdateSessionEntryForReferedBusinessObject(DomainObject dobj, String strAction, boolean bLock)throws MCADException
  {

    boolean bStatus = true;
    int nRefCount = 1;
    String strType = dobj.getTypeName();
    String strName = dobj.getName();
    String strRev  = dobj.getRevision();
    String strFileName = "";
    String strFormat = "";
    String strBusId = "";

    HashMap fileFormatMap = null;

    try
    {
      dobj.open(_context);
      strBusId = dobj.getObjectId();
      dobj.close(_context);

      fileFormatMap = _generalUtil.getFilesAndFormats(dobj);
    } catch (Exception e) {
      String strErrMessage = "[MCADSessionDataManager.UpdateSessionEntryForReferedBusinessObject] Exception:While getting files and formats for bus object: " + strName + " " + e.getMessage();
      _logger.log(strErrMessage, MCADServerLogger.ERROR);
      String strErrProperty = "mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO";

      HashMap helperMap = new HashMap();
      helperMap.put("NAME", strName);
      throw new MCADException(_integSessionData.getStringResource(strErrProperty, helperMap) + e.getMessage());
    }

    Set fileNameSet = fileFormatMap.keySet();
    Iterator fileNameItr = fileNameSet.iterator();
    while (fileNameItr.hasNext())
    {
      strFileName = (String)fileNameItr.next();
    }

    Collection formatSet = fileFormatMap.values();
    Iterator formatItr = formatSet.iterator();
    while (formatItr.hasNext())
    {
      strFormat = (String)formatItr.next();
    }

    // Uses getKeyString, not msoiGetKeyString, to build both keys.
    String strKey = _sessionData.getKeyString(strType, strName, strRev, strFileName, strFormat, strAction);
    String strTypeThatCanBeCheckedOut = _util.getCorrespondingType(strType);
    String strKey2 = _sessionData.getKeyString(strTypeThatCanBeCheckedOut, strName, strRev, strFileName, strFormat, strAction);
    String doesEntryExistforType = _sessionData.doesEntryExist(strKey);
    String doesEntryExistforRelatedType = _sessionData.doesEntryExist(strKey2);
    
    if (doesEntryExistforType.length() > 0)
    {
      _logger.log("updating entry for 'Reference':" + doesEntryExistforType, MCADServerLogger.DEBUG);
   
      _sessionData.setRevision(doesEntryExistforType, strRev);
      _logger.log("set revision to :" + strRev, MCADServerLogger.DEBUG);

      _sessionData.setObjectId(doesEntryExistforType, strBusId);
      _logger.log("set New Id to :" + strBusId, MCADServerLogger.DEBUG);

      // The returned status is that of the ref-count increment.
      bStatus = _sessionData.incrementRefCount(doesEntryExistforType);
      _logger.log("set ref count to :" + _sessionData.getRefCount(doesEntryExistforType), MCADServerLogger.DEBUG);
    }
    else if (doesEntryExistforRelatedType.length() > 0){
    	
    	// Same rewrite as in the selected-object path, followed by setting the id and raising the
    	// ref count under the object's own key.
    	_logger.log("Found entry for RelatedType type in working set for:" + strKey, MCADServerLogger.DEBUG);
    	_logger.log("Modifying entry for :" + strKey, MCADServerLogger.DEBUG);
    	modifyEntryInWorkingSet(strTypeThatCanBeCheckedOut, strName, strAction, strFormat, strType, strName, strRev);
		_sessionData.setObjectId(strKey, strBusId);
		_logger.log("set New Id to :" + strBusId, MCADServerLogger.DEBUG);
		bStatus = _sessionData.incrementRefCount(strKey);
		_logger.log("set ref count to :" + _sessionData.getRefCount(strKey), MCADServerLogger.DEBUG);
    } else {
    	// A new referenced entry always starts at ref count 0; the only caller passes bLock false.
    	int refcount = 0;
    	bStatus = _sessionData.addBusData(strType, strName, strRev, strBusId, strFileName, strAction, strFormat, bLock, refcount);
    	_logger.log("added entry for :" + strKey, MCADServerLogger.DEBUG);
    }
    return bStatus;
  }
  
  
  /**
   * Walks the children returned by getChildrenIfRelevent and records as referenced only those also
   * present in the selection list. Each such call overwrites bReturn, so the result is the status
   * of the last matching child, and true when none match.
   */
  private boolean UpdateSessionEntryIfAssemblyObject(BusinessObject busObject, BusinessObjectList bList, String strAction, boolean bLock) throws Exception
  {
    boolean bReturn = true;
    // An unlocked object never gets here; addSessionDataForCheckout calls this only for locked
    // checkouts.
    BusinessObjectList preFilteredlist = getChildrenIfRelevent(busObject);

    if (preFilteredlist.size() > 0)
    {
      BusinessObjectItr childBOItr = new BusinessObjectItr(preFilteredlist);

      while (childBOItr.next())
      {
        BusinessObject childBus = childBOItr.obj();
        DomainObject dobj = DomainObject.newInstance(_context, childBus.getObjectId(_context));

        // Children are compared by type, name and revision, not by object id.
        if (isPartOfSelectionList(childBus, bList)){
          bReturn =  UpdateSessionEntryForReferedBusinessObject(dobj, strAction, false);
        }
      } // end of while
    }
    return bReturn;
  }
  /**
   * This method validates the checkout list of objects.
   * 
   * @param userSelectedBusIdFNameFilterMap
   * @return
   * @exception MCADException
   */
  public String validateCheckoutList(HashMap userSelectedBusIdFNameFilterMap) throws MCADException
  {
    // Returns the output of the object at which validation stopped, or "true" from the last object
    // when all pass; an empty map returns "".
    String strOutput = "";

    BusinessObjectItr busItr = null;
    BusinessObjectList busList = new BusinessObjectList();
    Set selectedObjects = userSelectedBusIdFNameFilterMap.keySet();
    Iterator itr = selectedObjects.iterator();

    while (itr.hasNext())
    {
      BusinessObject businessObject = (BusinessObject) itr.next();

      busList.addElement(businessObject);
    }

    busItr = new BusinessObjectItr(busList);

    while (busItr.next())
    {
      BusinessObject busObject = busItr.obj();
      String actionAndLock = (String) userSelectedBusIdFNameFilterMap.get(busObject);
      String strAction = "";
      String strLock = "";
      StringTokenizer strTok = new StringTokenizer(actionAndLock, "|");

      if (strTok.hasMoreTokens()) {
        // Unlike addSessionDataForCheckout, the action is passed on in the case it was given.
        strAction = strTok.nextToken();

        if (strTok.hasMoreTokens()) {
          strLock = strTok.nextToken();
        }
      }
      if ((strAction.length() > 0) && (strLock.length() > 0))
      {
        try
        {
          boolean bLock = Boolean.valueOf(strLock).booleanValue();
          DomainObject domObject = DomainObject.newInstance(_context, busObject.getObjectId(_context));

          // An object with no working-set entry yields "", which does not start with "true", so
          // the loop stops there and "" is returned.
          strOutput = validateSingleBusObject(domObject, busList, strAction, bLock);
          if (strOutput.startsWith("true"))
            continue;
          else
            break;
        } catch (Exception e) {
          // Any exception from one object ends the whole validation with an MCADException; objects
          // after it are not checked.
          _errStr = e.getMessage();
          String strErrMessage = "[MCADSessionDataManager.validateCheckoutList] Exception:While validating checkout list: " + _errStr;
          _logger.log(strErrMessage, MCADServerLogger.ERROR);
          String strErrProperty = "mcadIntegration.Server.Message.ValidationOfCheckoutListFailed";
          throw new MCADException(_integSessionData.getStringResource(strErrProperty) + _errStr);
        }

      }
      else {
        _logger.log("[MCADSessionDataManager.validateCheckoutList] Error : no values input for bus object :" + busObject.getName(), MCADServerLogger.ERROR);
        String strErrProperty = "mcadIntegration.Server.Message.AllValuesNotInputForWorkingSetData";
        HashMap helperMap = new HashMap();
        helperMap.put("NAME", busObject.getName());
        strOutput = "false|" + _integSessionData.getStringResource(strErrProperty, helperMap);
        break;
      }
    }
    return strOutput;
  }

  /**
   * This method returns the children of a bus object if they are relavant to the checkout.i.e. if they satisfy the criteria as to who are supposed to be the parents.
   * 
   * @param busObject
   * @return
   * @exception MCADException
   */
  private BusinessObjectList getChildrenIfRelevent(BusinessObject busObject) throws MCADException
  {
    // Stays empty when the object has no relevant relationships, and the caller then skips the
    // children walk.
    BusinessObjectList childList = new BusinessObjectList();

    try
    {
      busObject.open(_context);
      // Only relationships leading from this object are read, and the object at the "to" end of
      // each one is taken as a child.
      RelationshipList reList = busObject.getFromRelationship(_context);

      // The filtering rule for which relationships count as sub-components is applied by
      // getRelevantSubComponentRelationships.
      RelationshipList preFilteredlist = _util.getRelevantSubComponentRelationships(reList); 

      RelationshipItr childReItr = new RelationshipItr(preFilteredlist);

      while (childReItr.next())
      {
        Relationship rel = childReItr.obj();
        childList.addElement(rel.getTo());
      }
      busObject.close(_context);
    } catch (MatrixException e) {
      // Closes the object before rethrowing; a failure to close is ignored so the original error
      // is the one reported.
      try { busObject.close(_context); } catch (MatrixException e2) { }
      String strErrMessage = "[MCADSessionDataManager.getChildrenIfRelevent] Exception:While obtaining children of bus : " + busObject.getName() + " " + e.getMessage();
      _logger.log(strErrMessage, MCADServerLogger.ERROR);
      String strErrProperty = "mcadIntegration.Server.Message.ErrorWhileGettingChildrenOfBO";

      HashMap helperMap = new HashMap();
      helperMap.put("NAME", busObject.getName());

      throw new MCADException(_integSessionData.getStringResource(strErrProperty, helperMap) + e.getMessage());
    }
    // Duplicates are removed, since several relationships can lead to the same child.
    if (childList.size() > 0) {
      childList = _util.cleanArrayListForRepeatedObjects(childList);
    }
    return childList;
  }

  /**
   * This method validates the checkout object.
   * 
   * @param dObject
   * @param bList
   * @param strAction
   * @param bLock
   * @return
   * @exception MCADException
   */
  private String validateSingleBusObject(DomainObject dObject, BusinessObjectList bList, String strAction, boolean bLock) throws MCADException
  {
    // Wraps validateSessionEntryForCheckout so any exception becomes an MCADException with a
    // localized message; the bList argument is not used here.
    String strOutput = "";

    try
    {
      // Returns "true" when the revisions agree or nothing blocks, "false|<message>" on a
      // conflict, and "" when the object has no entry.
      strOutput = validateSessionEntryForCheckout(dObject, strAction, bLock);
    } catch (Exception e) {
      _errStr = e.getMessage();
      String strErrMessage = "[MCADSessionDataManager.validateSingleBusObject] Exception:While validating bus : " + dObject.getName() + " " + _errStr;
      _logger.log(strErrMessage, MCADServerLogger.ERROR);
      String strErrProperty = "mcadIntegration.Server.Message.FailedToValidateBO";
      HashMap helperMap = new HashMap();
      helperMap.put("NEW", dObject.getName());
      throw new MCADException(_integSessionData.getStringResource(strErrProperty, helperMap) + _errStr);
    }
    return strOutput;
  }

  /**
   * This method checks whether a checkout object belongs to the selected object list
   * 
   * @param obj
   * @param listOfobjects
   * @return
   */
  private boolean isPartOfSelectionList(BusinessObject obj, BusinessObjectList listOfobjects)
  {
    // Returns true when any list member has the same name, type and revision; the loop goes on to
    // the end of the list even after a match.
    boolean bStatus = false;
    String strName = obj.getName();
    String strType = obj.getTypeName();
    String strRev  = obj.getRevision();

    BusinessObjectItr busItr = new BusinessObjectItr(listOfobjects);

    while (busItr.next())
    {
      BusinessObject curBO = busItr.obj(); 
      String curName = curBO.getName();
      String curType = curBO.getTypeName();
      String curRev  = curBO.getRevision();
     
      if(curName.equals(strName) && curType.equals(strType) && strRev.equals(curRev))
        bStatus = true;
    }
    return bStatus;
  }

  /**
   * This method validated the session entry for checkout.
   * 
   * @param dobj
   * @param strAction
   * @param bLock
   * @return
   * @exception MCADException
   */
  private String validateSessionEntryForCheckout(DomainObject dobj, String strAction, boolean bLock) throws MCADException
  {
    // Looks for an existing entry under the object's own type, then under its corresponding type,
    // and hands the first one found to checkForCheckoutOverwrite.
    String strOutput = "";

    String strType = dobj.getTypeName();
    String strName = dobj.getName();
    String strRev  = dobj.getRevision();
    String strFileName = "";
    String strFormat = "";

    String strKey = "";
    HashMap fileFormatMap = null;

    try
    {
      // Only the file and format are needed here; the object is not opened, since its id is not
      // stored during validation.
      fileFormatMap = _generalUtil.getFilesAndFormats(dobj);
    } catch (Exception e) {
      _errStr = e.getMessage();
      String strErrMessage = "[MCADSessionDataManager.validateSessionEntryForCheckout] Exception:While getting files and formats for bus object: " + strName + " :" + _errStr;
      _logger.log(strErrMessage, MCADServerLogger.ERROR);
      String strErrProperty = "mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO";

      HashMap helperMap = new HashMap();
      helperMap.put("NAME", strName);
      throw new MCADException(_integSessionData.getStringResource(strErrProperty, helperMap) + e.getMessage());
    }

    Set fileNameSet = fileFormatMap.keySet();
    Iterator fileNameItr = fileNameSet.iterator();
    while (fileNameItr.hasNext())
    {
      strFileName = (String)fileNameItr.next();
    }

    Collection formatSet = fileFormatMap.values();
    Iterator formatItr = formatSet.iterator();
    while (formatItr.hasNext())
    {
      strFormat = (String)formatItr.next();
    }

    // Built with getKeyString, the same builder the referenced-object path uses.
    strKey = _sessionData.getKeyString(strType, strName, strRev, strFileName, strFormat, strAction);
    String strTypeThatCanBeCheckedOut = _util.getCorrespondingType(strType);
    String strKey2 = _sessionData.getKeyString(strTypeThatCanBeCheckedOut, strName, strRev, strFileName, strFormat, strAction);

    String doesEntryExistforType = _sessionData.doesEntryExist(strKey);
    String doesEntryExistforRelatedType = _sessionData.doesEntryExist(strKey2);
    
    if (doesEntryExistforType.length() > 0)
    {
      strOutput = checkForCheckoutOverwrite(doesEntryExistforType, strType, strName, strRev);
    }
    else if(doesEntryExistforRelatedType.length() > 0)
    { 
    	strOutput = checkForCheckoutOverwrite(doesEntryExistforRelatedType, strType, strName, strRev);
    } else {
    	// No entry in either form means nothing can conflict, and "" is returned.
    	strOutput = "";
    }
    return strOutput;
  }

  /**
   * This method checks for checkout overwrite condition.
   * 
   * @param doesEntryExist
   * @param strType
   * @param strName
   * @param strRev
   * @return
   */
  private String checkForCheckoutOverwrite(String doesEntryExist, String strType, String strName, String strRev)
  {
    // Returns "false|<message>" only when the working-set entry holds a different revision that is
    // still locked by the context user; every other outcome returns "true", and any exception
    // gives "false|" plus its message.
    String strReturn = "";

    try
    {
      boolean bStatus = true;
      String strTypeInWS = _sessionData.getType(doesEntryExist);
      String strNameInWS = _sessionData.getName(doesEntryExist);
      String strRevInWS = _sessionData.getRevision(doesEntryExist);

      // Both revisions are passed through getRevisionStringForMinorRev before comparing, so two
      // revision strings that it maps to the same value count as equal.
      if (!_util.getRevisionStringForMinorRev(strRevInWS).equals(_util.getRevisionStringForMinorRev(strRev)))
      {
           // An entry not marked locked never blocks a checkout of another revision.
           boolean isLocked = _sessionData.getLockStatus(doesEntryExist);

            if (isLocked)
            {
              // Loads the object the working set recorded, using the type, name and revision
              // stored in the entry rather than those of the object being checked out.
              BusinessObject bo = new BusinessObject(strTypeInWS, strNameInWS, strRevInWS, "");
              DomainObject minObj = DomainObject.newInstance(_context, bo.getObjectId(_context));
              boolean bObjLocked = false;
              // When that object no longer exists, bObjLocked stays false, the entry's lock flag
              // is left as it was, and the checkout may go on.
              if (minObj.exists(_context))
              {
                // The entry's lock flag is replaced by the current lock state of the context user,
                // so a lock released since the entry was written is cleared here.
                String lockStatus = _util.getMajorObjectLockStatusOfContextUser(minObj, _globalConf);

                if (lockStatus.equalsIgnoreCase("true")) {
                  bObjLocked = true;
                }
                _sessionData.setLockStatus(doesEntryExist, bObjLocked);
              }
              // When the entry was marked locked but the object now is not, the checkout goes on.
              if (bObjLocked)
              {
                // The message names the revision held in the working set, not the revision
                // requested.
                bStatus = false;

                _logger.log("[MCADSessionDataManager.checkForRevisionAndRefCount] :Different version of the object " + strType + "  " + strName + " " + strRevInWS + " has been checked out with lock" + _errStr, MCADServerLogger.ERROR);
                StringBuffer sbuf = new StringBuffer(String.valueOf(bStatus));
                sbuf.append("|");
                String strErrProperty = "mcadIntegration.Server.Message.DifferentVersionCheckedoutWithLock";
                HashMap helperMap = new HashMap();
                helperMap.put("TYPE", strType);
                helperMap.put("NAME", strName);
                helperMap.put("REVISION", strRevInWS);
                sbuf.append(_integSessionData.getStringResource(strErrProperty, helperMap));
                strReturn = sbuf.toString();
              }
              else {
                strReturn = String.valueOf(bStatus);
              }

            } else {
            // Unlocked entry with a different revision: returns "true".
            strReturn = String.valueOf(bStatus);
          }
        }
      else {
        // Same revision after mapping: returns "true".
        strReturn = String.valueOf(bStatus);
      }
    } catch (Exception e) {
    	_logger.log("[MCADSessionDataManager.checkForCheckoutOverwrite] Exception: " + e.getMessage(), MCADServerLogger.ERROR);
    	// Errors are returned as text rather than thrown, so validateCheckoutList stops at this
    	// object without raising an exception.
    	strReturn = "false|" + e.getMessage();
    } 
    return strReturn;
  }
  
  // Accessors
  
  /**
   * This method returns the type of a bus object from the working set for a particular action and format.
   * 
   * @param strType
   * @param strName
   * @param strAction
   * @param strFormat
   * @return
   */
  protected String msoiGetTypeFromWS(String strType, String strName, String strAction, String strFormat)
  {
  	String strRet = "";
  	
    // The key is built with an empty revision and file name, so only type, name, format and action
    // select the entry; the same holds for the other msoi accessors below.
    String strKey = _sessionData.msoiGetKeyString(strType, strName, "", "", strFormat, strAction);
    strRet = _sessionData.getType(strKey);
    
    return strRet;
  }
  
  /**
   * Rewrites the working-set entry found under reType and name to the given type, name and
   * revision; returns false and logs when no entry matches. The name argument and strName carry
   * the same value from both callers.
   */
  private boolean modifyEntryInWorkingSet(String reType, String name, String strAction, String strFormat, String type, String strName, String strRev)
  {
	boolean bStatus = false;
  	    
    // Built with getKeyString and an empty revision and file name, whatever the revision of the
    // entry that was found.
    String strKey = _sessionData.getKeyString(reType, name, "", "", strFormat, strAction);
    bStatus = _sessionData.modifyEntry(strKey, type, strName, strRev);
    if (bStatus == false)
    {
      _logger.log("[MCADSessionDataManager.modifyEntryInWorkingSet]: No entry found in current Working set for " + strKey, MCADServerLogger.DEBUG);
    } else
    {
      _logger.log("[MCADSessionDataManager.modifyEntryInWorkingSet]: Entry for this record modified in Working set : " + strKey, MCADServerLogger.DEBUG);
    }
    
    return bStatus;
  }

  /**
   * This method returns the Revision of a bus object from the working space for a particular action and format.
   * 
   * @param strType
   * @param strName
   * @param strAction
   * @param strFormat
   * @return
   */
  protected String msoiGetRevisionFromWorkingSet(String strType, String strName, String strAction, String strFormat)
  {
    String strRevision = "";
    // Returns whatever getRevision gives for the key; the key is built the same way as in
    // msoiGetTypeFromWS.
    String strKey = _sessionData.msoiGetKeyString(strType, strName, "", "", strFormat, strAction);
    strRevision = _sessionData.getRevision(strKey);
    return strRevision;
  }

  /**
   * This method returns the Bus Id of a bus object from the working space for a particular action and format.
   * 
   * @param strType
   * @param strName
   * @param strAction
   * @param strFormat
   * @return
   */
  protected String msoiGetBusObjIdFromWorkingSet(String strType, String strName, String strAction, String strFormat)
  {
    String strObjId = "";
    String strKey = _sessionData.msoiGetKeyString(strType, strName, "", "", strFormat, strAction);
    strObjId = _sessionData.getObjectId(strKey);
    // An empty id means no entry matched; it is only logged and the empty id is returned to the
    // caller.
    if (strObjId.length() <= 0) {
      _logger.log("[MCADSessionDataManager.getBusObjIdFromWorkingSet]: No entry found in current Working set for " + strAction + File.separator + strFormat, MCADServerLogger.DEBUG);
    }
    return strObjId;
  }

  /**
   * This method removes the entry of an object from the current working set for a particular action and format.
   * 
   * @param strType
   * @param strName
   * @param strAction
   * @param strFormat
   * @return
   */
protected boolean msoiRemoveEntryFromWorkingSet(String strType, String strName, String strAction, String strFormat) {
    // Returns true when an entry was removed and false when none matched the key.
    boolean bStatus = false;
  	    
    String strKey = _sessionData.msoiGetKeyString(strType, strName, "", "", strFormat, strAction);
    // Removal goes through the same msoiGetKeyString key as the other msoi accessors, so an entry
    // added under a key built by getKeyString is only found here when both builders give the same
    // string.
    bStatus = _sessionData.removeEntry(strKey);
    if (bStatus == false)
    {
      _logger.log("[MCADSessionDataManager.msoiRemoveEntryFromWorkingSet]: No entry found in current Working set for " + strKey, MCADServerLogger.DEBUG);
    } else
    {
      _logger.log("[MCADSessionDataManager.msoiRemoveEntryFromWorkingSet]: Entry for this record deleted in Working set : " + strKey, MCADServerLogger.DEBUG);
    }
    
    return bStatus;
}
}
