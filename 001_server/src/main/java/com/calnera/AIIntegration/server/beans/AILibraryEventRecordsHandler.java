/*
 * Keeps an ordered log of library events as pipe-separated lines in a text file checked into one
 * configuration business object. The constructor ensures that file exists and loads every line
 * into records. recordEvent builds a record from another business object, replaces an earlier
 * record with the same type and name, appends the new one with the next event id, stores that id
 * in an attribute and rewrites the whole file. Each file access checks the file out to the
 * user.dir working directory, checks it back in and deletes the local copy.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.util.MatrixException;

public class AILibraryEventRecordsHandler {
	/**
	 * The configuration object is identified by its type, this name, revision "1" and the
	 * administration vault, and must already exist for the constructor to succeed.
	 */
	private static final String LIB_CONFIG_NAME  = "AI LibCacheConfig";
	private static final String LIB_CONFIG_REVISION = "1";
	private static final String LIB_VAULT = ADSDomainConstants.VAULT_ADMINISTRATION;
	/**
	 * Records stay in file order; because each new record gets the last id plus one and is
	 * appended, the last element holds the highest id.
	 */
	private ArrayList records = null;
	private BusinessObject configBusObject = null;
	private DomainObject bo = null;
	private String ConfigFormat = "";
	private Context context = null;
	private File recordFile = null;
	private static final String recordFileName = "libraryrecords";
	/**
	 * Passing -1 to createRecordString makes it assign the last event id plus one.
	 */
	private static final long defaultEventID = -1L;
	private final String HOST_NAME = "localhost";

	public AILibraryEventRecordsHandler(Context context) throws Exception {
		records = new ArrayList();
		this.context = context;
		configBusObject = new BusinessObject(ADSDomainConstants.TYPE_AI_LIBRARY_CACHE_CONFIG,
									LIB_CONFIG_NAME,
									LIB_CONFIG_REVISION,
									LIB_VAULT);

		bo = DomainObject.newInstance(context, configBusObject.getObjectId(context));
		// The record file uses the first format of the configuration object; an object with no
		// formats makes get(0) throw.
		Format firstFormat = (Format)bo.getFormats(context).get(0);
		ConfigFormat = firstFormat.getName();

		// Check if this file is already checked in
		// if it is not, check in this file
		FileList configFiles = bo.getFiles(context, ConfigFormat);
		// When a file is already checked in, only its local path is set here; its contents are
		// read by readRecords.
		if(configFiles != null && configFiles.size() > 0){
			String serverLocation = System.getProperty("user.dir");
			recordFile = new File(serverLocation, recordFileName);
		}else{
			//Create the file first and then check it in

			recordFile = checkinNewFile();
		}

		readRecords();
	}

	/**
	 * Creates an empty local file, checks it in, then deletes the local copy, so the returned File
	 * is used only for its name.
	 */
	private File checkinNewFile() throws Exception{
		String serverLocation = System.getProperty("user.dir");
		File file = new File(serverLocation, recordFileName);
		if(file.exists())
			file.delete();
		file.createNewFile();
		bo.open(context);
		bo.checkinFile(context, true, false, HOST_NAME, ConfigFormat, recordFileName, serverLocation);
		file.delete();
		bo.close(context);
		recordFile = file;
		return recordFile;
	}

	private void readRecords() throws Exception{
		String serverLocation = System.getProperty("user.dir");
		bo.open(context);
		bo.checkoutFile(context, false, ConfigFormat,  recordFile.getName(), serverLocation);
		File newFile = new File(serverLocation, recordFileName);
		FileReader fr = new FileReader(newFile);
		BufferedReader br = new BufferedReader(fr);
		while(true){
			String line = br.readLine();
			if(line == null)
				break;

			// Each line becomes one record; a blank line fails to parse its id, and the caught
			// exception leaves a record with id 0 and empty fields.
			AILibraryEventRecord record = new AILibraryEventRecord(line);
			records.add(record);
		}
		br.close();
		fr.close();
		// The unchanged file is checked back in and the local copy deleted, so nothing stays in
		// the working directory.
		bo.checkinFile(context, true, false, HOST_NAME, ConfigFormat, recordFileName, serverLocation);
		newFile.delete();
		bo.close(context);
	}

	/***
	 * Returns the event id of the latest record, or 0 if there are no records.
	 * @return the last event id
	 */
	public long getLastEventId(){
		// For records with ids 1, 2 and 5 this returns 5.
		if(records.size() > 0){
			int index = records.size() -1;
			AILibraryEventRecord record = (AILibraryEventRecord)records.get(index);
			return record.getEventID();
		}else{
			return 0L;
		}
	}

	/**
	 * The comparison is strict: with record ids 3, 4 and 7 and eventId 4, only the map for 7 is
	 * returned.
	 */
	protected ArrayList getAllRecordsAfterThisEvent(int eventId){
		ArrayList returnList = new ArrayList();
		for(int i = 0; i < records.size(); i++){
			AILibraryEventRecord newRec = (AILibraryEventRecord)records.get(i);
			if(newRec.getEventID() > eventId){
				HashMap recMap = newRec.createHashMap();
				returnList.add(recMap);
			}
		}
		return returnList;
	}

	public class AILibraryEventRecord{
		private long eventID;
		private String busID = "";
		private String action = "";
		private String mxtype = "";
		private String name = "";
		private String revision = "";
		private String vault = "";
		private String format = "";
		private String filename = "";
		private String dirName = "";

		private AILibraryEventRecord(String data){
			try{
				// The -1 limit keeps trailing empty tokens, so the trailing "|" written by
				// getString yields one extra empty token that is never read; too few tokens throw,
				// which is caught and leaves the remaining fields at their defaults.
				Enumeration token = Collections.enumeration(Arrays.asList(data.split("\\|", -1)));
				eventID = Long.parseLong((String)token.nextElement());
				busID = (String)token.nextElement();
				mxtype = (String)token.nextElement();
				name = (String)token.nextElement();
				revision = (String)token.nextElement();
				vault = (String)token.nextElement();
				format = (String)token.nextElement();
				filename = (String)token.nextElement();
				dirName = (String)token.nextElement();
				// A single-space directory value is read back as "*".
				if(" ".equalsIgnoreCase(dirName)){
					dirName = "*";
				}
				action = (String)token.nextElement();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		public String getAction() {
			return action;
		}

		public long getEventID() {
			return eventID;
		}

		/**
		 * File name
		 * @return the file name
		 */
		public String getFilename() {
			return filename;
		}

		public String getName() {
			return name;
		}

		public String getRevision() {
			return revision;
		}

		public String getType() {
			return mxtype;
		}

		public String getVault() {
			return vault;
		}

		public String getDirName() {
			return dirName;
		}

		public String getFormat() {
			return format;
		}

		public String getBusID() {
			return busID;
		}

		/**
		 * Writes the fields in the order the constructor reads them, with a trailing "|" that the
		 * constructor ignores.
		 */
		public String getString() {
			String strvalue = "";
			strvalue  = strvalue  + (new Long(getEventID())).toString() + "|";
			strvalue = strvalue + getBusID() + "|";
			strvalue = strvalue + getType() + "|";
			strvalue = strvalue + getName() + "|";
			strvalue = strvalue + getRevision() + "|";
			strvalue = strvalue + getVault() + "|";
			strvalue = strvalue + getFormat() + "|";
			strvalue = strvalue + getFilename() + "|";
			strvalue = strvalue + getDirName() + "|";
			strvalue = strvalue + getAction() + "|";
			return strvalue;
		}

		private HashMap createHashMap(){
			HashMap newEntry = new HashMap();
			newEntry.put("eventid", String.valueOf(getEventID()));
			newEntry.put("busid", getBusID());
			newEntry.put("name", getName());
			// The "type" key is always "ailibrary"; the business object's actual type goes under
			// "mxtype".
			newEntry.put("type", "ailibrary");
			newEntry.put("mxtype", getType());
			newEntry.put("revision", getRevision());
			newEntry.put("format", getFormat());
			newEntry.put("filename", getFilename());
			newEntry.put("dirname", getDirName());
			newEntry.put("action", getAction());

			return newEntry;
		}
	}

	public void recordEvent(String id, String action) throws matrix.util.MatrixException, java.io.IOException{
		AILibraryEventRecord newRecord = null;
		// The id is computed before any old record is removed, so it is the previous last id plus
		// one.
		newRecord = new AILibraryEventRecord(createRecordString(id, action, defaultEventID));

		// Only the first record with the same type and name is removed; for A(1), B(2), recording
		// A again leaves B(2), A(3).
		if(records.size() > 0){
			for(int i = 0; i < records.size(); i++){
				AILibraryEventRecord record  = (AILibraryEventRecord)records.get(i);
				if(compareRecord(newRecord, record)){
					records.remove(i);
					break;
				}
			}
		}

		records.add(newRecord);
		String eventId = String.valueOf(newRecord.getEventID());

		bo.open(context);
		AttributeList attributes = bo.getAttributes(context).getAttributes();
		AttributeItr attrItr = new AttributeItr(attributes);
		// The last-event-id attribute gets the new id, and setAttributes is called with the whole
		// list on every iteration.
		while(attrItr.next()){
			Attribute attribute = attrItr.obj();
			if(attribute.getName().equalsIgnoreCase(ADSDomainConstants.ATTRIBUTE_LAST_EVENT_ID)){
				attribute.setValue(eventId);
			}
			bo.setAttributes(context, attributes);
		}
		bo.close(context);
		// The file is rewritten from the in-memory list, so it ends up matching records exactly.
		writeRecords();
	}

	private boolean compareRecord(AILibraryEventRecord newRec, AILibraryEventRecord oldRec){
		if(newRec.getType().equals(oldRec.getType()) && newRec.getName().equals(oldRec.getName())){
			return true;
		}else{
	  		return false;
		}
	}

	private String createRecordString(String id, String action, long eventID) throws MatrixException{
		String strvalue = "";
		// An id of -1 is replaced by the last id plus one, e.g. 6 when the last record holds 5.
		if(eventID == -1){
			eventID = getLastEventId() + 1;
		}

		strvalue  = strvalue  + String.valueOf(eventID) + "|";
		DomainObject newBO = DomainObject.newInstance(context, id);
		newBO.open(context);

		strvalue = strvalue + id + "|";
		strvalue = strvalue + newBO.getTypeName() + "|";
		strvalue = strvalue + newBO.getName() + "|";
		strvalue = strvalue + newBO.getRevision() + "|";
		strvalue = strvalue + newBO.getVault() + "|";
		// Format and file name come from the same first file that getFile finds, or "*" for both
		// when the object has no files.
		strvalue = strvalue + getFile(newBO).getFormat() + "|";
		strvalue = strvalue + getFile(newBO).getName() + "|";

		String relativePath = newBO.getAttributeValues( context, ADSDomainConstants.ATTRIBUTE_AI_RELATIVE_FILE_PATH).getValue();
		// An empty relative path closes the object and throws before recordEvent changes records,
		// the attribute or the file.
		if(null == relativePath || "".equalsIgnoreCase(relativePath)){
			strvalue = strvalue + " " + "|";
			newBO.close(context);
			throw new MatrixException("Please update the mandatory field 'AI Relative File Path' to perform this operation.");
		}
		else{
			strvalue = strvalue + newBO.getAttributeValues( context, ADSDomainConstants.ATTRIBUTE_AI_RELATIVE_FILE_PATH).getValue() + "|";
		}


		strvalue = strvalue + action + "|";
		newBO.close(context);
		return strvalue;
	}

	/**
	 * Formats are scanned in order and the first file of the first format that has any files is
	 * returned; otherwise a placeholder File("*", "*") is returned.
	 */
	private matrix.db.File getFile(BusinessObject busObject) throws MatrixException {
		FormatList formatList = busObject.getFormats(context);
		FormatItr fItr = new FormatItr(formatList);
		Format format = null;
		matrix.db.File file  = null;
		while(fItr.next()){
			file = null;
			format = fItr.obj();
			FileList list = busObject.getFiles(context, format.getName());
			if(!list.isEmpty()){
				file = (matrix.db.File)list.get(0);
				break;
			}
		}

		if(file == null){
			file  = new matrix.db.File("*", "*");
		}
		return file;
	}

	/**
	 * The file is checked out and then overwritten locally with every record, one per line, before
	 * being checked back in and the local copy deleted.
	 */
	private void writeRecords() throws MatrixException, IOException{
		String serverLocation = System.getProperty("user.dir");
		bo.open(context);
		bo.checkoutFile(context, false, ConfigFormat,  recordFile.getName(), serverLocation);
		File newFile = new File(serverLocation, recordFileName);
		FileWriter fw = new FileWriter(newFile);
		BufferedWriter bw = new BufferedWriter(fw);
		for(int i = 0; i < records.size(); i++){
			String record = ((AILibraryEventRecord)records.get(i)).getString();
			bw.write(record);
			bw.flush();
			bw.newLine();
		}
		bw.close();
		fw.close();
		bo.checkinFile(context, false, false, HOST_NAME, ConfigFormat, recordFileName, serverLocation);
		newFile.delete();
		bo.close(context);
	}

}
