package com.calnera.AIIntegration.server.beans.checkin;

import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

/**
 * Holds the information for an object being checked in
 */
public class MCADCheckinData 
{
	/**
	 * Never reassigned by this class; the same node is returned by getNode, so changes made
	 * through it are seen by every holder.
	 */
	private	IEFXmlNode              _cadObjectNode = null;
	/**
	 * Id and revision fields start as empty strings, so getters return "" rather than null until a
	 * setter runs; the two-argument constructor and the setters can still store null.
	 */
	private	String                  _busId = ""; 
	private	String                  _rev = "";
	private	String                  _parentBusId = ""; 
	private	String                  _parentRev = "";
	/**
	 * Defaults to false until setPseudoFlag is called; no constructor sets it.
	 */
	private boolean                 _pseudoNodeFlag; 

	/**
	 * Constructor
	 * @param cadObjectNode the cad object node
	 */
	protected MCADCheckinData(IEFXmlNode cadObjectNode) 
	{
		super();
		this._cadObjectNode = cadObjectNode;
	}

	/**
	 * Constructor
	 * @param cadObjectNode the cad object node
	 * @param busId the business object id
	 */
	protected MCADCheckinData(IEFXmlNode cadObjectNode,String busId) 
	{
		super();
		this._cadObjectNode = cadObjectNode;
		this._busId = busId;
	}

	/**
	 * Set the business object id
	 */
	public void setObjectId(String busId) {
		this._busId = busId;
	}

	/**
	 * Set the business object revision
	 */
	public void setObjectRevision(String revision)  {
		this._rev = revision;
	}

	/**
	 * Set the Parent business object id
	 */
	public void setParentBusId(String busId) {
		this._parentBusId = busId;
	}

	/**
	 * Set the Parent business object revision
	 */
	public void setParentBusRevision(String revision)  {
		this._parentRev = revision;
	}

	public void setPseudoFlag(boolean flag) {
		this._pseudoNodeFlag = flag;
	}



	/** Get the business object id
	 * @return business id
	 */
	public String getObjectId() {
		return _busId;
	}

	/** Get the business object revision
	 * @return business object revision
	 */
	public String getObjectRevision() {
		return _rev;
	}

	/** Get the Parent business object id
	 * @return business id
	 */
	public String getParentBusId() {
		return _parentBusId;
	}

	/** Get the Parent business object revision
	 * @return business object revision
	 */
	public String getParentBusRevision() {
		return _parentRev;
	}

	/** Gets the Pseudo Flag
	 * 
	 */
	public boolean getPseudoFlag() {
		return _pseudoNodeFlag;
	}	

	/** Get the XML Node for the  checked in object
	 *  @return node
	 */
	public IEFXmlNode getNode() {
		return _cadObjectNode;
	}


}
