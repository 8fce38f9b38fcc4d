package com.calnera.AIIntegration.server.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <c> MCADSessionData </c> this class implements the Data Structure which 
 * stores the Application Specific session data such as Object name, Revision
 * Type , etc. This data structure handles the Master CAD Working Documents
 * Directory.
 * 
 */


public class MCADSessionData {
	
	 /* this field hold the version of session file which was previously created
	  * by this class (IEF V10.6 ) . This data structure is used when the file is be persisted
	  */
	private final String VERSION = "IEF-10-6";
	/*   This identifier is used for distinguishing Older & newer formats  -- to support backward compatibility  */
	private final String WORKINGSETFORMATVERSIONSTRING = "WorkingSetFormatVersion" ;  
	/**
	 * <p> Data Structure of Type <code> HashMap </code> to store business objects information possessed by the current 
	 * session of each mechanical CAD application. When MCad Connector connects to a particular mechanical CAD application
	 * this data structure is loaded with corresponding mechanical CAD application session file (which contains Business
	 * objects being possessed by the mechanical CAD application. This map holds data about all the business possessed by
	 * a applications (for Eg Pro/Engineer can have business objects from numerous directories) .If data structure is loaded 
	 * with data which has shared directory data also can be included here.Shared Directory concept is applicable
				only to Job works Directory
	 * 
	 */
	 private HashMap _busInfoMap  =  null; 
	
	
	/**
	 * <p> The Hash Table data structure which holds the business objects state for any application
	  (i.e., TempCAD ,ProE ,AutoCAD ,etc.,) is defined inside this map . In the case of Job works Directory
	 * Table is defined for shared directories and another table is defined to private directories.
	 * <BR>
	 * <p> A map is defined as shown below  (similar to shared drives Map)
	 * MAP{ MapName : Private Directory Table ;}
	 * <BR>
	 * <p> Hash Table data structure is loaded with Private Directory Objects only
	 * </li>
	 */
	
	 private HashMap _clientMachineIDsTable = new HashMap();
	
	 /**
	  * <p> List of the directory names which are shared drives.
	  */ 
	 private ArrayList _sharedDrivesInfo = new ArrayList();
	 
	
	 /**
	  * <p> Shared Directory  Table information is loaded as represented below
	  * <BR>
	  * <p> key        value
	  * <BR> 
	  * <p> NameOfDirectory 
	  * <DD> Hash Table which holds all the business objects data related to the key
	  * </li>
      *
      */ 
	 private HashMap _sharedDrivesTable = new HashMap();
	  
	 /** 
	  * <p> This data field is used to store project name or configuration name to which all the business
		 objects possessed by the current session belong to.
	  */
	 private String _projectName  = "";
	 
	 /** 
	  * <p> This data field holds the name of the client machine of the current session.
	  */
	 private String _currentClientMachineName = ""; 
	 
	 
	 /** 
	  * <p> This data field store the default working directory of mechanical CAD application in 
		 the case of most of the applications including Job Works 
	  */
	 private String _defaultWorkDir  = "";
	
	
	 private boolean _isSystemCaseSensitive = true;
		
     
	  /**
	   * Sets _busInfoMap to an empty map. No method in this class reads or fills it, apart from
	   * its getter and setter.
	   */
	  protected MCADSessionData(String projectName, String defaultWorkDirName, String currentClientMachineName, boolean isCaseSensitive) {
		  _projectName = projectName ;
		  _currentClientMachineName = currentClientMachineName ;
		  _defaultWorkDir = defaultWorkDirName  ;
		  _isSystemCaseSensitive = isCaseSensitive;
		  _busInfoMap = new HashMap();
	  }
	
	
	 public MCADSessionData(boolean isCaseSensitive) {
		  _isSystemCaseSensitive = isCaseSensitive;
		  _busInfoMap = new HashMap();
	  }
	
	/**
	 * 
	 *@param objectType
	 *@param objectName
	 *@param objectRev
	 *@param objectId
	 *@param objectFormat
	 *@param objectdirName
	 *@param objectfileName
	 *@param objectLockState
	 *@param objectNumDepndCol
	 * 
	 */
	protected boolean addBusData(String objectType, String objectName,  String objectRev, String objectId, String objectFormat, String objectdirName, String objectfileName, boolean objectLockState, int objectNumDepndCol  ) {
	     boolean returnValue = true;
		 MCADBusObjectSessionInfo mSessionInfo = null;
		 // directory names are stored in lower case
		 objectdirName = objectdirName.toLowerCase();
	     mSessionInfo = new MCADBusObjectSessionInfo(objectType,objectName,objectRev,objectId,objectFormat,objectdirName,objectfileName,objectLockState,objectNumDepndCol,"");
	     String entryKey = getKeyString(objectType,objectName,objectRev,objectFormat,objectfileName,objectdirName);
		 // The routing uses exact membership in _sharedDrivesInfo. A listed directory goes to the
		 // shared table, and any other directory goes under the current client machine, with its
		 // maps created on first use.
		 if( _sharedDrivesInfo.contains(objectdirName) ){
			 HashMap dirData = null;
			 dirData = (HashMap)_sharedDrivesTable.get(objectdirName);
			 if ( dirData != null ) {
				 dirData.put(entryKey,mSessionInfo);
				 
			 }else {
				 dirData = new HashMap();
				 dirData.put(entryKey,mSessionInfo);
				 _sharedDrivesTable.put(objectdirName,dirData);  
			 }
		 } else {
			HashMap machineIDData = null ;
		    machineIDData = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
		    if(machineIDData != null){ 
			  HashMap dirData = null;
		      dirData = (HashMap)machineIDData.get(objectdirName);
		      if ( dirData != null ) {
			     dirData.put(entryKey,mSessionInfo);
			 
				  }else {
					  dirData = new HashMap();
					  dirData.put(entryKey,mSessionInfo);
					  machineIDData.put(objectdirName,dirData);  
				  	}
			 } else {
				 HashMap newMachineData = new HashMap()  ;
				 HashMap newDirData = new HashMap()  ;
				 newDirData.put(entryKey,mSessionInfo);
			 	 newMachineData.put(objectdirName,newDirData);
			 	 _clientMachineIDsTable.put(_currentClientMachineName,newMachineData);
		 	}
		 }

	return returnValue;			
	}
	
	
	/**
	 * 
	 *@param objectType
	 *@param objectName
	 *@param objectRev
	 *@param objectId
	 *@param objectFormat
	 *@param objectdirName
	 *@param objectfileName
	 *@param objectLockState
	 *@param objectNumDepndCol
	 * 
	 */
	private boolean createBusData(String objectType, String objectName,  String objectRev, String objectId, String objectFormat, String objectdirName, String objectfileName, boolean objectLockState, int objectNumDepndCol, String hashCode , String machineKey ) {
	     boolean returnValue = true;
		 MCADBusObjectSessionInfo mSessionInfo = null;
		 // directory names are stored in lower case
		 String lowerCaseObjectdirName = objectdirName.toLowerCase();
	     mSessionInfo = new MCADBusObjectSessionInfo(objectType,objectName,objectRev,objectId,objectFormat,lowerCaseObjectdirName,objectfileName,objectLockState,objectNumDepndCol,hashCode);
	     String entryKey = getKeyString(objectType,objectName,objectRev,objectFormat,objectfileName,lowerCaseObjectdirName);
		 // The literal "SharedDrivesTable" is the section marker written by writeToFile. Any other
		 // value is taken as a client machine name.
		 if(machineKey.equals("SharedDrivesTable") ){
			 HashMap dirData = null;
			 dirData = (HashMap)_sharedDrivesTable.get(lowerCaseObjectdirName);
			 if ( dirData != null ) {
				 dirData.put(entryKey,mSessionInfo);
				 
			 }else {
				 dirData = new HashMap();
				 dirData.put(entryKey,mSessionInfo);
				 _sharedDrivesTable.put(lowerCaseObjectdirName,dirData);  
			 }
		 } else {
			HashMap machineIDData = null ;
		    machineIDData = (HashMap)_clientMachineIDsTable.get(machineKey);
		    if(machineIDData != null){ 
			  HashMap dirData = null;
		      dirData = (HashMap)machineIDData.get(lowerCaseObjectdirName);
		      if ( dirData != null ) {
			     dirData.put(entryKey,mSessionInfo);
			 
				  }else {
					  dirData = new HashMap();
					  dirData.put(entryKey,mSessionInfo);
					  machineIDData.put(lowerCaseObjectdirName,dirData);  
				  	}
			 } else {
				 HashMap newMachineData = new HashMap()  ;
				 HashMap newDirData = new HashMap()  ;
				 newDirData.put(entryKey,mSessionInfo);
			 	 newMachineData.put(lowerCaseObjectdirName,newDirData);
			 	 _clientMachineIDsTable.put(machineKey,newMachineData);
		 	}
		 }

	return returnValue;			
	}
	
	
	/**
	 * Writes the tables in the layout that readFromFile and readDataFromNewFileFormat read back.
	 * The first line is the version line. Then, for each client machine, there is a
	 * "clientMachineName=" line, and for each of its directories a "dirName=" line followed by one
	 * line per entry. A blank line closes each machine. If any shared directory holds data, a
	 * "SharedDrivesTable" line follows, with the same dirName and entry layout. Any exception
	 * makes the method return false.
	 */
	protected boolean writeToFile(String filePathName, String fileName, String charSet) {
		boolean result =true ;
		FileOutputStream fileOutputStream = null;
		try {	
		//File writing can be done using this method .
		 String strFilePath = filePathName.trim() + fileName.trim();
		 File outFileReference = new File(strFilePath);
		 fileOutputStream = new FileOutputStream(outFileReference);
		 OutputStreamWriter os = new OutputStreamWriter(fileOutputStream,charSet);
		 PrintWriter out = new PrintWriter(os);
		 
		//this data representation is followed by only new file format 
		 //writes a format as shown below   <WorkingSetFormatVersion=IEF-10-6>
		 out.write(WORKINGSETFORMATVERSIONSTRING + "=" + VERSION);
		 out.write("\n");
		  
			for (Iterator i = _clientMachineIDsTable.keySet().iterator(); i.hasNext();) {
							String machineName = (String)i.next() ;
							HashMap dirTable = (HashMap)_clientMachineIDsTable.get(machineName);
							//1st writes the identity of application
							out.write("clientMachineName=" + machineName);
							out.write("\n");
		 					//iterates the directories of this client machine
		 					for (Iterator j = dirTable.keySet().iterator() ; j.hasNext();) {
								String dirName = (String)j.next() ;
								// directory names are written in lower case
								dirName = dirName.toLowerCase();
		  						HashMap dirEntries =  (HashMap)dirTable.get(dirName);
		  						//2nd writes the directory name which has data
		  						out.write("dirName=" + dirName);
		  						out.write("\n");
		  						//3rd , writes the business objects data pertaining to the above directory
		 						for (Iterator k = dirEntries.keySet().iterator(); k.hasNext();) {
										String entryKey = (String)k.next() ;
										MCADBusObjectSessionInfo entry = (MCADBusObjectSessionInfo)dirEntries.get(entryKey);
										// Entry line with ten "|" fields: type, name, revision,
										// id, format, file name, lock flag, ref count and hash
										// code. The directory is not written on this line. The
										// reader takes it from the preceding "dirName=" line.
										out.write(entry.getType()  + "|" +  entry.getName() + "|" + entry.getRevision() + "|" + entry.getObjectId() + "|" + entry.getFormat() + "|" + entry.getFileName() + "|" + entry.isLocked() +"|" + entry.getRefCount() + "|" + entry.getHashCode());
		 								out.write("\n");
		 										
										} }
							//End of context representation
							out.write("\n"); 
			}  
			// Section written if  shared Directories have data
			if(!_sharedDrivesTable.isEmpty()){
			out.write("SharedDrivesTable");
			out.write("\n");
			for (Iterator i = _sharedDrivesTable.keySet().iterator(); i.hasNext();) {
							String dirName = (String)i.next() ;
								HashMap dirEntries =  (HashMap)_sharedDrivesTable.get(dirName);
  		  						out.write("dirName=" + dirName );
  								out.write("\n");
		 						for (Iterator k = dirEntries.keySet().iterator(); k.hasNext();) {
										String entryKey = (String)k.next() ;
										MCADBusObjectSessionInfo entry = (MCADBusObjectSessionInfo)dirEntries.get(entryKey);
										out.write(entry.getType()  + "|" + entry.getName() + "|" + entry.getRevision() + "|" + entry.getObjectId() + "|" + entry.getFormat() + "|" + entry.getFileName() + "|" + entry.isLocked() +"|" + entry.getRefCount() + "|" + entry.getHashCode());
										out.write("\n");
								} 
				} 
			} 
			//data writing is ended over here 
			out.flush();
		 	out.close();
		 	os.close();
		 	fileOutputStream.close();
	  
		}catch (Exception e ) {
			result = false ;
			try {
				if(fileOutputStream != null) fileOutputStream.close();
			}catch (IOException e2) {
			}
		}
	
	return result ;	
	}
	
	/**
	 * Sets the current client machine before reading, so later lookups use it even when the file
	 * is absent. A missing file, or one whose first line has no "=", returns true and leaves the
	 * tables unchanged. Any read or parse exception returns false.
	 */
	public boolean readFromFile(String filePathName, String fileName, String charSet, String currentClientMachineName) {
		boolean result = true ;
		_currentClientMachineName = currentClientMachineName ;
		BufferedReader in = null;
		try {
		    String strFilePath = filePathName.trim() + fileName.trim();
			File sessionFile = new File(strFilePath);
			if(sessionFile.exists())	{
				String machineLine = "";
		    	InputStreamReader is = new InputStreamReader(new FileInputStream(sessionFile), charSet) ; 
			    in = new BufferedReader(is);
				String str =  in.readLine();	
				//To determine whether  the File has data or not if not loads an empty object
				if((str != null) && (str.indexOf("=") >-1 )){
					str = str.substring(0,str.indexOf("="));
			        // A first line whose key is "projectname" marks the older layout. A
			        // "WorkingSetFormatVersion" key marks the newer one. Any other first line
			        // loads nothing.
			        if(str.equalsIgnoreCase("projectname")) {						
						//Understands that old file was given 
						readDataFromLegacyFileFormat(in);
					} else if ((str.equalsIgnoreCase(WORKINGSETFORMATVERSIONSTRING) )){
						// The line after the version line is handed on as the starting machine
						// key. The writer puts a "clientMachineName=" line here.
						if((str = in.readLine()) != null){	
							//Understands that New file 
							machineLine = str ;
						
							readDataFromNewFileFormat(in,machineLine); 
						}
					}
				}
			in.close();
			} 
			}catch(Exception e) {
				result = false ;
				try {
					if(in != null) in.close();
				}catch(IOException e2) {
				}
			 }
		return result;
		}
	
	
	
	/**
	 * 
	 *@param in
	 *Reads the legacy session file format into the current client machine's table.
	 */
	private void readDataFromLegacyFileFormat(BufferedReader in) throws IOException {	
		// Each line that contains "|" must hold at least nine fields. The loop takes nine per
		// pass, so a short line throws NoSuchElementException. A field count that is not a
		// multiple of nine throws the same way. A non-numeric ref count throws
		// NumberFormatException. readFromFile turns any of these into false.
		String curRead = "";
		String dirName = "";
		//business object's information seperated by this separator is read
		 String separator ="|";
		  // Reads data and creates session objects  from the streams .....
		  while ((curRead  = in.readLine()) != null){
			  if(curRead.indexOf(separator) > -1){
				ArrayList busInfo = getTokensFromString(curRead,separator); 
	  			for (Iterator p = busInfo.iterator(); p.hasNext();) { 
											String typ = ((String)p.next()).trim();
	 										String name = ((String)p.next()).trim();
	 										String revision = ((String)p.next()).trim();
	  									String oid = ((String)p.next()).trim();
	 										String format = ((String)p.next()).trim();
	 										String directoryName = ((String)p.next()).trim();
	 										String fileName = ((String)p.next()).trim();
	 										String lockStatus = ((String)p.next()).trim();
	 										String refcount = ((String)p.next()).trim();
											int rCount =  Integer.parseInt(refcount) ;
											boolean lState = (Boolean.valueOf(lockStatus)).booleanValue();
	 										// Here the directory comes from the entry line itself,
	 										// and the empty dirName is passed as the hash-code
	 										// value. Every legacy entry goes to the current client
	 										// machine.
	 										createBusData(typ, name, revision,oid,format, directoryName, fileName, lState, rCount,dirName,_currentClientMachineName); 
		  } } } 											
		  return ;
	}	
			
	/**
	 *
	 * Reads the newer session file format.
	 * @param buffered Reader 
	 * @Param line following the format version line; its value after "=" is the initial machine key
	 */
	private void readDataFromNewFileFormat(BufferedReader in ,String machineLine) throws IOException {
		// The machine key starts as the text after the first "=". For example,
		// "clientMachineName=PC1" gives "PC1".
		String machineKey = machineLine;
		String dirName = "";
		String hashCode  =  "";
		String separator = "|";
		String curRead = "";
		 if(machineKey.indexOf("=") >-1 ){
			machineKey = machineKey.substring(machineKey.indexOf("=")+1);}
			//Reads till end of file 		  
			  while ((curRead = in.readLine()) != null) {
		  				//Reads liens which has "|" symbols  these are usually Business Objects data
	 					if(curRead.indexOf(separator) > -1 ){
							ArrayList busInfo = getTokensFromString(curRead,separator); 
							// Each entry line needs at least ten fields, in the order written by
							// writeToFile. Fewer fields throw NoSuchElementException, and
							// readFromFile then returns false.
							for (Iterator p = busInfo.iterator(); p.hasNext();) { 
 										String typ = ((String)p.next()).trim();
 										String name = ((String)p.next()).trim();
 										String revision = ((String)p.next()).trim();
 										String oid = ((String)p.next()).trim();
 		 								String fmt = ((String)p.next()).trim();
			 							String fileName = ((String)p.next()).trim();
										// The numeric version suffix is removed from the file name
										// before the entry is stored.
										fileName = chopFileNameForProE(fileName);
	 									String lockStatus = ((String)p.next()).trim();
 		 								String refcount = ((String)p.next()).trim();
										int rCount =  Integer.parseInt(refcount) ;
										hashCode = ((String)p.next()).trim();
 		 								boolean lState = (Boolean.valueOf(lockStatus)).booleanValue();
	 									// Entries that come before any "dirName=" line are stored
	 									// under the empty directory name.
	 									createBusData(typ, name, revision,oid,fmt, dirName, fileName, lState , rCount , hashCode , machineKey ); 
				} } else 
		  				if(curRead.equalsIgnoreCase("SharedDrivesTable")){
		  						machineKey = "SharedDrivesTable";
		  				} 	else {
									//Reads Lines which contains dirName=<Name Of Directory>
									ArrayList firstRow = getTokensFromString(curRead,"=");
					  				for (Iterator m = firstRow.iterator(); m.hasNext(); ) {
										String tem = (String) m.next();
										//building Business data map  
										if(tem.equals("dirName")){
											dirName = ((String) m.next()).trim();
										}	else { if(tem.equals("clientMachineName")) {
												machineKey = ((String) m.next()).trim();												
 													} 
								}    	
							}  		
						} 
					} 
		 return ;
	}
	
	/**
	 * Drops a trailing numeric suffix. For example, "box.prt.3" becomes "box.prt", while "box.prt"
	 * and "box.3a" are unchanged. A name such as ".5", where the dot is at index 0, is kept whole
	 * because only a dot after index 0 counts.
	 */
	private String chopFileNameForProE(String sourceFileName ) {
		String versionSuffix ;
		String rightStr ;
		String trimmedName = sourceFileName.trim();
		String returnStr = trimmedName;
		int lastDotIndex = trimmedName.lastIndexOf('.');
		/*
		 * Check for .1 or .2 etc etc in the filename
		 * if where found cut off the .version string
		 */
		if (lastDotIndex > 0) {
			versionSuffix = trimmedName.substring(lastDotIndex+1);
			try {
				Integer.parseInt(versionSuffix);
				rightStr = trimmedName.substring(0,lastDotIndex);
				returnStr = rightStr;
			} catch (Exception e) {
				//					just return the original sourceFileName
			}			
	    }
		return returnStr;
	}
	
	/**
	 *
	 * The method gets the each line using ("|") as a separator . 
	 * String gets divided into amount of strings represented by this separator.
	 * Each string gets stored in an ArrayList
	 * @param source string , separator      	
	 */
	private  ArrayList  getTokensFromString(String str, String separator) {
		ArrayList tokens = new ArrayList();
		//object context is separated using this method  
	    int separatorIndex = str.indexOf(separator);
	     while (separatorIndex >= 0) {
		  	//Means data is not equal to ""
	     	String token = "";
			if(separatorIndex > 0 ) {
				token = str.substring(0, separatorIndex);
		 	}
	     	tokens.add(token);
		 	str = str.substring(separatorIndex + separator.length(), str.length());
		 	separatorIndex = str.indexOf(separator);
	     	}
	     //adds last object string 
	 	tokens.add(str);
	 	//Returns Business Object property data 
	    return tokens ;
	}
		
	
	
	public HashMap getBusInfoMap(){
		return _busInfoMap ;
	}
	
	public String getWorkingDirName(){
		return _defaultWorkDir	;
	}
	
	public String getProjectName() {
		return _projectName ;
	}
	
	public String getClientMachineName() {
		return _currentClientMachineName ;
	}
	
	public void setBusInfoMap(HashMap busInfoMap) {
		this._busInfoMap = busInfoMap;
	}
	
	public HashMap getClientMachineIDsTable() {
		return _clientMachineIDsTable;
	}
	
	public HashMap getSharedDriveTable() {
		return _sharedDrivesTable;
	}
	
	public ArrayList getSharedDrivesArrayList() {
		return _sharedDrivesInfo;
	}
	
	/**
	 * @param map
	 */
	public void setClientMachineIDsTable(HashMap map) {
		_clientMachineIDsTable = map;
	}
	
	/**
	 * @param map
	 */
	public void setSharedDrivesTable(HashMap map) {
		_sharedDrivesTable = map;
	}

	/**
	 * @param data
	 */
	public void setSharedDrivesInfo(ArrayList data) {
		_sharedDrivesInfo = data;
	}
	
	
	/**
	 * Returns 0 when the key is not found.
	 */
	protected int getRefCount(String busKey) {
		int refCount=0;
		busKey = busKey.trim();
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
			refCount = mInfo.getRefCount();
		}
	return refCount;
	}
	
	/**
	 * Returns busKey when some table holds it, and "" otherwise. The directory is the text after
	 * the first "|". A key that starts with "|" leaves the directory empty. The lookup tries the
	 * private table first. When the directory is not found there, it tries shared directories
	 * listed in _sharedDrivesInfo. After that it retries with a trailing "\" or "/" added, or with
	 * the trailing separator removed.
	 */
	protected String doesEntryExist(String busKey) {
	String result = "";
	String dirName = "";
	HashMap clientNameData = new HashMap(); 
	if(busKey.indexOf("|")  > 0 ){
		dirName = busKey.substring(busKey.indexOf("|") +1);
		}
	 if (_clientMachineIDsTable.containsKey(_currentClientMachineName))	{ 
	 	clientNameData = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
	 }	
	 HashMap tempMap = null;
		 tempMap = (HashMap)clientNameData.get(dirName);
		 if(tempMap != null ){
			 if(tempMap.containsKey(busKey))	{
					 result = busKey;	
				} 
		 }	else {
			//means can be a directory in shared drives 
			if( _sharedDrivesInfo.contains(dirName)) {
			 tempMap = (HashMap)_sharedDrivesTable.get(dirName);
			 if(tempMap != null){
				 if(tempMap.containsKey(busKey))	{
					// the entry exists under a shared directory
					 result = busKey;	
				 }
			 }		 	 
		} else {
					//try the directory name with and without a trailing separator
					if (!((dirName.endsWith("\\"))||(dirName.endsWith("/")) )) 
					{						
						String dirNameA = dirName + "\\";
						String dirNameB = dirName + "/";
						tempMap = (HashMap)clientNameData.get(dirNameA);
				    	if(tempMap != null ){
				 			if(tempMap.containsKey(busKey))	{
					 			result = busKey;	
				 			}
			 			}else {
							if( _sharedDrivesInfo.contains(dirName)) {
						 		tempMap = (HashMap)_sharedDrivesTable.get(dirNameA);
						 		if(tempMap != null){
				 					if(tempMap.containsKey(busKey))	{
					 					result = busKey;	
				 					}
								}
							}
						}
						tempMap = (HashMap)clientNameData.get(dirNameB);
				    	if(tempMap != null ){
				 			if(tempMap.containsKey(busKey))	{
					 			result = busKey;	
				 			}
			 			}else {
							if( _sharedDrivesInfo.contains(dirName)) {
						 		tempMap = (HashMap)_sharedDrivesTable.get(dirNameB);
						 		if(tempMap != null){
				 					if(tempMap.containsKey(busKey))	{
					 					result = busKey;	
				 					}
								}
							}
						}
					}
					 else
					{
						String dirNameA = dirName.substring(0,dirName.length()-1);
						tempMap = (HashMap)clientNameData.get(dirNameA);
				    	if(tempMap != null ){
				 			if(tempMap.containsKey(busKey))	{
					 			result = busKey;	
				 			}
			 			}else {
							if( _sharedDrivesInfo.contains(dirName)) {
						 		tempMap = (HashMap)_sharedDrivesTable.get(dirNameA);
						 		if(tempMap != null){
				 					if(tempMap.containsKey(busKey))	{
					 					result = busKey;	
				 					}
								}
							}
						}
					}
					
				} 
			}
	return result;	
	}

	protected boolean removeEntry(String busKey) {
	boolean result = false ;
	String key  = doesEntryExist(busKey);
	if(key.length() > 0 ){
		msoiRemoveBusObjectEntry( key);
		result = true;
	}
	return result;
	}
	
	protected boolean modifyEntry(String busKey, String newType, String newName, String newRev) {
		boolean result = false ;
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
			rePlaceEntry(mInfo, key, newType, newName, newRev); 
			result = true;
		}
	    return result;
	}	
	
	/**
	 * Copies the other fields, removes the old entry and adds a new one under a freshly built key.
	 * The new entry can land in a different table than the old one if _sharedDrivesInfo or the
	 * current machine has changed in the meantime.
	 */
	private boolean rePlaceEntry(MCADBusObjectSessionInfo mInfo ,String key ,String type, String name , String revision) {
		boolean result = true;
		String format = mInfo.getFormat();
		String objectfileName = mInfo.getFileName();
		int objectNumDepndCol  = mInfo.getRefCount() ;
		boolean objectLockState  = mInfo.isLocked();
		String objectId = mInfo.getObjectId();
		String objectdirName = mInfo.getDirName();
		msoiRemoveBusObjectEntry(key);//remove from map
		// adds with previous old info
		addBusData(type, name, revision, objectId, format, objectdirName, objectfileName, objectLockState, objectNumDepndCol);
	    return result;
	}
	
	/**
	 * Delegates to msoiGetKeyString.
	 */
	protected String getKeyString(String object_type, String object_name, String obj_revision , String object_format , String file_name, String dirName ) {
	 return msoiGetKeyString(object_type, object_name, obj_revision , object_format , file_name, dirName );
	}
				
	/*
	 * Builds the entry key from the file name and the lower-cased directory name
	 */
	protected String msoiGetKeyString(String object_type, String object_name, String obj_revision , String object_format , String file_name, String dirName ) {
		String key = "" ;
		if(!_isSystemCaseSensitive){
			object_name = object_name.toLowerCase();
		}
		dirName = dirName.toLowerCase();
		String  seperator = "|" ;
		StringBuffer buff =new StringBuffer(file_name.trim());
		buff.append(seperator); 
		buff.append(dirName.trim());
		key = buff.toString();
		return key;
		}
	
	protected String getRevision(String busKey) {
		String revision = "";
		busKey = busKey.trim();
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey(key);
			revision = mInfo.getRevision();
		}
	return revision;
	}

	protected String getType(String busKey) {
		String objectType = "";
		busKey = busKey.trim();
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
			objectType = mInfo.getType();
		}
		return objectType;
	}

	protected String getObjectName(String busKey) {
		String objectName = "";
		busKey = busKey.trim();
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
			objectName = mInfo.getName();
		}
		return objectName;
	}

 	protected String getName(String busKey){
 		String result = "";
 		busKey = busKey.trim();
 		String key  = doesEntryExist(busKey);
 		if(key.length() > 0 ){
 			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key );
 			result = mInfo.getName();
 		}
 		return result;
 	}	

  	protected String getObjectId(String busKey){
  		String objectId = "";
  		busKey = busKey.trim();
 		String key  = doesEntryExist(busKey);
 		if(key.length() > 0 ){
 			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
 			objectId = mInfo.getObjectId();
 		}
 		return objectId;
  	}
  	
  	/**
  	 * Returns false when the key is not found.
  	 */
  	protected boolean getLockStatus(String busKey) {
  		boolean lockStatus = false;
  		busKey = busKey.trim();
 		String key  = doesEntryExist(busKey);
 		if(key.length() > 0 ){
 			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key); 
 			lockStatus = mInfo.isLocked();
 		}
 		return lockStatus;
  	}

  	/**
  	 * Whitespace is trimmed before the lookup. The setters below return false when the entry is
  	 * missing or any exception occurs.
  	 */
  	protected boolean setRevision(String busKey, String revision) {
		/* Initializes return value */
		boolean		busRevReset = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
		revision = revision.trim();
		try {
			String key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
				mInfo.setRevision(revision);
				/*Revision set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
				busRevReset = true;
			}
		}catch (Exception e) {
		}
		return busRevReset;
		
   	}
   	
   	/* Set the lock status for the business object identified by the cadFilePath.	*/
  	protected boolean setLockStatus(String busKey, boolean lockStatus) {
		/* Initializes return value */
		boolean	result = false;
		String key="";
		busKey = busKey.trim();

		try {
			key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
				mInfo.setLockStatus(lockStatus);
				/*Lock status set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
				result = true;
			}
		}catch (Exception e) {
			
		}
		return result;
   	}
    
   	/* Set the OID for the business object identified by the cadFilePath .*/
	protected boolean setObjectId(String busKey, String objectId) {
		boolean	result = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
		objectId = objectId.trim();
		try {
			String key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
			
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key );
				mInfo.setObjectId(objectId);
				/*Object id set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
			   	result = true;
			}
		} catch (Exception e) {
			
		}
		return result;
   	}
   
 

   	/* Set the BusName for the business object identified by the cadFilePath .*/
	protected boolean setObjectName(String busKey, String name) {
		boolean	result = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
		name = name.trim();
		try {
			String key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key );
				mInfo.setName(name);
				/*Name set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
			    result = true;
			}
		} catch (Exception e) {
			
		}
	return result;
   	}
   	
  	/* Set the object Type for the business object identified by the cadFilePath .*/
	protected boolean setObjectType(String busKey, String objectType) {		
	 	/* Initializes return value */
		boolean	result = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
		objectType = objectType.trim();
		try {
			String key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
				mInfo.setType(objectType);
				/*Type set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
				result = true;
			}
		} catch (Exception e) {
			
		}
	return result;
   	}
   
   	/* Increments the reference count of the business object identified by the key.*/
	protected boolean incrementRefCount(String busKey) {		
		/* Initializes return value */
		boolean	result = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
		try {
			String key  = doesEntryExist(busKey);
			if(key.length() > 0 ){
				MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
				mInfo.incrementRefCount();
				/*Reference count set to new MInfo entry*/            
				msoiSetBusObject(key ,mInfo );
				result = true;
			}
		} catch (Exception e) {
		
		}
		return result;
   } 
   
 
	/* Decrements the reference count of the business object identified by the key.*/
	protected boolean decrementRefCount(String busKey) {		
		/* Initializes return value */
		boolean	result = false;
		//trimming the passed parameters removes white spaces at front and back
		busKey = busKey.trim();
	try {
		String key  = doesEntryExist(busKey);
		if(key.length() > 0 ){
			MCADBusObjectSessionInfo mInfo = msoiGetBusObjectRelatedToKey( key);
			mInfo.decrementRefCount();
			/*Reference count set to new MInfo entry*/            
			msoiSetBusObject(key ,mInfo );
			result = true;
		}
	} catch (Exception e) {
		
	}
	return result;
   } 


	/* Returns the "|" separated directory names holding objects of the given type, name and revision.*/
	public String getDirNamesForObject(String type, String name, String objectRevision ) {		
		String fileDirPath = "";
		StringBuffer fileDirBuff = new StringBuffer();
		HashMap machineData = null;
		machineData = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
		
		if(machineData != null) {
		for (Iterator i = machineData.keySet().iterator() ; i.hasNext();){
		String dirName = (String)i.next();
				HashMap dirEntries  = null ;
				dirEntries = (HashMap)machineData.get(dirName);
				if(dirEntries != null){
					for (Iterator t =dirEntries.keySet().iterator(); t.hasNext();){
					    MCADBusObjectSessionInfo mInfo = null;
						String entryKey = (String)t.next();
						// This lookup resolves against the current machine first, which is the map
						// being iterated here.
						mInfo = msoiGetBusObjectRelatedToKey(entryKey);
						boolean vCheck =  mInfo.getType().equals(type);
						vCheck = vCheck && (mInfo.getRevision().equals(objectRevision));
						vCheck = vCheck && (mInfo.getName().equals(name));
						if(vCheck){
						    fileDirBuff.append(mInfo.getDirName());
							fileDirBuff.append("|");
						}
					}
				
			 }
		   }
		}

		//This concat sharedDriData with fileDriPath
		HashMap sharedDirTables = new HashMap();
		for (int j = 0; j < _sharedDrivesInfo.size(); j++) {
			if(_sharedDrivesTable.containsKey(_sharedDrivesInfo.get(j))){
				sharedDirTables.put(_sharedDrivesInfo.get(j),_sharedDrivesTable.get(_sharedDrivesInfo.get(j)));
			}
		}
			HashMap sharedDirEntries = null;
			for (Iterator d = sharedDirTables.keySet().iterator() ; d.hasNext();){
					String sharedDirName = (String)d.next();
					sharedDirEntries = (HashMap)sharedDirTables.get(sharedDirName);
					if(sharedDirEntries != null){
						for (Iterator t1 =sharedDirEntries.keySet().iterator(); t1.hasNext();){
							MCADBusObjectSessionInfo mInfo = null;
							String entryKey = (String)t1.next();
							mInfo = msoiGetBusObjectRelatedToKey(entryKey);
							boolean vCheck =  mInfo.getType().equals(type);
							vCheck = vCheck && (mInfo.getRevision().equals(objectRevision));
							vCheck = vCheck && (mInfo.getName().equals(name));
							if(vCheck){
							    fileDirBuff.append(mInfo.getDirName());
	 							fileDirBuff.append("|");
							}
				
						}	
			   
					}
			}
		if(fileDirBuff.length() > 0 ) {
			fileDirPath = fileDirBuff.toString().substring(0,fileDirBuff.length()-1);
		}
	return fileDirPath;
   }
   
   	/* Method used to look up the Business Object stored under the given key.*/
	private MCADBusObjectSessionInfo msoiGetBusObjectRelatedToKey(String busKey) {		
		/* Initializes return value */
		MCADBusObjectSessionInfo mInfo = null;
		HashMap dirEntries = null;
		HashMap machineData = null;
		String dirName = "";
		if(busKey.indexOf("|")  > 0 ){
			dirName = busKey.substring(busKey.indexOf("|") +1);
		}
	    machineData  = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
		if(machineData != null){
			dirEntries = (HashMap)machineData.get(dirName);
			if(dirEntries == null){
				dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
		     }
		}else {
			dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
		}
		
		mInfo =  (MCADBusObjectSessionInfo)dirEntries.get(busKey);
		return mInfo;
   	}

	/* Method used to Set the Modified Business Object */
	private void msoiSetBusObject(String busKey, MCADBusObjectSessionInfo mInfo ) {		
		HashMap dirEntries = null;
		HashMap machineData = null ;
		String dirName = "";
		if(busKey.indexOf("|")  > 0 ){
			dirName = busKey.substring(busKey.indexOf("|") +1);
		}
	    machineData  = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
		if(machineData != null){
			dirEntries = (HashMap)machineData.get(dirName);
			if(dirEntries != null ){
				dirEntries.put(busKey,mInfo);
			}
			else {
				dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
				if(dirEntries != null)
					dirEntries.put(busKey,mInfo);
			}
		}else {
			dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
			dirEntries.put(busKey,mInfo);
		}
		
   	}

	/* Method used to remove the Business Object */
	private void msoiRemoveBusObjectEntry(String busKey ) {		
		HashMap dirEntries = null;
		HashMap machineData = null ;
		String dirName = ""; 
		if(busKey.indexOf("|")  > 0 ){
			dirName = busKey.substring(busKey.indexOf("|") +1);
		}
	    
		machineData  = (HashMap)_clientMachineIDsTable.get(_currentClientMachineName);
		if(machineData != null){
			dirEntries = (HashMap)machineData.get(dirName);
		    if(dirEntries != null ){
			 if(dirEntries.containsKey(busKey)) {
				 dirEntries.remove(busKey);
				 if(dirEntries.isEmpty()) {
					 machineData.remove(dirName);
				 }
//				Removing key from Private Member table  when the client machine no longer possess 
				// a directory no need to take this key into account		
				if(machineData.isEmpty()){ 
					_clientMachineIDsTable.remove(_currentClientMachineName);
				}
			 }
		}		
			else{
				//means can be a directory in shared drives 
				dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
				if(dirEntries != null){
					if(dirEntries.containsKey(busKey)) {
						dirEntries.remove(busKey);
						if(dirEntries.isEmpty()){
							_sharedDrivesTable.remove(dirName);
						}
					}
				}
			}
		}else {
			dirEntries = (HashMap)_sharedDrivesTable.get(dirName);
			dirEntries.remove(busKey);
			if(dirEntries.isEmpty()){
				_sharedDrivesTable.remove(dirName);
			}
		}

   }

 
}
