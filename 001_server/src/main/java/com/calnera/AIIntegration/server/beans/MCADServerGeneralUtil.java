/*
 * Binds one integration's session context, logger, database helper and global and local config,
 * then translates between CAD-side XML packets (IEFXmlNode trees) and business objects in the
 * database. Packet flags are read from node attributes, and attribute values go out as
 * attribute/name/value child nodes built from the global config's mappings. The same node shape is
 * parsed back into maps. Formats, files, finalization and existence are found by running MQL
 * through executeMQL, whose "true|" or "false|" prefixed string callers split at offsets 5 and 6.
 * The constructor must run first, because most methods dereference the context, util and config
 * objects it stores.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.MCADXMLUtils;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;

public class MCADServerGeneralUtil
{
    
    
    /**
     * Compared case-insensitively with a node's "status" attribute in isNodeNew.
     */
    private final String STATUSNEW = "new";
    /**
     * Symbolic attribute name, resolved to its actual name with getActualNameForAEFData before it
     * is read from a relationship in getDependentDocumentInfo.
     */
    private final String PARENTNAMEATTRIB = ADSDomainConstants.ATTRIBUTE_CADOBJECTNAME;


    private MCADServerLogger _logger = null;
    /**
     * Database context obtained once in the constructor and passed to every open, close, getFiles
     * and MQL call made here.
     */
    private Context _context = null;
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADLocalConfigObject _LocalConf = null;
    /**
     * Source of the localized strings placed in thrown MCADException messages, and of the session
     * data used to look up object names.
     */
    private MCADIntegrationSessionData _integSessionData = null;
    /**
     * Holds the most recent error message; it is shared by all methods and overwritten on each
     * failure.
     */
    private String     _errStr = "";
    /**
     * Passed to MCADUtil.getObject when an instance name is looked up in the stored instance
     * table; nothing here changes it.
     */
    private boolean isSystemCaseSensitive = true;
    private MCADServerResourceBundle serverResourceBundle = null;


    /**
     * The context is fetched before MCADMxUtil is built because the util is constructed with it. A
     * missing global config is only logged, so construction still succeeds. A missing local config
     * is logged and its message is kept in _errStr.
     */
    public MCADServerGeneralUtil(MCADIntegrationSessionData integrationData , String integrationName, String integrationId) throws Exception {

        _context = integrationData.getContext(integrationName,integrationId);
        _logger = integrationData.getLogger();
        _integSessionData = integrationData;
        _util = new MCADMxUtil(this._context,this._logger,integrationData.getResourceBundle());
        this.serverResourceBundle = integrationData.getResourceBundle();
        _GlobalConf = integrationData.getGlobalConfigObject(integrationName);

        if(_GlobalConf == null)
            log("[MCADServerGeneralUtil.MCADServerGeneralUtil] Failed to get Global Config Object", 6);

        _LocalConf = integrationData.getLocalConfigObject();

        if(_LocalConf == null)
        {
            _errStr = "[MCADServerGeneralUtil.MCADServerGeneralUtil] Failed to get Local Config Object";
            this._logger.log(_errStr, MCADServerLogger.ERROR);
        }
    }
    
    /**
     * Falls back to standard output when there is no logger, whereas logDebug and logError drop
     * the message silently in that case.
     */
    private void log(String message, int level)
    {

        if(_logger != null)
            _logger.log(message, level);
        else
            System.out.println(message);

    }

    private void logDebug(String message)
    {

        if(_logger != null)
            _logger.log(message, MCADServerLogger.DEBUG);
        

    }
    private void logError(String message)
    {

        if(_logger != null)
            _logger.log(message, MCADServerLogger.ERROR);
        

    }

    /**
     * Binds args in order to the $1..$n placeholders of command. On success it returns "true|"
     * plus the trimmed result, otherwise "false|" plus the MQL error or the exception message, so
     * it does not throw on MQL failure. Callers test startsWith("true") and take substring(5) for
     * the payload or substring(6) for the error. Example: a raw result of " A.prt " becomes
     * "true|A.prt", and substring(5) gives "A.prt".
     */
    private String executeMQL(String command, String... args)
    {
        MQLCommand mqlCommand = new MQLCommand();
        try
        {
            if(mqlCommand.executeCommand(_context, command, args))
                return "true|" + mqlCommand.getResult().trim();
            return "false|" + mqlCommand.getError();
        }
        catch(MatrixException e)
        {
            return "false|" + e.getMessage();
        }
    }

    
    /**
     * Accepts only "true" or "false" in any letter case. A missing "selected" attribute or any
     * other value throws MCADException with the generic internal-error string, while the node name
     * and detail go only to the log.
     */
    public boolean isNodeSelected(IEFXmlNode node) throws MCADException
    {
        boolean selected = false;
        
        String selectValue = node.getAttribute("selected");
        
        if (selectValue == null)
        {
            selectValue = "";
            String nodeName = node.getAttribute("name");
            if (nodeName == null) nodeName = "";
            String eMsg = "Input packet does not contain name for node " + nodeName;
            
            log("[MCADServerGeneralUtil.isNodeSelected] Exception: " + eMsg, 3);
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
        }

        // Example: "TRUE" and "True" both give true, but "yes" reaches the final else and throws.
        if (selectValue.equalsIgnoreCase("true"))
        {
            selected = true;
        }
        else if (selectValue.equalsIgnoreCase("false"))
        {
            selected = false;
        }
        else
        {
            String nodeName = node.getAttribute("name");
            if (nodeName == null) nodeName = "";
            String eMsg = "Internal Protocol Error : Input packate does not contain status for node " + nodeName;
            
            log("[MCADServerGeneralUtil.isNodeSelected] Exception: " + eMsg, 3);
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
        }
        
        return selected;
    }

    /**
     * Only a missing "status" attribute throws. Any present value other than "new" in any case,
     * including an empty string, yields false.
     */
    public boolean isNodeNew(IEFXmlNode node) throws MCADException
    {
        boolean isNew = false;
       
        String status = node.getAttribute("status");

        if (status == null)
        {
            status = "";
            String nodeName = node.getAttribute("name");
            if (nodeName == null) nodeName = "";
            String eMsg = "Input packate does not contain entry for status " ;
            String message = "[MCADServerGeneralUtil.isNodeNew] Exception: "+ eMsg;

            // Logs through _logger directly, without the null check that log() applies.
            _logger.logError(message);
            throw new MCADException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"));
        }
        
        if (status.compareToIgnoreCase(STATUSNEW) == 0)
        {
            isNew = true;
            
        }
        else
        {
            isNew = false;
            
        }
        
        return isNew;
    }

    /**
     * Appends one attribute child to cadNode for each config key whose matrix type and CAD type
     * match this object, reading each value from the object itself. The mapping is the mandatory
     * map plus, when useGlobal is true, the global attribute map. It returns true or throws
     * MCADException, closing the object on failure.
     */
    public boolean setAttributeNodeForCADObjectNode(IEFXmlNodeImpl cadNode,
                                                    DomainObject matrixObj,
                                                    boolean useGlobal)
        throws MCADException
    {
        boolean bSuccess = true;

        // The CAD type is read from the object before it is opened; the matrix type is read after
        // open.
        String cadType = _util.getCADTypeForBO(matrixObj);
        
        String matrixType = null;
        String matrixAttribute = null;
        String cadAttrName = null;
        String cadAttributeVal = "";
        
        try

        {
            matrixObj.open(_context);
            String mxType = matrixObj.getTypeName();


            // A minor (version) type is replaced by its corresponding major type, so keys written
            // for the major type also match its versions.
            if(!_GlobalConf.isMajorType(mxType))
            {
                mxType = _util.getCorrespondingType(mxType);
            }
            HashMap mxToCADMap = _GlobalConf.getMxToCADMandatoryAttributesMap();


            if(mxToCADMap == null)

            {
                mxToCADMap = new HashMap();
            }

            if(useGlobal)
            {
                HashMap mxGlobalAttrCADAttParmMap  = _GlobalConf.getMxCADAttributesMap();

                if(mxGlobalAttrCADAttParmMap != null)
                    mxToCADMap.putAll(mxGlobalAttrCADAttParmMap);

            }

            Set set = mxToCADMap.keySet();
            Iterator itr = set.iterator();

            // Keys have the form "<mxType>,<mxAttribute>|<cadType>"
            while(itr.hasNext())
            {
                String key =(String)itr.next();
                
                // Keys with no "|" or with "|" as the first character are logged and skipped.
                // Example: "Part,Weight|assembly" gives typeAndAttr "Part,Weight" and keyCadType
                // "assembly".
                if(key.indexOf("|")  <= 0) 

                {
                log("Key = " + key , 3);
                continue;
                }
                String typeAndAttr = key.substring(0,key.indexOf("|"));
                String keyCadType = key.substring(key.indexOf("|") + 1);
               
                // The text before "|" must contain a comma. Otherwise substring(0, -1) throws, and
                // the catch below turns that into an MCADException. Example: "Part,Weight" gives
                // matrixType "Part" and matrixAttribute "Weight".
                matrixType = typeAndAttr.substring(0,typeAndAttr.indexOf(","));
                matrixAttribute = typeAndAttr.substring(typeAndAttr.indexOf(",") + 1);
                

                log("MxType=" + matrixType + ", CADType=" + keyCadType + ", mxAttrName=" + matrixAttribute , 3);
                // "all" works as a wildcard on either side. The key "all,Title|all" therefore
                // matches every object and CAD type.
                if(( matrixType.equals(mxType) || matrixType.equals("all")) &&
                    (keyCadType.equals(cadType) ||  keyCadType.equals("all")))
                {
                    cadAttrName = (String)mxToCADMap.get(key);
                    
                    cadAttributeVal = _util.getAttributeForBO(matrixObj,matrixAttribute);
                    
                    IEFXmlNodeImpl attNode = createAttributeNode(cadAttrName,cadAttributeVal);
                    
                    HashMap attrs = new HashMap();
                    // Each matched attribute costs one MQL call to find its database type, or none
                    // for "$$...$$" names.
                    attrs.put("type",getTypeForAttribute(matrixAttribute));
                    attNode.setAttributes(attrs);
                    cadNode.addNode(attNode);
                    
                }
            }
    
            // Reached only on success; the catch block closes the object itself if it is still
            // open.
            matrixObj.close(_context);

        }
        catch(Exception ex)
        {
            
            _errStr =  ex.getMessage();

            log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in reading attribute values in business object" +
                                        matrixObj.getTypeName() + " " +
                                        matrixObj.getName()     + " " +
                                        matrixObj.getTypeName(),
                                        6  );
            try
            {
                // Closes the object before rethrowing so a failed read does not leave it open; a
                // failure to close is only logged.
                if (matrixObj.isOpen())
                    matrixObj.close(_context);
            }
            catch(Exception e)
            {
                log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in closing the object. Error : " + e.getMessage(), 6);
            }
            throw new MCADException(_errStr);
        }
        
        return bSuccess;
    
    } 


    /**
     * Reads the per-instance attribute values stored on the object for instanceName and maps each
     * one to a CAD attribute name via the type suffixed with ":Instance". The mandatory mapping is
     * tried first, then the global mapping when useGlobal is true. Unmapped attributes are
     * skipped, and every node added is typed "string".
     */
    public boolean setAttributeNodeForCADObjectNode(IEFXmlNodeImpl cadNode,DomainObject matrixObj,String instanceName, boolean useGlobal) throws Exception
    {
        boolean bSuccess = true;

      
        String cadType = null;
        String matrixAttribute = null;
        String cadAttrName = null;
        String cadAttributeVal = "";
        
        try

        {
            // Unlike the other overload, the CAD type comes from the packet node rather than from
            // the object.
            cadType = cadNode.getAttribute("type");
        
        
            matrixObj.open(_context);
            String mxType = matrixObj.getTypeName();

            // The object is closed right after its type is read, because getAttributesForInstance
            // opens and closes it again itself.
            matrixObj.close(_context);
            if(!_GlobalConf.isMajorType(mxType))

            {
                mxType = _util.getCorrespondingType(mxType);
            }

            // Example: major type "Part" gives the lookup key type "Part:Instance".
            String mxINSTType = mxType + ":Instance";

        
            HashMap mxInstAttrValMap = this.getAttributesForInstance(matrixObj,instanceName);
            Set key_Set = mxInstAttrValMap.keySet();
            Iterator itr = key_Set.iterator();

        
            while(itr.hasNext())
            {
                matrixAttribute = (String)itr.next();
                cadAttributeVal = (String)mxInstAttrValMap.get(matrixAttribute);
                cadAttrName = _GlobalConf.getMandataoryCADAttribute(mxINSTType,matrixAttribute,cadType);

                // An empty or null mandatory mapping falls through to the global mapping only when
                // useGlobal is true; otherwise the attribute is skipped without logging.
                if(cadAttrName == null || cadAttrName.length() <= 0)
                {
                    if(useGlobal)
                    {
                        cadAttrName = _GlobalConf.getCADAttribute(mxINSTType,matrixAttribute,cadType);
                        if(cadAttrName== null || cadAttrName.length() <= 0)

                        {
                            log("Matrix attribute " + matrixAttribute + " is NOT defined in matrix-to-cad mapping in GCO", 2);
                            continue;
                        }
                    }
                    else
                    {
                        continue;
                    }

                }
            
                IEFXmlNodeImpl attNode = createAttributeNode(cadAttrName,cadAttributeVal);
                HashMap attrs = new HashMap();
                attrs.put("type","string");
                attNode.setAttributes(attrs);
                cadNode.addNode(attNode);

            }
            
        }
        
        catch(Exception ex)
        {
            // Rewraps any failure as a plain Exception that carries only the original message.
            throw new Exception(ex.getMessage());
        }

        return bSuccess;
        
    }
    
    /**
     * Chains getInstanceAttributesNode and getAttributesFromNode. The result is an empty map when
     * the object has no stored instance data or no entry for instanceName.
     */
    private HashMap getAttributesForInstance(BusinessObject matrixObj, String instanceName) throws Exception

    {
        IEFXmlNodeImpl instanceAttrNode = null;
        HashMap instanceAttrMap = new HashMap();
        
    
        instanceAttrNode = this.getInstanceAttributesNode(matrixObj,instanceName);

        instanceAttrMap = this.getAttributesFromNode(instanceAttrNode);
        
        return instanceAttrMap; 
    }
    
    /**
     * Expects each child of rootNode to hold alternating name and value nodes, and maps the text
     * of each name's first child to the text of the following value's first child. A repeated name
     * overwrites the earlier value, and a null root gives an empty map.
     */
    private HashMap getAttributesFromNode(IEFXmlNode rootNode)

    {
        HashMap attrMap = new HashMap();
        
        if(rootNode != null)
        {
        
            // The cast requires elements() to return an ArrayList.
            ArrayList attributeNodeList = (ArrayList)rootNode.elements();
            Iterator itr = attributeNodeList.iterator();
            IEFXmlNode attNode = null;

            while(itr.hasNext())
            {    
                attNode = (IEFXmlNode)itr.next();

                Iterator attrItr = attNode.elements().iterator();
                IEFXmlNode name = null;
                IEFXmlNode value = null;
                String nameStr = null;
                String valStr = null;

                // Children come in name/value pairs
                while(attrItr.hasNext())
                {
                    name = (IEFXmlNode)attrItr.next();
                    // Children are consumed two at a time, so an odd child count makes this next()
                    // throw NoSuchElementException.
                    value = (IEFXmlNode)attrItr.next();



                    
                    // Both the name and value nodes must have a first child, or getContent is
                    // called on null.
                    nameStr = name.getFirstChild().getContent();
                    valStr = value.getFirstChild().getContent();
                    
                    attrMap.put(nameStr,valStr);
                }
                
            }

        }

    
        return attrMap;
    }

    
    
    /**
     * Names wrapped in "$$" are typed "string" without a query. Any other name is looked up with
     * MQL, and a failed lookup returns "". Example: "$$Title$$" gives "string".
     */
    public String getTypeForAttribute(String attrname)
    {
        String type = "";

        
        if(attrname.startsWith("$$") && attrname.endsWith("$$"))
        {
            String attName = attrname.substring(2, attrname.length() - 2);
            type = "string";
            
        }
        else 
        {

            String command = "print attribute $1 select type dump" ;                
            
            String output = executeMQL(command, attrname);
            
            if(output.startsWith("true"))
            {
            
               // substring(5) drops the "true|" prefix added by executeMQL.
               type = output.substring(5);
            }
        }   

        
        
        return type;
    }


    
    /**
     * Builds an attribute node with a name child holding plain character data and a value child
     * holding a CDATA section. This is the shape that getAttributesFromNode and
     * updateAttributeInformationFromNode read back.
     */
    public IEFXmlNodeImpl createAttributeNode(String name,String value)
    {
        
    
        
        IEFXmlNodeImpl attNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        attNode.setName("attribute");
            
        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        nameNode.setName("name");

        IEFXmlNodeImpl nameText = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);           
        nameText.setContent(name);  
        nameNode.addNode(nameText);
        attNode.addNode(nameNode);
            
        IEFXmlNodeImpl attValueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);        
        attValueNode.setName("value");

        IEFXmlNodeImpl valueText = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);

        valueText.setContent(value);
        attValueNode.addNode(valueText);
        attNode.addNode(attValueNode);
        

        return attNode;
    }
    
    
    /**
     * Looks only at direct children, matches names exactly and case-sensitively, and keeps
     * document order. The list is empty when nothing matches.
     */
    private ArrayList getChildObjectNodeList(IEFXmlNode parentNode, String childNodeName)
    {
        Iterator itr = parentNode.elements().iterator();
        IEFXmlNode child = null;
        ArrayList childList = new ArrayList();

        while(itr.hasNext())
        {
            child = (IEFXmlNode)itr.next();

            if(child.getName().equals(childNodeName))
            {
                childList.add(child);
            }
        }
        return childList;
    }

    // Walks all children and returns the last one seen
    public IEFXmlNode getFirstChildNode(IEFXmlNode parentNode)
    {
        // For a name or value node that holds a single text child, the last child is also the only
        // one. It returns null when there are no children.
        Iterator itr = parentNode.elements().iterator();
        IEFXmlNode child = null;

        while(itr.hasNext())
        {
            child = (IEFXmlNode)itr.next();
        }
        return child;
    }

    /**
     * Fills attrTable from every direct "attribute" child. The returned flag is that of the last
     * update, or true when there are none. Any MCADException from a child is logged and replaced
     * by the generic internal-error message.
     */
    private  boolean getAttributeListFromNode(IEFXmlNode parentNode, HashMap attrTable) throws MCADException
    {

        boolean success = true;

        try
        {
            ArrayList attrList = this.getChildObjectNodeList(parentNode,"attribute");
            if(attrList != null && attrList.size() > 0)

            {
                IEFXmlNode node = null;
                Iterator itr = attrList.iterator();

                while(itr.hasNext())
                {

                    node = (IEFXmlNode)itr.next();
                    success = this.updateAttributeInformationFromNode(node,attrTable);
                }
            }
           
        }
        catch(MCADException me)
        {
            log("[MCADServerGeneralUtil.getAttributeListFromNode] : " +me.getMessage(), 6);
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
        }

        return success;
    }


    /**
     * The name child and its text are required, and either one missing throws. The value is
     * optional and defaults to "". Example: an attribute with name "Weight" and no value child
     * stores "Weight" mapped to "".
     */
    private boolean updateAttributeInformationFromNode(IEFXmlNode attrNode, HashMap attrMap) throws MCADException

    {

        boolean success = true;
        IEFXmlNode nameNode = MCADXMLUtils.getChildNodeWithName(attrNode,"name");

        if(nameNode == null)
        {
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
        }
        IEFXmlNode nameText = this.getFirstChildNode(nameNode);
        String attrName = null;
        String value = "";

        
        if(nameText != null)
            attrName = nameText.getContent();
        else
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));

        IEFXmlNode valNode = MCADXMLUtils.getChildNodeWithName(attrNode,"value");
        if(valNode != null)
        {
            IEFXmlNode valueText = this.getFirstChildNode(valNode);

    
            if(valueText != null)
            {
                value = valueText.getContent();
            }
        }

        attrMap.put(attrName,value);

        return success;
    }
    
    /**
     * Stores the "wrkSet|logAttribute" string under majorObj, replacing any earlier entry for an
     * equal key, and always returns true.
     */
    public boolean updateWorkingSetInfoTableForCheckout(HashMap mainTable, BusinessObject majorObj, String wrkSet, String logAttribute)
    {
        boolean success = true;
        String wrsInfo = this.getValueForWorkingSetForCheckout(wrkSet,logAttribute);
        log("-----Checkout value for Workign set is : " + wrsInfo, 3);
        mainTable.put(majorObj,wrsInfo);
        
        return success;
    }
    
    
    /**
     * Example: wrkSet "ws1" and attName "Title" give "ws1|Title".
     */
    private String getValueForWorkingSetForCheckout(String wrkSet,String attName)
    {
        StringBuffer buf =  new StringBuffer(wrkSet);
        buf.append("|");
        buf.append(attName);

        return buf.toString();
    }
     
    /**
     * Produces one entry per input, in the same order, each stripped by
     * getActualTypeNameFromMappedString.
     */
    public ArrayList getListOfActualTypes(ArrayList mappedTypeNames)
    {
        ArrayList typeList = new ArrayList();
        String type = null;
        String mappedTypeName = null;
        for(int i = 0; i < mappedTypeNames.size(); i++)
        {
            mappedTypeName = (String)mappedTypeNames.get(i);
            type = getActualTypeNameFromMappedString(mappedTypeName);
            typeList.add(type);
        }
        
        return typeList;
    }
    /**
     * Removes everything from the last "(" onward and trims the rest. Example: "Part (Drawing)"
     * gives "Part", "Part" stays "Part", and "A(b)(c)" gives "A(b)".
     */
    private String getActualTypeNameFromMappedString(String mappedTypeName)
    {
        int bracketLoc = 0;
        String typeStr = "";
        String searchStr = "(";
        
        bracketLoc = mappedTypeName.lastIndexOf(searchStr);

        if(bracketLoc == -1)
        {
            typeStr = mappedTypeName.trim();
        }
        else
        {
            typeStr = mappedTypeName.substring(0,bracketLoc).trim();
        }

        return typeStr;
    }
    
    
    /**
     * For each relationship name that the global config lists for cadClass, reads the object's
     * relationships in one direction and keeps those of that exact type. The result maps each
     * relationship to the direction used. The object is opened and closed once per configured
     * name.
     */
    private HashMap getAllWheareUsedRelationships(BusinessObject matrixBO, boolean filesOnly, String cadClass )

            throws MCADException
            {
        HashMap returnTable = new HashMap();
        RelationshipList relList = null;
        HashMap relTable = null;
        try{
            // Any config error is logged and replaced by the generic internal-error message.
            relTable = _GlobalConf.getRelationshipsOfClass(cadClass);
        }
        catch(Exception e)
        {
            String strMessage = e.getMessage();
            log("[MCADServerGeneralUtil.getAllWheareUsedRelationships]: Error while Accessing Global Config Object..." + strMessage, 6);
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
        }   
        String relName = "";
        String direction = "";
        String newDirection = "";
            
        Set rels = relTable.keySet();
        Iterator relItr = rels.iterator();
        while(relItr.hasNext())
        {
            relName = (String)relItr.next();
            direction = (String)relTable.get(relName);
            newDirection = "";
            if(filesOnly)
            {
                // With filesOnly, the configured direction is reversed: "to" becomes "from", and
                // any other value becomes "to".
                if(direction.equals("to"))
                    newDirection = "from";
                else
                    newDirection = "to";
            }
            else
            {
                newDirection = direction;
            }
            relList = null;
            try
            {
                matrixBO.open(_context);

                // Only "from" reads the from-side relationships; every other value reads the to
                // side.
                if(newDirection.equals("from"))
                {
                    relList = matrixBO.getFromRelationship(_context);
                }
                else
                {
                    relList = matrixBO.getToRelationship(_context);
                }
                matrixBO.close(_context);

            }
            catch(MatrixException ex)
            {
                String strMessage = ex.getMessage();
                logError("[MCADServerGeneralUtil.getAllWheareUsedRelationships]:" + strMessage);
                throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
            }
            // A relationship found under several configured names keeps the direction of the last
            // name processed.
            if(relList != null)
            {
                RelationshipItr itr = new RelationshipItr(relList);
                Relationship rel = null;
                while(itr.next())
                {
                    rel = itr.obj();
                    if(rel.getTypeName().equals(relName))
                    {
                        returnTable.put(rel,newDirection);
                    }
                }
            }
        }

        return returnTable;
        
    }

    public String getActualNameForAEFData(String type, String objectName) throws MCADException
            {
        return _util.getActualNameForAEFData(type, objectName);
    }
    
    /**
     * Selects attribute[attr].value on the connection whose id is relId. It returns the text after
     * "true|" and throws MCADException carrying the MQL error after "false|" otherwise.
     */
    public String getRelAttributeValue(String relId, String attr)
        throws MCADException
    {
        String value = "";
        String command = "print connection $1 select $2 dump";
    
        String output = executeMQL(command, relId, "attribute[" + attr + "].value");
        if(output.startsWith("true"))
        {
            value = output.substring(5);
            return value;
        }
        else
        {
            throw new MCADException(output.substring(6));
        }
    }
    
    
    /**
     * Resolves the format for the object's type and CAD type, then lists the object's files in
     * that format. It returns a single-entry map from format to file name. A missing CAD type
     * throws the localized AttributeNotDefined message, and matrix errors are logged and rethrown
     * with the object name.
     */
    protected HashMap<String, String> getFilesAndFormats(DomainObject docObj) 
    throws MCADException 
    {

        
        HashMap<String, String> formatFileHashMap = new HashMap<String, String>() ;

        String cadType = "";
        try {

            cadType = _util.getCADTypeForBO(docObj);
            if (cadType == null || cadType.length() <= 0) {
	            _errStr = "Error : Integration attribute CAD Type NOT defined for Business object " + docObj.getName();
	            HashMap map = new HashMap();
	            map.put("NAME",docObj.getName());
	            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.AttributeNotDefined", map));
            }
            
            
            String format = null;
            format = getFormatsForType(docObj.getTypeName(),cadType);
            
            docObj.open(_context);
            FileList fileList = docObj.getFiles(_context ,format);
            FileItr fileItr = new FileItr(fileList);
            File file = null;
            String fileName = "";
            // The loop keeps only the last file's name, so several files yield the final one and
            // none yields "".
            while(fileItr.next()){
                file = fileItr.obj();
                fileName = file.getName();    
            } 
            
            formatFileHashMap.put(format,fileName);

            docObj.close(_context);
            
        } catch (MatrixException mEx) {
            _errStr = mEx.getMessage();
            String strMsg = "[MCADSessionDataManager.getFilesAndFormats] Exception:While fetching format: for bus " + docObj.getTypeName() + " " +
                            docObj.getName() + " :" + _errStr;
            _logger.log(strMsg, MCADServerLogger.ERROR);  
            HashMap map = new HashMap();
            map.put("NAME",docObj.getName());
            throw new MCADException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO", map) + mEx.getMessage());
        }

        
        return formatFileHashMap;
    
    }

    
    /**
     * Returns the text before the first "|" of the object's source attribute, or "" when the
     * attribute is null or holds no tokens. Any failure is rethrown as MCADException with its
     * message.
     */
    public String getCSENameForBusObject(BusinessObject matrixBO) throws MCADException
    {
        String returnName = "";
        try
        {

    
        String source = ADSDomainConstants.ATTRIBUTE_SOURCE;
        // The object is opened only to read its id; the attribute is then read by id.
        matrixBO.open(_context);
        String objId = matrixBO.getObjectId();
        matrixBO.close(_context);
        String attrValue = this._util.getAttributeForBO(objId,source);

        if(attrValue != null)
        {
            // StringTokenizer skips empty tokens. Example: "app1|xyz" gives "app1", but "|xyz"
            // gives "xyz".
            StringTokenizer tokenizer = new StringTokenizer(attrValue, "|");
            if(tokenizer.hasMoreTokens())

            {
                returnName = tokenizer.nextToken();

        
            }
        }

        
        }
        catch(Exception e)
        {
            throw new MCADException(e.getMessage());   
        }

        return returnName;  
    }

    
    /**
     * A minor type is replaced by its corresponding major type before the config lookup, because
     * formats are looked up per major type here.
     */
    private String getFormatsForType(String typeName, String cadType)
    {
        String format = "";
        if(_GlobalConf.isMinorType(typeName))

        {
            String majType = _util.getCorrespondingType(typeName);
            format = _GlobalConf.getFormatsForType(majType, cadType);
        }
        else
        {
            format = _GlobalConf.getFormatsForType(typeName, cadType);
        }

        return format;
        
    }
    
    
    /**
     * Reads the stored instance-attributes attribute and deserializes it into a HashMap. The
     * result is an empty map when that attribute is null or empty, and the object is open only
     * during the read.
     */
    private HashMap getInstanceAttributesInfo(BusinessObject matrixObj)

    throws Exception
    {
        HashMap instAttributeInfoTable = new HashMap();
        String attrVal = "";
        String attrName = ADSDomainConstants.ATTRIBUTE_MCADINTEG_INSTANCEATTRIBUTES ;
        matrixObj.open(_context);
    
        attrVal = _util.getAttributeForBO(matrixObj,attrName);
        matrixObj.close(_context);


        if(attrVal != null && attrVal.length() > 0)
        {
            instAttributeInfoTable = (HashMap)MCADUtil.covertToObject(attrVal,true);
        }
        return instAttributeInfoTable;
    }
    
    /**
     * Looks up instName in the stored table using the isSystemCaseSensitive flag. It returns null
     * when the table is empty or has no entry.
     */
    private IEFXmlNodeImpl getInstanceAttributesNode(BusinessObject matrixObj, String instName)
    throws Exception
    {
        IEFXmlNodeImpl returnNode = null;
        HashMap mxInstAttrTable = this.getInstanceAttributesInfo(matrixObj);
        
        if(mxInstAttrTable != null && mxInstAttrTable.size() > 0)
        {
            returnNode = (IEFXmlNodeImpl)MCADUtil.getObject(mxInstAttrTable,instName, isSystemCaseSensitive);
        }
    
        return returnNode;
    }
    
    /**
     * The format defaults to "preview". The first mapped dependent-doc format replaces it only if
     * that format starts with "image". Example: a first entry of "imageJPG" is used, while a first
     * entry of "pdf" leaves "preview".
     */
    public ArrayList getPreviewObjectInfo(DomainObject majObj, String mxType)
    throws MCADException
    {
        String previewFormat = "preview";
        ArrayList mappedFormats = this._GlobalConf.getMappedDependentDocs(mxType);
        
        if(mappedFormats != null && mappedFormats.size() > 0)
        {
            String firstMappedFormat = (String)mappedFormats.get(0);
            if(firstMappedFormat.startsWith("image"))
                previewFormat = firstMappedFormat;
        }

        return this.getDependentDocumentInfo(majObj,previewFormat);
    }

    
   
    /**
     * Returns [objectId, format, fileName] for the first document that has a file in the format
     * for docType, or an empty list. When the config creates separate dependent-doc objects, it
     * searches derived-output relationships. Otherwise it reads the object's own files.
     */
    private ArrayList getDependentDocumentInfo(DomainObject majObj, String docType)
    throws MCADException
    {
        ArrayList returnList =  new ArrayList();
        BusinessObject tempObj = null;
        try
        {
            DomainObject tempMajObj = null;
            
            // A minor object is replaced by its major object here. That major object is used only
            // for the format lookup in the else branch.
            if(_GlobalConf.isMajorType(majObj.getTypeName()))
            {
                tempMajObj = majObj;
            }
            else
            {
                majObj.open(_context);
                tempMajObj = _util.getMajorObject(majObj);
                majObj.close(_context);
            }
            
            if(_GlobalConf.isCreateDependentDocObj())
            {
                // Passing filesOnly = true reverses the configured directions of the
                // "DerivedOutputLike" relationships.
                HashMap relTable = this.getAllWheareUsedRelationships(majObj, true, "DerivedOutputLike");
                
                String name = _util.getActualNameForAEFData("type",majObj.getTypeName());
                boolean checkAttr = false;


                // The parent-name check applies only when configurations are not attribute-based
                // and the object's actual type is of class "TYPE_FAMILY_LIKE".
                if(!_GlobalConf.isAttributeBasedConfigurations() &&
                   _GlobalConf.isTypeOfClass(name,"TYPE_FAMILY_LIKE"))
                    checkAttr = true;
                
                Relationship relObj = null;
                Attribute attrObj    = null;
                
                Set rels = relTable.keySet();
                Iterator itr = rels.iterator();
                while(itr.hasNext())
                {
                    relObj = (Relationship)itr.next();
                    attrObj = null;
                    
                    if(checkAttr)
                    {
                        attrObj = relObj.getAttributeValues(_context,_util.getActualNameForAEFData("attribute",PARENTNAMEATTRIB));
                    }
                    // When checkAttr is true, only relationships whose parent-name attribute
                    // equals majObj's name qualify; otherwise every relationship qualifies.
                    if((checkAttr && attrObj.getValue().equals(majObj.getName())) || (!checkAttr))
                    {
                        // The to-side object is opened to read its type and files, and it is
                        // closed on both the match and no-match paths.
                        tempObj = relObj.getTo();
                        tempObj.open(_context);
                        
                        String format = this._GlobalConf.getFormatsForType(tempObj.getTypeName(),docType);
                        FileList fileList = tempObj.getFiles(_context, format);
                        if(fileList != null && fileList.size() > 0)

                        {
                            // Returns at the first related object that has files in the format and
                            // keeps only its first file name. The iteration order of the HashMap
                            // decides which object that is.
                            returnList.add(tempObj.getObjectId());
                            returnList.add(format);
                            String fileName = "";
                            fileName = ((File)fileList.firstElement()).getName();
                            returnList.add(fileName);
                            tempObj.close(_context);
                            return returnList;
                        }
                        tempObj.close(_context);
                    }
                }
            }
            else
            {
                String format = this._GlobalConf.getFormatsForType(tempMajObj.getTypeName(),docType);
                
    
                // The format comes from the major object's type, but the files are read from
                // majObj itself.
                FileList fileList = majObj.getFiles(_context, format);
    
                String fileName = "";
                if(fileList != null && fileList.size() > 0)

                {
                    returnList.add(majObj.getObjectId());
                    returnList.add(format);
    
                    returnList.add(((File)fileList.firstElement()).getName());
                }
            }
        }
        
        catch(Exception e)
        {
            try
            {
                // Closes a to-side object left open by a failure inside the loop before rethrowing
                // as MCADException.
                if (tempObj != null && tempObj.isOpen())
                    tempObj.close(_context);
            }
            catch(Exception ce)
            {
                log("[MCADServerGeneralUtil.getDependentDocumentInfo]Error in closing the object. Error : " + ce.getMessage(), 6);
            }
            throw new MCADException(e.getMessage());
        }
       
        return returnList;
    }
    
    
    
    
    /**
     * First evaluates a relationship expression on the object. In attribute-based mode it tests a
     * version-of relationship whose finalized attribute is "true"; otherwise it uses the finalized
     * relationship. A major object that fails this test is still reported final if it already
     * holds a file in its CAD type's format.
     */
    public boolean isBusObjectFinalized(DomainObject domObj) throws MCADException {
        boolean isFinal = false;
        String relWhereClause  = "";
        try {
            String strType          = domObj.getTypeName();
            String objectId         = domObj.getObjectId();
            
            String cadTypeInHandler = _util.getCADTypeForBO(domObj);
            boolean isMajorType =  _GlobalConf.isMajorType(strType);
            String relName = "";
            String attrName = "";

            
            if(_GlobalConf.isFinalizationBasedOnAttribute()) {
                relName = ADSDomainConstants.STR_REL_VERSIONOF;
                relName = _util.getActualNameForAEFData("relationship",relName.trim());

                attrName = ADSDomainConstants.ATTRIBUTE_ISFINALIZED;
                attrName = _util.getActualNameForAEFData("attribute",attrName.trim());
                // The where clause is built only in attribute-based mode; the
                // finalized-relationship mode passes an empty clause.
                relWhereClause = _util.getRelWhereClause(attrName,"true");
            }
            else
            {
                relName = ADSDomainConstants.REL_FINALIZED;
            }
            String direction = "";
            // Major objects are checked on the "to" side and minor objects on the "from" side of
            // the chosen relationship.
            if(isMajorType)
                direction = "to";
            else
                direction = "from";

            String exprValCommand = _util.getEvalExprStringForRel(domObj,direction,relName,relWhereClause);
            logDebug("[MCADServerGeneralUtil.isBusObjectFinalized] exprValCommand=" + exprValCommand);
            String output = _util.executeMQL(exprValCommand);
        
            // The helper's output follows the same "true|" or "false|" convention, so substring(6)
            // is the error text and substring(5) the value.
            if(!output.startsWith("true"))
            {
                String strMessage = output.substring(6);
                throw new MCADException(strMessage);
            }
            String strFromEvalExpr = output.substring(5);
            // Boolean.valueOf yields true only for "true" in any case, so any other evaluation
            // result counts as not finalized.
            boolean isFinalized = Boolean.valueOf(strFromEvalExpr).booleanValue();
            isFinal = isFinalized;

            if (isFinalized == false && isMajorType) 
            {
                String format = _GlobalConf.getFormatsForType(strType,cadTypeInHandler);

                StringBuffer mqlQuery = new StringBuffer();

                mqlQuery.append("print bus $1 select $2 dump");
                String mqlCmd = mqlQuery.toString();
                String formatSelect = "format[" + format + "].file";
                logDebug("[MCADServerGeneralUtil.isBusObjectFinalized]: mqlCmd=" + mqlCmd + " " + objectId + " " + formatSelect);
                
                // Selects format[format].file on the object, which dumps the names of its files in
                // that format.
                String result = executeMQL(mqlCmd, objectId, formatSelect);
                
                if (result.startsWith("true"))
                {
                   String filename = result.substring(5);
                   // Any non-empty file list marks the object final; an MQL failure leaves isFinal
                   // false.
                   if (! filename.equals(""))
                   {
                      //
                      // The file was found to be in check-in state.
                      // 
                      isFinal = true;

                   }
                }
            }

            
        } catch (Exception Ex) {
            
            
            String strMessage = Ex.getMessage();
            String strSysError = "[MCADServerGeneralUtil.isBusObjectFinalized]:" + strMessage;
            
            _util.log(strSysError,MCADServerLogger.ERROR);
        
            throw new MCADException(strMessage);
        }
        
        return isFinal;

    
    }
    
    
    
    /**
     * Returns "" when the MQL query fails and "UNRECOGNIZED" in every other case. Existence is
     * reported only by adding type, name and latest revision to group. A null type adds nothing.
     */
    public String getBusObjStatusNInfo(String name, String type, ArrayList group)

    {
        String returnVal = "UNRECOGNIZED";
        StringBuffer mqlQuery = new StringBuffer();
        String rev = "";

        if(type != null)

            {
            mqlQuery.append("temp query bus $1 $2 * !expand select exists dump |");

            String output = executeMQL(mqlQuery.toString(), type, name);
        
            if(!output.startsWith("true"))
            {
                return "";
            }   
            String objectListOutput = output.substring(5);
            
            // Empty output has no "|" and is skipped. Only the value after the last "|" is tested,
            // so with several result lines only the final line's exists flag counts. Example: a
            // payload ending in "|TRUE" gives "TRUE".
            if(objectListOutput.length() != 0 || objectListOutput.lastIndexOf("|") != -1) {
                
                String booleanString = objectListOutput.substring(objectListOutput.lastIndexOf("|") + 1);
                
                if (booleanString.equalsIgnoreCase("true")) 
                {
                    rev = _util.getLatestRevisionString(type, name);
                    
                    group.add(type);
                    group.add(name);
                    group.add(rev);
                }
            }
        }
             
        return returnVal;
    }
    
    
    /**
     * Looks up the working-set entry for fileName in dir. A null or empty entry gives
     * ["UNRECOGNIZED"]. Otherwise the list is "EXISTS", the first token as type, the object name
     * stored in session data for that type, application, file and directory, and the second token
     * when present.
     */
    protected ArrayList msoiGetExistingObjectDetails(String appName, ArrayList givenBO, String dir, String fileName, MCADSessionDataManager sessionMgr, String outputOption) throws MCADException {
    	
    	ArrayList boList = new ArrayList();
    	
	 	String workingSetInfo = _util.msoiGetCDMBusObjTypeRevFromWorkingSet(appName, givenBO, "", dir, fileName, sessionMgr);
		
		if(workingSetInfo == null || workingSetInfo.length() == 0){
			boList.add(0,"UNRECOGNIZED");
		}else if(workingSetInfo.length() > 0)
		       {
			boList.add("EXISTS");  
			_logger.log("[IEFQueryWorkingsetDataCreator.buildData] workingSetInfo : "+workingSetInfo, MCADServerLogger.DEBUG);
			
			// Example: an entry "Part|A" gives ["EXISTS", "Part", objectName, "A"]. An entry with
			// one token gives only the first three.
			StringTokenizer tokenizer = new StringTokenizer(workingSetInfo, "|");
			String type = "";

			if(tokenizer.hasMoreTokens()) {
				
				type = tokenizer.nextToken();
				boList.add(type);
				
				String entryKey = _integSessionData.getSessionData().msoiGetKeyString(type,appName,"","",fileName,dir);
				String mxObjName = _integSessionData.getSessionData().getObjectName(entryKey);
				boList.add(mxObjName);
			}
			if(tokenizer.hasMoreTokens())
			 {
				boList.add(tokenizer.nextToken());
				_logger.log("[IEFQueryWorkingsetDataCreator.buildData] File '"+fileName+"' and directory '"+dir+"'exists in working set.", MCADServerLogger.DEBUG);
			}
		}

    	
    	return boList;
    }
    
    
    /**
     * Reads the node's attribute children into CAD name to value pairs, merges GUI-supplied
     * values, and maps each pair to its matrix attribute name in matrixAttributeMap. Some CAD
     * attributes cannot be mapped; if such an attribute came from the GUI table the call throws,
     * otherwise it is only logged.
     */
    public boolean msoiGetIEFCDMSpecificAttributes(IEFXmlNode inputNode, HashMap matrixAttributeMap, HashMap attrNameValTable, HashMap attrNameModTable) throws MCADException 
    {
        boolean bSuccess = true;
        String cadType = inputNode.getAttribute("type");
        String objName = inputNode.getAttribute("name");
        String mxType  = inputNode.getAttribute("mxtype");
        HashMap attrInfoMap = new HashMap();
        
        try 
        {
            // A parsing failure is logged and replaced by the generic internal-error message.
            bSuccess = this.getAttributeListFromNode(inputNode,attrInfoMap);
        
        } 
        catch (Exception e)
         {           
            log("[msoiGetIEFCDMSpecificAttributes]Exception:" + e.toString(), 2);
            throw new MCADException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"));
         }

        if (attrInfoMap.size() > 0) 
        {
            Set attrInfoKeys = attrInfoMap.keySet();
            Iterator itr = attrInfoKeys.iterator();
            String cadAttribute = "";
            String matrixAttribute = "";
            String attributeVal = "";
            String guiAttributeValue = "";
            String attrCondition = "";
       
            while(itr.hasNext()) 
            {
                cadAttribute = (String) itr.next();
                attributeVal = (String) attrInfoMap.get(cadAttribute);
                boolean isFromGUI = false;

                
                // A GUI attribute with a modifier follows one of two rules. "MandatoryValue"
                // always takes the GUI value, and "DefaultValue" takes it only when the packet
                // value is "". Other modifiers keep the packet value. Example: a packet value of
                // "" with GUI "10" under DefaultValue gives "10", while a packet value of "5"
                // stays "5".
                if (attrNameValTable.containsKey(cadAttribute))
                {
                    isFromGUI = true;
                    if(attrNameModTable.containsKey(cadAttribute))
                    {
                        guiAttributeValue = (String) attrNameValTable.get(cadAttribute);
                        attrCondition = (String) attrNameModTable.get(cadAttribute);
                        if(attrCondition.equals("MandatoryValue"))

                        {
                            attributeVal = guiAttributeValue;
                        }
                        else if(attrCondition.equals("DefaultValue"))
                        {
                        if(attributeVal.equals(""))
                        {
                            attributeVal = guiAttributeValue;
                        }
                    }
                    }
                    else if (attributeVal.equals(""))

                    {
                        HashMap params = new HashMap(2); 
                        
                        params.put("OBJECTNAME",objName);
                        params.put("ATTRNAME",cadAttribute);
                        throw new MCADException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.ValueNotGivenForMandatoryAttribute", params));

                    }
                }

                
                matrixAttribute = this._GlobalConf.getMxAttribute(cadType,cadAttribute,mxType);
                
                
                
                if (matrixAttribute != null && matrixAttribute.length() > 0)
                {


                    // Example: "$$Title$$" is stored as "Title".
                    if(matrixAttribute.startsWith("$$") && matrixAttribute.endsWith("$$")) {
                        matrixAttribute = matrixAttribute.substring(2, matrixAttribute.length() - 2);
                    }
                    matrixAttributeMap.put(matrixAttribute,attributeVal);
                } 
                else 
                {
                    log("CAD attribute " + cadAttribute + " is NOT defined in global config object for cadType=" + cadType + " and matrixType=" + mxType, 2);
                    
                    if (isFromGUI) {
                        
                        HashMap params = new HashMap(3); 
                        
                        params.put("CADTYPE",cadType);
                        params.put("MXTYPE",mxType);
                        params.put("ATTRNAME",cadAttribute);
                        
                        throw new MCADException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.NoMappingFoundForMandatoryAttr", params));
                    }
                }
            }
            
            // These system attributes are removed after the loop, so they never leave this method
            // even when mapped. The removal also applies to any entries the caller placed in the
            // map beforehand.
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_CADTYPE);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_IEF_EBOMSYNC_PARTTYPEATTRIBUTE);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_MCADINTEG_COMMENT);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_IEF_FILEMESSAGEDIGEST);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_MCADLABEL);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_MODELTYPE);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_MODIFIEDINMATRIX);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_NEWLYCREATEDINMATRIX);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_RENAMEDFROM);
            matrixAttributeMap.remove(ADSDomainConstants.ATTRIBUTE_SOURCE);
            
            logDebug("[msoiGetIEFCDMSpecificAttributes] : " + "attrNameValTable : " + matrixAttributeMap);
        } 
        else 
        {
            log("[msoiGetIEFCDMSpecificAttributes]:No attributes are listed below this cad node : " + objName ,2);
        }
        
        return bSuccess;
    }
    
    
    /**
     * Like setAttributeNodeForCADObjectNode, but takes some values from related objects. The
     * check-in reason comes from the version found for the packet's file name, and description and
     * owner come from the major object. It also stamps the node with the object's type, revision,
     * version revision, name and id.
     */
    public boolean msoiSetCDMAttributeNodeForCADObjectNode(IEFXmlNodeImpl cadNode,
            DomainObject matrixObj,
            boolean useGlobal)
            throws MCADException
    {
    	boolean bSuccess = true;

    	String cadType = cadNode.getAttribute("type");
    
    
    	String matrixType = null;
    	String matrixAttribute = null;
    	String cadAttrName = null;
    	String cadAttributeVal = "";

    	try

    	{
    		matrixObj.open(_context);
    		String mxType = matrixObj.getTypeName();
    		String revision = matrixObj.getRevision();
    		String minorRevision = "";
    		String objId = matrixObj.getObjectId();
    		String name = matrixObj.getName();
    		HashMap mxToCADMap = _GlobalConf.getMxToCADMandatoryAttributesMap();

			if(mxToCADMap == null)	{
				mxToCADMap = new HashMap();
			}

    		if(useGlobal)
    		{
    			HashMap mxGlobalAttrCADAttParmMap  = _GlobalConf.getMxCADAttributesMap();

    			if(mxGlobalAttrCADAttParmMap != null)
    				mxToCADMap.putAll(mxGlobalAttrCADAttParmMap);
    				
			}

			DomainObject majorObject = null;
			DomainObject minorObjectNextLevel = null;
			
			try
			{
				// When the object returned as major is itself a minor object, it serves as the
				// version object and "mxversion" stays "".
				majorObject = _util.msoiGetCDMMajorObject(matrixObj);
				logDebug("[MCADServerGeneralUtil.msoiSetCDMAttributeNodeForCADObjectNode] cadNode.getAttribute(filename) : "+cadNode.getAttribute("filename"));
				
				String majorObjId = majorObject.getObjectId(_context);
				if(_util.msoiIsCDMMinorObject(majorObjId))
				{
					logDebug("[MCADServerGeneralUtil.msoiSetCDMAttributeNodeForCADObjectNode] Older version : " + matrixObj);
					minorObjectNextLevel = majorObject;					
				}
				else
				{
					// Otherwise the version whose title equals the packet's filename is looked up.
					// If none exists, a localized unrecognized-node message is thrown, which the
					// outer catch rethrows as MCADException.
					minorObjectNextLevel = _util.msoiGetMinorObjectWithThisFileNameAsTitle(_context, majorObject, cadNode.getAttribute("filename"));
					if(minorObjectNextLevel==null)
					{
						String strMessage = _integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode");
						throw new Exception(strMessage); 
					}
					minorRevision = minorObjectNextLevel.getInfo(_context, "revision");
				}
			}catch (Exception e) {
				e.printStackTrace();
				log("[MCADServerGeneralUtil.msoiSetCDMAttributeNodeForCADObjectNode] Exception : " + e.getMessage(), 3);
				throw e;
			}

			Set set = mxToCADMap.keySet();
			Iterator itr = set.iterator();

			// Keys have the form "<mxType>,<mxAttribute>|<cadType>"
			while(itr.hasNext())
			{
				String key =(String)itr.next();
				
				int sepIndex = key.indexOf("|");

				// The same "<mxType>,<mxAttribute>|<cadType>" key format and skipping rule as the
				// other mapping loop apply. A type part without a comma throws at substring and
				// ends in the outer catch.
				if(sepIndex  <= 0) 
				{
					log("Key = " + key , 3);
					continue;
				}
				String typeAndAttr = key.substring(0,sepIndex);
				String keyCadType = key.substring(sepIndex + 1);
				int commaIndex = typeAndAttr.indexOf(",");
				matrixType = typeAndAttr.substring(0,commaIndex);
				matrixAttribute = typeAndAttr.substring(commaIndex + 1);
				
				if(( matrixType.equals(mxType) || matrixType.equals("all")) &&
						(keyCadType.equals(cadType) ||  keyCadType.equals("all")))
				{

					cadAttrName = (String)mxToCADMap.get(key);
					cadAttributeVal = "";
					String checkinReasonString = ADSDomainConstants.ATTRIBUTE_CHECKINREASON;
					String mxAttributeDescription = ADSDomainConstants.ATTRIBUTE_DESCRIPTION;
					// The actual name of the owner attribute is resolved anew on every matching
					// key.
					String mxAttributeOwner = getActualNameForAEFData("attribute", "Owner");

					// The comparisons ignore case, so differently cased keys still route to the
					// major or version object.
					if(matrixAttribute.equalsIgnoreCase(checkinReasonString))
						cadAttributeVal = _util.getAttributeForBO(minorObjectNextLevel,matrixAttribute);
					else if(matrixAttribute.equalsIgnoreCase(mxAttributeDescription))
						cadAttributeVal = _util.getAttributeForBO(majorObject,matrixAttribute);
					else if(matrixAttribute.equalsIgnoreCase(mxAttributeOwner))
						cadAttributeVal = _util.getAttributeForBO(majorObject,matrixAttribute);
					else
						cadAttributeVal = _util.getAttributeForBO(matrixObj,matrixAttribute);
					
					log("CAD AttrName=" + cadAttrName + ", CAD AttrVal=" + cadAttributeVal , 3);
					IEFXmlNodeImpl attNode = createAttributeNode(cadAttrName,cadAttributeVal);
					HashMap attrs = new HashMap();
					attrs.put("type",getTypeForAttribute(matrixAttribute));
					attNode.setAttributes(attrs);
					cadNode.addNode(attNode);
				}
			}

			// These node attributes are set only after every mapped attribute was read, and the
			// object is closed afterwards on the success path.
			cadNode.setAttributeValue("mx_type", mxType);
			cadNode.setAttributeValue("revision", revision);
			cadNode.setAttributeValue("mxversion", minorRevision);

			cadNode.setAttributeValue("name", name);
			cadNode.setAttributeValue("busid", objId);
			matrixObj.close(_context);

		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
			_errStr =  ex.getMessage();

			log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in reading attribute values in business object" +
					matrixObj.getTypeName() + " " +
					matrixObj.getName()     + " " +
					matrixObj.getRevision(),
					6  );
					try
					{
						// The object is closed here before the message is rethrown; a failure to
						// close is only logged.
						if (matrixObj.isOpen()) 
						{
							matrixObj.close(_context);
						}

					}
					catch(Exception e) 
					{
						log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in closing the object. Error : " + e.getMessage(), 6);
					}

					throw new MCADException(_errStr);
			}
    
    return bSuccess;
    
    }
    
    /**
     * Returns "EXISTS" after adding type, name and latest revision to group, "NEW" when no object
     * is found, and "" when the MQL command fails. A non-empty objId whose object's revision
     * matches revision, ignoring case, is checked by id; otherwise the object is queried by type
     * and name.
     */
    public String msoiIsCDMObjectExists(String type, String name, String revision, ArrayList group, String objId)
    {
       String returnVal = "NEW";
       StringBuffer mqlQuery = new StringBuffer();
       
       boolean ifExistsinCurrentVault = false;
       if(objId != null && !"".equals(objId))
       {
    	   DomainObject objectById = null;
    	   try
    	   {
    		   objectById = DomainObject.newInstance(this._context, objId);
    		   String lastRevInCurrentVault = (objectById.getLastRevision(this._context)).getRevision();
    		   if( (objectById.getRevision()).equalsIgnoreCase(revision)){
    			   ifExistsinCurrentVault=true;
    		   }
    	   }
		   catch(MatrixException e) 
		   {
			   e.printStackTrace();
		   }
       }
       
       String[] queryArgs = null;
       if(ifExistsinCurrentVault)
       {
    	   mqlQuery.append("print bus $1 select exists dump |");
    	   queryArgs = new String[] { objId };
       }else
       {
    	   mqlQuery.append("temp query bus $1 $2");
    	   // A revision that is null, empty, "null" or "next" queries every revision with "*".
    	   // Example: "next" gives "temp query bus type name * ...", while "B" binds "B" as $3.
    	   if(( revision != null && !"null".equalsIgnoreCase(revision) && revision.length() != 0 && !"next".equalsIgnoreCase(revision) ) && !ifExistsinCurrentVault){
    		   mqlQuery.append(" $3 select exists dump |");
    		   queryArgs = new String[] { type, name, revision };
    	   }else{
    		   mqlQuery.append(" * select exists dump |");
    		   queryArgs = new String[] { type, name };
    	   }
       }
       
       String output = executeMQL(mqlQuery.toString(), queryArgs);
       
       String rev = "";
       if(output.startsWith("true"))
       {
    	   String objectListOutput = output.substring(5);
    	   
    	   // Uses the same last-"|" parse as getBusObjStatusNInfo, so only the final line's exists
    	   // flag decides the result.
    	   if(objectListOutput.length() != 0 || objectListOutput.lastIndexOf("|") != -1) {
    		   
    		   String booleanString = objectListOutput.substring(objectListOutput.lastIndexOf("|") + 1);
    		   if (booleanString.equalsIgnoreCase("true")) {
    			   
    			   // The revision added to group is the latest for type and name, even when a
    			   // specific revision was queried.
    			   rev = _util.getLatestRevisionString(type, name);
    			   returnVal = "EXISTS";
    			   group.add(type);
    			   group.add(name);
    			   group.add(rev);
    		   }
    	   }
    	   logDebug("Object Status : " + returnVal);
    	   return returnVal;
       }else
    	   return "";
    }
    
    /**
     * Passes type straight to the config with no minor-to-major mapping, unlike getFormatsForType.
     */
    public String msoiGetFormatsForCDMType(String type, String cadType) {
    	return _GlobalConf.getFormatsForType(type,cadType);
    }

}
