package com.calnera.AIIntegration.server.beans;

/**
 * This class stores the attributes of the objects added in the integration session data.
 */

public class MCADBusObjectSessionInfo
{
	/*
	 * Variable representing Type of the business object.
	 */
	private String _type = "";

	/*
	 * Variable representing Name of the business object.
	 */
	private String _name = "";

	/*
	 * Variable representing Revision of the business object.
	 */
	private String _rev = "";

	/*
	 * Variable representing Format in which the primary file is checked out.
	 */
	private String _format = "";
	
	/*
	 * Variable representing Directory name of the checked out file, used for uniquely identifying each checked out file.
	 */
	private String _dirName  = "";

	/*
	 * Variable representing File name of the checked out file, used for uniquely identifying each checked out file.
	 */
	private String _fileName = "";

	/*
	 * Variable representing hash code generated using business object id, directory name and file name.
	 */
	private String _hashCode = "";
	
	/*
	 * Variable representing presence of object in the workingset.
	 */
	private boolean _lockStatus = false;
    
	/*
     * Variable representing number of times the object has been reused in the workingset.
     */
    private int _refCount = 0;

	/*
	 * Variable representing business object id.
	 */
	private String _busId = "";
	

	/*
	 * Constructor for the object
	 * @param strType - String representing Type of the Business Object
	 * @param strName - String representing Name of the Business Object
	 * @param strRev  - String representing Revision of the Business Object
	 * @param strBusId - String representing object id of Business Object
	 * @param strFormat - String representing Format in which the primary file of the object is checked out
	 * @param strDirName- String representing Directory name of the checked out file
	 * @param strFileName - String representing File name of the checked out file
	 * @param lockStatus - Boolean representing presence of object in the workingset
	 * @param refCount - int value representing number of times the object has been reused in the workingset
	 * @param strHashCode - String representing hash code generated using business object id, directory name and file name.
	 */
	protected MCADBusObjectSessionInfo(String strType, String strName, String strRev, String strBusId, String strFormat, String strDirName ,String strFileName, boolean lockStatus, int refCount, String strHashCode)
	{
		_type = strType.trim();
		_name = strName.trim();
		_rev = strRev.trim();
		_format = strFormat.trim();
		_dirName = strDirName.trim();
		_fileName = strFileName.trim();
		_busId = strBusId.trim();
		_lockStatus = lockStatus;
		_refCount = refCount;
		_hashCode = strHashCode;
	}

    /**
     * Leaves all fields at their defaults: empty strings, unlocked and a count of 0.
     */
    public MCADBusObjectSessionInfo()
    {}
	
	/**
	 * Increments reference count by 1 of the object 
	 * @param none
	 * @return none
	 */
	protected void incrementRefCount()
	{
		_refCount ++;
	}
	
	/**
	 * Decrements reference count by 1 of the object 
	 * @param none
	 * @return none
	 */
	protected void decrementRefCount()
	{
		// The count stops at zero and never goes negative.
		if(_refCount > 0)
			_refCount --;
	}
	
	/**
	 * Returns the integer value of reference count of the object
	 * @param none
	 * @return _refCount
	 */
	public int getRefCount()
	{
		return _refCount;
	}
	
	/**
	 * Returns the String value of Type of the object
	 * @param none
	 * @return _type
	 */
	public String getType()
	{
		return _type;
	}
	
	/**
	 * Returns the String value of Name of the object
	 * @param none
	 * @return _name
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * Returns the String value of Revision of the object
	 * @param none
	 * @return _rev
	 */
	public String getRevision()
	{
		return _rev;
	}
	
	/**
	 * Returns the String value of Object Id of the object
	 * @param none
	 * @return _busId
	 */
    public String getObjectId()
    {
        return _busId;
    }

	/**
	 * Returns the String value of Format in which primary file is checked out
	 * @param none
	 * @return _format
	 */
	public String getFormat()
	{
		return _format;
	}

	/**
	 * Returns the String value of Directory Name of the checked out file
	 * @param none
	 * @return _dirName
	 */
	public String getDirName()
	{
		return _dirName;
	}
	
	/**
	 * Returns the String value of File Name of the checked out file
	 * @param none
	 * @return _fileName
	 */
	public String getFileName()
	{
		return _fileName;
	}


	/**
	 * Returns the boolean value of presence of the object in the workingset
	 * @param none
	 * @return _lockStatus
	 */
	public boolean isLocked()
	{
		return _lockStatus;
	}
	
	/**
	 * Returns the String of hash code
	 * @param none
	 * @return _hashCode
	 */
	public String getHashCode()
	{
		return _hashCode;
	}
	
	/**
	 * Sets the integer value of reference count of the object
	 * @param refCount - int value
	 * @return none
	 */
	public void setRefCount(int refCount)
	{
		_refCount = refCount;
	}
	
	/**
	 * Sets the String value of Type of the object
	 * @param type - String value
	 * @return none
	 */
	public void setType(String type)
	{
		_type = type;
	}
	
	/**
	 * Sets the String value of Name of the object
	 * @param name - String value
	 * @return none
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
	/**
	 * Sets the String value of Revision of the object
	 * @param revision - String value
	 * @return none
	 */
	public void setRevision(String revision)
	{
		_rev = revision;
	}
	
	/**
	 * Sets the String value of Object Id of the object
	 * @param busId - String value
	 * @return none
	 */
    public void setObjectId(String busId)
    {
        _busId = busId;
    }
    
	/**
	 * Sets the String value of Format of primary file of the object
	 * @param format - String value
	 * @return none
	 */
	public void setFormat(String format)
	{
		_format = format;
	}

	/**
	 * Sets the String value of directory name of primary file of the object
	 * @param dirName - String value
	 * @return none
	 */
	public void setDirName(String dirName)
	{
		_dirName = dirName;
	}
	
	/**
	 * Sets the String value of file name of checked out file
	 * @param fileName - String value
	 * @return none
	 */
	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	/**
	 * Sets the boolean value presence of the file in the workingset
	 * @param lockStatus - boolean value
	 * @return none
	 */
	public void setLockStatus(boolean lockStatus)
	{
		_lockStatus = lockStatus;
	}
	
	/**
	 * Sets the String value of hash code of the file in the workingset
	 * @param hashCode - String value
	 * @return none
	 */
	public void setHashCode(String hashCode)
	{
		_hashCode = hashCode;
	}
}
