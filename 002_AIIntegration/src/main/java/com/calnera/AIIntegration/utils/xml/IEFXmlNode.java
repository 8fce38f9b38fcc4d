package com.calnera.AIIntegration.utils.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Contract for a mutable XML tree node; children, attributes and content are held by the node and
 * serialized by getXmlString and getXmlStream.
 */
public interface IEFXmlNode
{
    /**
     * The parent node
     */
    public void setParentNode(IEFXmlNode node);	
    
    /**
     * Returns the node last given to setParentNode or addNode; a node never added as a child
     * returns null.
     */
    public IEFXmlNode getParentNode();
    /**
     * getType() : return type of the node
     */
    public int getType();
    
    /**
     * Sets this node as the child's parent before appending, so callers need not call
     * setParentNode themselves.
     */
    public void addNode(IEFXmlNode node);

    /**
     * setName : set the node name
     */
    public void setName(String nodeName) ;

    /**
     * getName : return the node name
     */
    public String getName();

    /**
     * setContent
     */
    public void setContent(String nodeText);

    /**
     * getContent : return the node content
     */
    public String getContent();
    
    
    /**
     * elements : return the children
     */
    public ArrayList elements();

    /**
     * setAttributes : set node attributes
     */
    public void setAttributes(HashMap<String, String> attributesMap);

    /**
     * Replaces the whole linked attributes map; it is kept apart from the plain attributes map.
     */
    public void setLinkedAttributesMap(HashMap<String, LinkedHashMap<String, String>> linkedAttributesMap);

    /**
     * getAttribute : return an attribute
     */
    public String getAttribute(String name);

    /**
     * getAttributes : return all the attributes
     *
     *   @return HashMap - the attributes HashMap
     */
    public HashMap<String, String> getAttributes();
    
    /**
     * getAttributesMap : return the attributes map itself
     *
     *   @return HashMap - the attributes HashMap
     */
    public HashMap<String, String> getAttributesMap();
    
    
    /**
     * deleteChildren : delete all the children
     */
    public void deleteChildren() ;

    /**
     * deleteChild : delete the specific node
     */
    public void deleteChild(IEFXmlNode node);


    /**
     * Returns the first child, or the node itself when there are no children, so callers cannot
     * test for null to detect a leaf.
     */
    public IEFXmlNodeImpl getFirstChild();
    
    /**
     * getChildByName
     */
    public IEFXmlNodeImpl getChildByName(String name);

    /**
     * getChildrenByName
     */
    public ArrayList getChildrenByName(String name);

    /**
     * getChildCount
     */
    public int getChildCount();
    
    /* Method:	    setAttributeValue
     * Description  This method set value of the attribut for the node.
     *
     * Input Arguments:
     *   strAttributeName       - name of the attribute to be set.
     *   strAttributeValue      - value of the attribute to be set.
     *
     * Return Values:   void
     *
     *     
     */
    public void setAttributeValue(String strAttributeName, String strAttributeValue);
    
    /**
     * getXmlString : return xml string representation of the
     *    node.
     *    This method can be used to create xml string
     *    representation of any node in the document.
     */
    public String getXmlString();


    /**
     *
     *   This method can be used to create xml stream
     *   representation of any node in the document.
     *   Output is written in the provided output stream.
     *
     *   @param	OutputStream
     */
    public void getXmlStream(OutputStream outputStream, String charSet)
      throws IOException;
      
   /* Method:	    isEmpty
    * Description   This method checks if node is empty or not.
    *
    * Input Arguments:
    *	    none			- No parameter required.
    *
    * Return Values:  boolean
    *
    *    
    */
    public boolean isEmpty();
    
}
