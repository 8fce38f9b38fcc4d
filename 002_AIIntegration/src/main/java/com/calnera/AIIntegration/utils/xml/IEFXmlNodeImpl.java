package com.calnera.AIIntegration.utils.xml;

import com.calnera.AIIntegration.utils.MCADStringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Serializable XML tree node. Text and CDATA nodes carry content and no name; named nodes become
 * elements when serialized.
 */
public class IEFXmlNodeImpl implements IEFXmlNode, Serializable
{
	/**
	 * Node index for ROOT node
	 */
	public static final int ROOT = 0;

	/**
	 * Node index for TAG node.
	 */
	public static final int TAG = 1;

	/**
	 * Node index for CHARDATA node
	 */
	public static final int CHARDATA = 4;

	/**
	 * Node index for CDSECTION node
	 */
	public static final int CDSECTION = 8;

	/**
	 * Defaults to ROOT, but the only constructor always overwrites it.
	 */
	private int nodeType = ROOT;								// Type of the current node
	private IEFXmlNodeImpl parentNode = null;							// Parent Node, null if None
	private ArrayList<IEFXmlNode> childNodes = new ArrayList<IEFXmlNode>();		// List of child Node objects
	private String nodeName = null;									// Name of the node
	private String nodeText = null;									// Content of the CHARDATA or CDSECTION node
	private HashMap<String, String> attributesMap = new HashMap<String, String>();				// HashMap of the node attributes
	/**
	 * Held and returned as is; no serialization path reads it.
	 */
	private HashMap<String, LinkedHashMap<String, String>> linkedAttributesMap = new HashMap<String, LinkedHashMap<String, String>>();
	private static final String XML_DECLARATION = "<?xml version=\"1.0\"?>";					    // xml declaration

	public IEFXmlNodeImpl(int nodeType)
	{
		this.nodeType = nodeType;
	}

	/**
	 * Get the node's type
	 *
	 * @return	node type
	 */
	public int getType()
	{
		return this.nodeType;
	}

	 public HashMap<String, LinkedHashMap<String,String>> getLinkedAttributesMap()
	 {
	   return linkedAttributesMap;
	 }

	 public void setLinkedAttributesMap(HashMap<String, LinkedHashMap<String,String>> linkedAttributesMap)
	 {
	   this.linkedAttributesMap = linkedAttributesMap;
	 }



	/**
	 * setParentNode : set the parent node
	 *
	 * @param	node	Parent Node object
	 */
	public void setParentNode(IEFXmlNode node)
	{
		// The cast throws ClassCastException for any other IEFXmlNode implementation.
		this.parentNode = (IEFXmlNodeImpl)node;
	}


	public IEFXmlNode getParentNode()
	{
		return this.parentNode;
	}


	/**
	 * addNode : adds a child node to childNodes arrayList
	 *
	 */
	public void addNode(IEFXmlNode node)
	{
		node.setParentNode(this);
		// Rebuilds the list if it was nulled, for instance by a serialized form that lacks it.
		if (childNodes == null)
		{
			childNodes = new ArrayList<IEFXmlNode>();
		}
		childNodes.add(node);
	}

	/**
	 * setName : set the node name
	 *
	 * @param	nodeName		Node name
	 */
	public void setName(String nodeName)
	{
		this.nodeName = nodeName;
	}

	/**
	 * getName : return the node name
	 *
	 * @return	String - Node name
	 */
	public String getName()
	{
		return this.nodeName;
	}

	/**
	 * setContent : set the CHARDATA node content
	 *
	 * @param	nodeText		Node content
	 */
	public void setContent(String nodeText)
	{
		this.nodeText = nodeText;
	}

	/**
	 * getContent : return the node content
	 *
	 * @return	String	node content
	 */
	public String getContent()
	{
		return this.nodeText;
	}

	/**
	 * elements : return the children
	 *
	 * @return	ArrayList	the list of child nodes
	 */
	public ArrayList elements()
	{
		return this.childNodes;
	}

	/**
	 * setAttributes : set node attributes
	 *
	 * @param	HashMap	attributes HashMap
	 */
	public void setAttributes(HashMap attributesMap)
	{
		// A null map resets the attributes to an empty HashMap.
		if (attributesMap == null)
		{
			this.attributesMap = new HashMap<String, String>();
		}
		else
		{
			// The caller's map is kept, not copied, so later changes to it show through this node.
			this.attributesMap = attributesMap;
		}
	}

	/**
	 * getAttribute : return an attribute
	 *
	 * @param	String	Attribute Name
	 * @return	String	Attribute Value
	 */
	public String getAttribute(String name)
	{
		return this.attributesMap.get(name);
	}

	/**
	 * getAttributes : return all the attributes
	 *
	 *   @return HashMap - the attributes HashMap
	 */
	public HashMap<String, String> getAttributes()
	{
		// Shallow copy: callers may change the returned map without touching this node, while
		// getAttributesMap hands out the live map.
		return (HashMap<String, String>)attributesMap.clone();
	}

	public HashMap<String, String> getAttributesMap()
	{
		return attributesMap;
	}
	/**
	 * deleteChildren : delete all the children
	 */
	public void deleteChildren()
	{
		// Throws NullPointerException if childNodes is null, unlike deleteChild, which checks
		// first.
		this.childNodes.clear();
	}

	/**
	 * deleteChild : delete the specific node
	 */
	public void deleteChild(IEFXmlNode node)
	{
		if (null != childNodes)
		{
		  // remove uses equals and drops only the first match.
		  if( childNodes.size() > 0 )
		  childNodes.remove(node);
		}
	}

    public IEFXmlNodeImpl getFirstChild()
    {
		IEFXmlNodeImpl childNode = null;
		if (childNodes != null && childNodes.size() > 0)
	    {
			childNode = (IEFXmlNodeImpl)childNodes.get(0);
        }
		else
	    {
			// Returning this lets getXmlString tell a leaf apart when it walks down.
			childNode = this;
		}
		return childNode;
	}


	/**
	 * getChildByName
	 */
	public IEFXmlNodeImpl getChildByName(String name)
	{
		IEFXmlNodeImpl childNode = null;
		if (childNodes != null)
        {
		 	for (int i = 0; i < childNodes.size(); i++)
            {
				IEFXmlNodeImpl node = (IEFXmlNodeImpl)childNodes.get(i);
				// No break, so with duplicate names the last match wins. The match ignores case,
				// and unnamed text nodes are skipped.
				if (null != node.getName() && node.getName().equalsIgnoreCase(name))
				{
					childNode = node;
				}
        	}
        }
		return  childNode;
	}

	/**
	 * getChildrenByName
	 */
	public ArrayList  getChildrenByName(String name)
	{
		ArrayList matchingNodes = new ArrayList();
		if (childNodes != null)
        {
			for (int i = 0; i < childNodes.size(); i++)
      		{
				IEFXmlNodeImpl node = (IEFXmlNodeImpl)childNodes.get(i);
				if (null != node.getName() && node.getName().equalsIgnoreCase(name))
				{
					matchingNodes.add(node);
				}
			}
        }
        return matchingNodes;
	}

    /**
	 * getChildCount
	 */
    public int getChildCount()
	{
		// Throws NullPointerException if childNodes is null.
		return childNodes.size();
	}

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
public void setAttributeValue(String strAttributeName,String strAttributeValue)
{
	// A null name or value is ignored silently, and no existing entry is removed.
	if( (strAttributeName != null ) && ( strAttributeValue != null))
	{
		if (this.attributesMap == null)
		{
		this.attributesMap = new HashMap<String, String>();
		}
		this.attributesMap.put(strAttributeName, strAttributeValue);
	}
}



	/**
	 * getXmlString : return xml string representation of the
	 *    node.
	 *    This method can be used to create xml string
	 *    representation of any node in the document.
	 */
	public String getXmlString()
	{
		String returnString = "";
		try
		{
			Document doucmentRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				IEFXmlNodeImpl importantRoot = this;
				// Walk down to the first named node
				while (null != importantRoot && null == importantRoot.getName())
				{
					IEFXmlNodeImpl firstChild = importantRoot.getFirstChild();
					// A childless node returns itself, so stop here
					importantRoot = (firstChild == importantRoot) ? null : firstChild;
				}
				if (importantRoot == null)
				{
					// No named node was found, so the result is an empty string with no
					// declaration.
					return returnString;
				}
					Element rootElement = doucmentRoot.createElement(importantRoot.getName());
					doucmentRoot.appendChild(rootElement);
					setElementText(doucmentRoot,rootElement,importantRoot);
					// The root uses the live attribute map while children use copies; both give
					// the same output.
					setElementAttributes(rootElement, importantRoot.getAttributesMap());
					addToDocument(doucmentRoot, importantRoot,rootElement);
			returnString = getDocumentString(doucmentRoot);
		}
		catch (Exception ex)
		{
			// Any parser or transformer failure is printed and yields an empty string rather than
			// throwing.
			ex.printStackTrace();
		}
		return returnString;
	}

	/**
	 *
	 *   This method can be used to create xml stream
	 *   representation of any node in the document.
	 *   Output is written in the provided output stream.
	 *
	 *   @param	OutputStream
	 */
	public void getXmlStream(OutputStream outputStream, String charSet)
	  throws IOException
	{
		String xmlString = getXmlString();
		// The declaration names the charset the stream is written in.
		if (xmlString.startsWith(XML_DECLARATION))
			xmlString = "<?xml version=\"1.0\" encoding=\"" + Charset.forName(charSet).name() + "\"?>" + xmlString.substring(XML_DECLARATION.length());

		OutputStreamWriter writeOutputStream = new OutputStreamWriter(outputStream, charSet);

		writeOutputStream.write(xmlString, 0, xmlString.length());
		writeOutputStream.flush();
		// Closing the writer also closes the caller's stream.
		writeOutputStream.close();
	}

     private String getDocumentString(Document doucmentRoot) throws Exception
     {
	     // Use a Transformer for output
	        TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
                // The transformer's own declaration is left out so the fixed version-only
                // declaration can be prepended instead; getXmlStream adds the encoding.
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	        DOMSource source = new DOMSource(doucmentRoot);


	        // send to string writer
	        StringWriter result = new StringWriter();
	        transformer.transform(source, new StreamResult(result));

	        StringBuffer sbReturn = new StringBuffer(XML_DECLARATION);
	        sbReturn.append(result.toString());

	        return sbReturn.toString();
     }

    private void addToDocument( Document doucmentRoot,IEFXmlNodeImpl importantRoot,Element rootElement)
    {
	    // The unchecked cast is safe only while every child is an IEFXmlNodeImpl; otherwise a
	    // ClassCastException is caught in getXmlString.
	    for (IEFXmlNodeImpl currentNode : (ArrayList<IEFXmlNodeImpl>) importantRoot.elements())
		{
			if (null != currentNode.getName())
          	{
				Element currentElement = doucmentRoot.createElement(currentNode.getName());
				rootElement.appendChild(currentElement);
				setElementText(doucmentRoot,currentElement,currentNode);
				setElementAttributes(currentElement, currentNode.getAttributes());
				addToDocument(doucmentRoot,currentNode,currentElement);
			}
			else
			{
				// This is an text node check the Tag or Cdata
				setElementText(doucmentRoot,rootElement,currentNode);
			}
		}

    }

    private void setElementText(Document doucmentRoot,Element currentElement, IEFXmlNodeImpl currentNode) 
    {
		 String content = currentNode.getContent();		
		 int type = currentNode.getType();
		 if (null != content)
         {
            Text node = null;
             
            if (type == CDSECTION)
            {
			 	// Carriage-return sequences are stripped from CDATA content, and null content adds
			 	// nothing.
			 	node = doucmentRoot.createCDATASection(MCADStringUtils.replaceAll(content, "\\r", ""));
			}
            else
            {
				node = doucmentRoot.createTextNode(content);
			}

			currentElement.appendChild(node);
        }	
    }    


	private void setElementAttributes(Element currentElement, Map attributes) 
	{
		
		if (attributes != null && attributes.size() > 0)
		{
			Iterator keys = attributes.keySet().iterator();
			while (keys.hasNext())
			{
				String key = (String)keys.next();
				String value = (String)attributes.get(key);
				// HashMap order is not defined, so attribute order in the output can vary.
				currentElement.setAttribute(key, value);
			}
		}


	}   
	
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
	public boolean isEmpty()
	{
		boolean bisEmpty = false;
		// Counts only child nodes; a node with content or attributes but no children reports
		// empty.
		if(childNodes.size() == 0)
		{
			bisEmpty = true;
		}
		else
		{
			bisEmpty = false;
		}
		return bisEmpty;
	}
	  public ArrayList elements(int type)
	  {
	    ArrayList requiredElements = new ArrayList();
	    ArrayList elements = elements();

	    for(int i = 0; i < elements.size(); i++)
	    {
	      IEFXmlNodeImpl child = (IEFXmlNodeImpl)elements.get(i);

	      // The node types are bit flags; a child is kept when its type is among those asked for.
	      if((type & child.getType()) != 0)
	        requiredElements.add(child);
	    }
	    return requiredElements;
	  }
}
