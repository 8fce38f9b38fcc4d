package com.calnera.AIIntegration.utils;

import com.calnera.AIIntegration.utils.xml.IEFXmlNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds IEFXmlNodeImpl trees from XML text and looks up their children.
 */
public class MCADXMLUtils
{
	/**
	 * Parses the XML (encoded in the given charset) into a ROOT node holding the document element.
	 */
	public static IEFXmlNode parse(String xml, String charset) throws Exception
	{
		InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(charset)));
		// The bytes are made in charset and the source declares the same charset, so parsing
		// decodes them with it.
		source.setEncoding(charset);
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.ROOT);
		// Callers take the document element with getFirstChild.
		rootNode.addNode(getTagNode(element));
		return rootNode;
	}

	/**
	 * Returns the first direct child with the given name, or null if there is none.
	 */
	public static IEFXmlNode getChildNodeWithName(IEFXmlNode node, String name)
	{
		for (Iterator itr = node.elements().iterator(); itr.hasNext();)
		{
			IEFXmlNode child = (IEFXmlNode)itr.next();
			if (name.equals(child.getName()))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * Converts an element into a TAG node; whitespace between child elements is dropped.
	 */
	private static IEFXmlNodeImpl getTagNode(Element element)
	{
		IEFXmlNodeImpl tagNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
		tagNode.setName(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			tagNode.setAttributeValue(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		NodeList children = element.getChildNodes();
		// getElementsByTagName("*") counts descendants at any depth, so whitespace text is dropped
		// whenever any element lies below, and kept in a text-only element.
		boolean hasElements = element.getElementsByTagName("*").getLength() > 0;
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child instanceof Element)
			{
				tagNode.addNode(getTagNode((Element)child));
			}
			else if (child instanceof CDATASection || (child.getNodeType() == Node.TEXT_NODE && !(hasElements && child.getNodeValue().trim().length() == 0)))
			{
				IEFXmlNodeImpl textNode = new IEFXmlNodeImpl(child instanceof CDATASection ? IEFXmlNodeImpl.CDSECTION : IEFXmlNodeImpl.CHARDATA);
				textNode.setContent(child.getNodeValue());
				tagNode.addNode(textNode);
			}
		}
		return tagNode;
	}
}
