/*
 * Wraps one database session context and runs MQL commands, JPO programs and business-object API
 * calls for a CAD integration server. Most queries go through executeMQL, which turns every
 * outcome into a "true|output" or "false|error" string; callers then strip the five- or
 * six-character prefix before using the text. Symbolic schema names are resolved to actual names
 * by a lookup program, and the results are cached per instance, as are corresponding types. Major
 * and minor version navigation builds on getRelatedBusinessObjects, which expands one level using
 * a name-and-attribute where clause. Each instance holds a context, a logger that may be null, a
 * message bundle and one shared map of message placeholders.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.ExpandRelationship;
import matrix.db.ExpandRelationshipItr;
import matrix.db.ExpandRelationshipList;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.MatrixException;

/**
 * The <code>MCADMxUtil</code> class implements the ENOVIA Matrix 
 * specific utility functions used for the integration with CAD Systems. 
 *
 * This class provides the handler functions to get various information
 * from database. 
 */
public class MCADMxUtil
{
	private MCADServerLogger logger          = null;
	private Context _context                 = null;
	private MCADServerResourceBundle serverResourceBundle = null;
    /**
     * Holds the message of the last MatrixException caught by startTransaction; nothing else in
     * this class reads it.
     */
    private String _errStr                   = "";
    /**
     * Placeholder values for bundle messages (ATTRNAME, NAME, REASON). This one map is shared by
     * every method of the instance and is never cleared, so a message can pick up a key left over
     * from an earlier failure.
     */
    private HashMap<String, String> exceptionDetails               = null;
    /**
     * Caches type name to corresponding type. An empty string is stored when the database has
     * none, so a type without that property is not queried again.
     */
    private HashMap busTypeCorrespondingTypeTable = null;
    /**
     * Two-level cache: entity type (for example "relationship") maps to a HashMap from symbolic
     * name to actual name. It is filled only by getActualNameForAEFData(String, String).
     */
    private HashMap cachedActualNames        = null;
    /**
     * The nine characters that getLatestRevisionString turns into '*' before it builds a query;
     * fillSpecialCharArray fills the array in each constructor.
     */
    private char[] specialChars              = new char[9];
	/**
	 * Both constructors build empty caches; only this one sets a logger, so the log helpers do
	 * nothing on instances made with the other.
	 */
	public MCADMxUtil(Context context, MCADServerLogger log, MCADServerResourceBundle bundle)
	{
      _context        = context;
      logger          = log;
      this.serverResourceBundle = bundle;
      exceptionDetails = new HashMap<String, String>();
      busTypeCorrespondingTypeTable = new HashMap();
      cachedActualNames = new HashMap();
      fillSpecialCharArray(specialChars);
    }
	
	/**
	 * Leaves logger null, so every log, logDebug and logError call on this instance is skipped
	 * without error.
	 */
	public MCADMxUtil(Context context, MCADServerResourceBundle bundle)
	{
      _context        = context;
	  this.serverResourceBundle = bundle;
	  logger          = null;
	  exceptionDetails = new HashMap();
	  busTypeCorrespondingTypeTable = new HashMap();
      cachedActualNames = new HashMap();
      fillSpecialCharArray(specialChars);
    }
    
	/**
	 * Fills the nine slots in a fixed order. The array length and these assignments must change
	 * together, because hasSpecialCharacter and replaceSpecialCharByAsterisk loop over the whole
	 * array.
	 */
	private void fillSpecialCharArray(char[] specialChars) {
        specialChars[0] = ',';
        specialChars[1] = '^';
        specialChars[2] = '|';
        specialChars[3] = '<';
        specialChars[4] = '>';
        specialChars[5] = '$';
        specialChars[6] = ';';
        specialChars[7] = ':';
        specialChars[8] = '@';
    }
	
	/**
	 * Logs the message with the given level, if a logger is set.
	 * @param msg
	 * @param level
	 */
	protected void log(String msg, int level){
		if(logger != null){
			logger.log(msg, level);
		}
	}
	
	/**
	 * Logs the message request with debug level.
	 * 
	 * @param msg
	 */
	private void logDebug(String msg){
		if(logger != null){
			logger.log(msg, MCADServerLogger.DEBUG);
		}
	}
	
	/**
	 * Logs the message request with error level.
	 * 
	 * @param msg
	 */
	private void logError(String msg){
		if(logger != null){
			logger.log(msg, MCADServerLogger.ERROR);
		}
	}
	
    /**
     *  This method returns the corresponding type for this type
     */
	public String getCorrespondingType(String type)
    {
        String corrType = null;

        corrType = (String) busTypeCorrespondingTypeTable.get(type);
        if(corrType == null){
            corrType = getCorrespondingTypeFromDatabase(type);
            busTypeCorrespondingTypeTable.put(type, corrType);
        }

        return corrType;
    }

  /**
   * Reads the RelatedType property of the type. For a dump of "type Assembly", the code drops
   * "true|" and then "type ", which leaves "Assembly". Any failure, or a value without the "type "
   * prefix, gives an empty string.
   */
  private String getCorrespondingTypeFromDatabase(String type){
      String corrType = "";
      StringBuffer stringBuf = new StringBuffer(); 
      stringBuf.append("print type \"");
      stringBuf.append(type);
      stringBuf.append("\" select property[RelatedType].to dump");
      String mqlResult = "";
      mqlResult = executeMQL(stringBuf.toString());
       if (mqlResult.startsWith("true")) {
            String returnValue  =  mqlResult.substring(5);
            if(returnValue.startsWith("type ")){
            corrType = returnValue.substring(5);
            }
      }
      return corrType;
  }

    /**
     * Every result starts with "true|" or "false|". That is why callers use substring(5) for
     * output and substring(6) for error text. A null context yields "false|" plus the bundle's
     * invalid-context message, and a MatrixException yields "false|" plus its message.
     */
    public String executeMQL(String command)
    {
      String finalString = "";
      try
      {
        if(_context != null)
        {
          MQLCommand mql = new MQLCommand();
          if( mql.executeCommand( _context, command ) ) {
            String stResult = mql.getResult();
            finalString = "true" + "|" + stResult;
            if( stResult != null && stResult.length() == 0 ) {
            }
          }
          else
          {
            String stError  = mql.getError();
            finalString = "false" + "|" + stError;
          }
          // Drops everything from the last newline on. When the string ends in "\n", exactly that
          // one trailing newline is removed, so "true|abc\n" becomes "true|abc" and
          // startsWith/equals checks on the output work.
          if(finalString.endsWith("\n")){
            finalString = finalString.substring(0,finalString.lastIndexOf("\n"));
          }
        }
        else
        {
          finalString = "false" + "|" +  serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidContext");
        }
      }
      catch( MatrixException ex )
      {
        if(ex != null)
        {
          finalString = "false" + "|" +  ex.getMessage();
        }
      }
      return finalString;
    }

    //execute the MQL command
    private String executeMQL(String command, Context mxContext)
    {
      String finalString = "";
      try
      {
        if(mxContext != null)
        {
          MQLCommand mql = new MQLCommand();
          if( mql.executeCommand( mxContext, command ) ) {
            String stResult = mql.getResult();
            finalString = "true" + "|" + stResult;
            if( stResult != null && stResult.length() == 0 ) {
            }
          }
          else
          {
            String stError  = mql.getError();
            finalString = "false" + "|" + stError;
          }
          if(finalString.endsWith("\n")){
            finalString = finalString.substring(0,finalString.lastIndexOf("\n"));
          }
        }
        else
        {
          finalString = "false" + "|" +  "InvalidContext";
        }
      }
      catch( MatrixException ex )
      {
        if(ex != null)
        {
          finalString = "false" + "|" +  ex.getMessage();
        }
      }
      return finalString;
    }

    /**
     * Queries every revision of the type and name, then returns the last '|' token of one result
     * line. The line chosen is the first whose first token equals the unmodified name, or else the
     * last line. For a line "A|B|C", the result is "C". An empty or failed query returns "".
     */
    public String getLatestRevisionString(String type, String name)
    {
        String latestRev = "";

        String anyRevision = "*";
        String originalName = name;

        StringBuffer cmdBuf = new StringBuffer();
        if (hasSpecialCharacter(name)) {
            // special characters are replaced by the '*' wildcard for the query
            name = replaceSpecialCharByAsterisk(name);
        }

        cmdBuf.append("temp query bus \"");
        cmdBuf.append(type);
        cmdBuf.append("\" \"");
        cmdBuf.append(name);
        cmdBuf.append("\" \"");
        cmdBuf.append(anyRevision);
        cmdBuf.append("\" select revisions.revision dump |");

        String mqlResult = executeMQL(cmdBuf.toString());
        if (mqlResult.startsWith("true")) { 
            mqlResult  =  mqlResult.substring(5); 
            if (mqlResult.equals("")) {
                return mqlResult;
            }
            // Each line of the dump is one matching object, with its fields and selected values
            // separated by '|'.
            StringTokenizer tokenizer = new StringTokenizer(mqlResult, "\n");
            String nextToken = "";
            String revStr = "";

            while (tokenizer.hasMoreTokens()) {
                nextToken = tokenizer.nextToken();
                StringTokenizer st = new StringTokenizer(nextToken, "|");
                if (st.hasMoreTokens())
                    revStr = st.nextToken();
                if (originalName.equals(revStr))
                    break;
            }

            // nextToken still holds the line where the loop stopped. Its last '|' field is kept,
            // which is the final value of revisions.revision.
            StringTokenizer st = new StringTokenizer(nextToken, "|");
            while (st.hasMoreTokens())
                latestRev = st.nextToken();

        }

        return latestRev;
    }

    /**
     * Does work only when alCommandPDTData is not null, and otherwise returns "". Any exception
     * from the working-set lookup is logged and rethrown as an MCADException with the same
     * message.
     */
    protected String msoiGetCDMBusObjTypeRevFromWorkingSet(String typeName, ArrayList alCommandPDTData, String sWSKey, String busId, String businessResult, MCADSessionDataManager sessionDataManager) throws MCADException
	{
        logDebug("[MCADSessionDataManager.msoiGetCDMBusObjTypeRevFromWorkingSet] ...");
	    String typeRev = "";
	    if(null != alCommandPDTData)
	    {
	        try
	        {
	            typeRev = msoiGetCDMTypeRev("", typeName, sWSKey, busId, businessResult, sessionDataManager);
	    	} catch (Exception e)    {
	    	    log("[MCADMxUtil.msoiGetCDMBusObjTypeRevFromWorkingSet] Exception: " + e.getMessage(), 6);
	    		throw new MCADException(e.getMessage());
	    	} 
	    }
    	log("[MCADMxUtil.msoiGetCDMBusObjTypeRevFromWorkingSet]:returning :"+typeRev, 3);
    	return typeRev;
	}
 
  /**
   * The method returns the CAD type of the business object
   * @param _domObj
   * @return
   */
  protected String getCADTypeForBO(DomainObject _domObj)
  {
    String cadType = "";
    StringBuffer sbCommand = new StringBuffer();
    sbCommand.append("print bus \"");
    sbCommand.append(_domObj.getTypeName());
    sbCommand.append("\" \"");
    sbCommand.append(_domObj.getName());
    sbCommand.append("\" \"");
    sbCommand.append(_domObj.getRevision());
    sbCommand.append("\" select attribute[CAD Type] dump");

    String strReturn = executeMQL(sbCommand.toString());
      if (strReturn.startsWith("true")) {
      cadType = strReturn.substring(5);
      }
     return cadType;
  }

  /**
   * The method returns the attribute value of the business object
   */
	public String getAttributeForBO(String boId, String attrName)
	{
		String attrValue = "";
		StringBuffer stringBuf = new StringBuffer();
		stringBuf.append("print bus \"");
		stringBuf.append(boId);
		stringBuf.append("\" select attribute[");
		stringBuf.append(attrName);
		stringBuf.append("] dump");
		String mqlResult = executeMQL(stringBuf.toString());
		if (mqlResult.startsWith("true")) {
		attrValue  =  mqlResult.substring(5);
		}
		return attrValue;
	}

  /**
   * The method returns the value for the given attribute for the Business object
   * @param attrName
   * @return AttributeValue
   * @throws MCADException
   */
    public String getAttributeForBO(BusinessObject busObj, String attrName) throws MCADException
    {
      String attrValue = "";
      boolean isSystemAttr = false;

      String errorMessage = "";

      // Both ends must carry "$$" for the strip. substring(2, length - 2) removes two characters
      // from each side.
      if(attrName.startsWith("$$") && attrName.endsWith("$$")){
        isSystemAttr = true;
        // remove $$ special chars before using
    	  attrName = attrName.substring(2, attrName.length() - 2);
      }

      String result = "";
      StringBuffer stringBuf = new StringBuffer();
      if(isSystemAttr)
      {
    	  stringBuf.append("print bus \"");
          stringBuf.append(busObj.getTypeName());
          stringBuf.append("\" \"");
          stringBuf.append(busObj.getName());
    	  stringBuf.append("\" \"");
          stringBuf.append(busObj.getRevision());
          stringBuf.append("\" select \"");
          stringBuf.append(attrName);
          stringBuf.append("\" dump");
    	  result = executeMQL(stringBuf.toString());
      }
      else
      {
	      stringBuf.append("print bus \"");
	      stringBuf.append(busObj.getTypeName());
	      stringBuf.append("\" \"");
	      stringBuf.append(busObj.getName());
	      stringBuf.append("\" \"");
	      stringBuf.append(busObj.getRevision());
      	  stringBuf.append("\" select attribute[");
	      stringBuf.append(attrName);
	      stringBuf.append("] dump");
      	  result = executeMQL(stringBuf.toString());
      }
      if (result.startsWith("true")) {
        attrValue = result.substring(5);
      } else if (result.startsWith("false")) {
        errorMessage = result.substring(6);
        log(errorMessage, 6);
        logError("[MCADMxUtil.getAttributeForBO]:" + errorMessage);
        exceptionDetails.put("ATTRNAME",attrName);
        exceptionDetails.put("NAME",busObj.getName());
        // The stack trace is printed here and the exception is also thrown, so the failure shows
        // up both in the output and at the caller.
        MCADException mcadException = new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetAttribute",exceptionDetails));
        mcadException.printStackTrace();
        throw mcadException;
      }
      else
	  {
		  errorMessage = "Unexpected return value:"+result;
        log(errorMessage, 6);
        logError("[MCADMxUtil.getAttributeForBO]:" + errorMessage);
        exceptionDetails.put("ATTRNAME",attrName);
        exceptionDetails.put("NAME",busObj.getName());
        MCADException mcadException = new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetAttribute",exceptionDetails));
        mcadException.printStackTrace();
        throw mcadException;
      }
      return attrValue;
    }

    /**
     * This method sets any attribute (whether basic or system attribute)
     * specified by attributeName on the input objectWhereAttributeIsToBeSet.
     */
    public String setAttributeValue(BusinessObject busObj, String attributeName, String attributeValue) throws  MCADException {

        Context context = _context ;
        String finalString = "";

        boolean isSystemAttr = false;
        if(attributeName.startsWith("$$") && attributeName.endsWith("$$")){
            isSystemAttr = true;
            // remove $$ special chars before using
            attributeName = attributeName.substring(2, attributeName.length() - 2);
        }

        try{
            busObj.open(context);

            // The early returns for Description and Owner skip the close call inside the try
            // block, so the finally block is what closes the object on those paths.
            if(isSystemAttr){
                if(attributeName.equalsIgnoreCase("Description")){
                    busObj.setDescription(attributeValue);
                    busObj.update(context);
                    log("[MCADMxUtil.setAttributeValue] Setting decsription to " + attributeValue, 3);
                    return finalString;
                }else if(attributeName.equalsIgnoreCase("Owner")){
                    busObj.setOwner(attributeValue);
                    busObj.update(context);
                    log("[MCADMxUtil.setAttributeValue] Setting Owner to " + attributeValue, 3);
                    return finalString;
                }else{
                  log("[MCADMxUtil.setAttributeValue]: Attribute "+ attributeName+ " is not a supported system attribute. \n Trying to set it as simple attribute.",5);
                }
            }
            
            // A one-element list means only the named attribute is written. The attribute type is
            // built from the name after any $$ has been stripped.
            AttributeList attrList = new AttributeList(1);
            attrList.addElement(new Attribute(new AttributeType(attributeName), attributeValue));
            busObj.setAttributes(context, attrList);
            busObj.close(context);


        } catch(MatrixException matExp){
            throw new MCADException(matExp.toString());
        } catch (Exception e) {
          logError("[MCADMxUtil.setAttributeValue]:" + e.getMessage());
          exceptionDetails.put("ATTRNAME",attributeName);
          exceptionDetails.put("NAME",busObj.getName());
          MCADException mcadException = new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToSetAttribute",exceptionDetails) + e.getMessage());
          throw mcadException;
        } finally {
            // Runs on every path, including the early returns. It closes the object only if it is
            // still open, and logs a close failure instead of hiding the original exception.
            try {
                if(busObj.isOpen())
                    busObj.close(context);
            } catch (MatrixException e) {
                logError("[MCADMxUtil.setAttributeValue] Error in closing the object: " + e.getMessage());
            }
        }
        return finalString;
    }
    
	/**
	 * The method sets the given attribute on the business object through MQL.
	 */
	protected boolean setAttributeOnBusObject(BusinessObject busObj, String attrName, String attrValue) throws MCADException
	{
		boolean status = true;
        String selBusType  = busObj.getTypeName();
        String selBusName  = busObj.getName();
        String selBusRev   = busObj.getRevision();

        StringBuffer stringBuf = null;
        stringBuf = new StringBuffer();
        stringBuf.append("modify bus \"");
        stringBuf.append(selBusType);
        stringBuf.append("\" \"");
        stringBuf.append(selBusName);
        stringBuf.append("\" \"");
        stringBuf.append(selBusRev);
        stringBuf.append("\" \"");
        stringBuf.append(attrName);
        stringBuf.append("\" \"");
        stringBuf.append(attrValue);
        stringBuf.append("\"");

        String mqlResult = executeMQL(stringBuf.toString());
        if (!mqlResult.startsWith("true")) {
          if (mqlResult.startsWith("false")) {
			mqlResult = mqlResult.substring(6);
			log(mqlResult, 6);
			logError("[MCADMxUtil.setAttributeOnBusObject]:" + mqlResult);
			exceptionDetails.put("ATTRNAME",attrName);
			exceptionDetails.put("NAME",busObj.getName());
			throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToSetAttribute",exceptionDetails));
		  }
		  else{
			mqlResult = "Unexpected return value:"+mqlResult;
			logError("[MCADMxUtil.setAttributeOnBusObject]:" + mqlResult);
			exceptionDetails.put("ATTRNAME",attrName);
			exceptionDetails.put("NAME",busObj.getName());
			throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToSetAttribute",exceptionDetails));
		  }
        }
        return status;
	}

	/**
	 * This method returns the locked revision and locker for the given object. 
	 */
    public String getLockedVersionNLocker(DomainObject domObj, MCADGlobalConfigObject globalConfig) throws Exception {
    	String result = "";
		try
		{
			String typeName = domObj.getTypeName();
			BusinessObject majorObj = null;
		
			if ( !globalConfig.isMajorType(typeName) )
				majorObj = getMajorObject(domObj);
			else
				majorObj = domObj;
			// The object is opened only to read the locker and is closed again right away.
			majorObj.open(_context);
			String locker = majorObj.getLocker(_context).getName();
			majorObj.close(_context);
			
			if ( !locker.equals("") )
			{
				result = majorObj.getRevision();
				result = result + "|" + locker;
			}
		}
		catch ( MatrixException mexp )
		{
			logError("[MCADMxUtil.getLockedVersion]: Exception: " + mexp.getMessage());
		}
    	return result;
    }

	/**
	 * Asks the database for the "exists" selectable. Boolean.valueOf ignores case, so "TRUE" gives
	 * true; any failed query gives false.
	 */
	private boolean doesBusinessObjectExist(String busType, String busName, String busRev) {
	    boolean result = false;
	    StringBuffer sb = new StringBuffer();
	    sb.append("print bus \"");
	    sb.append(busType);
	    sb.append("\" \"");
	    sb.append(busName);
	    sb.append("\" \"");
	    sb.append(busRev);
	    sb.append("\" select exists dump");
		String mqlResult = executeMQL(sb.toString());
		if (mqlResult.startsWith("true")) {
			String existsValue = mqlResult.substring(5);
		    result = Boolean.valueOf(existsValue).booleanValue();
		}
	    return result;
	}
	/**
	 * Opens the object by id only to read its type, name and revision, then checks existence by
	 * those three values through the other overload.
	 */
	private boolean doesBusinessObjectExist(String oid) throws Exception {
	    boolean result = false;
		DomainObject obj = DomainObject.newInstance(_context, oid);
		obj.open(_context);
		result = doesBusinessObjectExist(obj.getTypeName(),obj.getName(),obj.getRevision());
		obj.close(_context);
		return result;
	}
	/**
	 * Keeps the first object for each distinct type, name and revision, in input order. Each
	 * object is compared with every object already kept, so the cost grows with the square of the
	 * list size. An empty input gives an empty list.
	 */
	protected BusinessObjectList cleanArrayListForRepeatedObjects(BusinessObjectList oldlist) {
		BusinessObjectList newlist = new BusinessObjectList();
		BusinessObjectItr it = new BusinessObjectItr(oldlist);
		while(it.next())
		{
			boolean addToList = true;
			BusinessObject object = it.obj();
			String name = object.getName();
			String type = object.getTypeName();
			String rev = object.getRevision();
			if(newlist.size() > 0)
			{
				BusinessObjectItr it1 = new BusinessObjectItr(newlist);
				while(it1.next())
				{
					BusinessObject object1 = it1.obj();
					String name1 = object1.getName();
					String type1 = object1.getTypeName();
					String rev1 = object1.getRevision();
					if(name.equals(name1) &&
							type.equals(type1) &&
							rev.equals(rev1))
					{
						addToList = false;
						break;
					}
				}
				if(addToList)
					newlist.addElement(object);
			}
			else
			{
				newlist.addElement(object);
			}
		}
		return newlist;
	}
	
	/**
	 * Returns the relationships of the list that are of the CAD sub component relationship type
	 * @param relList
	 * @return
	 */
	protected RelationshipList getRelevantSubComponentRelationships(RelationshipList relList) throws MCADException
	{
		RelationshipList resultList = new RelationshipList();      
		String relName = ADSDomainConstants.REL_CAD_SUB_COMPONENT;
		try {
			String actualName = this.getActualNameForAEFData("relationship",relName);
			RelationshipItr itr = new RelationshipItr(relList);
			while(itr.next())
			{
				Relationship rel = itr.obj();
				if(rel.getTypeName().equals(actualName))
				{
					resultList.addElement(rel);
				}
			}
		} catch (MCADException e) {
          logError(e.getMessage());
          throw e;
		}
		return resultList;
	}



	/**
	 * This method return related business objects for the specified DomainObject
	 */
	public BusinessObjectList getRelatedBusinessObjects(DomainObject domObj, String relName, String direction) throws Exception
	{
		return getRelatedBusinessObjects(domObj, relName, direction, null);
	}
	/**
	 * This method return related business objects for the specified DomainObject
	 */
	private BusinessObjectList getRelatedBusinessObjects(DomainObject domObj, String relName, String direction, HashMap relAttributes) throws Exception
	{
		logDebug("......Gettng relationships for object "+domObj.getTypeName() + " "+domObj.getName()+" at end "+direction);
        BusinessObjectList busList = new BusinessObjectList();
        try
        {
          int expandLevel = 1;
          Visuals v = new Visuals();
          StringBuffer sb = new StringBuffer();
          // With relName "VersionOf" and attribute Qty=2, the clause becomes (name ==
          // const"VersionOf" && attribute[Qty] == const"2"). The const form quotes the value so it
          // is compared literally.
          sb.append("(name == const\"");
          sb.append(relName);
          sb.append("\"");
          
          if(relAttributes != null && relAttributes.size()>0)
          {
        	  Set set = relAttributes.keySet();
        	  Iterator it = set.iterator();
        	  while(it.hasNext())
        	  {
        		  String attrName = (String)it.next();
        		  String attrValue = (String)relAttributes.get(attrName);
        		  sb.append(" && attribute[");
        		  sb.append(attrName.trim());
        		  sb.append("] == const\"");
        		  sb.append(attrValue.trim());
      		      sb.append("\"");
        	  }
          }
          sb.append(")");
          ExpandRelationshipList relBeans = domObj.expand(_context, (short) expandLevel, "", sb.toString(), v).getRelationships();
          ExpandRelationshipItr itr = new ExpandRelationshipItr(relBeans);
          while(itr.next())
          {
    		ExpandRelationship relBean1 = itr.obj();
    		boolean fromEnd = relBean1.isFrom();
    		if(direction.equals("from") && fromEnd)
    		  busList.addElement(relBean1.getTo());
    		else if(direction.equals("to") && !fromEnd)
    		  busList.addElement(relBean1.getFrom());
          }
        }
        catch(Exception e)
        {
          String errMsg = e.getMessage();
          log(errMsg, 6);
          throw new MCADException(errMsg);
        }
        return busList;
	}
	
	/**
     * This method returns the value of the attribute for the given relationship from
     * database.
     */
	public String getRelationshipAttributeValue(Relationship rel, String attrName) throws MCADException{
        String attributeValue = "";
        try{
            AttributeItr attrItr = new AttributeItr(rel.getAttributes(_context));
            while(attrItr.next()){
                Attribute attr = attrItr.obj();
                if(attr.getName().equals(attrName)){
                    attributeValue = attr.getValue();
                    break;
                }
            }
        } catch(MatrixException matExp){
            logError("[MCADMxUtil.setRenamedFromOnRelatinship]Error: "+ matExp.getMessage());
            throw new MCADException(matExp.getMessage());
        }
        return attributeValue;
    }
	/**
	 * Looks in the two-level cache first. On a miss it builds the lookup key with createMapString
	 * and stores the answer, including an empty one, so each pair is looked up at most once per
	 * instance. An entity type mapped to null throws an internal error.
	 */
	public String getActualNameForAEFData(String entityType , String symbolicName) throws MCADException{
      String actualName = "";
      HashMap<String, String> actualNameMap;
      if(cachedActualNames.containsKey(entityType)){
        actualNameMap = (HashMap)cachedActualNames.get(entityType);
        if(actualNameMap == null){
          throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"));
        }
        if(actualNameMap.containsKey(symbolicName)){
          actualName = actualNameMap.get(symbolicName);
        } else {
          actualName = getActualNameForAEFData(createMapString(entityType ,symbolicName));
          actualNameMap.put(symbolicName, actualName);
          cachedActualNames.put(entityType, actualNameMap);
        }
      } else {
        actualName = getActualNameForAEFData(createMapString(entityType ,symbolicName));
        actualNameMap = new HashMap();
        actualNameMap.put(symbolicName, actualName);
        cachedActualNames.put(entityType, actualNameMap);
      }
      return actualName;
    }
    /**
     * Finds the actual name for a symbolic name by running a tcl program.
     * @param symbolicName
     * @return actual name
     */
    public String getActualNameForAEFData(String symbolicName) throws MCADException{
      StringBuffer sb = new StringBuffer();
      sb.append("execute program eServicecommonLookupSchemaName.tcl "); 
      sb.append("\"");    
      sb.append(symbolicName);
      sb.append("\"");
      String response = executeMQL(sb.toString());
      String actualName = "";
      if(response.startsWith("true")){
        response = response.substring(5);
        if(response.startsWith("0|")){
          actualName = response.substring(2,response.length());
        }
      }else {
        response = response.substring(6);
        exceptionDetails.put("REASON",response);
        throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetActualName",exceptionDetails));
      }
      return actualName;
    }
    /**
     * Creates a string for fetching the actual name of a symbolic for a
     * specified type of symbolic name.
     * @param entityType 
     * @param symbolicName
     * @return constructed string
     */
    private String createMapString(String entityType , String symbolicName){
      String mapString = entityType.toLowerCase()+"_";
      String spacedName = symbolicName.replace('(',' ');
      spacedName = spacedName.replace(')',' ');
      spacedName = spacedName.replace('/',' ');
      StringTokenizer st = new StringTokenizer(spacedName, " ");
      while(st.hasMoreTokens()){
        mapString = mapString + st.nextToken();
      }
      
      
      
      // Only the first "SpecificationSpecification" is reduced to a single "Specification". For
      // example, "Specification/Specification" first becomes "SpecificationSpecification" and then
      // "Specification".
      String strTobeReplaced = "SpecificationSpecification";
      String replacementStr = "Specification";
      int index = mapString.indexOf(strTobeReplaced);
      if(index > -1)
      {
        String partialString = mapString.substring(0,index);
        int len = mapString.length();
        String remainingString  = mapString.substring(index+strTobeReplaced.length(),len);
        partialString = partialString + replacementStr;
        partialString = partialString + remainingString;
        mapString = partialString;
      }
      
      return mapString;
    }
		
	/**
		* This method returns all the Minor Business Objects for the specified type, name and revision.
		*/
		public BusinessObjectList getMinorObjects(DomainObject domObj) throws MCADException
		{
			BusinessObjectList busList = null;
			try
		{
			String relToQuery = this.getActualNameForAEFData("relationship","VersionOf".trim());
      busList = getRelatedBusinessObjects(domObj, relToQuery, "to");      
		}
    catch(Exception e){
      logError("[MCADMxUtil.getMinorObjects] Exception: "+ e.getMessage());
  		throw new MCADException(e.getMessage());
    }
			return busList;
  }
    /**     * This method returns the Major Business Object for the specified
     * type, name and revision
     */
    public DomainObject getMajorObject(DomainObject domObj) throws Exception {
        BusinessObject returnObject = null;
        try {
			String relToQuery = this.getActualNameForAEFData("relationship","VersionOf".trim());
        BusinessObjectList busList = getRelatedBusinessObjects(domObj, relToQuery, "from");
        BusinessObjectItr itr = new BusinessObjectItr(busList);
        while (itr.next()) {
            returnObject = itr.obj();
        }
        }
        catch(Exception e){
          logError("[MCADMxUtil.getMajorObject] Exception: "+e.getMessage());
          throw new MCADException(e.getMessage());
        }

        return DomainObject.newInstance(_context,returnObject);
        
    }

	/**
	 * For ("Qty", "2") this builds where 'attribute[Qty] == "2"', the form expected by the clause
	 * argument of getEvalExprStringForRel.
	 */
	protected String getRelWhereClause(String attrName, String attrVal)
	{
		StringBuffer clause = new StringBuffer("where 'attribute[");
		clause.append(attrName);
		clause.append("] == \"");
		clause.append(attrVal);
		clause.append("\"'");
		return clause.toString();
	}
    /**
     * Only builds the command text and does not run it. For object id O, no boId, relationship R
     * and no clause, it gives: evaluate expression "if ( (count TRUE) > 0) then 'true' else
     * 'false'" on expand O relationship R select rel dump. boId and clause are added only when
     * they are non-empty.
     */
    protected String getEvalExprStringForRel(DomainObject object, String boId, String rel1, String clause)
    {
      StringBuffer sb = new StringBuffer();
      String objectId = object.getObjectId();
      sb.append("evaluate expression ");
      sb.append("\"");
      sb.append("if ( (count TRUE) > 0) then 'true' else 'false'");
      sb.append("\"");
      sb.append(" on expand ");
      sb.append(objectId);
      sb.append(" ");
      if (boId != null && boId.length() > 0) {
             sb.append(boId);
             sb.append(" ");
      }
      sb.append("relationship ");
      sb.append(rel1);
      sb.append(" select rel ");
      if (clause != null && clause.length() > 0) {
               sb.append(clause);
               sb.append(" ");
      }
      sb.append("dump");
      
      return sb.toString();
    }
    /** Returns an empty vertical navigation program name mapping.
     */
    public HashMap readVerticalNavigationProgNameMapping(String VerticalNavigationProgNameMapping) {
        log("[MCADMxUtil.readVerticalNavigationProgNameMapping]...", 3);
        return new HashMap();
    }
    /** Returns an empty lateral navigation program name mapping.
     */
    public HashMap readLateralNavigationProgNameMapping(String lateralNavigationProgNameMapping) {
        log("[MCADMxUtil.readLateralNavigationProgNameMapping]...", 3);
        return new HashMap();
    }
    /** Returns an empty default lateral navigation program name.
     * @param defaultLateralNavigationProgName
     */ 
    public String readDefaultLateralNavigationProgName(String defaultLateralNavigationProgName) {
        log("[MCADMxUtil.readLateralNavigationProgNameMapping]...", 3);
        return "";
    }
    /** Returns an empty default vertical navigation program name.
     * @param defaultVerticalNavigationProgName
     */ 
    public String readDefaultVerticalNavigationProgName(String defaultVerticalNavigationProgName) { 
        log("[MCADMxUtil.readDefaultVerticalNavigationProgName]...", 3);
        return "";
    }
  /**
   * The method returns the first three '|' separated tokens returned by the
   * getBoIdToCheckout JPO method for the object to check out
   * @param boId The object ID whose file needs to be checked out
   * @param cmdPDT  cmdPDT string
   * @param sessionData MCAD session data
   */
  public String[] getCheckoutObjectDetails(String boId, String cmdPDT, MCADIntegrationSessionData sessionData) throws Exception
  {
    // Filled in from the first three '|' tokens of the JPO response or of the built failure
    // string.
    String[] details = new String[3];
	  String busIdToCheckoutWithPolicy = "";
    log("[MCADMxUtil.getCheckoutObjectDetails]...", 1);
	  MCADGlobalConfigObject globalConfigObj = sessionData.getGlobalConfigObject(cmdPDT);
      try {
        String packedGCO[] = JPO.packArgs(globalConfigObj);
        String programArgs[] = {packedGCO[0], packedGCO[1], boId,sessionData.getLanguageName()};
		busIdToCheckoutWithPolicy = executeJPO("MCADJPOUtils","getBoIdToCheckout",programArgs);
    } catch (Exception e) {
		busIdToCheckoutWithPolicy = "false|"+boId+"|";
        busIdToCheckoutWithPolicy = busIdToCheckoutWithPolicy  + e.getMessage();
       log("[MCADMxUtil.getCheckoutObjectDetails]Exception : "+e.getMessage(), 6);
    }
	  Iterator itr = MCADUtil.getTokensFromString(busIdToCheckoutWithPolicy,"|").iterator();
	  details[0] = (String) itr.next();
	  	  details[1] = (String) itr.next();
	  	  details[2] = (String) itr.next();
    return details;
  }



	/**
	 * This method starts a transaction.
	 */
	public boolean startTransaction(Context context, boolean noWait) throws MCADException
	{
		boolean transactionStarted = true;
        try
        {
        	context.start(true);
        	String mqlResult =""; 
        	String mqlOutput = "";
        	String errorMessage = "";
        	if(noWait)
        	{
        		mqlResult = executeMQL("set transaction nowait");
            	errorMessage   = "";
            	// Once context.start has run, a throw here does not abort the started transaction,
            	// so a caller that catches the exception still has to end it.
            	if (!mqlResult.startsWith("true")) 
            	{
                	errorMessage  =  mqlResult.substring(6);
                	errorMessage="............Failed to put Transaction around checkin started with No Wait..........."+errorMessage ;
            	    log("[MCADFileUploadServlet.startTransaction] " + errorMessage, 6);
                	throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToPutTransaction"));
            	}

            	mqlOutput = mqlResult.substring(5);
                log("[MCADFileUploadServlet.startTransaction] ............Transaction around checkin started with No Wait...........", 3);
        	}
        	
        	mqlResult = executeMQL("print trans");
        	mqlOutput = "";
        	errorMessage = "";
        	if (!mqlResult.startsWith("true")) 
        	{
            	errorMessage  =  mqlResult.substring(6);
            	errorMessage="............Failed to put print Transaction state..........."+errorMessage ;
        	    log("[MCADFileUploadServlet.startTransaction] " + errorMessage, 6);
            	throw new MCADException(errorMessage);
        	}

        	mqlOutput = mqlResult.substring(5);
            log("[MCADFileUploadServlet.startTransaction] ............Transaction state is..........."+mqlOutput, 3);
        }
        catch(MatrixException mexp)
        {
        	_errStr  = mexp.getMessage();
            log("[MCADMxUtil.startTransaction] Exception:"+ _errStr, 6);
            throw new MCADException(_errStr);
        }
		return transactionStarted;
	}

	/**
	 * This method invokes a JPO and returns the result as string.
	 *   jpoMethodName  : is a valid JPO method name.
	 *   jpoArgs        : is the standard JPO argument string array
	 */
  public String executeJPO(String jpoName, String jpoMethodName, String[] jpoArgs) throws MCADException {
    String jpoResponse = "";
    String[] methodArgs = new String[0];
    try {
      log("[MCADMxUtil.executeJPO]Invoking JPO " + jpoName, 3);
		  jpoResponse = (String) JPO.invoke(_context, jpoName, methodArgs, jpoMethodName, jpoArgs, String.class);
		  log("[MCADMxUtil.executeJPO] JPO run successfully, Output is " + jpoResponse, 3);
	} catch( Throwable e ) {
	    HashMap messageParam = new HashMap();
	    messageParam.put("JPONAME", jpoName);
	    jpoResponse = serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",messageParam);
		  jpoResponse = jpoResponse + e.getMessage();
		  logError("[MCADMxUtil.executeJPO] "+jpoResponse);
	    throw new MCADException(jpoResponse);
    }
    return jpoResponse;
  }

	/**
	 * This method returns the name of the file physically attached to the Business Object.
	 */
	public String getFileNameForObject(BusinessObject obj, String format) throws MCADException
	{
		String finalString = "";
		StringBuffer sbCommand = new StringBuffer("print bus ");
		sbCommand.append("\"");
		sbCommand.append(obj.getTypeName());
		sbCommand.append("\" \"");
		sbCommand.append(obj.getName());
		sbCommand.append("\" \"");
		sbCommand.append(obj.getRevision());
		sbCommand.append("\" select format[");
		sbCommand.append(format);
		sbCommand.append("].file.name dump |");
		String mqlResult = executeMQL(sbCommand.toString());
		String mqlOutput = "";
		String errorMessage = "";
		if (mqlResult.startsWith("true")) {
		  mqlOutput = mqlResult.substring(5);
		  finalString = mqlOutput;
		  log("[MCADMxUtil.getFileNameForObject] fileName : " + finalString, 3);
		}
		else {
		  errorMessage  =  mqlResult.substring(6);
		  errorMessage = "............Failed to print File Name..........."+errorMessage ;
		  log("[MCADMxUtil.getFileNameForObject] " + errorMessage, 6);
		  exceptionDetails.put("NAME",obj.getName());
		throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetFileNameForObj",exceptionDetails));
		}
		return finalString;
	}
	
  /**
   * The method returns the parent type for the given MX type 
   * @param busType Name of MX Business Type
   * @return The derived.name value of the given type
   * @throws MCADException
   */
  protected String getParentType(String busType) throws MCADException {
    String parentType ="";
    StringBuffer sbCommand = new StringBuffer();
    sbCommand.append("print type \"");
    sbCommand.append(busType);
    sbCommand.append("\" select derived.name dump");
    String strReturn = executeMQL(sbCommand.toString());
	if (strReturn.startsWith("true")) {
	  parentType = strReturn.substring(5);
	} else {
	  // Let us throw an exception
	  throw new MCADException(strReturn.substring(6));
	}
	return parentType;
  }

	/**
	 * Sets the value of FCS enabled property 
	 */
	 protected void setEFCSPropertyOnContext(Context context, String value)
	 {
		Properties ip = context.getProperties();
		
		if(ip != null)
		{	
			String propertyValue = ip.getProperty("ematrix.fcsEnabled");
			if(propertyValue != null)
			{
				log("[MCADMxUtil.setEFCSPropertyOnContext]: Existing value of FCS Enabled Property is "+propertyValue, 3);
			}
			ip.setProperty("ematrix.fcsEnabled", value);
			// the value is also set under the misspelled key
			ip.setProperty("ematrix.fcsEnabed", value);
		    log("[MCADMxUtil.setEFCSPropertyOnContext]: The flag ematrix.fcsEnabled is set to "+value, 3);
		}
		else
					log("[MCADMxUtil.setEFCSPropertyOnContext]: No properties found on context ",  3);
	}

	/**
	 * Returns the value of FCS enabled property 
	 */
    protected String getEFCSPropertyOnContext(Context context)
	{
		log("[MCADMxUtil.getEFCSPropertyOnContext]:", 3);
		String result = "";
		Properties ip = context.getProperties();

		if(ip != null)
		{	
			String propertyValue = ip.getProperty("ematrix.fcsEnabled");
			if(propertyValue != null)
			{
				result = propertyValue;
				log("[MCADMxUtil.getEFCSPropertyOnContext]: The value of FCS Enabled Property is "+propertyValue, 3);
			}
		}
		else
					log("[MCADMxUtil.getEFCSPropertyOnContext]: No properties found on context ",  3);
		return result;
	}

    /**
     * Checks whether IEF is enabled for the context user, reading the
     * "IEF-IntegrationToGCOMapping" attribute of the user's local config object
     * and synchronizing the integration assignments through a JPO when needed.
     * @param context
     * @param integName
     * @throws Exception 
     */
	public boolean isIEFEnabledForUser(Context context, String integName) throws MCADException, Exception{
		String gcoMapping = "";
		boolean result = false;
		boolean synched = false;
		String assignmentString  = "true";
		try {
            String userName = context.getUser();
			String localType = this.getActualNameForAEFData("type_MCADInteg-LocalConfig");
			
			BusinessObject localConfigObj = new BusinessObject(localType, userName, "1", "");
			String[] args= {userName,"",integName,assignmentString};
			String[] argsJPO= {};
			if (!localConfigObj.exists(context)) {
			    synched = true;
	            JPO.invoke(context, "IEFSynchronizeAssignments", argsJPO, "synchAssignmentsForUsers", args ,String.class);
			}
			localConfigObj.open(context);
			String mappingAttrName = this.getActualNameForAEFData("attribute_IEF-IntegrationToGCOMapping");
			gcoMapping = localConfigObj.getAttributeValues(context, mappingAttrName).getValue();
            localConfigObj.close(context);
			if(gcoMapping != null && !gcoMapping.trim().equals("")){
			    if(!synched){
			    
	                boolean outOfSynch = false;
                    // The mapping holds one line per integration, split at '|'. Its keys are
                    // compared with the assigned integrations. With none assigned, the result is
                    // false. With different counts, for example 2 assigned against 1 mapped, the
                    // result is true. With equal counts it is true, and a resync runs only when
                    // the mapped keys do not contain every assigned name.
                    HashMap attributeMap = MCADUtil.getTableFromString(gcoMapping,"\n","|");
	                ArrayList listIntegrationNames = getAssignedIntegrations(context);
                    
                    ArrayList listIntegrationNamesFromAttr = MCADUtil.getKeysList(attributeMap);
                    if(listIntegrationNames.size() == 0){
                       outOfSynch = true;
                       result = false; 
                    } else if (listIntegrationNames.size() !=listIntegrationNamesFromAttr.size()) {
                        outOfSynch = true;
                        result = true; 
                    } else {
                        result = true;
                        //check if all listIntegrationNamesFromAttr exists in listIntegrationNames
                        if(!listIntegrationNamesFromAttr.containsAll(listIntegrationNames)){
                            outOfSynch = true;
                        }
                    }
                    
                    // The resync passes "false" as the assignment flag, while the missing-object
                    // and empty-mapping paths pass "true".
                    if(outOfSynch){
                        assignmentString = "false";
                        args= new String[]{userName,"",integName,assignmentString};
                        //synchronizing of assignments should be done now.
                        JPO.invoke(context, "IEFSynchronizeAssignments", argsJPO, "synchAssignmentsForUsers", args ,String.class); 
                    }
			    }  else {
	                result = true;
                }
				
			} else if(gcoMapping != null && gcoMapping.trim().equals("") && getAssignedIntegrations(context).size() > 0){
	                result = true;
	                JPO.invoke(context, "IEFSynchronizeAssignments", argsJPO, "synchAssignmentsForUsers", args ,String.class);
					}
            return result;
		}catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Keeps each registered integration name that appears as a substring of the person's
	 * assignment values. For example, with registered "IntA|IntB" and assignments containing
	 * "IntA", the result is [IntA]. A name that is part of a longer assigned name also counts.
	 */
	private ArrayList getAssignedIntegrations(Context ctx) throws MatrixException {
	    ArrayList listIntegrationNames = new ArrayList();
        String integrations = (String) JPO.invoke(ctx,"IEFGetRegisteredIntegrations",null,"getRegisteredIntegrations", null,String.class);
        String assignments = executeMQL("print person \""+ctx.getUser()+"\" select assignment.property[IEF-IntegrationAssignments].value dump", ctx);
        if(assignments.startsWith("true|")){
            assignments = assignments.substring(5);
        }
        StringTokenizer st = new StringTokenizer(integrations, "|");
        while(st.hasMoreTokens()){
            String token = st.nextToken();
            if(assignments.indexOf(token) > -1){
                listIntegrationNames.add(token);
            }
        }
        return listIntegrationNames;
    }

    /**
     * Returns the part before '|' of the first line whose part after '|' matches delim,
     * or, when delim is empty, the first line without '|'.
     * @param delim value to match after the '|' of a line
     * @param val String. the string to be filtered
     */
	public String filterDMUSessionData(String delim, String val) {
        boolean hasDelim = (delim == null || (delim.length() <= 0)) ? false : true;
        String token, tokenVal, result ="";
        int pos;
        StringTokenizer stLine = new StringTokenizer(val, "\n");
        while (stLine.hasMoreTokens())
        {
            token = stLine.nextToken().trim();
            pos = token.indexOf('|');
            if(pos != -1)
            {
                tokenVal = token.substring(pos+1);
                if(hasDelim && (delim.compareToIgnoreCase(tokenVal) == 0))
                {
                    result = token.substring(0, pos);
                    break;
                }
            }
            else
            {
                if(!hasDelim)
                {
                    result = token;
                    break;
                }
            }
        }
        return result;
    }

  /**
   * Addresses the object by type, name, revision "1" and an empty vault argument, and asks the
   * database for its id; exceptions propagate unchanged.
   */
  protected String getGlobalConfigObjectID(String typeName, String name)throws Exception {
    String objId = "";
    try {
      BusinessObject gcoObj = new BusinessObject(typeName,name, "1","");
      objId = gcoObj.getObjectId(_context);
	} catch (Exception e) {
		throw e;
    }
    return objId;
  }
  

/**
 * Checks whether the AEF Framework is installed.
 * @return
 */
	public boolean isAEFInstalled(){
		boolean result = false;
		String aefChkResult = executeMQL("execute program eServiceHelpAbout.tcl");
		if(aefChkResult.startsWith("true") && aefChkResult.indexOf("Framework") > -1){
			result = true;
		}
		return result;
	}

	/**
	 * Drops the text from the last '.' on, so "A.3" gives "A" and "A.B.C" gives "A.B". A revision
	 * without a dot is returned unchanged.
	 */
	protected String getRevisionStringForMinorRev(String mvRev)
	{
		int idx = mvRev.lastIndexOf(".");
		if(idx > -1)
			return mvRev.substring(0, idx);
		return mvRev;
	}
   /**
     * This method checks for the presence of the product CommonComponents 10.5 or higher in the installation
     */      
    public boolean isCDMInstalled() {
    	String cdmChkResult =  executeMQL("exec program eServiceHelpAbout.tcl");
    	StringTokenizer resultTokenizer = new StringTokenizer(cdmChkResult, "|");
    	String token, subToken;
    	int iMajor, iMinor;
    	while (resultTokenizer.hasMoreElements()) {
    		token = (String) resultTokenizer.nextElement();
    		if("CommonComponents".equals(token))
    		{
    			token = (String) resultTokenizer.nextElement();
	    		StringTokenizer resultSubTokenizer = new StringTokenizer(token, "-");
	    		iMajor = iMinor = 0;
	    		if(resultSubTokenizer.hasMoreElements()) {
	    			iMajor = Integer.parseInt((String)resultSubTokenizer.nextElement());
	    		}
	    		if(resultSubTokenizer.hasMoreElements()) {
	    			iMinor = Integer.parseInt((String)resultSubTokenizer.nextElement());
	    		}
	    		if(iMajor > 10 || ((iMajor == 10) && (iMinor >= 5))){
	    			return true;
	    		}
	    		else
	    			break;
    		}
    	}
    	return false;
    } 
    /**
     * Determines the Major Object lock status and locker and tells whether
     * the context user version of same is locked of not.
     */
    public String getMajorObjectLockStatusOfContextUser(DomainObject domObj, MCADGlobalConfigObject globalConfig) throws Exception{
        String result = "false";
        try {
            String majorType = domObj.getTypeName();
            BusinessObject busObjToConsider = null;
            if ( !globalConfig.isMajorType(majorType) )
                busObjToConsider = getMajorObject(domObj);
            else
                busObjToConsider = domObj;
            
            if(busObjToConsider.isLocked(_context) && busObjToConsider.getLocker(_context).getName().equals(_context.getUser())){
                result = "true";
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.getMajorObjectLockStatusOfContextUser] Exception: " + e.getMessage());
            throw e;
        }
        return result;
    }
    
    /**
     * Returns true at the first of the nine characters found in the text.
     */
    private boolean hasSpecialCharacter(String revision) {
        boolean result = false;

        for (int i = 0; i < specialChars.length; i++) {
            int indx = revision.indexOf(specialChars[i]);
            if(indx != -1){
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Replaces every occurrence of each special character with '*', so "a,b:c" becomes "a*b*c",
     * which the query then reads as a wildcard.
     */
    private String replaceSpecialCharByAsterisk(String revision) {

        for(int i=0; i < specialChars.length; i++) {
            revision = revision.replace(specialChars[i],'*');
        }

        return revision;
    }

    public void clearClientTasksList()
    {
        _context.clearClientTasks();
    }

    /**
     * Collects the task data of the client tasks of the context into a single line message
     * and clears the client tasks.
     */
    public String getErrorMessageFromClientTaskList()
    {
        StringBuffer message = new StringBuffer("\n");
        log("[MCADMxUtil::getErrorMessageFromClientTaskList]Retrieving the client tasks list.......", 3);
        try
        {
            _context.updateClientTasks();
            ClientTaskList clientTasks;
            // The read of the task list is synchronized on the list object itself.
            synchronized (_context.getClientTasks())
            {
                clientTasks = _context.getClientTasks();
            }
            ClientTaskItr itr = new ClientTaskItr(clientTasks);
            while (itr.next())
            {
                log("[MCADMxUtil::getErrorMessageFromClientTaskList]Iterating the client tasks list.......in the loop", 3);
                String taskData = itr.obj().getTaskData();
                if (taskData != null && taskData.length() > 0)
                {
                    message.append(taskData);
                    message.append("\n");
                }
            }
            _context.clearClientTasks();
        }
        catch (MatrixException e)
        {
            e.printStackTrace();
        }
        return message.toString().replace('\n', ' ').replace('"', '\'');
    }
	
	/**
	 * A type found in the working set replaces typeName. An entry is returned as "type|revision"
	 * only if its recorded object still exists. A stale entry is removed from the working set and
	 * "", like any exception during the check, is returned. An empty revision gives "" without
	 * checking.
	 */
	private String msoiGetCDMTypeRev(String typeName, String sWSKey, String busId, String businessResult, String symbolicTypeName, MCADSessionDataManager sessionDataManager) 
    {
		String typeRev = "";
		String rev = sessionDataManager.msoiGetRevisionFromWorkingSet(typeName, sWSKey, businessResult, symbolicTypeName);
		String strType = sessionDataManager.msoiGetTypeFromWS(typeName, sWSKey, businessResult, symbolicTypeName);
		if(strType != null && strType.length()!=0) {
			typeName = strType;
		}
		if (rev.length() != 0) {
			// Checking for stale entry in the working set
			String boId = sessionDataManager.msoiGetBusObjIdFromWorkingSet(typeName, sWSKey, businessResult, symbolicTypeName);
			try {
				if (doesBusinessObjectExist(boId)) {
					typeRev = typeName + "|" + rev;
				}
				else{
					log("[MCADMxUtil.msoiGetCDMTypeRev]:Stale entry found in the working set for :" + typeName + "|" + symbolicTypeName + "|" + businessResult, 3);
					log("[MCADMxUtil.msoiGetCDMTypeRev]:This object may have been deleted or renamed from the database", 3);
					sessionDataManager.msoiRemoveEntryFromWorkingSet(typeName, sWSKey, businessResult, symbolicTypeName);
					typeRev = "";
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				log("[MCADMxUtil.msoiGetCDMTypeRev] Exception :" + e.getMessage(), 3);
				typeRev = "";
			}
		}
		return typeRev;
    }
	
	/**
	 * Defaults to true, including when the mask query fails. Access is false only when the mask is
	 * neither "all" nor contains sAccessName as a substring.
	 */
	public boolean msoiIsAccesToUser(Context context,String sAccessName)
	{
		boolean hasAccess = true;
		
		String sCommand = "print person '" + context.getUser() + "' select mask dump";
		String mqlResult = null;
		mqlResult = executeMQL(sCommand);
		if (mqlResult != null && mqlResult.startsWith("true")) 
		{
			String accessMask = mqlResult.substring(mqlResult.indexOf("true|")+5);

			if (accessMask != null && !"all".equalsIgnoreCase(accessMask) && accessMask.indexOf(sAccessName) < 0)
			{
				logDebug("[MCADMxUtil.msoiIsAccesToUser] No "+sAccessName+" access to user '"+context.getUser()+"'");
				hasAccess = false;
			}
		} 

		return hasAccess;
	}
    
    /**
     * Asks the emxAICDMUtil JPO whether the object id is versionable. A null id gives false, and
     * so does any exception, which includes a null result when it is unboxed.
     */
    public boolean msoiIsVersionable(String sBusObjectID) 
    {
        Boolean objValue = new Boolean(false);
        try
        {
            String programArgs[] = {};
            String mcadArguments[] = new String[1];
            mcadArguments[0] = sBusObjectID;
            logDebug("[MCADMxUtil.msoiIsVersionable] Object id received : " + sBusObjectID);
            if (sBusObjectID != null)
            {
                logDebug("[MCADMxUtil.msoiIsVersionable] Calling JPO : 'emxAICDMUtil' and method 'AIIsVersionable' with arguments ="+ mcadArguments[0]);
                objValue = (java.lang.Boolean) JPO.invoke(_context, "emxAICDMUtil", programArgs, "AIIsVersionable", mcadArguments, java.lang.Boolean.class);
                logDebug("[MCADMxUtil.msoiIsVersionable] Versionable : " + objValue);
            }
            return objValue;
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("[MCADMxUtil.msoiIsVersionable] Exception : " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Versionable objects only: compares the ids of the active and latest minor versions, ignoring
     * case. A missing minor counts as "", so exactly one missing gives true and both missing gives
     * false.
     */
    protected boolean msoiAreLatestNActiveVersionsDifferent(DomainObject objMajor) throws Exception{
        
    	boolean bReturn = false;
        try {
            if (msoiIsVersionable(objMajor.getObjectId(_context))){
                BusinessObject busObjectActiveMinor = msoiGetCDMActiveMinor(objMajor);                
                BusinessObject busObjectLatestMinor = msoiGetCDMLatestMinor(objMajor);
                
                String strObjectIDActiveMinor = "";
                String strObjectIDLatestMinor = "";
                
                if(busObjectActiveMinor != null)
                	strObjectIDActiveMinor = busObjectActiveMinor.getObjectId(_context);
                
                if(busObjectLatestMinor != null)
                	strObjectIDLatestMinor = busObjectLatestMinor.getObjectId(_context);
                
                
                if(strObjectIDActiveMinor != null && strObjectIDLatestMinor != null)
                {
                    if(!strObjectIDActiveMinor.equalsIgnoreCase(strObjectIDLatestMinor))
                        bReturn = true;
                }
            }
        } catch (Exception e) {
        	logError("[MCADMxUtil.msoiAreLatestNActiveVersionsDifferent] Exception: "+ e.getMessage());
          	throw e;
        }
        logDebug("[MCADMxUtil.msoiAreLatestNActiveVersionsDifferent] Are Latest N Active Versions different? :" + bReturn);
        return bReturn;
    }
    
    /**
     * Returns the first object reached from the major through the active-version relationship, or
     * null when there is none or the expansion fails.
     */
    protected BusinessObject msoiGetCDMActiveMinor(DomainObject _domObjMajor) {
        BusinessObjectList busobjlist = null;
        BusinessObject busObject = null;
        try
        {            
            busobjlist = getRelatedBusinessObjects(_domObjMajor, ADSDomainConstants.REL_ACTIVE_VER, "from");
            if(busobjlist == null || busobjlist.size() <=0)
            	return busObject;
            busObject=(BusinessObject)(busobjlist.elementAt(0));            
        } catch (Exception e){
			logError("[MCADMxUtil.msoiGetCDMActiveMinor] Exception: "+ e.getMessage());
        }
		return busObject;
    }
    
    /**
     * Returns the first object reached through the latest-version relationship, or null when there
     * is none or the expansion fails.
     */
    protected BusinessObject msoiGetCDMLatestMinor(DomainObject _domObjMajor){
    	BusinessObjectList busobjlist = null;
        BusinessObject busObject = null;
        try
        {
            busobjlist = getRelatedBusinessObjects(_domObjMajor, ADSDomainConstants.REL_LATEST_VER, "from");
            if(busobjlist == null || busobjlist.size() <=0)
            	return busObject;
            busObject=(BusinessObject)(busobjlist.elementAt(0));
        } catch (Exception e) {
        	logError("[MCADMxUtil.msoiGetCDMLatestMinor] Exception: "+ e.getMessage());
        }
        return busObject;
    }
    
    /**
     * For a versionable object, takes the last object pointing at it through the active-version
     * relationship, then through latest-version if there is none, and otherwise the object itself.
     * A non-versionable object is returned as itself, re-created from its id.
     */
    public DomainObject msoiGetCDMMajorObject(DomainObject _domObj) throws Exception {
        BusinessObjectList busobjlist = null;
        BusinessObject busObject = new BusinessObject();
        try
        {
        	if (msoiIsVersionable(_domObj.getObjectId(_context)))
        	{
                busobjlist = getRelatedBusinessObjects(_domObj, ADSDomainConstants.REL_ACTIVE_VER, "to");    
                if(busobjlist != null && busobjlist.size() > 0)
                {
                	BusinessObjectItr itr = new BusinessObjectItr(busobjlist);
                    while (itr.next())
                    	busObject  = itr.obj();
                }
                else
                {
                	busobjlist = getRelatedBusinessObjects(_domObj, ADSDomainConstants.REL_LATEST_VER, "to");
                	if(busobjlist != null && busobjlist.size() > 0)
	                {
	                    BusinessObjectItr itr = new BusinessObjectItr(busobjlist);
	                    while (itr.next()) 
	                    	busObject  = itr.obj();                    
	                }
	                else
	                	busObject = _domObj;
                }
            } else
                busObject = _domObj;
        }
        catch (Exception e)
        {
        	logError("[MCADMxUtil.msoiGetCDMMajorObject] Exception: "+ e.getMessage());
          throw new MCADException(e.getMessage());
        }
        logDebug("[MCADMxUtil.msoiGetCDMMajorObject] Major object :'"+ busObject);
        
        return DomainObject.newInstance(_context,busObject.getObjectId(_context));
    }
    
    /**
     * For a versionable object, returns the last minor reached through the active-version
     * relationship, or the object itself when there is none. A non-versionable object is returned
     * as itself.
     */
    public DomainObject msoiGetCDMMinorObject(DomainObject _domObj) throws Exception {
        BusinessObjectList busobjlist = null;
    	BusinessObject busObject = null;
        try
        {
        	if (msoiIsVersionable(_domObj.getObjectId(_context)))
            {        		
                busobjlist = getRelatedBusinessObjects(_domObj, ADSDomainConstants.REL_ACTIVE_VER, "from");
                if(busobjlist != null && busobjlist.size() > 0)
                {   
                	BusinessObjectItr itr = new BusinessObjectItr(busobjlist);
                	while (itr.next()) 
                		busObject = itr.obj();                
                }
                else
                	busObject = _domObj;
            }
            else
            	busObject = _domObj;
        	
        	logDebug("[MCADMxUtil.msoiGetCDMMinorObject] Minor object :" + busObject);
            
        } catch (Exception e) {
        	logError("[MCADMxUtil.msoiGetCDMMinorObject] Exception: "+ e.getMessage());
            e.printStackTrace();
            throw e;
        }
        
        return DomainObject.newInstance(_context,busObject.getObjectId(_context));
        
    }
    
    /**
     * Reads the is-version-object attribute by id. Boolean parsing ignores case, and an empty
     * value or any exception gives false.
     */
    public boolean msoiIsCDMMinorObject(String sBusObjectID) {
        boolean bReturn = false;
        try {
        	String strIsVersionObj = null;
        	strIsVersionObj = getAttributeForBO(sBusObjectID,ADSDomainConstants.ATTRIBUTE_IS_VERSIONOBJ);
        	if(strIsVersionObj != null && strIsVersionObj.length() > 0)
        		bReturn = (new Boolean(strIsVersionObj)).booleanValue();
        	
        } catch (Exception e) {
            logError("[MCADMxUtil.msoiIsCDMMinorObject] Exception: "+ e.getMessage());
            e.printStackTrace();
        }
        logDebug("[MCADMxUtil.msoiIsCDMMinorObject] Is Version Object : " + bReturn);
        return bReturn;
    }    

    /**
     * Returns the active minors, followed by the latest minors when the two differ. Callers such
     * as msoiGetMinorObjectWithThisFileNameAsTitle rely on this order.
     */
    public BusinessObjectList msoiGetCDMMinorObjects(DomainObject _domObj) throws MCADException
    {
        BusinessObjectList busobjlist = null;
        BusinessObjectList busobjlistLatest = null;
        try {
            busobjlist = getRelatedBusinessObjects(_domObj, ADSDomainConstants.REL_ACTIVE_VER, "from");
            if(msoiAreLatestNActiveVersionsDifferent(_domObj))
            {
            	busobjlistLatest = getRelatedBusinessObjects(_domObj, ADSDomainConstants.REL_LATEST_VER, "from");
            	if(busobjlist != null && busobjlistLatest != null)
            	{
            		if(busobjlistLatest != null && busobjlistLatest.size() > 0)
            		{
                		BusinessObjectItr itrLatest = new BusinessObjectItr(busobjlistLatest);
                		while(itrLatest.next())
                			busobjlist.add(itrLatest.obj());
            		}
            	}
            }
        } catch (Exception e) {
        	logError("[MCADMxUtil.msoiGetCDMMinorObjects] Exception: "+ e.getMessage());
    		throw new MCADException(e.getMessage());
        }
        return busobjlist;
    }

    /**
     * Returns the move-files-to-version attribute as a boolean for versionable objects only. An
     * empty value or any exception gives false.
     */
    public boolean msoiIsMoveFilesToVersion(String _parentObjectId){
        String strMoveFilesToVersion = "";
    	boolean bReturn = false;
    	        
        try {
        	if(msoiIsVersionable(_parentObjectId))
        	{
                strMoveFilesToVersion = getAttributeForBO(_parentObjectId, ADSDomainConstants.ATTR_MOVE_FILES_TO_VERSION);
                if (strMoveFilesToVersion != null && strMoveFilesToVersion.length() > 0) {
                	bReturn = (new Boolean(strMoveFilesToVersion)).booleanValue();
                }
        	}
        	else
        		bReturn = false;
        } catch (Exception e) {
        	logError("[MCADMxUtil.msoiIsMoveFilesToVersion] Exception: "+ e.getMessage());
            e.printStackTrace();
        }
        logDebug("[MCADMxUtil.msoiIsMoveFilesToVersion] Move Files To Version : " + bReturn);
        return bReturn;
    }    
    
    /* This method returns the DomainObject of a minor object of the given major object:
     * the first minor, or the last one when active and latest versions differ.
     * A non versionable object is returned itself.
     * @return 
     */
    public DomainObject msoiGetMinorObjectWithThisFileNameAsTitle(Context context, DomainObject major, String _fileName) throws Exception {

        String objectId = "";
        BusinessObjectList busobjlist = null;
        BusinessObject busObject = null;

        boolean isVersionable = msoiIsVersionable(major.getObjectId(context));
        
        boolean bLatestNActiveVersionsDifferent = false;
        
        if (isVersionable) {
            
            //Determine if Active and Latest versions are different or same
            bLatestNActiveVersionsDifferent = msoiAreLatestNActiveVersionsDifferent(major);
            
        	//Retrieves all the minor objects both active and latest
        	busobjlist = msoiGetCDMMinorObjects(major);
        	// When active and latest versions differ, the loop runs to the end. busObject is then
        	// the last element, which comes from the latest-version part of the list.
        	if(busobjlist != null && busobjlist.size() > 0)
        	{
                BusinessObjectItr itr = new BusinessObjectItr(busobjlist);
                while (itr.next()) {
                    busObject = itr.obj();
                    objectId = busObject.getObjectId(context);
                    logDebug("[MCADMxUtil.msoiGetMinorObjectWithThisFileNameAsTitle] minorObjectId : " + objectId);
                    // only the first minor is taken unless active and latest versions differ
                    if(!bLatestNActiveVersionsDifferent)
                        break;
                }
        	}
            
        } else {
            busObject = major;
        }
        return DomainObject.newInstance(_context,busObject.getObjectId(_context));
    }
    
    /**
	 * This method returns the locked revision and locker of the CDM Minor Object. 
	 * @return String
	 */
  public String msoiGetCDMLockedVersionNLocker(DomainObject domObj, MCADGlobalConfigObject globalConfig) {
		String result = "";
		try
		{
			BusinessObject minorObj = msoiGetCDMMinorObject(domObj);
			String owner = minorObj.getLocker(_context).getName();
			if ( owner != null && !owner.equals("") )
			{
				result = minorObj.getRevision();
				result = result + "|" + owner;
			}
		}
		catch ( Exception mexp )
		{
		logError("[MCADMxUtil.msoiGetCDMLockedVersionNLocker]: Exception: " + mexp.getMessage());
		}
    	return result;
    }
}
