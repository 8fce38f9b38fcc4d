package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerException;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.fcs.MCADMCSeFCSHelper;
import com.calnera.AIIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;

/**
 * Hosts general purpose utility functions used for FCS checkin.
 **/

public class MCADGeneralPurposeHelper
{
	private MCADServerLogger  _logger = null;
	private MCADIntegrationSessionData _integSessionData = null;
    private String integrationName = "";
    private String iid = "";



	/**
	 * Constructor
	 * @param integSessionData - Reference to session data
	 * @return none
	 */
	public MCADGeneralPurposeHelper(MCADIntegrationSessionData integSessionData)
	{
		this._logger = integSessionData.getLogger();
		this._integSessionData = integSessionData;
	}


	/**
	 * Alternate Constructor
	 * @param integSessionData - Reference to session data
     * @param integrationName  - name of integration used by the current iid
	 * @param iid              - Id of the instance.
	 * @return none
	 */
	public MCADGeneralPurposeHelper(MCADIntegrationSessionData integSessionData, String integrationName, String iid)
	{
		this._logger = integSessionData.getLogger();
		this._integSessionData = integSessionData;
        this.integrationName = integrationName;
        this.iid = iid;
	}

 
	/**
	 * Gets MCSe specific server connection tickets
	 * for performing checkin operation
	 * @param filesVector - HashMap of file details
	 * @param integrationName
	 * @return hashMap
	 * @exception MCADException
	 */
	public HashMap getSingleTicketForFCSCheckin(HashMap filesVector, String integrationName) throws MCADException
	{
		HashMap locColWithTickets = new HashMap();

		try
		{
			MCADMCSeFCSHelper fcsHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
			
			// first segregate the files list based on the location names
			HashMap segregatedFilesList = getSegregatedFilesListForCheckin(filesVector, integrationName);

            for (Iterator iter = segregatedFilesList.keySet().iterator(); iter.hasNext();)
			{
				// get the current location and list for the location from the HashMap
                String currentLocationInfo = (String)iter.next();
                HashMap nextLocationList = (HashMap)segregatedFilesList.get(currentLocationInfo);
				
                // code to split to location name & store name from collection
                Iterator locationInfoTokens = MCADUtil.getTokensFromString(currentLocationInfo, "|").iterator();
                String currentLocationName = (String)locationInfoTokens.next();
                String currentStoreName = (String)locationInfoTokens.next();
				
                ArrayList curLocColWithTickets = fcsHelper.getConsolidatedCheckinTicket(nextLocationList, currentStoreName);				
                String currentLocationTicketInfo = (String)curLocColWithTickets.get(0);
                String currentLocationStoreName = (String)curLocColWithTickets.get(1);				
				
				// construct the list of files for the current location now
				ArrayList currentLocationFilesList = new ArrayList();
				ArrayList currentLocationMxFilesList = new ArrayList();
				ArrayList currentLocationFileFormatsList = new ArrayList();

                for (Iterator iterFiles = nextLocationList.keySet().iterator(); iterFiles.hasNext();)
				{
                    String currentFile = (String)iterFiles.next();
                    ArrayList currentFileDetailsList = (ArrayList)nextLocationList.get(currentFile);

                    //extract the mx filename from current file
                    String currentMxFileName = currentFile.substring(currentFile.lastIndexOf(File.separator)+1);
                    // Each file's details list must hold its format at index 1.
                    String currentFileFormat = (String)currentFileDetailsList.get(1);
					
                    currentLocationFilesList.add(currentFile);
                    currentLocationMxFilesList.add(currentMxFileName);
                    currentLocationFileFormatsList.add(currentFileFormat);
				}

				HashMap currentLocationAttributes = new HashMap(7);
				currentLocationAttributes.put("locationURL", currentLocationStoreName);
				currentLocationAttributes.put("locationTicketInfo", currentLocationTicketInfo);
				currentLocationAttributes.put("locationFilesList", currentLocationFilesList);
				currentLocationAttributes.put("locationMxFilesList", currentLocationMxFilesList);
				currentLocationAttributes.put("locationFileFormatsList", currentLocationFileFormatsList);
                currentLocationAttributes.put("locationName", currentLocationName);
                currentLocationAttributes.put("storeName", currentStoreName);
                //put current location hashmap in hashmap where the key is location and store name
                locColWithTickets.put(currentLocationInfo,currentLocationAttributes);
			} // for loop ends				
		} // try ends
		catch (Exception exp)
		{
			// createException always throws, so a failure reaches the caller as an MCADServerException.
			MCADServerException.createException(exp.getMessage(), exp);
		}
		return locColWithTickets;
	} // function ends

	/**
	 * Segragates the files based on location and store
	 * @param filesVector - HashMap of file details
     * @param integrationName
	 * @return hashMap
	 * @exception Exception
	 */
	private HashMap getSegregatedFilesListForCheckin(HashMap filesVector, String integrationName) throws Exception
	{
		// first segregate the given files based on locations
		HashMap segregatedByLocFilesList = getSegregatedFilesListBasedOnLocation(filesVector, integrationName);

		// next segregate the given files based on store names as per the mapping
		HashMap segregatedByStoreFilesList = getSegregatedFilesListBasedOnStore(segregatedByLocFilesList, integrationName);

		// return the second segregated list
		return segregatedByStoreFilesList;
	} // function ends


	/**
	 * Segragates the files based on location
	 * @param filesVector - HashMap of file details
     * @param integrationName
	 * @return hashMap
	 * @exception Exception
	 */
	private HashMap getSegregatedFilesListBasedOnLocation(HashMap filesVector, String integrationName) throws Exception
	{
		// HashMap of LocationList VS File & format details
		HashMap segregatedList = new HashMap(10);
        String currentLocation = "";
		
        ArrayList listOfLocations = getUserLocationsList();
        _logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] User locations list :" + listOfLocations);
		
        Context context = this._integSessionData.getContext();

		// get all the keys of the given file vector, these Strings are in first column
        for (Iterator iter = filesVector.keySet().iterator(); iter.hasNext();)
		{
			// get the filename and format details list vector
			currentLocation = "";
            String locationCheckinFolder = "";
            String currentFilePath = (String)iter.next();

            ArrayList listFileAttributes = (ArrayList)filesVector.get(currentFilePath);
            // Each attributes list must hold the CAD type, store and policy at indices 2 to 4, and
            // it is changed in place: the store is inserted at index 2, which shifts the CAD type to 3.
            String currentCADType = (String)listFileAttributes.get(2);
			String currentStoreName = (String)listFileAttributes.get(3);
			String currentPolicyName = (String)listFileAttributes.get(4);
            if(currentStoreName == null || (currentStoreName.equals("")) )
            {
                if (currentPolicyName == null || currentPolicyName.equals(""))
                {
                    // get the default policy from global config object
                    currentPolicyName = _integSessionData.getGlobalConfigObject(integrationName).getDefaultPolicyForType(currentCADType);
                }

                // These two types override any policy given or taken from the defaults.
                if (currentCADType.equalsIgnoreCase( ADSDomainConstants.TYPE_CUSTOMER_CHOICE))
                    currentPolicyName = DomainObject.POLICY_IMAGE_HOLDER;
                else if(currentCADType.equalsIgnoreCase(ADSDomainConstants.TYPE_PRODUCT_FAMILY)){
                    currentPolicyName = ADSDomainConstants.POLICY_PUBLIC;
                }

                // A store is derived only when none was supplied.
                currentStoreName = getStoreNameByPolicyName(currentPolicyName);
            }
            listFileAttributes.add(2, currentStoreName);

			// The store name is the grouping key by default; the location loop below can replace
			// it.
			String groupingKey = currentStoreName;
			
			if (listOfLocations != null)
			{
				for (int i = 0; i < listOfLocations.size(); i++)
				{
	                String strCurLocation = (String)listOfLocations.get(i);
					// currentLocation is always empty here, so this matches only an empty location
					// entry; otherwise the store name remains the key.
					if (currentLocation.indexOf(strCurLocation) != -1)
					{
	                    groupingKey = strCurLocation;
						break;
					}
				}
			}

			// update the segregated list with current entry
			segregateFileNameWithPathsForSingleTicket(groupingKey, currentFilePath, listFileAttributes, segregatedList);
		} // locations for loop ends

		return segregatedList;
	} // function ends


	/**
	 * Gets the store name of the given policy
     * @param ruleName - name of the policy
     * @return the store name
     * @throws com.calnera.AIIntegration.utils.MCADException
	 */
    private String getStoreNameByPolicyName(String ruleName) throws MCADException {
		String response = "";

        String strMqlCommand = "print policy '$1' select store dump";
        // An empty or null policy falls back to the image holder policy.
        String policyName = (ruleName == null || ruleName.length() == 0) ? DomainObject.POLICY_IMAGE_HOLDER : ruleName;
		try
		{
            response = MqlUtil.mqlCommand(this._integSessionData.getContext(this.integrationName, this.iid), strMqlCommand, new String[]{policyName});
		}
		catch (Exception exp)
		{
			throw new MCADException(exp.getMessage());
		}
		response = response.trim();
		return response;
	}


	/**
	 * Takes a Hashmap and adds the passed key/value pair to the list of that name.
	 * @param location - Location column
	 * @param filepath - Complete path name of the file
	 * @param fileAttributesList - file properties list
	 * @param segregatedList - HashMap of file lists per location
	 * @return none
	 * @exception none
	 */
    private void segregateFileNameWithPathsForSingleTicket(String location, String filepath, Object fileAttributesList, HashMap segregatedList)
    {
        HashMap filesVector = (HashMap)segregatedList.get(location);
		if (filesVector == null)
		{
            filesVector = new HashMap(100);
			segregatedList.put(location, filesVector);
		}
		// add the file name to the list of locations list
		filesVector.put(filepath, fileAttributesList);
	} // function ends

	/**
	 * Obtains the list of locations
	 * @param none
	 * @return vectorOfLocations
	 * @exception Exception
	 */
	private ArrayList getUserLocationsList() throws Exception
	{
		ArrayList vectorOfLocations = null;
        Context context = this._integSessionData.getContext();
        String locationListInfo = "";

		try
		{
            // A user with no site gets a null list, and the location matching is skipped.
            String workspaceSiteName = MqlUtil.mqlCommand(context, "print person '$1' select site dump", new String[]{context.getUser()}).trim();
            if( !workspaceSiteName.equals("")){
                workspaceSiteName = MqlUtil.mqlCommand(context, "print site '$1' select location dump $2", new String[]{workspaceSiteName, "|"});
                workspaceSiteName = workspaceSiteName.trim();
                vectorOfLocations = MCADUtil.getArrayListFromString(workspaceSiteName,"|");
			}
		}
        catch (Exception exp) {
            throw new MCADException(exp.getMessage());
        }
        return vectorOfLocations;
	} // function ends

	/**
	 * Segragates the files based on store name
	 * @param segregatedLocationList - HashMap of file details per location
	 * @param integrationName
	 * @return hashMap
	 * @exception none
	 */
	private HashMap getSegregatedFilesListBasedOnStore(HashMap segregatedLocationList, String integrationName)
	{
		HashMap segregatedFileList = new HashMap();
		HashMap segregatedFileListAccToStore = new HashMap();

		// traverse through all the locations first
		for (Iterator locIter = segregatedLocationList.keySet().iterator(); locIter.hasNext();)
		{
			// create current location hash map
			HashMap currentLocList = new HashMap();
            String curLocationName = (String)locIter.next();
            HashMap locationFiles = (HashMap)segregatedLocationList.get(curLocationName);
			
			for (Iterator locFilesIter = locationFiles.keySet().iterator(); locFilesIter.hasNext();)
			{
				// create the current store list for the current location
                String locFileFullPath = (String)locFilesIter.next();
                ArrayList listFileFormatDetails = (ArrayList)locationFiles.get(locFileFullPath);
				
                // get the store name position
                String currentStore = (String)listFileFormatDetails.get(2);
				// retrive the same detail from the current location list
                HashMap currentStoreList = (HashMap)currentLocList.get(currentStore);
				if (currentStoreList == null)
				{
					// if store list is returned from hash map as null, then create a fresh hash map
                    currentStoreList = new HashMap();
					currentLocList.put(currentStore, currentStoreList);
				} //currentLocList
				currentStoreList.put(locFileFullPath,listFileFormatDetails);
			} // ending loop of location files
	
			// update final list
            segregatedFileListAccToStore.put(curLocationName,currentLocList);
			
		} // ending loop of locations
		
		for (Iterator segReListLocIter = segregatedFileListAccToStore.keySet().iterator(); segReListLocIter.hasNext();)
		{
            String globlalCurrLocationName = (String)segReListLocIter.next();
            HashMap globalLocationFiles = (HashMap)segregatedFileListAccToStore.get(globlalCurrLocationName);
			
			for (Iterator segReListLocFilesIter = globalLocationFiles.keySet().iterator(); segReListLocFilesIter.hasNext();)
			{
                String globalCurrStoreName = (String)segReListLocFilesIter.next();
                HashMap segReListFilesList = (HashMap)globalLocationFiles.get(globalCurrStoreName);
				
                segregatedFileList.put(globlalCurrLocationName +"|" +globalCurrStoreName,segReListFilesList);
			}
		}
		
		return segregatedFileList;
	} // function ends

}
