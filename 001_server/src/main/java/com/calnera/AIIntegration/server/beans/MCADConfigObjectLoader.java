/*
 * Loads a user's local configuration object and per-integration global configuration objects from
 * the Matrix database into in-memory MCADLocalConfigObject and MCADGlobalConfigObject instances.
 * The constructor stores the session context and logger, reads which integrations to ignore, and
 * then loads the local config at once: a JPO call makes sure the object exists, and its attributes
 * are then copied in. Later, getGlobalConfigObject looks up the global config's name for an
 * integration in that local config. It fills the attribute-name fields with getActualNamesForGCO,
 * opens the global object, and sends each attribute through setGlobalConfigAttribute to the
 * matching setter. Those name fields are shared state that must be filled before dispatch, so
 * every global load resolves them again first.
 */
package com.calnera.AIIntegration.server.beans;

import com.calnera.AIIntegration.server.ADSDomainConstants;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * Keeps the session, its context, the loaded local config and the resolved global-config attribute
 * names. Instances come only from the protected constructor, which loads the local config right
 * away, so getLocalConfigObject never sees a loader that has not tried to load.
 */
public class MCADConfigObjectLoader {

    /**
     * Session data kept for the later steps, which need its logger, resource bundle and localized
     * string lookup.
     */
    private MCADIntegrationSessionData integSessionData = null;

    /**
     * Assigned in the constructor before the local config is loaded, because the failure paths of
     * that load write through this logger.
     */
    private MCADServerLogger logger = null;

    /**
     * Set only when the JPO call returns a string starting with "true" and reading the object then
     * succeeds; otherwise null. While it is null, getGlobalConfigObject finds no global config
     * name and throws.
     */
    private MCADLocalConfigObject _LocalConf = null;

    /**
     * Context taken from the session at construction. getActualNamesForGCO and
     * getGlobalConfigObject use this field, while the other methods use the context passed in.
     */
    private Context _context = null;

    /**
     * Revision used to look up every global config object this loader reads.
     */
    private String _globalObjectRevision = "1";

    /**
     * Revision passed both to the JPO that adds the local config and to the lookup that reads it
     * back.
     */
    private String _localObjectRevision  = "1";

    /**
     * Handed to each new MCADLocalConfigObject. It keeps "MSOffice" only when reading the session
     * property throws.
     */
    private String ignoreIntegrations    = "MSOffice";

    /**
     * Each of these fields holds the database name of one global-config attribute. They start
     * empty and are filled by getActualNamesForGCO, and setGlobalConfigAttribute compares incoming
     * names against them with equals, so an unfilled field matches only an empty attribute name.
     */
    private String sMCADIntegBusTypeMapping                  = "";
    private String sMCADIntegTypeFormatMapping               = "";
    private String sMCADIntegRelMapping                      = "";
    private String sMCADIntegTypePolicyMapping               = "";
    private String sMCADIntegAttribMapping                   = "";
    private String sMCADIntegMxCADAttribMapping              = "";
    private String sMCADIntegMxCADTypeDerivedOutputMapping   = "";
    private String sMCADIntegCADMxRelAttribMapping           = "";
    private String sMCADIntegMxCADRelAttribMapping           = "";
    private String sMCADIntegEnableMajorRevCreation          = "";
    private String sMCADIntegRelationShipClassMapping        = "";
    private String sMCADIntegCreateVersionAfterFinalization  = "";
    private String sMCADIntegAttributeBasedFinalization      = "";
    private String sMCADIntegDisableConfigurations           = "";
    private String sMCADIntegExpandedSubComponent            = "";
    private String sMCADIntegFeatureJPOMapping               = "";
    private String sMCADIntegAttributeBasedConfigurations    = "";
    private String sMCADIntegTypeClassMapping                = "";
    private String sMCADIntegCreateDerivedOutputObj          = "";
    private String sMCADIntegCSEName                         = "";
    private String sNonSupportedCharacters                   = "";
    private String sMCADIntegEBOMRefDesignator               = "";
    private String sMCADIntegAcquireLockOnCheckin            = "";
    private String sMCADIntegRenameFilesInServer             = "";
    private String sMCADIntegEnableHashcodeComputation       = "";
    private String sPurgeAllMinorsDuringFinalization         = "";
    private String sMCADIntegRecognitionProgramMapping       = "";
    private String sIEFPreferencesPageLayoutJPO              = "";
    private String sIEFNotificationCriteriaJPO               = "";
    private String sIEFEBOMSyncRegistryTNR                   = "";
    private String sIEFTypeTemplateMapping                   = "";
    private String sIEFSourceDetails                         = "";
    private String sIEFShowCheckoutWarningMessages           = "";
    private String sIEFMxToCADMandatoryAttrMapping           = "";
    private String sIEFRenameSaveAsRelatedDocumentJPO        = "";
    private String sIEFCheckinRevisionBehavior               = "";
    private String sTypeNavigationMappings                   = "";
    private String sTypeRelationshipMappings                 = "";
    private String sDerivedOutputCreateAndConnectJPO         = "";
    /**
     * Names for the library-sync, format and colorway settings. They are filled the same way, some
     * from constants and some through the name lookup.
     */
    private String sAIEnableLibrarySync						 = "";
    private String sAICADTypeLibTypeMapping 				 = "";
    private String sAILibraryRootLocationMac 				 = "";
    private String sAILibraryRootLocationWindows 			 = "";
    private String sAIImageGenerationOption 				 = "";
    private String sAIFormatList	 						 = "";
    private String sAISupportedFormats	 					 = "";
    private String sAIDeleteUnusedPanelItems				 = "";
    private String sAIProductColorwayMapping				 = "";

    /**
     * @param iSessionData
     * @param iLogger
     */
    protected MCADConfigObjectLoader(MCADIntegrationSessionData iSessionData, MCADServerLogger iLogger){
        integSessionData = iSessionData;

        // Stored once here, so every later database call made through the field uses the session's
        // context as it was at construction.
        _context = iSessionData.getContext();

        try {
            // If the lookup throws, the stack trace is printed and construction goes on with the
            // default value.
            ignoreIntegrations = iSessionData.getPropertyValue("mcadIntegration.IgnoreIntegrations");
        } catch( Exception e ) {
            e.printStackTrace();
        }
        logger = iLogger;

        // The 0/1 result is not kept. A failure shows up afterwards only as a null local config.
        setConfigObjects(_context);

    }

    /**
     * Method used to create the config objects
     * @param context
     * @return 0 on success, 1 on failure
     */
    private int setConfigObjects(Context context){
        // 0 means the JPO reported "true"; 1 means it reported anything else, returned nothing
        // readable, or threw.
        int bFailure =0;

        // The user name is the local config object's name, so each user has their own local
        // config.
        String user      = context.getUser();
        
        // Starts empty so that, if the JPO call throws, the check below sees neither prefix and
        // the method reports failure.
        String strInfo = "";
        try {
            // Runs addLocalConfigObject in the MCADLocalConfigObjectActions JPO with the local
            // config type, user and revision. The returned string starts with "true" or "false",
            // and after "false" comes a reason.
            strInfo = (String) JPO.invoke(context, "MCADLocalConfigObjectActions", new String[] {  }, "addLocalConfigObject",
                    new String[] { ADSDomainConstants.TYPE_MCAD_INTEG_LOCAL_CONFIG, user, _localObjectRevision  }, String.class);

            // substring(6) skips the five letters of "false" plus one separator character, so a
            // result like "false:denied" is logged as "denied".
            if( strInfo.startsWith("false") ){
                logger.logError("Failed to get local config object :" + strInfo.substring(6));
            }

        } catch( Exception e ){
            // Both the fixed text and the exception message are logged; strInfo stays as it was,
            // so the method reports failure below.
            logger.logError("Failed to get local config object..");
            logger.log(e.getMessage(),MCADServerLogger.ERROR);
        }
        
        // The object is read only after the JPO confirms it. If the read itself fails, _LocalConf
        // becomes null while the method still returns 0.
        if( strInfo.startsWith("true") ){
            _LocalConf= createLocalConfigObject(ADSDomainConstants.TYPE_MCAD_INTEG_LOCAL_CONFIG, user, _localObjectRevision, context);
        } else {
            bFailure = 1;
        }

        return bFailure;
    }

    /**
     * Method used to create the Global Config object from Matrix
     * @param type
     * @param name
     * @param revision
     * @param context
     * @return the filled global config object
     */
    private MCADGlobalConfigObject createGlobalConfigObject(String type, String name, String revision, Context context) throws Exception {
        //creating the new mcad global config object
        MCADGlobalConfigObject globalConfigObject = new MCADGlobalConfigObject();
        // Declared outside the try so that the catch block can close an object that was opened
        // before the failure.
        DomainObject gcoInst = null;

        try {
            
            // Load the Actual Names from AEF
            getActualNamesForGCO();
            
            // Built with the session's logger, unlike the helper in getActualNamesForGCO, which
            // uses this loader's logger.
            MCADMxUtil util = new MCADMxUtil(_context, integSessionData.getLogger(), integSessionData.getResourceBundle());
            
            // Looks up the object id from type and name only.
            String sGCOID = util.getGlobalConfigObjectID(type, name); 
            
            gcoInst = DomainObject.newInstance(context, sGCOID);
            
            // Opened before the attributes are read and closed after the loop, so every attribute
            // comes from one open session on the object.
            gcoInst.open(context);
            
            // Gets every attribute on the global config object; the loop below does not filter
            // them.
            AttributeList gcoMxAttrList = gcoInst.getAttributes(context).getAttributes();

            AttributeItr gcoMxAttrItr = new AttributeItr(gcoMxAttrList);
            
            // Iterate through the attributes and set value
            while (gcoMxAttrItr.next())
            {
                Attribute mxAttr = gcoMxAttrItr.obj();
                
                // The boolean result is not checked here, so an attribute with an empty value is
                // still stored through its setter.
                setGlobalConfigAttribute(globalConfigObject, mxAttr.getName(), mxAttr.getValue()) ;
            }

            gcoInst.close(context);
        } catch (Exception e) {
            // Closes the object only if it was opened, then rethrows the original exception so the
            // caller sees the real cause.
            if(gcoInst != null && gcoInst.isOpen())
                gcoInst.close(context);
            throw e;
        }

        return globalConfigObject;
    }

    /**
     * Fills the name fields that setGlobalConfigAttribute matches on. Most names come straight
     * from ADSDomainConstants; the rest are resolved through MCADMxUtil.getActualNameForAEFData
     * from a symbolic name and usually trimmed. An empty result is only logged at debug level and
     * the field stays empty. An MCADException from a lookup is logged and rethrown, leaving the
     * fields set before it updated and the later ones unchanged.
     */
    private void getActualNamesForGCO() throws MCADException {
        
        // Built with this loader's logger; the lookups below go through it.
        MCADMxUtil util = new MCADMxUtil(_context, logger, integSessionData.getResourceBundle());

        try{
            sMCADIntegBusTypeMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_BUSTYPEMAPPING ;

            // The length check only logs; nothing stops on an empty name.
            if( sMCADIntegBusTypeMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegBusTypeMapping);
            }
            
            sMCADIntegTypeFormatMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_TYPEFORMATMAPPING ;
            if( sMCADIntegTypeFormatMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegTypeFormatMapping);
            }

            sMCADIntegRelMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_RELMAPPING;
            if( sMCADIntegRelMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegRelMapping);
            }

            sMCADIntegTypePolicyMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_TYPEPOLICYMAPPING ;
            if( sMCADIntegTypePolicyMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute " + sMCADIntegTypePolicyMapping);
            }

            sMCADIntegAttribMapping =  ADSDomainConstants.ATTRIBUTE_MCADINTEG_CADTOMXATTRIBMAPPING;
            if( sMCADIntegAttribMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegAttribMapping);
            }

            sMCADIntegMxCADAttribMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_MXTOCADATTRIBMAPPING ;
            if( sMCADIntegMxCADAttribMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegMxCADAttribMapping);
            }

            sMCADIntegCADMxRelAttribMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_CADTOMXRELATTRIBMAPPING;
            if( sMCADIntegCADMxRelAttribMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegCADMxRelAttribMapping);
            }

            sMCADIntegMxCADRelAttribMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_MXTOCADRELATTRIBMAPPING ;
            if( sMCADIntegMxCADRelAttribMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegMxCADRelAttribMapping);
            }

            sMCADIntegEnableMajorRevCreation = ADSDomainConstants.ATTRIBUTE_MCADINTEG_ENABLEMAJORREVCREATION;
            if( sMCADIntegEnableMajorRevCreation.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+ sMCADIntegEnableMajorRevCreation);
            }
            
            sMCADIntegRelationShipClassMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_RELATIONSHIPCLASSMAPPING ;
            if( sMCADIntegRelationShipClassMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute " + sMCADIntegRelationShipClassMapping);
            }

            // This is the first name resolved through the lookup rather than a constant. trim()
            // strips surrounding whitespace so the later equals checks compare exactly against
            // attribute names read from the object.
            sMCADIntegCreateVersionAfterFinalization = util.getActualNameForAEFData("attribute", "MCADInteg-CreateVersionAfterFinalization").trim();
            if( sMCADIntegCreateVersionAfterFinalization.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute " +sMCADIntegCreateVersionAfterFinalization);
            }

            sMCADIntegAttributeBasedFinalization = util.getActualNameForAEFData("attribute", "MCADInteg-AttributeBasedFinalization").trim();
            if( sMCADIntegAttributeBasedFinalization.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute " + sMCADIntegAttributeBasedFinalization);
            }

            sMCADIntegDisableConfigurations  = ADSDomainConstants.ATTRIBUTE_MCADINTEG_DISABLECONFIGURATIONS;
            if( sMCADIntegDisableConfigurations.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute " + sMCADIntegDisableConfigurations);
            }

            sMCADIntegMxCADTypeDerivedOutputMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_TYPEDERIVEDOUTPUTMAPPING;
            if( sMCADIntegMxCADTypeDerivedOutputMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-TypeDerivedOutputMapping");
            }
            
            sMCADIntegExpandedSubComponent = ADSDomainConstants.ATTRIBUTE_MCADINTEG_EXPANDEDSUBCOMPONENT;
            if( sMCADIntegExpandedSubComponent.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-ExpandedSubComponent");
            }
            
            sMCADIntegFeatureJPOMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_FEATUREJPOMAPPING;
            if( sMCADIntegFeatureJPOMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-FeatureJPOMapping");
            }

            sMCADIntegAttributeBasedConfigurations = util.getActualNameForAEFData("attribute","MCADInteg-AttributeBasedConfigurations").trim() ;
            if( sMCADIntegAttributeBasedConfigurations.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-AttributeBasedConfigurations");
            }
            
            sMCADIntegTypeClassMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_TYPECLASSMAPPING;
            if( sMCADIntegTypeClassMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-TypeClassMapping");
            }

            sMCADIntegCreateDerivedOutputObj = ADSDomainConstants.ATTRIBUTE_MCADINTEG_CREATEDERIVEDOUTPUTMAPPING;
            if( sMCADIntegCreateDerivedOutputObj.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-CreateDerivedOutputObj");
            }

            // Resolved before the notification JPO name. In setGlobalConfigAttribute the CSE check
            // comes first, so if both resolved to the same name, only the CSE setter would be
            // reached.
            sMCADIntegCSEName =  util.getActualNameForAEFData("attribute","MCADInteg-CSEName").trim();
            if( sMCADIntegCSEName.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-CSEName");
            }
            
            sIEFNotificationCriteriaJPO = util.getActualNameForAEFData("attribute","IEF-NotificationCriteriaJPO").trim();
            if( sIEFNotificationCriteriaJPO.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-NotificationCriteriaJPO");
            }

            sIEFEBOMSyncRegistryTNR = ADSDomainConstants.ATTRIBUTE_IEF_EBOMSYNC_REGISTRYTNR;
            if( sIEFEBOMSyncRegistryTNR.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-EBOMSync-RegistryTNR");
            }

            sNonSupportedCharacters = ADSDomainConstants.ATTRIBUTE_MCADINTEG_NONSUPPORTEDCHARACTERS;
            if( sNonSupportedCharacters.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-NonSupportedCharacters");
            }
            
            sMCADIntegEBOMRefDesignator = util.getActualNameForAEFData("attribute", "MCADInteg-EBOMRefDesignator").trim();
            if( sMCADIntegEBOMRefDesignator.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-EBOMRefDesignator");
            }

            // This lookup and the next are each checked for an empty result and log the resolved
            // value itself, so an empty name gives a message with nothing after the prefix.
            sMCADIntegAcquireLockOnCheckin = util.getActualNameForAEFData("attribute", "MCADInteg-AcquireLockOnCheckin").trim();
            if( sMCADIntegAcquireLockOnCheckin.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegAcquireLockOnCheckin);
            }
            
            sMCADIntegAttributeBasedConfigurations = util.getActualNameForAEFData("attribute","MCADInteg-AttributeBasedConfigurations").trim();
            if( sMCADIntegAttributeBasedConfigurations.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegAttributeBasedConfigurations);
            }
            
            sMCADIntegRenameFilesInServer = ADSDomainConstants.ATTRIBUTE_MCADINTEG_RENAMEFILESINSERVER;
            if( sMCADIntegRenameFilesInServer.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MCADInteg-RenameFilesInServer");
            }

            sMCADIntegEnableHashcodeComputation = ADSDomainConstants.ATTRIBUTE_MCADINTEG_ENABLEHASHCODECOMPUTATION;
            if( sMCADIntegEnableHashcodeComputation.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegEnableHashcodeComputation);
            }

            sPurgeAllMinorsDuringFinalization = ADSDomainConstants.ATTRIBUTE_IEF_PURGE_ALL_MINORS_DURING_FINALIZATION;
            if( sPurgeAllMinorsDuringFinalization.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sPurgeAllMinorsDuringFinalization);
            }
            
            sMCADIntegRecognitionProgramMapping = ADSDomainConstants.ATTRIBUTE_MCADINTEG_RECOGNITIONPROGRAMMAPPING;
            if( sMCADIntegRecognitionProgramMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sMCADIntegRecognitionProgramMapping);
            }
        
            sIEFPreferencesPageLayoutJPO = ADSDomainConstants.ATTRIBUTE_IEF_PREFERENCESPAGELAYOUTJPO;
            if( sIEFPreferencesPageLayoutJPO.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sIEFPreferencesPageLayoutJPO);
            }
        
            sIEFTypeTemplateMapping = ADSDomainConstants.ATTRIBUTE_IEF_TYPETEMPLATEMAPPING;
            if( sIEFTypeTemplateMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sIEFTypeTemplateMapping);
            }
            
            sIEFSourceDetails = ADSDomainConstants.ATTRIBUTE_IEF_SOURCEDETAILS;
            if( sIEFSourceDetails.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sIEFSourceDetails);
            }
        
            // The names from here to the checkin revision behavior are resolved through the lookup
            // and trimmed.
            sIEFShowCheckoutWarningMessages = util.getActualNameForAEFData("attribute","IEF-ShowCheckoutWarningMessages").trim();
            if( sIEFShowCheckoutWarningMessages.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sIEFShowCheckoutWarningMessages);
            }

            sIEFMxToCADMandatoryAttrMapping = util.getActualNameForAEFData("attribute","IEF-MxToCADMandatoryAttrMapping").trim();
            if( sIEFMxToCADMandatoryAttrMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute "+sIEFMxToCADMandatoryAttrMapping);
            }
            
            sIEFRenameSaveAsRelatedDocumentJPO = util.getActualNameForAEFData("attribute","IEF-SaveAsRelatedDocumentJPO").trim();
            if( sIEFRenameSaveAsRelatedDocumentJPO.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-SaveAsRelatedDocumentJPO");
            }

            sIEFCheckinRevisionBehavior = util.getActualNameForAEFData("attribute","IEF-CheckinRevisionBehavior").trim();
            if( sIEFCheckinRevisionBehavior.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-CheckinRevisionBehavior");
            }

            sTypeNavigationMappings = ADSDomainConstants.ATTRIBUTE_AI_TYPE_NAVIGATION_MAPPING ;
            if( sTypeNavigationMappings.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute MSOITypeNavigationMappings");
            }
            
            sTypeRelationshipMappings = ADSDomainConstants.ATTRIBUTE_AI_TYPE_RELATIONSHIP_MAPPING ;
            if( sTypeRelationshipMappings.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute AITypeRelationshipMappings");
            }

            // No empty check follows this lookup; the result is stored as returned after trimming.
            sDerivedOutputCreateAndConnectJPO = util.getActualNameForAEFData("attribute","IEF-DerivedOutputJPO").trim();
            
            //IL-Integ Prefereces
            sAIEnableLibrarySync = ADSDomainConstants.ATTRIBUTE_AI_ENABLE_LIBRARY_SYNC ;

            // Unlike the other lookups, this result is not trimmed, so the dispatch compares
            // against the name exactly as it was returned.
            sAICADTypeLibTypeMapping = util.getActualNameForAEFData("attribute","AI CAD Type LIB Type Mapping") ;

            // The two library root location names and the image generation name are set here but
            // have no branch of their own in setGlobalConfigAttribute.
            sAILibraryRootLocationMac = ADSDomainConstants.ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_MAC ;
            if( sAILibraryRootLocationMac.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-Pref-AI Library Root Location Mac");
            }
            
            sAILibraryRootLocationWindows = ADSDomainConstants.ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS ;
            if( sAILibraryRootLocationWindows.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-Pref-AI Library Root Location Windows");
            }

            sAIImageGenerationOption = ADSDomainConstants.ATTRIBUTE_IEF_PREF_AI_IMAGE_GENERATION_OPTION ;
            if( sAIImageGenerationOption.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute IEF-Pref-AI Image Generation Option");
            }

            sAIFormatList = ADSDomainConstants.ATTRIBUTE_AI_FORMAT_LIST;
            if( sAIFormatList.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute AIFormalList");
            }

            // Uses the one-argument form of the lookup with a single combined key, and the result
            // is not trimmed.
            sAISupportedFormats = util.getActualNameForAEFData("attribute_AISupportedFormats");
            if( sAISupportedFormats.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute sAIAllowedFormats");
            }

            sAIDeleteUnusedPanelItems = ADSDomainConstants.ATTRIBUTE_AIDELETEUNUSEDPANELITEMS;
            if( sAIDeleteUnusedPanelItems.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute AIDeleteUnusedPanelItems");
            }
            
            sAIDeleteUnusedPanelItems = ADSDomainConstants.ATTRIBUTE_AIDELETEUNUSEDPANELITEMS;
            if( sAIDeleteUnusedPanelItems.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute AIDeleteUnusedPanelItems");
            }

            // The last name set; the colorway branch in setGlobalConfigAttribute compares against
            // it.
            sAIProductColorwayMapping = ADSDomainConstants.ATTRIBUTE_AIPRODUCT_COLORWAY_MAPPING;
            if( sAIProductColorwayMapping.length() <= 0 ) {
                logger.logDebug("Error:getActualNameForAEFData for attribute AIProductColorwayMapping");
            }
            
        } catch (MCADException e) {
            // Logged here, then rethrown, so createGlobalConfigObject stops before opening the
            // global object.
            logger.logError(e.getMessage());
            throw e;
        }
        
    } // end getActualNamesForGCO
    /**
     * @param iGlobalConfigObject
     * @param attribType
     * @param attribVal
     * @return boolean
     */
    private boolean setGlobalConfigAttribute(
                                             MCADGlobalConfigObject iGlobalConfigObject,
                                             String attribType,
                                             String attribVal
                                             )
    {

        // The result is false when the name or the value is empty, yet dispatch below runs anyway.
        // For example, a name that matches the relationship mapping with value "" still calls
        // setRelationshipMap("") and the method returns false. The first matching branch wins, and
        // any name matching none of them falls through to setCustomAttribute, so no attribute is
        // dropped.
        boolean isValid = true;

        // empty names or values are reported as invalid
        if (attribType.length() == 0 || attribVal.length() == 0)
        {
            isValid = false;
        }

        //setting the variables of mcadglobalconfigobject

        // BusinessType Mapping
        if (attribType.equals(sMCADIntegBusTypeMapping)) {
            // Plain equals checks, tested in this fixed order. If two name fields held the same
            // string, only the earlier branch would ever be reached.
            iGlobalConfigObject.setBusTypeMap(attribVal);
        }
        
        // TypeFormat Mapping
        else if (attribType.equals(sMCADIntegTypeFormatMapping)) {
            iGlobalConfigObject.setTypeFormatMap(attribVal);
        }
        
        //Relationship Mapping
        else if (attribType.equals(sMCADIntegRelMapping)) {
            
            iGlobalConfigObject.setRelationshipMap(attribVal);
        }
        
        // Type/Policy Mapping
        else if (attribType.equals(sMCADIntegTypePolicyMapping)) {
            
            iGlobalConfigObject.setTypePolicyMap(attribVal);
        }

        // CAD to MX Attr Mapping
        else if (attribType.equals(sMCADIntegAttribMapping)) {
            
            iGlobalConfigObject.setAttribMap(attribVal);
        }
        //type derived output mapping
        else if (attribType.equals(sMCADIntegMxCADTypeDerivedOutputMapping)) {
            // The derived output mapping is stored as the global object's CAD-type dependent
            // document map.
            iGlobalConfigObject.setCadTypeDependentDocMap(attribVal);  
        }
        // MX to CAD Attr Mapping
        else if (attribType.equals(sMCADIntegMxCADAttribMapping))
        {
            iGlobalConfigObject.setMxCADAttribMap(attribVal);
            
        }
        // CAD to MX Relationship Attribute Mapping
        else if (attribType.equals(sMCADIntegCADMxRelAttribMapping))
        {
            iGlobalConfigObject.setCADMxRelAttribMap(attribVal);
        }
        // MX to CAD Relationship Attribute Mapping
        else if (attribType.equals(sMCADIntegMxCADRelAttribMapping))
        {
            iGlobalConfigObject.setMxCADRelAttribMap(attribVal);
        }
        
        // Enable Major Rev Creation
        else if (attribType.equals(sMCADIntegEnableMajorRevCreation)) {
            
            iGlobalConfigObject.setMCADIntegEnableMajorRevCreation(attribVal);
        }
        // Relationship Class Mapping
        else if (attribType.equals(sMCADIntegRelationShipClassMapping)) {
            
            iGlobalConfigObject.setRelationshipClassMap(attribVal);
        }

        // Create Version After Finalization
        else if (attribType.equals(sMCADIntegCreateVersionAfterFinalization)) {
            
            iGlobalConfigObject.setCreateVersionAfterFinalization(attribVal);
        }
        else if (attribType.equals(sMCADIntegAttributeBasedFinalization)) {
            
            iGlobalConfigObject.setAttributeBasedFinalization(attribVal);
        }
        else if (attribType.equals(sMCADIntegDisableConfigurations)) {
            
            iGlobalConfigObject.setDisableConfigurations(attribVal);
        }
        // expanded Sub Component Mapping
        else if (attribType.equals(sMCADIntegExpandedSubComponent)) {
            
            iGlobalConfigObject.setExpandedSubComponent(attribVal);
        }
        
        // feature JPO mapping
        else if (attribType.equals(sMCADIntegFeatureJPOMapping)) {
            iGlobalConfigObject.setFeatureJPOMap(attribVal);
            
        } 
        
        // type class mapping
        else if (attribType.equals(sMCADIntegTypeClassMapping)) {
            
            iGlobalConfigObject.setTypeClassMap(attribVal);
        }
        
        // create derived output object
        else if (attribType.equals(sMCADIntegCreateDerivedOutputObj)) {
            // The create-derived-output setting is stored through the dependent document setter.
            iGlobalConfigObject.setCreateDependentDocObj(attribVal);
        }
        
        // CSE Name
        else if (attribType.equals(sMCADIntegCSEName)) {
            iGlobalConfigObject.setCSEName(attribVal);
        }
        
        // notification criteria JPO mapping
        else if (attribType.equals(sIEFNotificationCriteriaJPO)) {
            
            iGlobalConfigObject.setNotificationCriteriaJPO(attribVal);
        }

        // EBOM Sync Registry TNR
        else if (attribType.equals(sIEFEBOMSyncRegistryTNR)) {
            iGlobalConfigObject.setEBOMRegistryTNR(attribVal);
        }

        // Non Supported Characters
        else if (attribType.equals(sNonSupportedCharacters)) {
            iGlobalConfigObject.setNonSupportedCharacters(attribVal);
        }
        
        // EBOM Ref Designator
        else if (attribType.equals(sMCADIntegEBOMRefDesignator)) {
            iGlobalConfigObject.setEBOMRefDesignator(attribVal);
        }

        // Acquire Lock on Check In
        else if (attribType.equals(sMCADIntegAcquireLockOnCheckin)) {
            iGlobalConfigObject.setAcquireLockOnCheckin(attribVal);
        }
        
        // Attribute Based configurations
        else if (attribType.equals(sMCADIntegAttributeBasedConfigurations)) {
            // Same field as resolved in getActualNamesForGCO; its last assignment there is the one
            // matched here.
            iGlobalConfigObject.setAttributeBasedConfigurations(attribVal);
        }
        
        else if(attribType.equals(sMCADIntegRenameFilesInServer)){
            iGlobalConfigObject.setRenameFilesInServerFlag(attribVal);
        }
        
        else if(attribType.equals(sMCADIntegEnableHashcodeComputation)){
            iGlobalConfigObject.setEnableHashcodeComputation(attribVal);
        }
        
        else if(attribType.equals(sPurgeAllMinorsDuringFinalization)){
            iGlobalConfigObject.setPurgeAllMinorsDuringFinalization(attribVal);
        }

        else if(attribType.equals(sMCADIntegRecognitionProgramMapping)){
            iGlobalConfigObject.setRecognitionProgramMap(attribVal);
        }
        
        else if(attribType.equals(sIEFPreferencesPageLayoutJPO)){
            iGlobalConfigObject.setPreferencesPageLayoutJPOName(attribVal);
        }

        else if(attribType.equals(sIEFTypeTemplateMapping)){
            iGlobalConfigObject.setTypeTemplateMap(attribVal);
        }

        else if(attribType.equals(sIEFShowCheckoutWarningMessages)){
            iGlobalConfigObject.setShowCheckoutWarningMessages(attribVal);
        }

        else if(attribType.startsWith("IEF-Pref-")){
            // Catches any name starting with "IEF-Pref-" that no earlier branch matched, and
            // stores it as a preference keyed by the full attribute name. Because this test comes
            // before the equals checks below, a field tested later (source details through
            // colorway) reaches its own setter only if its name lacks that prefix.
            iGlobalConfigObject.setPreferenceValue(attribType, attribVal);
        }

        else if(attribType.equals(sIEFSourceDetails)){
            iGlobalConfigObject.setSourceDetails(attribVal);
        }

        else if(attribType.equals(sIEFMxToCADMandatoryAttrMapping)){
            iGlobalConfigObject.setMxToCADMandatoryAttrMap(attribVal);
        }

        else if(attribType.equals(sIEFRenameSaveAsRelatedDocumentJPO)){
            iGlobalConfigObject.setRenameSaveAsRelatedDocumentJPO(attribVal);
        }

        else if(attribType.equals(sIEFCheckinRevisionBehavior)){
            iGlobalConfigObject.setCheckinRevisionBehavior(attribVal);
        }

        else if(attribType.equals(sTypeNavigationMappings)){
            iGlobalConfigObject.setTypeNavigationMappings(attribVal);
        }

        else if(attribType.equals(sTypeRelationshipMappings)){
            iGlobalConfigObject.setTypeRelationshipMappings(attribVal);
        }

        else if(attribType.equals(sDerivedOutputCreateAndConnectJPO)){
            iGlobalConfigObject.setDerivedOutputCreateAndConnectJPO(attribVal);
        }
        //IL-Integ Preferences
        else if(attribType.equals(sAIEnableLibrarySync)){
            // The library-sync name is set from a constant, so this branch works even when the
            // lookups return nothing.
            iGlobalConfigObject.setAILibrarySyncEnabled(attribVal);
        }
        else if(attribType.equals(sAICADTypeLibTypeMapping)){
            iGlobalConfigObject.setAICADTypeLibTypeMapping(attribVal);
        }
        else if(attribType.equals(sAIFormatList)){
            iGlobalConfigObject.setAIFormatList(attribVal);
        }
        else if(attribType.equals(sAISupportedFormats)){
            // The supported-formats attribute is stored as the object's allowed formats.
            iGlobalConfigObject.setAIAllowedFormats(attribVal);
        }

        else if(attribType.equals(sAIProductColorwayMapping)){
        	
            // The colorway mapping is stored through the product format list setter.
            iGlobalConfigObject.setAIProductCCFormatList(attribVal);
        }
        else{
            // get all the values which are not listed above as part of custom properties
            iGlobalConfigObject.setCustomAttribute(attribType, attribVal);
        }


        // Returns only the empty-name or empty-value check; the return value does not report
        // whether a known setter matched or the custom fallback was used.
        return isValid;
    }

    /**
     * @param type
     * @param name
     * @param revision
     * @param context
     * @return MCADLocalConfigObject, or null if it could not be read
     */
    private MCADLocalConfigObject createLocalConfigObject( String type,
                                                           String name,
                                                           String revision,
                                                           Context context
                                                         )
    {

        //creating an object of local config object for a given integration
        MCADLocalConfigObject localConfigObject = new MCADLocalConfigObject(ignoreIntegrations);

        // Type, name and revision are set first, but if the lookup fails, the whole object is
        // dropped to null, so partly filled objects never reach a caller.
        try {

            //setting the type of object
            localConfigObject.setTypeName(type);

            //setting the name of the object
            localConfigObject.setName(name);

            //setting the rev of the object
            localConfigObject.setRev(revision);

            //gets the actual object from matrix
            BusinessObject bo = new BusinessObject(type,name,revision,"");

            //gets the id of the object from matrix
            DomainObject localConfigDomainObject = DomainObject.newInstance(context, bo.getObjectId(context));

            // The database object id is recorded so later code can refer to the local config by
            // id.
            localConfigObject.setObjId(localConfigDomainObject.getObjectId());

            //attribute List of matrix local config object
            AttributeList attribList = localConfigDomainObject.getAttributes(context).getAttributes();

            //attribute iterator to iterate throught the list of attributes
            AttributeItr attribItr = new AttributeItr(attribList);

            // Every attribute is copied by its name, with no filtering, so local settings keep
            // their database names.
            while( attribItr.next() ){
                //attrib instance retrieved from iterator
                Attribute attrib = attribItr.obj();

                String attribName     = attrib.getName();
                String attribValue = attrib.getValue();

                //sets the attribute in local config object
                localConfigObject.setAttributeValue(attribName, attribValue);
            }

            // Closed only on success; the catch block below does not close the object.
            localConfigDomainObject.close(context);
        } catch (MatrixException mxe) {
            // Only MatrixException is caught here; any other exception goes on to the caller.
            logger.logError("Exception thrown in while retreiving the Local Config Object!");
            logger.logError(mxe.getMessage());
            // The parts are joined with nothing between them; type "T", name "u" and revision "1"
            // give "Error in reading business objectTu1".
            String errMsg  = "Error in reading business object"+type+""+name+""+revision+"";
            logger.log(errMsg, MCADServerLogger.ERROR);
            //setting localConfigObject as null to instantiate the display of error on the UI
            localConfigObject = null;
        }
        // Null here leads getGlobalConfigObject to report that the user has no access to the
        // integration.
        return localConfigObject;
    }

    /* Returns the config object, creating it when it does not exist yet */
    protected DomainObject getBusinessObject(String type, String name, String revision, Context context ) throws MatrixException {

        // create business object instance
        BusinessObject businessObject = null;

        // Stays null only if an exception is thrown, and in that case it is never returned.
        DomainObject dObject = null;
        try {
            // The empty fourth argument leaves the vault unspecified for the lookup.
            businessObject = new BusinessObject(type,name,revision,"");
            //creates domain local config object
            DomainObject localConfigDomainObject = DomainObject.newInstance(context, businessObject.getObjectId(context));

            // Creates the object under the config object policy when it does not exist, so the
            // caller always gets an existing object back.
            if( !localConfigDomainObject.exists(context) ){
                localConfigDomainObject.create(context, ADSDomainConstants.POLICY_MCADINTEG_CONFIGOBJECTPOLICY);
            }

            dObject = localConfigDomainObject;

        } catch( MatrixException mxe ){
            String str = mxe.getMessage();

            logger.log("[MCADConfigObjectLoader.getBusinessObject]:Exception while creating/retriving config object"+str,MCADServerLogger.ERROR);

            // Logged with the method's name, then rethrown unchanged to the caller.
            throw mxe;
        }

        // Returns the same instance whether it was found or just created.
        return dObject;
    }

    /**
     * Method used to get the global Config Object
     * @param iNameOfIntegration
     * @return the global config object of the integration
     */
    protected MCADGlobalConfigObject getGlobalConfigObject(String iNameOfIntegration) throws Exception  {

        // Stays empty when there is no local config, which sends the call to the no-access error
        // below.
        String gcoName = "";
        MCADGlobalConfigObject gcoInstance = null;

        if( _LocalConf != null  ){
            // The local config maps each integration name to the name of its global config object.
            gcoName = _LocalConf.getGCONameForIntegration(iNameOfIntegration);
        }

        // Missing and empty names are treated the same. The localized message is filled with the
        // integration name and the current user.
        if( gcoName == null || gcoName.equals("") ){
            HashMap params = new HashMap(1);
            params.put("INTEGRATION", iNameOfIntegration);
            params.put("USER", _context.getUser());
            throw (new MCADException(integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccessToUserForIntegration", params)) );
        }

        try {
            // Uses one fixed global config type, whichever integration was asked for. Each call
            // builds a fresh object and resolves the attribute names again; nothing is cached
            // between calls.
            gcoInstance = createGlobalConfigObject(ADSDomainConstants.TYPE_ADOBE_ILLUSTRATOR_INTEG_GLOBAL_CONFIG, gcoName, _globalObjectRevision, _context);
        } catch (Exception e) {
            // Rethrows unchanged, so failures from name resolution or opening the object reach the
            // caller as they were thrown.
            throw e;
        }

        return gcoInstance;
    }

    /**
     * @return the local config object, or null if it could not be loaded
     */
    public MCADLocalConfigObject getLocalConfigObject()
    {
        // Null when the JPO did not report "true" or reading the local config threw a
        // MatrixException during construction.
        return _LocalConf;
    }
}
