package com.calnera.AIIntegration.utils;

import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class creates a global-config object to hold
 * persistent storage for common administrative mapping definitions
 * that can be fixed and could be shared uniformly which becomes too
 * much data to be kept in hashtables
 */
public class MCADGlobalConfigObject implements Serializable    {

	/**
	 * Maps each CAD type to the list of business-type strings read from "key|a,b,c" lines; an
	 * entry may carry a "(...)" suffix that getActualTypeNameFromMappedString strips.
	 */
	private HashMap _MCADMxBusTypeMapper = null;

    private HashMap _MCADTypeRelMap = null;
    
    private HashMap _MxTypePolicyMap = null;
    
    private HashMap _MCADTypeFormatMap = null;
    
    private HashMap _CADMxAttributesMap = null;
    
    private HashMap _MxCADAttributesMap = null;

    private HashMap _CADMxRelAttributesMap = null;
    
    private HashMap _MxCADRelAttributesMap = null;

    private HashMap _MxRelationshipClassMap = null;
    
    private HashMap m_MxCadTypeToDerivedOutputMapping = null;

    private HashMap _MxFeatureJPOMap = null;
    
    private HashMap _MxTypeClassMap = null;
    
    private HashMap _MxRecognitionProgramMap = null;

    private HashMap _TypeTemplateMap = null;
    
    private HashMap _MxToCADMandatoryAttrMap = null;
    
    private Boolean _bEnableMajorRevCreation;
    private Boolean _bCreateVersionAfterFinalization;
    private Boolean _bAttribureBasedFinalization;
    private Boolean _bDisableConfigurations;
    private Boolean _bExpandedSubComponent;
    private Boolean _bAttributeBasedConfigurations;
    private Boolean _bCreateDerivedOutputObj;
    private Boolean m_AcquireLockOnCheckin;
    private Boolean _bRenameFileInServer;
    private Boolean _bEnableHashcodeComputation;
    private Boolean _bShowCheckoutWarningMessages;
    private Boolean _bPurgeAllMinorsDuringFinalization;
    private String  _sCSEName = "";
    private String  _sNotificationCriteriaJPO = "";
    private String  _sNonSupportedCharacters = "";
    private String  _sEBOMRefDesignator = "";
    //preference page layout JPO name value
    private String  _preferencePageLayoutJPOName = "";
   private String  _sEBOMRegistryTNR = "";
   private String  _sSourceDetails = "";
   private String  _sRenameSaveAsRelatedDocumentJPO = "";
   private String  _sCheckinRevisionBehavior = "";
   
   private String _sTypeNavigationMappings = "";
   private String _sTypeRelationshipMappings = "";
   private String _sDerivedOutputCreateAndConnectJPO = "";
   private String  _sAIEnableLibrarySync = "";
   private String _sAICADTypeLibTypeMapping = "";
   private String _sAIFormatList = "";
   private String _sAIProductCCFormatList = "";
   private String _sAISupportedFormats = "";
    
    private HashMap customAttributesTable = null;
    private HashMap _preferenceNameValMap = null;
    
    /**
     * Per-class cache built lazily by getRelationshipsOfClass; it is not cleared when the
     * relationship maps are set again.
     */
    private HashMap _mxRelsOfClass = new HashMap();
    
    /**
     * Separates the top-level records of toString().
     */
    private final String RECORD_SEP = "&";
    /**
     * Separates records inside every mapping buffer, one "key|values" pair per line.
     */
    private final String KEYVALUEPAIR_SEP = "\n";
    private final String KEYVALUE_SEP = "|";
    private final String DATA_SEP = ",";
    public static final String ATTR_IEF_PREF_MCADINTEG_LOCKOBJECTONCHECKOUT = "IEF-Pref-MCADInteg-LockObjectOnCheckout";
    public static final String ATTR_IEF_PREF_MCADINTEG_DELETELOCALFILEONCHECKIN = "IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin";
    public static final String ATTR_IEF_PREF_MCADINTEG_LOCKOBJECTONCHECKIN = "IEF-Pref-MCADInteg-LockObjectOnCheckin";
    public static final String ATTR_IEF_PREF_MCADINTEG_BACKGROUNDCHECKIN = "IEF-Pref-MCADInteg-BackgroundCheckin";    
    public static final String ATTR_IEF_PREF_IEF_AUTONAME = "IEF-Pref-IEF-UseAutoNameOption";
    public static final String DISALLOW_REVISIONING = "Disallow Revisioning";
    private final String ATTR_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS = PropertyUtil.getSchemaProperty( "attribute_IEF-Pref-AILibraryRootLocationWindows" );
    private final String ATTR_AI_LIBRARY_ROOT_LOCATION_MAC = PropertyUtil.getSchemaProperty( "attribute_AILibraryRootLocationMAC" );
    public final String ATTR_IEF_PREF_AI_IMAGE_GENERATION_OPTION = PropertyUtil.getSchemaProperty( "attribute_IEF-Pref-AIImageGenerationOption" );
    
    /**
     *  Constructor for this class. Currently just
     *  creates and initializes each of the hashmaps 
     */
    public MCADGlobalConfigObject()  {
        // Create the bus-type mapper hashtable.
        _MCADMxBusTypeMapper = new HashMap();
        
        // Create the rel-type mapper hashtable.
        _MCADTypeRelMap = new HashMap();
        
        // Create the type-policy map hashtable
        _MxTypePolicyMap = new HashMap();

        // Create the type-format map hashtable.
        _MCADTypeFormatMap = new HashMap();

        // Create the Collab type to CAD Rep Output Mapping
        m_MxCadTypeToDerivedOutputMapping = new HashMap();
        
        // Create the CAD to Mx attribute mapping.
        _CADMxAttributesMap = new HashMap();
        
        // Create the Mx to CAD attribute mapping.
        _MxCADAttributesMap = new HashMap();

        // Create the CAD to Mx Rel attribute mapping.
        _CADMxRelAttributesMap = new HashMap();
        
        // Create the Mx to CAD attribute mapping.
        _MxCADRelAttributesMap = new HashMap();
        
        _MxRelationshipClassMap = new HashMap();
        
        // Create the custom attributes internal table.
        customAttributesTable = new HashMap();
        
        _MxFeatureJPOMap = new HashMap();
        
        _MxTypeClassMap = new HashMap();
        
        _MxRecognitionProgramMap = new HashMap();
        
        _preferenceNameValMap = new HashMap();
        
        _TypeTemplateMap = new HashMap();
        
        _MxToCADMandatoryAttrMap = new HashMap();

        // Initialize booleans with default values.
        _bEnableMajorRevCreation = new Boolean(false);
        _bCreateVersionAfterFinalization = new Boolean(false);
        _bAttribureBasedFinalization = new Boolean(false);
        _bDisableConfigurations = new Boolean(false);
        _bExpandedSubComponent = new Boolean(true);
        _bRenameFileInServer = new Boolean(true);
        _bAttributeBasedConfigurations = new Boolean(true);
        _bCreateDerivedOutputObj = new Boolean(false);
        _sCSEName = "";
        _sNotificationCriteriaJPO = "";
        _sNonSupportedCharacters = "";
        _sEBOMRefDesignator = "";
        m_AcquireLockOnCheckin = new Boolean(true);
        _bEnableHashcodeComputation = new Boolean(true);
        _preferencePageLayoutJPOName = "";
        _sEBOMRegistryTNR = "";
        _bShowCheckoutWarningMessages = new Boolean(true);
        _sSourceDetails = "";
        _bPurgeAllMinorsDuringFinalization = new Boolean(false);
        _sCheckinRevisionBehavior = "";          
        _sTypeNavigationMappings = "";
        _sTypeRelationshipMappings = "";
        _sDerivedOutputCreateAndConnectJPO = "";
        _sAIEnableLibrarySync = "";
        _sAICADTypeLibTypeMapping = "";
        _sAIFormatList = "";
        _sAISupportedFormats = "";
    }
    
    /**
     * A method to retrieve the mapped applicable business-types from a given CAD type name
     * @param cadTypeName
     * @return result - Strings arraylist for list of business types
     */
    public ArrayList getMappedBusTypes(String cadTypeName) {
    	// Returns null, not an empty list, for an unmapped CAD type.
    	return (ArrayList) _MCADMxBusTypeMapper.get(cadTypeName);
    }
    
    /**
     * A method to retrieve the derived output types supported for  a CAD type
     * @param sCADType
     * @return
     */
    public ArrayList getMappedDependentDocs(String sCADType) { 
        ArrayList alMappedTypes = (ArrayList)m_MxCadTypeToDerivedOutputMapping.get(sCADType) ;
        return alMappedTypes;
    }
    
    public String getCheckinRevisionBehavior()
    {
    	// Maps null to "", so callers never receive null from this getter.
    	if(_sCheckinRevisionBehavior == null || _sCheckinRevisionBehavior.length() == 0)
    	{
    		_sCheckinRevisionBehavior = "";
    	}
    	return _sCheckinRevisionBehavior;
    }
    
    /**
     * converts an arrayList to a string with "," delimiter
     * 
     * @param arrayList
     * @return result
     */
    private String ArrayListToString(ArrayList arrayList) {
        // Every element is followed by a comma, including the last, e.g. [A, B] gives "A,B,".
        // Elements must be Strings or the cast fails.
        Iterator iterator = arrayList.iterator();
        
        StringBuffer stringBuffer = new StringBuffer();
        
        while (iterator.hasNext()) {
        	stringBuffer.append((String) iterator.next());
        	stringBuffer.append(DATA_SEP);
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * converts a string to an arraylist with "," delimiter
     * 
     * @param string
     * @return arrayList
     */
    private ArrayList StringToArrayList(String string) {
        // StringTokenizer drops empty tokens, so "A,,B," yields [A, B] and "" yields an empty
        // list.
        StringTokenizer stringTokenizer = new StringTokenizer(string, DATA_SEP); 
        
        ArrayList arrayList = new ArrayList();
        
        while(stringTokenizer.hasMoreTokens()) {
        	arrayList.add(stringTokenizer.nextToken());
        }
        
        return arrayList;
    }

    /**
     * A method to get all distinct derived output types supported
     * for all CAD types
     * @return
     */
    public ArrayList getUniqueDependentDocs() { 
        // holds distinct supported derived output types
        String distinctDerivedOutputs = "";
        
        // iterate over all available CAD types and populates arrayList containing all
        // supported derived output types
        Iterator derivedOutputTypesIterator = m_MxCadTypeToDerivedOutputMapping.values().iterator();
        
        // All lists are flattened into one comma string, then split again to remove duplicates.
        StringBuffer supportedDerivedOutputTypesString  = new StringBuffer();
        while(derivedOutputTypesIterator.hasNext()) {
        	supportedDerivedOutputTypesString.append(ArrayListToString((ArrayList) derivedOutputTypesIterator.next()));
        	supportedDerivedOutputTypesString.append(DATA_SEP);
        }
        
        // extracts distinct derived outputs types supported.
        StringTokenizer supportedDerivedOutputTypesStringTokenizer = new StringTokenizer(supportedDerivedOutputTypesString.toString(), DATA_SEP);
        
        while (supportedDerivedOutputTypesStringTokenizer.hasMoreTokens()) {
        	String derivedOutputType = supportedDerivedOutputTypesStringTokenizer.nextToken();
            
        	// Distinctness is a token test: the type is looked up between separators.
        	if ((DATA_SEP + distinctDerivedOutputs).indexOf(DATA_SEP + derivedOutputType + DATA_SEP) ==  -1) {
        		distinctDerivedOutputs = distinctDerivedOutputs + derivedOutputType;
                distinctDerivedOutputs = distinctDerivedOutputs + DATA_SEP;
            }
        }

        return StringToArrayList(distinctDerivedOutputs);
    }
    
    /**
     * A method to process the bus-type mapping definition string given
     * as input and builds the bus-type mapping for internal use
     * in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setBusTypeMap(String buf) {
    	boolean result = true;
    	
    	// Shared parser: lines without "|" are skipped, values are split on commas and trimmed,
    	// and a repeated key keeps only its last line.
    	createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MCADMxBusTypeMapper);
    	
    	return result;
    }
    
    /**
     * A method to process the relationship class mapping definition
     * string given as input and builds the relationship class 
     * mapping for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setRelationshipClassMap(String buf) {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		if (st1.hasMoreTokens()==true) {
    			//Get the key (relationship)
    			String relName = st1.nextToken().trim();
				// A line with no "|" part is ignored; a later line with the same relationship name
				// replaces the earlier list.
				if (st1.hasMoreTokens()==true) {
	    			//Get the value (types applicable)
	    			ArrayList typeList = new ArrayList();
					String classList = st1.nextToken().trim();
					//Determine the individual classes
					StringTokenizer st2 = new StringTokenizer(classList,
							                                  DATA_SEP);
					while (st2.hasMoreTokens()==true) {
						String classSymName = st2.nextToken().trim();
						typeList.add(classSymName);
					}
					//Now go ahead with adding the relationships-to-classes info.
					_MxRelationshipClassMap.put(relName, typeList);
				}
    		}
    	}
    	
    	return result;
    }
    
    /**
     * A method to process the type-format map definition
     * string given as input and builds the type-format map
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setTypeFormatMap(String buf) {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		// Each line must read "format|type,format"; a line missing any of these parts throws
    		// NoSuchElementException out of this method, and lines after it are not read.
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		//Get the key (relationship)
    		String key = st1.nextToken().trim();
    		//Get the value (types applicable)
    		String value = st1.nextToken().trim();
    		//Determine the individual types
    		StringTokenizer st2 = new StringTokenizer(value, DATA_SEP);
    		String typeName = st2.nextToken().trim();
    		String formatName = st2.nextToken().trim();
    		ArrayList valList = new ArrayList();
    		valList.add(formatName);
    		// The key joins the line key and the type with "|", e.g. "asm|Assembly,native" is
    		// stored under "asm|Assembly" as [native]; getFormatsForType builds the same key as
    		// mxFormatName + "|" + typeName.
    		_MCADTypeFormatMap.put(key+KEYVALUE_SEP+typeName, valList);
    	}
    	
    	return result;
    }
    
    /**
     * A method to process the CAD type to derived output mapping
     * definition string given as input and builds the CAD type to
     * derived output map for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setCadTypeDependentDocMap(String buf) {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	String value = "";
    	String key = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		//Get the key (CAD type)
    		if(st1.hasMoreTokens()) {
    			key = st1.nextToken().trim();
    		}
    		//Get the value (supported derived output types)
    		if(st1.hasMoreTokens()) {
    			// A CAD type listed without derived outputs maps to an empty list, not to null.
    			value = st1.nextToken().trim();
    		} else {
    			value = "";
    		}
    		
    		m_MxCadTypeToDerivedOutputMapping.put(key,StringToArrayList(value));
    	}
    	
    	return result;
    }
    
    /**
     * A method to process the rel-type mapping definition
     * string given as input and builds the rel-type mapping 
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setRelationshipMap(String buf) {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		// Each line must read "key|relationship,direction"; fewer parts throw
    		// NoSuchElementException and stop the parse.
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		//Get the key (cad relationship/link type)
    		String key = st1.nextToken().trim();
    		//Get the value (collab relationship and direction)
    		String value = st1.nextToken().trim();
    		//Determine the individual types
    		StringTokenizer st2 = new StringTokenizer(value, DATA_SEP);
    		String relName = st2.nextToken().trim();
    		String relDirn = st2.nextToken().trim();
    		ArrayList valList = new ArrayList();
    		valList.add(relName);
    		valList.add(relDirn);

    		// The value list is stored as [relationship, direction]; index 0 is the relationship
    		// and index 1 the direction.
    		_MCADTypeRelMap.put(key, valList);
    	}
    	
    	return result;
    }
    
    
    /**
     * A method to process the type-policy map definition 
     * string given as input and builds the type-policy map
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setTypePolicyMap(String buf) {
    	boolean result = true;
    	
    	createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MxTypePolicyMap);
    	
    	return result;
    }
    
    /**
     * A method to process the CAD-Collab attribute mapping definition 
     * string given as input and builds the CAD-Collab attr. mapping
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setAttribMap(String buf) {
        boolean result = true;
        
        // Attribute buffers are split on the last comma of each line, not on "|"; see
        // createAttribMapFromString.
        createAttribMapFromString(buf, _CADMxAttributesMap, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP);
        
        return result;
    }
    
    /**
     * A method to process the Collab-CAD attribute mapping definition 
     * string given as input and builds the Collab-CAD attr. mapping
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setMxCADAttribMap(String buf) {
        boolean result = true;
        
        createAttribMapFromString(buf, _MxCADAttributesMap, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP);
        
        return result;
    }

    /**
     * A method to process the Collab-CAD mandatory attribute mapping definition 
     * string given as input and builds the Collab-CAD mandatory attr. mapping
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setMxToCADMandatoryAttrMap(String buf) {
        boolean result = true;
        
        createAttribMapFromString(buf, _MxToCADMandatoryAttrMap, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP);
        
        return result;
    }

    /**
     * A method to process the relationship attributes/properties
     * mapping definition string given as input and builds the 
     * rel-attribute mapping (CAD to Collab direction) for internal 
     * use in the instance.
     *   
     * @return result
     */
    public boolean setCADMxRelAttribMap(String buf) {
        boolean result = true;
        
        // Relationship attribute maps use the shared "key|a,b" parser, unlike the plain attribute
        // maps.
        createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _CADMxRelAttributesMap);
        
        return result;
    }    

    /**
     * A method to process the relationship attributes/properties
     * mapping definition string given as input and builds the 
     * rel-attribute mapping (Collab to CAD direction) for internal 
     * use in the instance.
     *   
     * @return result
     */
    public boolean setMxCADRelAttribMap(String buf) {
        boolean result = true;
        createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MxCADRelAttributesMap);
        return result;
    }
    
    /**
     * A method to process the feature-JPO mapping file given as input and
     * builds the internal list of feature-JPO to be executed when a new
     * feature occurance is detected.
     * 
     * @param buf
     * @return result
     */
    public boolean setFeatureJPOMap(String buf)  {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		    		
    		if (st1.hasMoreTokens()==true) {
    		    //Get the key (feature name)
                String featureName = st1.nextToken().trim();
                
                if (st1.hasMoreTokens()==true) {
                    //Get the value (Feature JPOS)
                    String jpoName = st1.nextToken().trim();
                    // Only the text after the first "|" is kept as a single entry; no comma
                    // splitting is done, so "feat|JPO1,JPO2" stores ["JPO1,JPO2"].
                    ArrayList jpoList = new ArrayList();
                    jpoList.add(jpoName);
                    _MxFeatureJPOMap.put(featureName, jpoList);
                }
            }
    	}
    	return result;
    }
    
    
    /**
     * A method to process the recognition-program map definition 
     * string given as input and builds the recognition program map
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setRecognitionProgramMap(String buf) {
    	boolean result = true;
    	
    	StringTokenizer strTok = new StringTokenizer(buf, KEYVALUEPAIR_SEP);
    	String line = "";
    	while (strTok.hasMoreTokens()==true) {
    		//Get a KeyValuePair (line)
    		line = strTok.nextToken();
    		StringTokenizer st1 = new StringTokenizer(line, KEYVALUE_SEP);
    		
    		if (st1.hasMoreTokens()==true) {
                //Get the key (Format Name)
                String key = st1.nextToken().trim();
                
                if (st1.hasMoreTokens()==true) {
                    //Get the value (Recognition Program list)
                    String value = st1.nextToken().trim();
                    // Stored unsplit as a one-element list, like the feature JPO map.
                    ArrayList valList = new ArrayList();
                    valList.add(value);
                    _MxRecognitionProgramMap.put(key, valList);
                }
            }
    	}
    	
    	return result;
    }
    
    
    /**
     * A method to process the type-class map definition 
     * string given as input and builds the type-class map
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setTypeClassMap(String buf) {
    	boolean result = true;
    	createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MxTypeClassMap);
    	return result;
    }
    
    /**
     * A method to process the type-template map definition 
     * string given as input and builds the type-template map
     * for internal use in the instance.
     * 
     * @param buf
     * @return result
     */
    public boolean setTypeTemplateMap(String buf) {
        boolean result = true;
        createMapFromString(buf, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _TypeTemplateMap);
        return result;
    }

    /**
     * Set the enable major revision creation flag to true or false.
     * 
     * @param sFlagValue
     */    
    public void setMCADIntegEnableMajorRevCreation(String sFlagValue) {
        // Boolean.valueOf gives true only for "true" ignoring case; null or any other text gives
        // false, so a bad value turns the flag off rather than keeping the default.
        _bEnableMajorRevCreation = Boolean.valueOf(sFlagValue);
    }

    /**
     * Set the Create Version after Finalization flag to true or false. 
     * 
     * @param sFlagValue
     */    
    public void setCreateVersionAfterFinalization(String sFlagValue) {
        _bCreateVersionAfterFinalization = Boolean.valueOf(sFlagValue);
    }

    /**
     * Set the flag attribute Based Finalization to true or false. 
     * 
     * @param sFlagValue
     */    
    public void setAttributeBasedFinalization(String sFlagValue) {
        _bAttribureBasedFinalization = Boolean.valueOf(sFlagValue);
    }

    /**
     * Set the Disable configurations flag to true or false.
     * 
     * @param sFlagValue
     */    
    public void setDisableConfigurations(String sFlagValue) {
        _bDisableConfigurations = Boolean.valueOf(sFlagValue);
    }

    /**
     *  Set expanded Sub component. 
     * @param sFlagValue
     */
    public void setExpandedSubComponent(String sFlagValue) {
        _bExpandedSubComponent = Boolean.valueOf(sFlagValue);
    }

    /**
     *  Set the rename flag on the server side on checkin. 
     * @param sFlagValue
     */
    public void setRenameFilesInServerFlag(String sFlagValue) {
        _bRenameFileInServer = Boolean.valueOf(sFlagValue);
    }
    
    /**
     *  Set the enable hashcode computation flag. 
     * @param sFlagValue
     */
    public void setEnableHashcodeComputation(String sFlagValue) {
        _bEnableHashcodeComputation = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set attribute Based Configurations. 
     * 
     * @param sFlagValue
     */    
    public void setAttributeBasedConfigurations(String sFlagValue) {
        _bAttributeBasedConfigurations = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set dependent doc obj. 
     * 
     * @param sFlagValue
     */    
    public void setCreateDependentDocObj(String sFlagValue) {
        _bCreateDerivedOutputObj = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set CSE Name. 

     * @param sCSEName
     */    
    public void setCSEName(String sCSEName) {
        _sCSEName = sCSEName;
    }
    
    /**
     * Set Notification JPO Name. 
     */    
    public void setNotificationCriteriaJPO(String sJPOName) {
        _sNotificationCriteriaJPO = sJPOName;
    }
    
    /**
     * Set eBOM Sync Registry TNR. 
     */    
    public void setEBOMRegistryTNR(String eBOMRegistryTNR) {
        _sEBOMRegistryTNR = eBOMRegistryTNR;
    }
    
    /**
     * Set Source Details. 
     */    
    public void setSourceDetails(String sSourceDetails) {
        _sSourceDetails = sSourceDetails;
    }
    
    /**
     * Set Non Supported Characters. 
     */    
    public void setNonSupportedCharacters(String sNonSupportedCharacters) {
        _sNonSupportedCharacters = sNonSupportedCharacters;
    }
    
    /**
     * Set EBOM Reference Designator. 
     */    
    public void setEBOMRefDesignator(String sEBOMRefDesignator) {
        _sEBOMRefDesignator = sEBOMRefDesignator;
    }
    
    
    /**
     * Set AcquireLockOnCheckin Flag. 
     */    
    public void setAcquireLockOnCheckin(String sFlagValue) {
        m_AcquireLockOnCheckin = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set Flag to show Checkout Warning Messages
     */    
    public void setShowCheckoutWarningMessages(String sFlagValue) {
        _bShowCheckoutWarningMessages = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set Rename Save As Related Document JPO
     */    
    public void setRenameSaveAsRelatedDocumentJPO(String sRenameSaveAsRelatedDocumentJPO) {
        _sRenameSaveAsRelatedDocumentJPO = sRenameSaveAsRelatedDocumentJPO;
    }
    
    /**
     * Set Flag for Purge all Minors During Finalization
     */
    public void setPurgeAllMinorsDuringFinalization(String sFlagValue) {
    	_bPurgeAllMinorsDuringFinalization  = Boolean.valueOf(sFlagValue);
    }
    
    /**
     * Set CheckinRevisionBehavior for Revisioning
     */
    public void setCheckinRevisionBehavior(String sCheckinRevisionBehavior) {
    	_sCheckinRevisionBehavior = sCheckinRevisionBehavior;
    }
    
    /**
     * Gives the Type Navigation Mappings
     * @return String
     */
    public String getTypeNavigationMappings() {
       	return _sTypeNavigationMappings;
    }
    
    /**
     * Set Type Navigation Mappings
     * @param sTypeNavigationMappings
     */
    public void setTypeNavigationMappings(String sTypeNavigationMappings) {
    	_sTypeNavigationMappings = sTypeNavigationMappings;
    }
    
    /**
     * Gives the Type Relationship Mappings
     * @return String
     */
    public String getTypeRelationshipMappings() {
       	return _sTypeRelationshipMappings;
    }
    
    /**
     * Set Type Relationship Mappings
     * @param sTypeRelationshipMappings
     */
    public void setTypeRelationshipMappings(String sTypeRelationshipMappings) {
    	_sTypeRelationshipMappings = sTypeRelationshipMappings;
    }
    
    /**
     * Set Derived Output Create And Connect JPO
     */
    public void setDerivedOutputCreateAndConnectJPO(String sDerivedOutputCreateAndConnectJPO) {
    	_sDerivedOutputCreateAndConnectJPO = sDerivedOutputCreateAndConnectJPO;
    }
    
    /**
     * Set Flag for AI Library Sync enable
     */
    public void setAILibrarySyncEnabled(String sAILibrarySyncEnabled) {
    	_sAIEnableLibrarySync = sAILibrarySyncEnabled;
    }    
    
    /**
     * Set AI CAD Type and Library Type Mapping
     */
    public void setAICADTypeLibTypeMapping(String sAICADTypeLibTypeMapping) {
    	_sAICADTypeLibTypeMapping = sAICADTypeLibTypeMapping;
    }    
    
    /**
     * utility method that splits a string on the delimiter and adds
     * the trimmed tokens to the given list
     * @param string
     * @param delimiter
     * @param arrayList
     */
    private void createArrayListFromString(String string, String delimiter, ArrayList arrayList) {
    	// Tokens are trimmed, and empty tokens between adjacent delimiters are dropped.
    	StringTokenizer stringTokenizer = new StringTokenizer(string, delimiter);
    	
    	while(stringTokenizer.hasMoreTokens()) {
    		arrayList.add(stringTokenizer.nextToken().trim());
    	}
    }
    
    /**
     * utility method for processing the buffer string into a hashmap
     * @param buf
     * @param recordSeparator
     * @param keyValueSeparator
     * @param dataSeparator
     * @param hashMap
     */
    private void createMapFromString(String buf, String recordSeparator, String keyValueSeparator, String dataSeparator, HashMap hashMap) {
    	// Create an arrayList equivalent of the buffer using the record separator.
    	ArrayList keyValuePairsArrayList = new ArrayList();
    	createArrayListFromString(buf, recordSeparator, keyValuePairsArrayList);
        
        // process each keyvaluepair based on the keyvalue separator and 
    	// keep adding the pair with the hashmap
        
        try {
            int noOfKeyValuePairs = keyValuePairsArrayList.size();
            for (int i = 0; i < noOfKeyValuePairs; i++) {
                ArrayList keyValueArrayList = new ArrayList();
                
                createArrayListFromString((String) keyValuePairsArrayList.get(i), keyValueSeparator, keyValueArrayList);
                ArrayList dataArrayList = new ArrayList();
                
                // A record with no "|" or with nothing after it gives one token and is not added.
                if ((keyValueArrayList.size() > 1)) {
                	createArrayListFromString((String) keyValueArrayList.get(1), dataSeparator, dataArrayList);
                		
                	hashMap.put(keyValueArrayList.get(0), dataArrayList);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed; entries added before it stay in the map.
            e.printStackTrace();
        }        
    }

    /**
     * Retrieve a CAD relationship name (as used in CAD) from the
     * Collab relationship name passed in. The first matching CAD rel
     * name in iteration order is returned. If no match is found, an
     * empty string is returned.
     */
    public String getCADRelFromMxRel(String mxRelName)  {
    	String cadRelName = "";
    	// Iteration follows HashMap order, so when several CAD relationships match, which one is
    	// returned is not fixed.
    	Iterator relNamesIter = _MCADTypeRelMap.keySet().iterator();
        while (relNamesIter.hasNext()==true) {
    		cadRelName = (String) relNamesIter.next();
    		ArrayList values = (ArrayList) _MCADTypeRelMap.get(cadRelName);
    		String mxRel = "";
    		if (values!=null)
    		   mxRel = (String) values.get(0);
    		if (mxRel.equalsIgnoreCase(mxRelName))
    			return cadRelName;
    	}
    	return "";
    }
    
    public HashMap getRelationshipsOfClass(String cadClassName) {
        Object cachedRelNames =null;
        HashMap mxRelNames = null;
        
        // The field is created in its initializer, so this branch runs only if it has been set to
        // null.
        if(_mxRelsOfClass==null) {
            _mxRelsOfClass = new HashMap(6);
            mxRelNames = new HashMap(10);
            // Computed once per class name; later calls return the same cached map, which callers
            // can change.
            getMxRelNameDirnTableForClass(mxRelNames, cadClassName);
            _mxRelsOfClass.put(cadClassName, mxRelNames);
        } else if ((cachedRelNames=(HashMap) _mxRelsOfClass.get(cadClassName)) == null) {
                mxRelNames = new HashMap(10);
                getMxRelNameDirnTableForClass(mxRelNames, cadClassName);
            _mxRelsOfClass.put(cadClassName, mxRelNames);
            } else {
                mxRelNames=(HashMap) cachedRelNames;
            }        
        return mxRelNames;
    }

    private HashMap getMxRelNameDirnTableForClass(HashMap mxRelNames, String symbolicName){
        String mxRelName ="", cadClassName="";
        ArrayList values =null, relValues=null;
        String relName = "", mxRelDirn = "";
        Iterator mxRelItr = _MxRelationshipClassMap.keySet().iterator();
        while (mxRelItr.hasNext()==true) {
            mxRelName = (String) mxRelItr.next();
            values = (ArrayList)
                _MxRelationshipClassMap.get(mxRelName.trim());
            if (values!=null) {
                for (int i = 0; i < values.size(); i++) {
                    cadClassName = (String) values.get(i);
                    // The class name "all" collects relationships from every class.
                    if (symbolicName.equals("all") || 
                            symbolicName.equals(cadClassName)) {
                        // Looks up the rel-type map with the relationship-class key; a key with no
                        // entry there makes relValues null and the next line throws.
                        relValues = (ArrayList) _MCADTypeRelMap.get(mxRelName);
                        relName = (String) relValues.get(0);
                        mxRelDirn = (String) relValues.get(1);
                        // The first direction found for a relationship name is kept; later ones
                        // are ignored.
                        if (!mxRelNames.containsKey(relName))
                            mxRelNames.put(relName,mxRelDirn);
                    }
                }
            }
        }
        
        return mxRelNames;
}
    
    
    /**************************************************************
     * The set of "getter" methods to get required info. from the 
     * appropriate hashmaps follows.
     **************************************************************/
    
    
    
    /**
     * A method to get the default policy for a type name.
     * @param typeName -- Name of the type for which a default policy is desired 
     * @return defaultPolicy - Name of the default policy for this Collab type 
     */
    public String getDefaultPolicyForType(String typeName) {
        String defaultPolicy = "";
        
        // The first policy listed for a type is its default; an empty list or unknown type gives
        // "".
        if (_MxTypePolicyMap.containsKey(typeName)) {
           ArrayList policyList = (ArrayList) _MxTypePolicyMap.get(typeName);
           
           if (policyList.size() > 0) {                       
               defaultPolicy = (String) policyList.get(0);
           }
            
        }
        return defaultPolicy;
    }

    /**
     * Gets the CAD format to be set for an input Collab format and type
     */
    public String getFormatsForType(String typeName, String mxFormatName) {
        String vFormatName = "";
        // Key is "format|type", matching the key built in setTypeFormatMap.
        ArrayList formatNames = (ArrayList) _MCADTypeFormatMap.get(mxFormatName
                + KEYVALUE_SEP + typeName);
        System.out.println("vFmt=======" + formatNames);
        if (formatNames != null && formatNames.size() > 0) {
            vFormatName = (String) formatNames.get(0);
        }
        return vFormatName;
    }

    /**

     * Returns all the policies valid for the type passed in.
     */
    public ArrayList getPolicyListForType(String typeName)  {
        ArrayList policyList = null;
        if (_MxTypePolicyMap.containsKey(typeName)) {
           // Returns null for an unmapped type, and the stored list itself otherwise.
           policyList = (ArrayList) _MxTypePolicyMap.get(typeName);
        }
        return policyList;
    }
    
    /**
     * This gives the enable major revision creation flag.
     * 
     */    
    public boolean isMajorRevCreationEnabled() {
        return _bEnableMajorRevCreation.booleanValue();
    }

    /**
     * This gives the Create Version after Finalization flag.
     * 
     */    
    public boolean isCreateVersionAfterFinalization() {
        return _bCreateVersionAfterFinalization.booleanValue();
    }

    /**
     * This gives the Attribute based Finalization flag.
     * 
     */    
    public boolean isFinalizationBasedOnAttribute() {
        return _bAttribureBasedFinalization.booleanValue();
    }

    /**
     * This gives the Disable Configurations flag.
     * 
     */    
    private boolean areConfigurationsDisabled() {
        return _bDisableConfigurations.booleanValue();
    }

    /**
     * This gives the Attribute based Configurations flag.
     * 
     */    
    public boolean isAttributeBasedConfigurations() {
        return _bAttributeBasedConfigurations.booleanValue();
    }
    
    /**
     * This gives the expanded Sub component flag.
     * 
     */   
    public boolean isExpandedSubComponent() {
        return _bExpandedSubComponent.booleanValue();
    }

    /**
     * This gives the rename flag on the server side.
     * 
     */   
    public boolean isFileRenameOnServerSide() {
        return _bRenameFileInServer.booleanValue();
    }
    
    /**
     * This gives the Create dependent docobj flag.
     * 
     */    
    public boolean isCreateDependentDocObj() {
        return _bCreateDerivedOutputObj.booleanValue();
    }
    /**
     * This gives the Enable Hashcode Computation flag.
     * 
     */    
    public boolean isEnableHashcodeComputation() {
        return _bEnableHashcodeComputation.booleanValue();
    }
    public String getCSEName() {
        return _sCSEName;
    }
    
    public String getNotificationCriteriaJPO() {
        return _sNotificationCriteriaJPO;
    }
    
    /**
     * Get eBOM Regitry TNR. 
     */    
    public String getEBOMRegistryTNR() {
        return _sEBOMRegistryTNR;
    }
    
    /**
     * Get Source Details
     */    
    public String getSourceDetails() {
        return _sSourceDetails;
    }
    
    /**
     * getNonSupportedCharacters ()
     * Returns the non supported characters, each preceded by a space,
     * with backslash and quote characters escaped
     * @return
     */
    
    public String getNonSupportedCharacters () {
    	StringBuffer strBufSpecialCharacters = new StringBuffer();
    	
    	for (int i = 0; i < _sNonSupportedCharacters.length(); i++) {
    		String sChar = String.valueOf(_sNonSupportedCharacters.charAt(i));
    		if (sChar.equals("\\") || sChar.equals("\"")) {
    			sChar = "\\" + sChar;
    		} 
    		
    		strBufSpecialCharacters.append(" ");
    		strBufSpecialCharacters.append(sChar);
    		
    	}
        return strBufSpecialCharacters.toString();
    }
    
    /**
     * Get EBOM Reference Designator. 
     */    
    public String getEBOMRefDesignator() {
        return _sEBOMRefDesignator;
    }
    
    public boolean isAcquireLockOnCheckinFlagOn() {
        return m_AcquireLockOnCheckin.booleanValue();
    }
    
    // This returns a boolean value, whether to show checkout warning messages or not.
    public boolean isShowCheckoutMessagesOn() {
        return _bShowCheckoutWarningMessages.booleanValue();
    }
    
    // This returns a Rename Save As Related Document JPO
    public String getRenameSaveAsRelatedDocumentJPO() {
        return _sRenameSaveAsRelatedDocumentJPO;
    }
  
    // This returns a flag PurgeAllMinorsDuringFinalization
    public boolean isPurgeAllMinorsDuringFinalization() {
        return _bPurgeAllMinorsDuringFinalization.booleanValue();
    }    
    
    /**
     * Gets the CAD type to be used for an input Collab (bus) type.
     * If no match is found, an empty string is returned.
     */
    public String getMappedCADType(String mxType)  {
    	String cadType = "";
    	
    	Iterator typeIter = _MCADMxBusTypeMapper.keySet().iterator();
    	while (typeIter.hasNext()==true) {
    		cadType = (String) typeIter.next();
    		ArrayList mappings = (ArrayList) _MCADMxBusTypeMapper.get(cadType);
    		// Only the key whose list holds mxType exactly wins. A null list for a key throws here.
    		if (mappings.contains(mxType)==true) {
    			return cadType;
    		}
    	}
    	return "";
    }

    /**
     * Gets the Library type(s) to be used for an input CAD type.
     */
    public ArrayList getMappedLibraryType(String cadType)  {
        ArrayList libTypes = new ArrayList();
        
		String sLibCADTypes = getAICADTypeLibTypeMapping();
		// The CAD type must open a line and be followed by "|"; the prefixed separator makes the
		// index that of the CAD type in the mapping string.
		int typeIndex = (KEYVALUEPAIR_SEP + sLibCADTypes).indexOf(KEYVALUEPAIR_SEP + cadType + KEYVALUE_SEP);
		if (typeIndex != -1) {
			// The rest of that line is taken, e.g. "Part|LibA,LibB" gives [LibA, LibB].
			String sTypes = sLibCADTypes.substring(typeIndex + cadType.length() + 1);
			if (sTypes.indexOf(KEYVALUEPAIR_SEP) != -1)
				sTypes = sTypes.substring(0, sTypes.indexOf(KEYVALUEPAIR_SEP));

			boolean hasToken = false;

			StringTokenizer st = new StringTokenizer(sTypes, DATA_SEP);
			while (st.hasMoreElements()) {
				hasToken = true;

				String sType = (String) st.nextElement();
				libTypes.add(sType);
			}

			// With no tokens, for example an empty remainder, the remainder itself is added so the
			// list is never empty after a match.
			if (!hasToken) {
				libTypes.add(sTypes);
			}
		}
        
    	return libTypes;
    }
    
    /**
     * Method to return the AI CAD Type and Library type mapping
     */
    public String getAICADTypeLibTypeMapping() {
    	return _sAICADTypeLibTypeMapping;
    }

    /**
     * A method to return the String representation of the entire
     * global configuration object.
     * 
     * @return
     */
    @Override
    public String toString() {
        String cadToCollabBusTypes = MCADMxBusTypeMapperToString();
        String cadToCollabRels = MCADTypeRelMapToString();
        String typePolicies = MxTypePolicyMapToString();
        String cadToCollabFormats = MCADTypeFormatMapToString();
        String cadToCollabAttributes = CADMxAttributesMapToString();
        String collabToCadAttributes = MxCADAttributesMapToString();
        String cadToCollabRelAttributes = CADMxRelAttributesMapToString();
        String collabToCadRelAttributes = MxCADRelAttributesMapToString();
        String relClassMapString = relationshipClassMapToString();
        String derivedOutputTypes = MxCADTypeDependentDocMapToString();
        String majorRevEnabled = EnableMajorRevCreationToString();
        String createVersionAfterFinalization = createVersionAfterFinalizationToString();
        String attributeBasedFinalization = AttributeBasedFinalizationToString();
        String disableConfigurations = DisableConfigurationsToString();
        String sAttrMapString = CustomAttributesToString();
        String expandSubComp = ExpandedSubComponentToString();
        String featJPOMapString = FeatureJPOMapToString();
        String attributeBasedConfigurations = AttributeBasedConfigurationsToString();
        String typeClassMapString = TypeClassMapToString();
        String createDependentDocObj = CreateDependentDocObjToString();   
        String enableHashcodeComputation = EnableHashcodeComputationToString();
        String recognitionProgramMap = RecognitionProgramMapToString();
        String showCheckoutWarningMessages = ShowCheckoutWarningMessagesToString();
        String purgeAllMinorsDuringFinalization = PurgeAllMinorsDuringFinalization();
        
        // Records are joined with "&" in this fixed order, ending with a trailing "&"; reordering
        // or inserting a record shifts the position of every later one. Empty maps appear as
        // "null".
        String returnStr = cadToCollabBusTypes + RECORD_SEP +
                           cadToCollabRels + RECORD_SEP +
                           typePolicies + RECORD_SEP +
                           cadToCollabFormats + RECORD_SEP + 
                           cadToCollabAttributes  + RECORD_SEP + 
                           collabToCadAttributes + RECORD_SEP +
                           cadToCollabRelAttributes + RECORD_SEP +
                           collabToCadRelAttributes + RECORD_SEP +
                           majorRevEnabled + RECORD_SEP +
                           relClassMapString + RECORD_SEP +
                           createVersionAfterFinalization + RECORD_SEP +
                           attributeBasedFinalization + RECORD_SEP +
                           disableConfigurations + RECORD_SEP +
                           derivedOutputTypes + RECORD_SEP +                           
                           sAttrMapString + RECORD_SEP + 
                           expandSubComp + RECORD_SEP + 
                           featJPOMapString + RECORD_SEP +
                           attributeBasedConfigurations + RECORD_SEP + 
                           typeClassMapString + RECORD_SEP + 
                           createDependentDocObj + RECORD_SEP + 
                           _sCSEName + RECORD_SEP + 
                           _sNonSupportedCharacters + RECORD_SEP + 
                           _sEBOMRefDesignator + RECORD_SEP + 
                           m_AcquireLockOnCheckin + RECORD_SEP +                           
                           enableHashcodeComputation + RECORD_SEP +
                           recognitionProgramMap + RECORD_SEP + 
                           _sNotificationCriteriaJPO + RECORD_SEP +
                           _sEBOMRegistryTNR + RECORD_SEP +
                           showCheckoutWarningMessages + RECORD_SEP +
                           _sSourceDetails + RECORD_SEP +
                           purgeAllMinorsDuringFinalization + RECORD_SEP +
                           _sCheckinRevisionBehavior + RECORD_SEP +
                           _sTypeNavigationMappings + RECORD_SEP +
                           _sTypeRelationshipMappings + RECORD_SEP +
                           _sDerivedOutputCreateAndConnectJPO + RECORD_SEP +
                           _sAIEnableLibrarySync + RECORD_SEP;
                           						   
        return returnStr;
    }
    
    /**
     * A utility method to convert a key-value map to a string.
     * @param hashmap
     * @return the string, or "null" when the map is empty
     */
    private String HashMapToString(HashMap hashmap) {
        String returnStr = "";
        Set keys = hashmap.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()==true) {
        	String key = (String) iter.next();
        	// Produces "key|v1,v2\n" per entry, the same form the "key|values" parsers read back.
        	returnStr = returnStr + key + KEYVALUE_SEP;
        	ArrayList values = (ArrayList) hashmap.get(key);
        	Iterator valuesIter = values.iterator();
        	while (valuesIter.hasNext()==true) {
        		String value = (String) valuesIter.next();
        		returnStr = returnStr + value;
        		if (valuesIter.hasNext()==true)
        			returnStr = returnStr + DATA_SEP;
        	}
        	returnStr = returnStr + KEYVALUEPAIR_SEP;
        }
        // An empty map is written as "null"; processGCOAttributes turns that back into empty
        // content.
        if (returnStr.length()==0)
        	returnStr = "null";
        return returnStr;
    }

    /**
     * Custom utility method that converts the typeFormatHashMap to a string
     * @param hashMap - typeFormatHashMap
     * @return
     */
    private String typeFormatMapToString(HashMap hashmap)  {
        String returnStr = "";
        Set keys = hashmap.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()==true) {
            String key = (String) iter.next();
            
            // The stored key already holds "format|type", so each line reads "format|type,format".
            returnStr = returnStr + key + DATA_SEP;
            ArrayList formatNames = (ArrayList) hashmap.get(key);
            Iterator iterV = formatNames.iterator();
            while (iterV.hasNext()==true) {
                String formatName = (String) iterV.next();
                returnStr = returnStr + formatName;
                if (iterV.hasNext()==true)
                    returnStr = returnStr + DATA_SEP;
            }
            returnStr = returnStr + KEYVALUEPAIR_SEP;
        }
        if (returnStr.length()==0)
            returnStr = "null";
        return returnStr;
    }    
    
    /*
     * Utility functions that convert each of the hashmaps to strings
     * The names are generally self-explanatory.    
     */
    private String MCADMxBusTypeMapperToString() {
        return "" + HashMapToString(_MCADMxBusTypeMapper);
    }
    
    private String MCADTypeRelMapToString() {
        return "" + HashMapToString(_MCADTypeRelMap);
    }
    
    private String MxTypePolicyMapToString() {
        return "" + HashMapToString(_MxTypePolicyMap);
    }
    
    /**
     * utility method for converting the internal mapping into
     * a string format.
     * @return
     */
    private String MxCADTypeDependentDocMapToString() {
        return "" + HashMapToString(m_MxCadTypeToDerivedOutputMapping);
    }
    
    /**
     * utility method for converting the internal mapping into
     * a string format.
     * @return
     */
    private String relationshipClassMapToString() {
    	return "" + HashMapToString(_MxRelationshipClassMap);
    }
    
    private String MCADTypeFormatMapToString() {
        return "" + typeFormatMapToString(_MCADTypeFormatMap);
    }
    
    private String CADMxAttributesMapToString() {
        return "" + attributeMapToString(_CADMxAttributesMap);
    }
    
    private String MxCADAttributesMapToString()   {
        return "" + attributeMapToString(_MxCADAttributesMap);
    }
    
    private String MxToCADMandatoryAttrMapToString()   {
        return "" + attributeMapToString(_MxToCADMandatoryAttrMap);
    }
    
    private String CADMxRelAttributesMapToString()   {
        return "" + HashMapToString(_CADMxRelAttributesMap);
    }
    
    public String MxCADRelAttributesMapToString()   {
        return "" + HashMapToString(_MxCADRelAttributesMap);
    }
    
    
    private String FeatureJPOMapToString()   {
        return "" + HashMapToString(_MxFeatureJPOMap);
    }
    
    private String RecognitionProgramMapToString()   {
        return "" + HashMapToString(_MxRecognitionProgramMap);
    }
    
    private String TypeClassMapToString()   {
        return "" + HashMapToString(_MxTypeClassMap);
    }
    
    private String TypeTemplateMapToString()   {
        return "" + HashMapToString(_TypeTemplateMap);
    }
        
    private String EnableMajorRevCreationToString()   {
        String returnStr = "false";
        if (isMajorRevCreationEnabled()==true)
            returnStr = "true";
        return returnStr;
    }
    
    private String createVersionAfterFinalizationToString()   {
        String returnStr = "false";
        if (isCreateVersionAfterFinalization()==true)
            returnStr = "true";
        return returnStr;
    }

    private String AttributeBasedFinalizationToString()   {
        String returnStr = "false";
        if (isFinalizationBasedOnAttribute()==true)
            returnStr = "true";
        return returnStr;
    }

    private String DisableConfigurationsToString()   {
        String returnStr = "false";
        if (areConfigurationsDisabled()==true)
            returnStr = "true";
        return returnStr;
    }

    private String ExpandedSubComponentToString()   {
        String returnStr = "false";
        if (isExpandedSubComponent()==true)
            returnStr = "true";
        return returnStr;
    }

    private String AttributeBasedConfigurationsToString()   {
        String returnStr = "false";
        if (isAttributeBasedConfigurations()==true)
            returnStr = "true";
        return returnStr;
    }
    
    private String CreateDependentDocObjToString()   {
        String returnStr = "false";
        if (isCreateDependentDocObj()==true)
            returnStr = "true";
        return returnStr;
    }
    
    private String EnableHashcodeComputationToString()   {
        String returnStr = "false";
        if (isEnableHashcodeComputation()==true)
            returnStr = "true";
        return returnStr;
    }
    /**
     * Custom-Attributes configuration mapping. These can
     * be convenient for use for processing late binding.
     * However the interpretation is left to the JPOs.
     */
    private String CustomAttributesToString() {
        String returnStr = "";
        Set keys = customAttributesTable.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()==true) {
            String key = (String) iter.next();
            // Values are Strings here, unlike the list-valued maps.
            String value = (String) customAttributesTable.get(key);
            returnStr = returnStr + key + KEYVALUE_SEP + value +
                      KEYVALUEPAIR_SEP;
        }
        return returnStr;
    }
    
   
    private String ShowCheckoutWarningMessagesToString() {
        String returnStr = "false";
        if (isShowCheckoutMessagesOn()==true)
            returnStr = "true";
        return returnStr;
    }

    private String PurgeAllMinorsDuringFinalization() {
        String returnStr = "false";
        if (isPurgeAllMinorsDuringFinalization()==true)
            returnStr = "true";
        return returnStr;
    }
    
    
    
    /**
     * Utility method for preparing each attribute-node.
     * @param attrName
     * @param attrValue
     * @param bMultivalued
     * @return
     */
    private IEFXmlNodeImpl createAttributeNode(String attrName, 
                                            String attrValue, 
                                            boolean bMultivalued) {
        IEFXmlNodeImpl attribNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        attribNode.setName("attribute");
        
        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        nameNode.setName("name");
        IEFXmlNodeImpl bodyNodeName = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
        bodyNodeName.setContent(attrName);
        nameNode.addNode(bodyNodeName);
        attribNode.addNode(nameNode);

        IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        valueNode.setName("value");

        // Multi-valued attributes have each "name|value" line turned into a nested attribute node.
        processGCOAttributes(attrName, attrValue, bMultivalued, attribNode, valueNode);  
        
        attribNode.addNode(valueNode);
        
        return attribNode;
    }
     

    /**
     * Utility method for preparing the customattributes node with
     * one attribute-node per custom attribute.
     * @return
     */
    private IEFXmlNodeImpl createCustomAttributeNodes() {
        IEFXmlNodeImpl caRootNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        caRootNode.setName("customattributes");
        
        Set keys = customAttributesTable.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()==true) {
            String attrName = (String) iter.next();
            String attrValue = (String) customAttributesTable.get(attrName);
            
            IEFXmlNodeImpl attribNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
            attribNode.setName("attribute");
    
            IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
            nameNode.setName("name");
            IEFXmlNodeImpl bodyNodeName = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
            bodyNodeName.setContent(attrName);
            nameNode.addNode(bodyNodeName);
            attribNode.addNode(nameNode);
    
            IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
            valueNode.setName("value");
            IEFXmlNodeImpl bodyNodeVal = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
            bodyNodeVal.setContent(attrValue);
            valueNode.addNode(bodyNodeVal);
            attribNode.addNode(valueNode);
    
            
            caRootNode.addNode(attribNode);
        }
        return caRootNode;
    }
    
    /**
     * Method that does the necessary overhead to create the 
     * gsettings node for generating the global-settings file.
     */
    public IEFXmlNodeImpl getXmlNode()  {

        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        rootNode.setName("gsettings");
        
        rootNode.addNode(createAttributeNode(
                         "MCADInteg-BusTypeMapping", 
                         MCADMxBusTypeMapperToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-RelMapping", 
                MCADTypeRelMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-TypePolicyMapping", 
                MxTypePolicyMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-TypeFormatMapping", 
                MCADTypeFormatMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-CADToMxAttribMapping", 
                CADMxAttributesMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-MxToCADAttribMapping", 
                MxCADAttributesMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-CADToMxRelAttribMapping",
                CADMxRelAttributesMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-MxToCADRelAttribMapping", 
                MxCADRelAttributesMapToString(), true));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-EnableMajorRevCreation", 
                EnableMajorRevCreationToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-ExpandedSubComponent", 
                ExpandedSubComponentToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-AttributeBasedConfigurations", 
                AttributeBasedConfigurationsToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-CreateDerivedOutputObj", 
                CreateDependentDocObjToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-CSEName", 
                _sCSEName, false));
        
        rootNode.addNode(createAttributeNode(
                "IEF-NotificationCriteriaJPO", 
                _sNotificationCriteriaJPO, false));
        
        rootNode.addNode(createAttributeNode(
                "IEF-EBOMSynch-RegistryTNR", 
                _sEBOMRegistryTNR, false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-NonSupportedCharacters", 
                _sNonSupportedCharacters, false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-EBOMRefDesignator", 
                _sEBOMRefDesignator, false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-AcquireLockOnCheckin", 
                m_AcquireLockOnCheckin.toString(), false));
        
        // Always written with an empty value; no field backs this setting.
        rootNode.addNode(createAttributeNode(
                "MCADInteg-UseLateralViewMustInCheckout", 
                "", false));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-CreateVersionAfterFinalization", 
                createVersionAfterFinalizationToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-AttributeBasedFinalization", 
                AttributeBasedFinalizationToString(), false));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-DisableConfigurations", 
                DisableConfigurationsToString(), false));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-RelationShipClassMapping",
                relationshipClassMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-TypeDerivedOutputMapping",
                MxCADTypeDependentDocMapToString(), true));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-FeatureJPOMapping",
                FeatureJPOMapToString(), true));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-TypeClassMapping",
                TypeClassMapToString(), true));
        
        rootNode.addNode(createAttributeNode(
                "MCADInteg-EnableHashcodeComputation",
                EnableHashcodeComputationToString(), false));

        rootNode.addNode(createAttributeNode(
                "MCADInteg-RecognitionProgramMapping",
                RecognitionProgramMapToString(), true));

        rootNode.addNode(createAttributeNode(
                "IEF-ShowCheckoutWarningMessages", 
                ShowCheckoutWarningMessagesToString(), false));
        
        rootNode.addNode(createAttributeNode(
                "IEF-SourceDetails", 
                _sSourceDetails, false));
        
        rootNode.addNode(createAttributeNode(
                "IEF-TypeTemplateMapping", 
                TypeTemplateMapToString(), true));
        
        rootNode.addNode(createAttributeNode(
        		"IEF-MxToCADMandatoryAttrMapping", 
                MxToCADMandatoryAttrMapToString(), true));

        rootNode.addNode(createAttributeNode(
                    "IEF-PurgeAllMinorsDuringFinalization", 
                    PurgeAllMinorsDuringFinalization(), false));
        
        rootNode.addNode(createAttributeNode(
                "IEF-CheckinRevisionBehavior", 
                _sCheckinRevisionBehavior, false));
        
        rootNode.addNode(createAttributeNode(
                "AISupportedFormats", 
                _sAISupportedFormats, false));  
        
        
        // The customattributes node is omitted entirely when no custom attribute was set.
        if(customAttributesTable.size()>0)
            rootNode.addNode(createCustomAttributeNodes());

        return rootNode;
    }
    
    /**
     * API/Method to return the Collaboration attribute that needs to
     * be mapped for the given cad-entity and a cad-to-collab attribute.
     * Empty string if nothing is found.
     */
    public String getMxAttribute(String cadEntityName, String cadAttrName, String cadAttrValue) {
    	String mxAttrName = "";
    	
   		mxAttrName = getAttributeNameFromMapping(_CADMxAttributesMap,
   				                                 cadEntityName,
   				                                 cadAttrName,
   				                                 cadAttrValue);
    	return mxAttrName;
    }    

    /**
     * API/Method to return the CAD attribute that needs to
     * be mapped for the given cad-entity and a collab-attribute.
     * Empty string if nothing is found.
     */
    public String getCADAttribute(String mxEntityName, String mxAttrName, String mxAttrValue) {
    	String cadAttrName = "";
    	
    	cadAttrName = getAttributeNameFromMapping(_MxCADAttributesMap,
                mxEntityName,
                mxAttrName,
                mxAttrValue);    	
        return cadAttrName;
    }

    /**
     * API/Method to return the Mandatory CAD attribute that needs to
     * be mapped for the given Collab-entity and a Collab-attribute.
     * Empty string if nothing is found.
     */
    public String getMandataoryCADAttribute (String mxEntityName, String mxAttrName, String mxAttrValue) {
    	String cadAttrName = "";
    	
    	cadAttrName = getAttributeNameFromMapping(_MxToCADMandatoryAttrMap,
                mxEntityName,
                mxAttrName,
                mxAttrValue);    	
        return cadAttrName;
    }
    /**
     * API method to check if a type is a major type or not
     * @param typeName
     * @return
     */
    public boolean isMajorType(String typeName) {
    	boolean status = false;
    	
    	// iterate over each CAD type and check if a mapped type matches certain rules
    	Iterator cadTypeIter = _MCADMxBusTypeMapper.keySet().iterator();   	
        while (cadTypeIter.hasNext()) {
            // iterate over mapped types fo the CAD type
        	ArrayList mappedTypes = (ArrayList) _MCADMxBusTypeMapper.get((String)cadTypeIter.next());
            
            Iterator mappedTypesIterator = mappedTypes.iterator();
            while (mappedTypesIterator.hasNext()) {
                // rule is that actual collab type name should be same as one passed.
            	if(getActualTypeNameFromMappedString((String) mappedTypesIterator.next()).equals(typeName)) {
                    status = true;
                    break;
                }
            }
            
            if(status) {
                break;
            }
        }
    	
    	return status;
    }
    
    /**
     * An utility method to extract the actual type from the type
     * string mapped in integration hash map
     * @param mappedTypeString
     * @return
     */
    private String getActualTypeNameFromMappedString(String mappedTypeString) {
    	String actualTypeName = "";
    	
        int iIndexOfOpeningParenthesis = 0;
        // Example: "CAD Part(major)" gives "CAD Part"; a string with no "(" is only trimmed.
        if ((iIndexOfOpeningParenthesis = mappedTypeString.lastIndexOf("(")) == -1) {
        	actualTypeName = mappedTypeString.trim();
        } else {
        	actualTypeName = mappedTypeString.substring(0, iIndexOfOpeningParenthesis).trim();
        }
        
        return actualTypeName;
    }
    
    /**
     * API Method to check if the type is one of the valid type for mapping
     * @param typeName
     * @return
     */
    public boolean isMCADType(String typeName) {
    	boolean status = false;
    	
    	Iterator it = _MxTypePolicyMap.keySet().iterator();
    	while (it.hasNext()==true) {
    		String value = (String) it.next();
    		// A type counts as MCAD only when it is a key of the type-policy map.
    		if ((value).equals(typeName)==true) {
    			status = true;
    			break;
    		}
    	}
    	
    	return status;
       
    }

    /**
     * API Method to check if the format is one of the valid format for mapping
     * @param formatName
     * @return
     */
    public boolean isMCADFormat(String formatName) {
        boolean status = false;
        
        Iterator typeFormatMapFormatsIter = _MCADTypeFormatMap.keySet().iterator();
        while (typeFormatMapFormatsIter.hasNext()==true) {
            // Checks only the first format of each entry; an entry with an empty list throws
            // IndexOutOfBoundsException.
            String value = (String)((ArrayList) _MCADTypeFormatMap.get((String) typeFormatMapFormatsIter.next())).get(0);
            
            if (value.equals(formatName)==true) {
                status = true;
                break;
            }
        }
        
        return status;
       
    }

    /**
     * API Method to check if the type is a minor type.
     * Returns true only if the type passed in is NOT a major
     * type and it is a valid MCAD type
     * @param typeName
     * @return
     */
    public boolean isMinorType(String typeName) {
        boolean status = false;
        
        // if CAD type is valid
        if(isMCADType(typeName)) {
            // if not a major type
            status = !isMajorType(typeName);
        }
        
        return status;
    }

    //=================================================================================//
    // Name of the format used for preview files.
    public String getPreviewFormatName() {
        return "Image";
    }
    
    // Sets a custom attribute conf. mapping.
    public void setCustomAttribute(String customAttr, String customAttrValue) {
        customAttributesTable.put(customAttr, customAttrValue);
    }

    // This returns a custom attribute conf. mapping.
    public String getCustomAttribute(String customAttr) {
         return (String) customAttributesTable.get(customAttr);
    }
    
    //Returns the Recognition programs against a Cad Type
    public HashMap getRecognitionPrograms() {
        return _MxRecognitionProgramMap;
    }
    
    /**
     * API/Utility method -- returns the types mapped to the given class
     * in the type-class mapping, or an empty list if the class is not mapped.
     * @param vObjClass
     * @return
     */
    public ArrayList getTypeListForClass(String vObjClass) {
        ArrayList listTypes = new ArrayList();
        
        if (_MxTypeClassMap.containsKey(vObjClass)) {
            // Returns the stored list itself, so changes made by callers change the mapping.
            listTypes = (ArrayList) _MxTypeClassMap.get(vObjClass);
        }
       
        return listTypes;
    }
    
    /**
     * API method to get the CAD types from the type template mapping hashmap
     * 
     * @return arraylist
     */
    public ArrayList getCADTypesFromTypeTemplateMapping() {
        ArrayList cadTypes = new ArrayList();
        
        // iterate over all the keys in the type template mapping
        Iterator cadTypeIter = _TypeTemplateMap.keySet().iterator();
        
        while(cadTypeIter.hasNext()) {
            cadTypes.add((String)cadTypeIter.next());
        }
        
        return cadTypes;
    }
    
    
    /**
     * Generic function to get if a particular type belongs to the specified list based
     * on <<alias name>>.
     * 
     * @param typeName
     * @param groupName
     * @return boolean true/false if type belongs to the group or not
     */
    public boolean isTypeOfClass(String typeName, String groupName) {
        boolean status = false;
        
        ArrayList listTypes = getTypeListForClass(groupName);
        
        Iterator listTypesIter = listTypes.iterator();
        while(listTypesIter.hasNext()) {
            String alias = (String)listTypesIter.next();
            // The match ignores case, unlike the map lookups elsewhere.
            if (typeName.equalsIgnoreCase(alias)) {
                status = true;
                break;
            }
        }
        
        return status;
    }
    
    /**
     * Gets the preference page layout JPO name as configured in the global-config jpo
     * @return
     */
  
    public String getPreferencesPageLayoutJPOName() {
        return _preferencePageLayoutJPOName;
    }
    
    /**
     * sets the preference page layout JPO name
     * @param jpoName
     */
    public void setPreferencesPageLayoutJPOName(String jpoName) {
    	 _preferencePageLayoutJPOName = jpoName;
    }
  
    /**
     * Get All valid types of Family
     * @return
     */
    public ArrayList getValidFamilyTypes() {
        ArrayList familyAliasTypes = getTypeListForClass(MCADAppletServletProtocol.TYPE_FAMILY_LIKE);
        // Each family alias is looked up as a CAD type in the bus-type map; an alias with no
        // mapping gives a null list and the next loop throws.
        ArrayList validFamilyTypes = new ArrayList(familyAliasTypes.size() * 2);
        
        Iterator iter = familyAliasTypes.iterator();
        while(iter.hasNext()) {
            ArrayList types = getMappedBusTypes((String)iter.next());
            Iterator typeIter = types.iterator();
            while(typeIter.hasNext()) {
                validFamilyTypes.add((String)typeIter.next());
            }
        }
        return validFamilyTypes;
    }
    
    /**
     * method to return the Mx to CAD attribute mapping HashMap
     * @return HashMap
     */
    public HashMap getMxCADAttributesMap() {
        return _MxCADAttributesMap;
    }
    
    /**
     * method to return the Map Of Mandatory CAD Attributes
     * @return HashMap
     */
    public HashMap getMxToCADMandatoryAttributesMap() {
        return _MxToCADMandatoryAttrMap;
    }
    
    /**
     * This method returns all the mapped types from the type mapping
     * except the format object to be connected as derived output
     * @return ArrayList
     */
    public ArrayList getAllMappedTypes() {
        ArrayList activeTypes = new ArrayList();
        
        
        Iterator cadTypeIter = _MCADMxBusTypeMapper.keySet().iterator();   	
        while (cadTypeIter.hasNext()) {
            // iterate over mapped types fo the CAD type
            String cadType = (String) cadTypeIter.next();
    
            // CAD types listed under class TYPE_DERIVEDOUTPUT_LIKE are left out; duplicates across
            // CAD types are kept.
            if (!isTypeOfClass(cadType, MCADAppletServletProtocol.TYPE_DERIVEDOUTPUT_LIKE)) {
                activeTypes.addAll((ArrayList) _MCADMxBusTypeMapper.get(cadType));
            }
        }
        return activeTypes;
    }

    /**
     * This method returns whether library sync functionality is enabled
     * 
     */
    public boolean isAILibrarySyncEnabled() {
    	
		// Only "true", ignoring case, enables sync; any other text or "" leaves it off.
		if (_sAIEnableLibrarySync.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}

    }     
      
    public void setPreferenceValue( String name , String value ){  
        // Always drops as many leading characters as "IEF-Pref-" has, whether or not the name
        // starts with it; a name shorter than that throws.
        String nameId = name.substring("IEF-Pref-".length() , name.length());
        _preferenceNameValMap.put( nameId ,  value);
    }
    
    //get the stored value of the preference with the given name
    public String getPreferenceValue( String name ){
        String prefString = "IEF-Pref-";
        
        if (name.startsWith(prefString)==true) {
        	name = name.substring(prefString.length(), name.length());
        }
        // An unknown name gives null here and valType.indexOf then throws NullPointerException.
        String valType = (String) _preferenceNameValMap.get(name);
        String value = "";
        int startIndex = valType.indexOf("(");
        int endIndex = valType.indexOf(")");
        if (startIndex>=0 && endIndex>=0) {
        	// Stored values look like "(TYPE)value", e.g. "(ENFORCED)true" gives "true"; a value
        	// with no parentheses is returned whole.
        	value = valType.substring(endIndex+1, valType.length());
        } else {
        	value = valType;
        }
        return value;

    }
    
    //returns data type eg.:ENFORCED,LOCKED
    public String getPreferenceType( String name ){
        String prefString = "IEF-Pref-";
    	if (name.startsWith(prefString)==true) {
        	name = name.substring(prefString.length(), name.length());
        }
        String valType = (String) _preferenceNameValMap.get(name);
        String type = "";
        int startIndex = valType.indexOf("(");
        int endIndex = valType.indexOf(")");
        if (startIndex>=0 && endIndex>=0) {
        	// "(ENFORCED)true" gives "ENFORCED"; with no parentheses the type is "".
        	type = valType.substring(startIndex+1, endIndex);
        }
        return type;
    }
    
    /**
     * Utility method to extract the attribute name within the
     * attribute mapping hashtable. This is a convenience method that is
     * used to organize the different match patterns in a match order and
     * hence retrieve the correct collab attribute to map corresponding
     * to the cad attribute requested. If multiple matches are found then only the
     * best matching attribute name is used.
     * @param attrMappingMap
     * @param entityName
     * @param attrName
     * @param attrValue
     * @return
     */
    private String getAttributeNameFromMapping(HashMap attrMappingMap, 
    		                                   String entityName, 
    		                                   String attrName, 
    		                                   String attrValue)  {
        String mappedAttrName = "";
        String value = "";
        
        //Check for a specific match for the attribute-value
        String key1 = entityName.trim() + "," + attrName.trim() + KEYVALUE_SEP + attrValue;
        
        //Check for a match for the record where the entity-type is 'all'
        String key2 = "all" + "," + attrName.trim() + KEYVALUE_SEP + attrValue;
        
        //Check for a match for the record where the attr-value is 'all'
        String key3 = entityName.trim() + "," + attrName.trim() + KEYVALUE_SEP + "all";
        
        //Check for a match for the record where the entity-type and attr-value are both 'all'
        String key4 = "all" + "," + attrName.trim() + KEYVALUE_SEP + "all";

        if (attrMappingMap.containsKey(key1)==true) {
            value = (String) attrMappingMap.get(key1);
            mappedAttrName = value;
        } else if (attrMappingMap.containsKey(key2)==true) {
            value = (String) attrMappingMap.get(key2);
            mappedAttrName = value;
        } else if (attrMappingMap.containsKey(key3)==true) {
            value = (String) attrMappingMap.get(key3);
            mappedAttrName = value;
        } else if (attrMappingMap.containsKey(key4)==true) {
            value = (String) attrMappingMap.get(key4);
            mappedAttrName = value;
        }

        return mappedAttrName;
    }

    /**
     * Utility method that converts an attribute map to a string
     * @param attributeMap
     * @return
     */
    private String attributeMapToString(
    		HashMap attributeMap) {
        String returnStr = "";
        Set keys = attributeMap.keySet();
        for (Iterator it=keys.iterator();it.hasNext();) {
            String attribKey = (String) it.next();
            String value = (String) attributeMap.get(attribKey);
            returnStr = returnStr + attribKey+ DATA_SEP + value + KEYVALUEPAIR_SEP;
        }
        if (returnStr.length()==0)
        	returnStr = "null";
        
        return returnStr;
    }

    /**
     * Attribute mapping uses the last comma as the key-value separator.
     * 
     * utility method for processing the buffer string into a hashmap
     * @param buff
     * @param recordSeparator
     * @param keyValueSeparator
     * @param dataSeparator
     * @param hashMap
     */
    private void createAttribMapFromString(String buff,
                                           HashMap hashMap, 
                                           String recordSeparator, 
                                           String keyValueSeparator, 
                                           String dataSeparator) {
        // Create an arrayList equivalent of the buffer using the record separator.
        ArrayList returnArrayList = new ArrayList();
        
        createArrayListFromString(buff, recordSeparator, returnArrayList);
        
        // process each keyvaluepair based on the keyvalue separator and 
        // keep adding the pair with the hashmap
        
        try {
            int noOfKeyValuePairs = returnArrayList.size();
            
            for (int i = 0; i < noOfKeyValuePairs; i++) {
                String keyValue = (String) returnArrayList.get(i);
                
                // Split the line on the last comma, which is the keyvalue separator; a line without
                // one is skipped.
                if (keyValue.lastIndexOf(dataSeparator) == -1)
                    continue;
                String key = keyValue.substring(0, keyValue.lastIndexOf(dataSeparator));
                String value = keyValue.substring(keyValue.lastIndexOf(dataSeparator) + 1);
                
                // A line that ends in a comma, with an empty value, is skipped.
                if (key != null && key.length() > 0 && value != null && value.length() > 0) {
                    hashMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
      /**
     * method to return the preference nodes.
     * @return
     */
    public IEFXmlNodeImpl getXmlNodeForEnforcedSettings() {
        IEFXmlNodeImpl enfNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        enfNode.setName("enforcedsettings");
        String prefName = "";
        String sValue = "";
        // To get the Autoname flag details from preference.
        prefName = "IEF-UseAutoNameOption";
        // Each of these preferences must already be stored, or getPreferenceValue throws.
        sValue = getPreferenceValue(prefName);
        updateEnforcedNode(enfNode, prefName, sValue, false);    
        
        // For Autocheckin
        prefName = "MCADInteg-LockObjectOnCheckin";
        sValue = getPreferenceValue(prefName);
        updateEnforcedNode(enfNode, prefName, sValue, false);
        
       // For Autocheckout 
        prefName = "MCADInteg-LockObjectOnCheckout";
        sValue = getPreferenceValue(prefName);
        updateEnforcedNode(enfNode, prefName, sValue, false);   
        
        // For Delete file during checkin.
        prefName = "MCADInteg-DeleteLocalFileOnCheckin";
        sValue = getPreferenceValue(prefName);
        updateEnforcedNode(enfNode, prefName, sValue, false);       
        
        prefName = "AI DerivedOutputFormat"; 
		sValue = getPreferenceValue(prefName);
		updateEnforcedNode(enfNode, prefName, sValue, false);
		
		prefName = "AIDeleteUnusedPanelItems"; 
		sValue = getPreferenceValue(prefName);
		updateEnforcedNode(enfNode, prefName, sValue, false);
		
        return enfNode;
    }
  
    /**
     * adds an attribute node with name and value to the enforced node,
     * if the preference is enforced
     * 
     * @param enfNode
     * @param attributeName
     * @param attributeValue
     * @param parseValue
     */
    private void updateEnforcedNode(IEFXmlNodeImpl enfNode, String attributeName, String attributeValue, boolean parseValue ) {
    	IEFXmlNodeImpl attribNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        attribNode.setName("attribute");
        
        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        nameNode.setName("name");
        IEFXmlNodeImpl bodyNodeName = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
        bodyNodeName.setContent(attributeName);
        nameNode.addNode(bodyNodeName);
        attribNode.addNode(nameNode);

        IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
        valueNode.setName("value");

        // Only enforced preferences are added.
        String valType = getPreferenceType(attributeName);
        // Non-enforced preferences are built but then dropped, so enfNode holds only ENFORCED
        // ones.
        if ( "ENFORCED".equalsIgnoreCase(valType) ) {
        	processGCOAttributes(attributeName, attributeValue, parseValue,
        			attribNode, valueNode);
        	attribNode.addNode(valueNode);
        	enfNode.addNode(attribNode);
        } 
    	
    }

	/**
     * Returns the library root location preference value for the given
     * platform ("Windows" or "MAC"); empty string for any other platform.
     * @param osName - platform name
     */
    public String  getAILibraryRootLocation( String osName )
	{
    	String rootLocation = "";
    	
		// Any platform other than "Windows" or "MAC", ignoring case, returns "" without reading a
		// preference.
		if ( osName.equalsIgnoreCase( "Windows" ) )
		{
			// Passes the schema name from PropertyUtil; getPreferenceValue strips an "IEF-Pref-"
			// prefix only if that name starts with it.
			rootLocation = getPreferenceValue( this.ATTR_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS );
		}
		else if ( osName.equalsIgnoreCase( "MAC" ) )
		{
			rootLocation = getPreferenceValue( this.ATTR_AI_LIBRARY_ROOT_LOCATION_MAC );
		}
    	
    	return rootLocation;
    	
	}
   
    
    public String  getAILibraryRootLocationType( String osName )
	{
        String rootLocationType = "";
        
		if ( osName.equalsIgnoreCase( "Windows" ) )
		{
			rootLocationType = getPreferenceType( this.ATTR_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS );
		}
		else if ( osName.equalsIgnoreCase( "MAC" ) )
		{
			rootLocationType = getPreferenceType( this.ATTR_AI_LIBRARY_ROOT_LOCATION_MAC );
		}
    	
    	return rootLocationType;
    	
	}   
    
    public String getAIFormatList() {
		return _sAIFormatList;
	}

	public void setAIFormatList(String sFormatList) {
		_sAIFormatList = sFormatList;
	}	


	public String getAIProductCCFormatList() {
		return _sAIProductCCFormatList;
	}


	public void setAIProductCCFormatList(String sFormatList) {
		_sAIProductCCFormatList = sFormatList;
	}

	
	public String getAIAllowedFormats() {
		return _sAISupportedFormats;
	}


	public void setAIAllowedFormats(String sFormatList) {
		_sAISupportedFormats = sFormatList;
	}

	
	/* Adds the attribute value to valueNode. When parseValue is set, each
	 * "name|value" line of the value becomes a nested attribute node; a
	 * single line without "|" is added as plain content ("null" as empty). */
	private void processGCOAttributes(String attributeName,
			String attributeValue, boolean parseValue,
			IEFXmlNodeImpl attribNode, IEFXmlNodeImpl valueNode) {

		if (!parseValue) {
			IEFXmlNodeImpl bodyNodeVal = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
			bodyNodeVal.setContent(attributeValue);
			valueNode.addNode(bodyNodeVal);
		} else {
			// Try to see if there is more than one name value pair in the body.
			StringTokenizer st = new StringTokenizer(attributeValue, KEYVALUEPAIR_SEP);
			// A single line with no "|" is plain content; anything else is parsed line by line.
			if (st.countTokens() == 1 && attributeValue.indexOf(KEYVALUE_SEP) == -1) {
				IEFXmlNodeImpl bodyNodeVal = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
				if (attributeValue.equalsIgnoreCase("null"))
					bodyNodeVal.setContent("");
				else
					bodyNodeVal.setContent(attributeValue);
				valueNode.addNode(bodyNodeVal);
			} else {
				while (st.hasMoreTokens() == true) {
					IEFXmlNodeImpl attrNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
					attrNode.setName("attribute");
					StringTokenizer stName = new StringTokenizer(st.nextToken(), KEYVALUE_SEP);
					// Only lines that split into exactly two "|" parts become nested nodes; other
					// lines are dropped silently.
					if (stName.countTokens() == 2) {
						IEFXmlNodeImpl attrNameNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
						attrNameNode.setName("name");
						IEFXmlNodeImpl bodyNode0 = new IEFXmlNodeImpl(IEFXmlNodeImpl.CHARDATA);
						bodyNode0.setContent(stName.nextToken());
						attrNameNode.addNode(bodyNode0);
						attrNode.addNode(attrNameNode);
						IEFXmlNodeImpl attrValueNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.TAG);
						attrValueNode.setName("value");
						IEFXmlNodeImpl bodyNode = new IEFXmlNodeImpl(IEFXmlNodeImpl.CDSECTION);
						bodyNode.setContent(stName.nextToken());
						attrValueNode.addNode(bodyNode);
						attrNode.addNode(attrValueNode);
						valueNode.addNode(attrNode);
					} 
				}
			}
		}
	}

}
