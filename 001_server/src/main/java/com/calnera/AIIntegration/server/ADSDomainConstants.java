/*
 * Holds the schema names, selectable expressions and query symbols that the AI integration server
 * code passes to the platform. Most fields are set once, during class initialization, by resolving
 * a symbolic key such as "type_Sketch" through PropertyUtil.getSchemaProperty. Policy-state fields
 * instead pass an already resolved policy name into a four-argument lookup. Selectable strings are
 * then built from those resolved names and the SYMB_ literals, in shapes such as attribute[name],
 * type.kindof[name] or to[rel].from.name. Static initializers run top to bottom, so any field
 * built from another looked-up field must stay below it.
 */
package com.calnera.AIIntegration.server;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Every field is static. The first read of any field that is not a compile-time constant runs
 * every lookup below, in textual order. If one lookup throws, the class fails with
 * ExceptionInInitializerError and later reads fail with NoClassDefFoundError. The plain string
 * literals near the end are inlined into callers by the compiler, so reading only those does not
 * trigger this initialization.
 */
public class ADSDomainConstants {	
	//Type
	public static final String TYPE_PRODUCTS = 												PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_PROJECT = 												PropertyUtil.getSchemaProperty("type_Project");
	public static final String TYPE_PROJECTVAULT = 											PropertyUtil.getSchemaProperty("type_ProjectVault");
	public static final String TYPE_PLACEHOLDER = 											PropertyUtil.getSchemaProperty("type_Placeholder");
	public static final String TYPE_DOCUMENTS = 											PropertyUtil.getSchemaProperty("type_DOCUMENTS");
	public static final String TYPE_SKETCH = 												PropertyUtil.getSchemaProperty("type_Sketch");
	public static final String TYPE_DOCUMENT = 												PropertyUtil.getSchemaProperty("type_Document");
	public static final String TYPE_CUSTOMER_CHOICE = 										PropertyUtil.getSchemaProperty("type_CustomerChoice");
	/**
	 * Resolved from the ColorPalette key. Searching the keys for a seasonal-library entry will not
	 * find this field.
	 */
	public static final String TYPE_SEASONALLIBRARY = 										PropertyUtil.getSchemaProperty("type_ColorPalette");
	public static final String TYPE_AI_TMPLT_SKETCH = 										PropertyUtil.getSchemaProperty("type_AITemplateSketch");
	public static final String TYPE_AI_LBRY_SKETCH = 										PropertyUtil.getSchemaProperty("type_AILibrarySketch");
	public static final String TYPE_AI_TECHNICAL_SKETCH = 									PropertyUtil.getSchemaProperty("type_AITechnicalSketch");
	public static final String TYPE_AI_PRILIMINARY_SKETCH = 								PropertyUtil.getSchemaProperty("type_AIPreliminarySketch");
	public static final String TYPE_INSPIRATIONAL_IMAGE = 									PropertyUtil.getSchemaProperty("type_InspirationalImage");
	public static final String TYPE_AICOLORSWATCH_SKETCH = 									PropertyUtil.getSchemaProperty("type_AIColorSwatchSketch");
	/**
	 * Uses the same key as TYPE_PRODUCT_VARIANT further down, and TYPE_PRODUCTPLATFORM below
	 * matches TYPE_PRODUCT_PLATFORM. Each field runs its own lookup, so a key change must be made
	 * in both fields of a pair to keep them equal.
	 */
	public static final String TYPE_PRODUCTVARIANT = 										PropertyUtil.getSchemaProperty("type_ProductVariant");
	public static final String TYPE_PRODUCTPLATFORM = 										PropertyUtil.getSchemaProperty("type_ProductPlatform");
	public static final String TYPE_COLOR = 												PropertyUtil.getSchemaProperty("type_Color");
	public static final String TYPE_ORGANIZATION = 											PropertyUtil.getSchemaProperty("type_Organization");
	public static final String TYPE_GRAPHIC = 												PropertyUtil.getSchemaProperty("type_Graphic");
	public static final String TYPE_RAWMATERIAL = 											PropertyUtil.getSchemaProperty("type_RawMaterial");
	public static final String TYPE_AI_LIBRARY_CACHE_CONFIG = 								PropertyUtil.getSchemaProperty("type_AILibraryCacheConfig");
	/**
	 * The key is passed exactly as written, hyphen and case included. Any respelling changes which
	 * schema entry is looked up.
	 */
	public static final String TYPE_ADOBE_ILLUSTRATOR_INTEG_GLOBAL_CONFIG =                 PropertyUtil.getSchemaProperty("type_AdobeIllustratorInteg-GlobalConfig");
	public static final String TYPE_MCAD_INTEG_LOCAL_CONFIG = 								PropertyUtil.getSchemaProperty("type_MCADInteg-LocalConfig");
    public static final String TYPE_ISSUE= 													PropertyUtil.getSchemaProperty("type_Issue");
    public static final String TYPE_BUILDS= 												PropertyUtil.getSchemaProperty("type_Builds");
    public static final String TYPE_FABRIC = 												PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TRIM =													PropertyUtil.getSchemaProperty("type_Trim");
    public static final String TYPE_SEASONAL_PLAN= 											PropertyUtil.getSchemaProperty("type_SeasonalPlan");
    public static final String TYPE_DESIGNER_SPEC= 											PropertyUtil.getSchemaProperty("type_DesignerSpec");
    /**
     * The key stem AssociateSketch is also used by REL_SKETCH_TO_SKETCH with the relationship_
     * prefix. The prefix is what separates the type lookup from the relationship lookup.
     */
    public static final String TYPE_ASSOCIATED_SKETCH = 									PropertyUtil.getSchemaProperty("type_AssociateSketch");

	//Relationships
	public static final String REL_ACTIVE_VER = 											PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
    /**
     * Relationship names resolved here feed the selectables further down. The fields those
     * selectables read must keep their place above them, or the selectable is built while the
     * field is still null.
     */
    public static final String REL_PROJECTVAULTS = 											PropertyUtil.getSchemaProperty("relationship_ProjectVaults");
    public static final String REL_REFERENCE_DOCUMENT = 									PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
    /**
     * Read by SELECT_FROM_LATEST_VERSION_TO_ID and SELECT_FROM_LATEST_VERSION_TO_ATTRIBUTE_TITLE.
     * Because this field is declared above both, it is already resolved when their concatenation
     * runs.
     */
    public static final String REL_LATEST_VER = 											PropertyUtil.getSchemaProperty("relationship_LatestVersion");
    public static final String REL_IMAGE_HOLDER = 											PropertyUtil.getSchemaProperty("relationship_ImageHolder");
    /**
     * Looks up the same key as RELATIONSHIP_PRODUCT_CHOICES, which appears later with its own
     * lookup.
     */
    public static final String REL_PRODUCT_CHOICES = 										PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    public static final String REL_RELATED_IMAGE_HOLDER = 									PropertyUtil.getSchemaProperty("relationship_RelatedImageHolder");
    public static final String REL_LIBRARY_DOCUMENT = 										PropertyUtil.getSchemaProperty("relationship_LibraryDocument");
	public static final String REL_CAD_SUB_COMPONENT = 										PropertyUtil.getSchemaProperty("relationship_CADSubComponent");
    public static final String REL_FINALIZED = 												PropertyUtil.getSchemaProperty("relationship_Finalized");
    /**
     * Same key as STR_REL_VERSIONOF. The two fields are resolved independently.
     */
    public static final String REL_VERSIONOF = 												PropertyUtil.getSchemaProperty("relationship_VersionOf");
    /**
     * Same key as RELATIONSHIP_PLANNED_PRODUCT further down.
     */
    public static final String REL_PLANNED_PRODUCT = 										PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	public static final String RELATIONSHIP_PLAN_PLACE_HOLDER = 							PropertyUtil.getSchemaProperty("relationship_PlanPlaceholder");
	/**
	 * The closing parenthesis sits after a tab, but the key literal itself has no trailing
	 * whitespace, so the lookup is unaffected.
	 */
	public static final String RELATIONSHIP_LINE_PLAN_PRODUCTBRIEF = 						PropertyUtil.getSchemaProperty("relationship_LinePlanProductBriefs"	);
	/**
	 * Resolved from the AssociateSketch relationship key.
	 * SELECT_FROM_SKETCHTOSKETCH_TO_REFERENCEDOC reads this field, so it must stay above that
	 * selectable.
	 */
	public static final String REL_SKETCH_TO_SKETCH = 										PropertyUtil.getSchemaProperty("relationship_AssociateSketch");
	public static final String RELATIONSHIP_PRODUCT_EBOM = 									PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
	public static final String RELATIONSHIP_EBOM = 											PropertyUtil.getSchemaProperty("relationship_EBOM");
	/**
	 * An attribute lookup kept private. Other classes reach it only through
	 * SELECT_ATTR_CUSTOMER_CHOICE_NUMBER, the one place in this class that reads it.
	 */
	private static final String ATTR_CC_NUM = 												PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");

	//Attributes
	public static final String ATTRIBUTE_MCADINTEG_DELETELOCALFILEONCHECKIN =				PropertyUtil.getSchemaProperty("attribute_MCADInteg-DeleteLocalFileOnCheckin");
	public static final String ATTRIBUTE_MCADINTEG_LOCKOBJECTONCHECKIN =					PropertyUtil.getSchemaProperty("attribute_MCADInteg-LockObjectOnCheckin");
	public static final String ATTRIBUTE_MCADINTEG_BACKGROUNDCHECKIN =						PropertyUtil.getSchemaProperty("attribute_MCADInteg-BackgroundCheckin");
	public static final String ATTRIBUTE_MCADINTEG_LOCKOBJECTONCHECKOUT =					PropertyUtil.getSchemaProperty("attribute_MCADInteg-LockObjectOnCheckout");
	public static final String ATTRIBUTE_MCADINTEG_CHECKOUTDIRECTORY =						PropertyUtil.getSchemaProperty("attribute_MCADInteg-CheckOutDirectory");
	/**
	 * Read by SELECT_FROM_LATEST_VERSION_TO_ATTRIBUTE_TITLE. SELECT_ATTR_TITLE does not use this
	 * field but repeats the same key lookup inline.
	 */
	public static final String ATTRIBUTE_TITLE = 											PropertyUtil.getSchemaProperty("attribute_Title");
	/**
	 * Feeds both SELECT_ATTR_MARKETING_NAME and SELECT_MARKETING_NAME, which are built by the same
	 * formula. ATTR_MARKETING_NAME further down looks up this same key again.
	 */
	public static final String ATTRIBUTE_MARKETINGNAME = 									PropertyUtil.getSchemaProperty("attribute_MarketingName");
	public static final String ATTRIBUTE_IS_VERSIONOBJ = 									PropertyUtil.getSchemaProperty("attribute_IsVersionObject");
	public static final String ATTRIBUTE_INHERITED = 										PropertyUtil.getSchemaProperty("attribute_Inherited");
	public static final String ATTRIBUTE_CADTYPE = 											PropertyUtil.getSchemaProperty("attribute_CADType");
	public static final String ATTRIBUTE_IEF_EBOMSYNC_PARTTYPEATTRIBUTE = 					PropertyUtil.getSchemaProperty("attribute_IEF-EBOMSync-PartTypeAttribute");
	public static final String ATTRIBUTE_MCADINTEG_COMMENT = 								PropertyUtil.getSchemaProperty("attribute_MCADInteg-Comment");
	public static final String ATTRIBUTE_IEF_FILEMESSAGEDIGEST = 							PropertyUtil.getSchemaProperty("attribute_IEF-FileMessageDigest");
	public static final String ATTRIBUTE_MCADLABEL = 										PropertyUtil.getSchemaProperty("attribute_MCADLabel");
	public static final String ATTRIBUTE_MODELTYPE = 										PropertyUtil.getSchemaProperty("attribute_ModelType");
	public static final String ATTRIBUTE_MODIFIEDINMATRIX = 								PropertyUtil.getSchemaProperty("attribute_ModifiedinMatrix");
	public static final String ATTRIBUTE_NEWLYCREATEDINMATRIX = 							PropertyUtil.getSchemaProperty("attribute_NewlyCreatedinMatrix");
	public static final String ATTRIBUTE_RENAMEDFROM = 										PropertyUtil.getSchemaProperty("attribute_RenamedFrom");
	public static final String ATTRIBUTE_SOURCE =  											PropertyUtil.getSchemaProperty("attribute_Source");
    public static final String ATTRIBUTE_AIDERIVEDOUTPUTFORMAT = 							PropertyUtil.getSchemaProperty("attribute_AIDerivedOutputFormat");
    public static final String ATTRIBUTE_AIIMAGEGENERATIONOPTION = 							PropertyUtil.getSchemaProperty("attribute_AIImageGenerationOption");
    public static final String ATTRIBUTE_IEFUSEAUTONAMEOPTION = 							PropertyUtil.getSchemaProperty("attribute_IEF-UseAutoNameOption");
    public static final String ATTRIBUTE_IEFPREFIEFUSEAUTONAMEOPTION = 						PropertyUtil.getSchemaProperty("attribute_IEF-Pref-IEF-UseAutoNameOption");
    public static final String  ATTRIBUTE_AIDELETEUNUSEDPANELITEMS = 						PropertyUtil.getSchemaProperty("attribute_AIDeleteUnusedPanelItems");
    public static final String ATTRIBUTE_AINUMBEROFDAYS = 									PropertyUtil.getSchemaProperty("attribute_AINumberOfDays");
    public static final String ATTRIBUTE_AISEARCHLIMIT = 									PropertyUtil.getSchemaProperty( "attribute_AISearchLimit");
    public static final String ATTRIBUTE_IEFAIDEFAULTSEARCHTYPE = 							PropertyUtil.getSchemaProperty("attribute_IEF-AIDefaultSearchType");
    public static final String ATTRIBUTE_IEFAIGENERALSEARCHTYPES = 							PropertyUtil.getSchemaProperty("attribute_IEF-AIGeneralSearchTypes");
    /**
     * The Windows and MAC root-location attributes have IEF-Pref- variants with distinct keys. The
     * non-Pref MAC key is also looked up a second time by ATTRIBUTE_AI_LIBRARY_ROOT_LOCATION_MAC.
     */
    public static final String ATTRIBUTE_AILIBRARYROOTLOCATIONWINDOWS = 					PropertyUtil.getSchemaProperty("attribute_AILibraryRootLocationWindows");
    public static final String ATTRIBUTE_AILIBRARYROOTLOCATIONMAC = 						PropertyUtil.getSchemaProperty("attribute_AILibraryRootLocationMAC");
    /**
     * Same key as STR_ATTRIBUTE_DESCRIPTION.
     */
    public static final String ATTRIBUTE_DESCRIPTION= 										PropertyUtil.getSchemaProperty("attribute_Description");
    public static final String ATTRIBUTE_LAST_EVENT_ID = 									PropertyUtil.getSchemaProperty("attribute_LastEventId");
	public static final String ATTRIBUTE_AI_RELATIVE_FILE_PATH = 							PropertyUtil.getSchemaProperty("attribute_AIRelativeFilePath");
	public static final String ATTRIBUTE_CHECKINREASON = 									PropertyUtil.getSchemaProperty("attribute_CheckinReason");
	/**
	 * Read by SELECT_ATTRIBUTE_ISVERSION near the end. Its simple-name reference works there
	 * because this field is declared and initialized earlier.
	 */
	public static final String ATTRIBUTE_ISVERSION = 										PropertyUtil.getSchemaProperty("attribute_IsVersion");
	public static final String ATTRIBUTE_MCADINTEG_BUSTYPEMAPPING = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-BusTypeMapping");
	public static final String ATTRIBUTE_MCADINTEG_TYPEFORMATMAPPING = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypeFormatMapping");
	public static final String ATTRIBUTE_MCADINTEG_RELMAPPING = 							PropertyUtil.getSchemaProperty("attribute_MCADInteg-RelMapping");
	public static final String ATTRIBUTE_MCADINTEG_TYPEPOLICYMAPPING = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypePolicyMapping");
	public static final String ATTRIBUTE_MCADINTEG_CADTOMXATTRIBMAPPING = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-CADToMxAttribMapping");
	public static final String ATTRIBUTE_MCADINTEG_MXTOCADATTRIBMAPPING = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-MxToCADAttribMapping");	
	public static final String ATTRIBUTE_MCADINTEG_CADTOMXRELATTRIBMAPPING = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-CADToMxRelAttribMapping");
	public static final String ATTRIBUTE_MCADINTEG_MXTOCADRELATTRIBMAPPING = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-MxToCADRelAttribMapping");
	public static final String ATTRIBUTE_MCADINTEG_ENABLEMAJORREVCREATION = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-EnableMajorRevCreation");
	/**
	 * Same key as ATTRIBUTE_MCADINTEG_RELATIONSHIP_CLASSMAPPING further down. The nearby
	 * DisableConfigurations, TypeDerivedOutputMapping, FeatureJPOMapping, TypeClassMapping and
	 * EnableHashcodeComputation keys each have an underscored twin below as well.
	 */
	public static final String ATTRIBUTE_MCADINTEG_RELATIONSHIPCLASSMAPPING = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-RelationShipClassMapping");
	public static final String ATTRIBUTE_MCADINTEG_DISABLECONFIGURATIONS = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-DisableConfigurations");
	public static final String ATTRIBUTE_MCADINTEG_TYPEDERIVEDOUTPUTMAPPING = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypeDerivedOutputMapping");
	public static final String ATTRIBUTE_MCADINTEG_EXPANDEDSUBCOMPONENT = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-ExpandedSubComponent");
	public static final String ATTRIBUTE_MCADINTEG_FEATUREJPOMAPPING = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-FeatureJPOMapping");
	public static final String ATTRIBUTE_MCADINTEG_TYPECLASSMAPPING = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypeClassMapping");
	/**
	 * Reads the CreateDerivedOutputObj key even though the field name ends in MAPPING.
	 */
	public static final String ATTRIBUTE_MCADINTEG_CREATEDERIVEDOUTPUTMAPPING = 			PropertyUtil.getSchemaProperty("attribute_MCADInteg-CreateDerivedOutputObj");
	/**
	 * The key spells EBOMSync. ATTRIBUTE_IEF_EBOMSYNCH_REGISTRY_TNR uses EBOMSynch, so the two are
	 * distinct lookups and cannot be swapped on the assumption that they match.
	 */
	public static final String ATTRIBUTE_IEF_EBOMSYNC_REGISTRYTNR = 						PropertyUtil.getSchemaProperty("attribute_IEF-EBOMSync-RegistryTNR");
	public static final String ATTRIBUTE_MCADINTEG_NONSUPPORTEDCHARACTERS = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-NonSupportedCharacters");
	public static final String ATTRIBUTE_MCADINTEG_RENAMEFILESINSERVER = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-RenameFilesInServer");
	public static final String ATTRIBUTE_MCADINTEG_ENABLEHASHCODECOMPUTATION = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-EnableHashcodeComputation");
    public static final String ATTRIBUTE_IEF_PREFERENCESPAGELAYOUTJPO = 					PropertyUtil.getSchemaProperty("attribute_IEF-PreferencesPageLayoutJPO");
    /**
     * Same key as ATTRIBUTE_IEF_TYPE_TEMPLATEMAPPING further down.
     */
    public static final String ATTRIBUTE_IEF_TYPETEMPLATEMAPPING = 							PropertyUtil.getSchemaProperty("attribute_IEF-TypeTemplateMapping");
    public static final String ATTRIBUTE_IEF_SOURCEDETAILS = 								PropertyUtil.getSchemaProperty("attribute_IEF-SourceDetails");
    public static final String ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_WINDOWS = 		PropertyUtil.getSchemaProperty("attribute_IEF-Pref-AILibraryRootLocationWindows");        
    /**
     * Repeats the lookup done for ATTRIBUTE_AILIBRARYROOTLOCATIONMAC.
     * ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_MAC is the separate Pref key.
     */
    public static final String ATTRIBUTE_AI_LIBRARY_ROOT_LOCATION_MAC = 					PropertyUtil.getSchemaProperty("attribute_AILibraryRootLocationMAC");
    public static final String ATTRIBUTE_IEF_PREF_AI_IMAGE_GENERATION_OPTION = 				PropertyUtil.getSchemaProperty("attribute_IEF-Pref-AIImageGenerationOption");
	public static final String ATTR_MOVE_FILES_TO_VERSION = 								PropertyUtil.getSchemaProperty("attribute_MoveFilesToVersion");
	public static final String ATTRIBUTE_CADOBJECTNAME =									PropertyUtil.getSchemaProperty("attribute_CADObjectName");
    public static final String ATTRIBUTE_MCADINTEG_INSTANCEATTRIBUTES =						PropertyUtil.getSchemaProperty("attribute_MCADInteg-InstanceAttributes");
    public static final String ATTRIBUTE_ISFINALIZED =										PropertyUtil.getSchemaProperty("attribute_IsFinalized");
    public static final String ATTRIBUTE_QUANTITY =											PropertyUtil.getSchemaProperty("attribute_Quantity");
    public static final String ATTRIBUTE_RELATIONSHIPMODIFICATIONSTATUSINMATRIX =			PropertyUtil.getSchemaProperty("attribute_RelationshipModificationStatusinMatrix");
    public static final String ATTRIBUTE_NEWTRANSFORMATIONMATRIX =							PropertyUtil.getSchemaProperty("attribute_NewTransformationMatrix");
    public static final String ATTRIBUTE_IEF_PREF_MCADINTEG_WARNFORFILEOVERWRITE = 			PropertyUtil.getSchemaProperty("attribute_IEF-Pref-MCADInteg-WarnForFileOverwrite");	
    public static final String ATTRIBUTE_MCADINTEG_INSTANCES = 								PropertyUtil.getSchemaProperty("attribute_MCADInteg-Instances");
    public static final String ATTRIBUTE_MCADINTEG_INSTANCESTRUCTURE = 						PropertyUtil.getSchemaProperty("attribute_MCADInteg-InstanceStructure");
    public static final String ATTRIBUTE_IEF_PURGE_ALL_MINORS_DURING_FINALIZATION =			PropertyUtil.getSchemaProperty("attribute_IEF-PurgeAllMinorsDuringFinalization");
    /**
     * Same key as ATTRIBUTE_MCADINTEG_RECOGNITION_PROGRAM_MAPPING.
     */
    public static final String ATTRIBUTE_MCADINTEG_RECOGNITIONPROGRAMMAPPING = 				PropertyUtil.getSchemaProperty("attribute_MCADInteg-RecognitionProgramMapping");
    public static final String  ATTRIBUTE_AI_TYPE_NAVIGATION_MAPPING =						PropertyUtil.getSchemaProperty( "attribute_AITypeNavigationMappings");
    public static final String ATTRIBUTE_AI_TYPE_RELATIONSHIP_MAPPING =						PropertyUtil.getSchemaProperty("attribute_AITypeRelationshipMappings");
    public static final String ATTRIBUTE_AI_ENABLE_LIBRARY_SYNC = 							PropertyUtil.getSchemaProperty("attribute_AIEnableLibrarySync");
    public static final String ATTRIBUTE_IEF_PREF_AI_LIBRARY_ROOT_LOCATION_MAC =			PropertyUtil.getSchemaProperty("attribute_IEF-Pref-AILibraryRootLocationMAC");
    public static final String ATTRIBUTE_AI_FORMAT_LIST = 									PropertyUtil.getSchemaProperty("attribute_AIFormatList");
    /**
     * Preference-prefixed counterparts of the MCADInteg check-in and check-out attributes near the
     * top of this section. Each has its own key.
     */
    public static final String ATTR_IEF_PREF_MCADINTEG_LOCKOBJECTONCHECKOUT = 				PropertyUtil.getSchemaProperty("attribute_IEF-Pref-MCADInteg-LockObjectOnCheckout");
    public static final String ATTR_IEF_PREF_MCADINTEG_DELETELOCALFILEONCHECKIN = 			PropertyUtil.getSchemaProperty("attribute_IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin");
    public static final String ATTR_IEF_PREF_MCADINTEG_LOCKOBJECTONCHECKIN =				PropertyUtil.getSchemaProperty("attribute_IEF-Pref-MCADInteg-LockObjectOnCheckin");
    public static final String ATTR_IEF_PREF_MCADINTEG_BACKGROUNDCHECKIN =					PropertyUtil.getSchemaProperty("attribute_IEF-Pref-MCADInteg-BackgroundCheckin");
    public static final String ATTRIBUTE_MCADINTEG_ATTRIBUTE_BASED_CONFIGURATION=			PropertyUtil.getSchemaProperty("attribute_MCADInteg-AttributeBasedConfigurations");
    public static final String ATTRIBUTE_MCADINTEG_CSENAME=													PropertyUtil.getSchemaProperty("attribute_MCADInteg-CSEName");
    public static final String ATTRIBUTE_MCADINTEG_IEF_NOTIFICATION_CRITERIAL_JPO=							PropertyUtil.getSchemaProperty("attribute_MCADInteg-IEF-NotificationCriteriaJPO");
    /**
     * Distinct from ATTRIBUTE_IEF_EBOMSYNC_REGISTRYTNR: this key reads EBOMSynch, not EBOMSync.
     */
    public static final String ATTRIBUTE_IEF_EBOMSYNCH_REGISTRY_TNR = 						PropertyUtil.getSchemaProperty("attribute_IEF-EBOMSynch-RegistryTNR");
    public static final String ATTRIBUTE_MCADINTEG_EBOMREF_DESIGNATOR = 					PropertyUtil.getSchemaProperty("attribute_MCADInteg-EBOMRefDesignator");
    public static final String  ATTRIBUTE_MCADINTEG_ACQUIRELOCKONCHECKIN =					PropertyUtil.getSchemaProperty("attribute_MCADInteg-AcquireLockOnCheckin");
    public static final String  ATTRIBUTE_MCADINTEG_USE_LATERALVIEW_MUSTIN_CHECKOUT =		PropertyUtil.getSchemaProperty("attribute_MCADInteg-UseLateralViewMustInCheckout");
    public static final String  ATTRIBUTE_MCADINTEG_CREATE_VERSION_AFTER_FINALIZATION =		PropertyUtil.getSchemaProperty("attribute_MCADInteg-CreateVersionAfterFinalization");
    public static final String  ATTRIBUTE_MCADINTEG_ATTRIBUTEBASEDFINALIZATION =			 PropertyUtil.getSchemaProperty("attribute_MCADInteg-AttributeBasedFinalization");
    /**
     * This group repeats keys already resolved earlier in this section under names without the
     * extra underscores. Both spellings work, and each resolves on its own.
     */
    public static final String  ATTRIBUTE_MCADINTEG_DISABLE_CONFIGURATIONS =            PropertyUtil.getSchemaProperty("attribute_MCADInteg-DisableConfigurations");
    public static final String  ATTRIBUTE_MCADINTEG_RELATIONSHIP_CLASSMAPPING =          PropertyUtil.getSchemaProperty("attribute_MCADInteg-RelationShipClassMapping");
    public static final String  ATTRIBUTE_MCADINTEG_TYPDERIVEDOUTPUT_MAPPING =           PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypeDerivedOutputMapping");
    public static final String  ATTRIBUTE_MCADINTEG_FEATURE_JPOMAPPING =                 PropertyUtil.getSchemaProperty("attribute_MCADInteg-FeatureJPOMapping");
    public static final String  ATTRIBUTE_MCADINTEG_TYPE_CLASSMAPPING =                  PropertyUtil.getSchemaProperty("attribute_MCADInteg-TypeClassMapping");
    public static final String  ATTRIBUTE_MCADINTEG_ENABLE_HASHCODECOMPUTATION =         PropertyUtil.getSchemaProperty("attribute_MCADInteg-EnableHashcodeComputation");
    public static final String  ATTRIBUTE_MCADINTEG_RECOGNITION_PROGRAM_MAPPING=         PropertyUtil.getSchemaProperty("attribute_MCADInteg-RecognitionProgramMapping");
    public static final String  ATTRIBUTE_IEF_SHOW_CHECKOUT_WARNING_MESSAGE =            PropertyUtil.getSchemaProperty("attribute_IEF-ShowCheckoutWarningMessages");
    public static final String  ATTRIBUTE_IEF_TYPE_TEMPLATEMAPPING =                     PropertyUtil.getSchemaProperty("attribute_IEF-TypeTemplateMapping");
    public static final String  ATTRIBUTE_IEF_MXTOCAD_MANDATORY_ATTR_MAPPING =           PropertyUtil.getSchemaProperty("attribute_IEF-MxToCADMandatoryAttrMapping");
    public static final String  ATTRIBUTE_IEF_CHECKIN_REVISION_BEHAVIOUR =               PropertyUtil.getSchemaProperty("attribute_IEF-CheckinRevisionBehavior");

    /**
     * From here the attributes describe product data rather than integration settings. Several of
     * them are wrapped into attribute[...] selectables further down.
     */
    public static final String  ATTRIBUTE_AI_SUPPORTED_FORMAT = PropertyUtil.getSchemaProperty("attribute_AISupportedFormats");
	public static final String  ATTRIBUTE_SEASON = 											PropertyUtil.getSchemaProperty("attribute_Season");
	public static final String  ATTRIBUTE_GENDER_CLASS = 									PropertyUtil.getSchemaProperty("attribute_GenderClass");
	public static final String  ATTRIBUTE_PRODUCT_TYPE = 									PropertyUtil.getSchemaProperty("attribute_ProductType");
	public static final String  ATTRIBUTE_AI_MAP_PRODUCT_TYPE = 							PropertyUtil.getSchemaProperty("attribute_AIMapProductType");
	/**
	 * Resolved from the GradeRuleClass key, not from a size-category key. SELECT_SIZE_CATEGORY
	 * wraps this value.
	 */
	public static final String  ATTRIBUTE_SIZE_CATEGORY = 									PropertyUtil.getSchemaProperty("attribute_GradeRuleClass");
	public static final String  ATTRIBUTE_CONSTRUCTION = 									PropertyUtil.getSchemaProperty("attribute_Construction");
	public static final String  ATTRIBUTE_SPECIFIED_TYPE = 									PropertyUtil.getSchemaProperty("attribute_SpecifiedType");
	public static final String  ATTRIBUTE_AIPRODUCT_COLORWAY_MAPPING = 						PropertyUtil.getSchemaProperty("attribute_AIProductColorwayFormatMapping");
	/**
	 * Read by SELECT_BRAND, which is declared further down and so sees the resolved value.
	 */
	public static final String  ATTRIBUTE_BRAND = 											PropertyUtil.getSchemaProperty("attribute_Brand");
	/**
	 * Same key as ATTRIBUTE_TARGET_RETAILS. SELECT_TARGET_RETAILS is built from that later field,
	 * not from this one.
	 */
	public static final String  ATTRIBUTE_SELLING_PRICE_RETAIL = 							PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
	public static final String  ATTRIBUTE_NUMBER_CUSTOMER_CHOICES = 						PropertyUtil.getSchemaProperty("attribute_NumberCustomerChoices");
	public static final String  ATTRIBUTE_IMAGE_PURPOSE = 									PropertyUtil.getSchemaProperty("attribute_ImagePurpose");
	/**
	 * The red, green and blue attributes are wrapped by SELECT_ATTR_RED_COLOR_VALUE,
	 * SELECT_ATTR_GREEN_COLOR_VALUE and SELECT_ATTR_BLUE_COLOR_VALUE near the end. They must stay
	 * declared above those fields.
	 */
	public static final String  ATTR_RED_COLOR_VALUE = 										PropertyUtil.getSchemaProperty("attribute_RedColorValue");
	public static final String  ATTR_GREEN_COLOR_VALUE = 									PropertyUtil.getSchemaProperty("attribute_GreenColorValue");
	public static final String  ATTR_BLUE_COLOR_VALUE = 									PropertyUtil.getSchemaProperty("attribute_BlueColorValue");
	public static final String ATTR_AI_LAST_USED_PRODUCT_TYPE_FOR_MATERIAL          =      	PropertyUtil.getSchemaProperty( "attribute_AILastUsedProductTypeForMaterial" );

	/**
	 * Vault names resolve the same way as types, from a vault_ key.
	 */
	public static final String VAULT_PRODUCTION = 											PropertyUtil.getSchemaProperty("vault_eServiceProduction");
	/**
	 * Same key as VAULT_ESERVICE_ADMINISTRATION.
	 */
	public static final String VAULT_ADMINISTRATION = 										PropertyUtil.getSchemaProperty("vault_eServiceAdministration");
	/**
	 * Attribute lookups placed among the vaults. The section comment does not limit what a lookup
	 * resolves; the key prefix does.
	 */
	public static final String ATTRIBUTE_BOM_COLORS = 										PropertyUtil.getSchemaProperty("attribute_BOMColors");
    public static final String ATTRIBUTE_BOM_MATERIALS = 									PropertyUtil.getSchemaProperty("attribute_BOMMaterials");
    public static final String ATTRIBUTE_LAST_MODIFIED_DATE = 								PropertyUtil.getSchemaProperty("attribute_LastModifiedDate");
    public static final String ATTRIBUTE_IS_MODIFIED_IN_ENOVIA = 							PropertyUtil.getSchemaProperty("attribute_IsModifiedInENOVIA");
    public static final String ATTRIBUTE_MODIFIED_BY = 										PropertyUtil.getSchemaProperty("attribute_ModifiedBy");
    public static final String ATTRIBUTE_CUSTOMER_CHOICES_ORIGIN = 							PropertyUtil.getSchemaProperty("attribute_CustomerChoiceOrigin");
	public static final String ATTRIBUTE_COLOR_SWATCH_OR_IMAGE = 							PropertyUtil.getSchemaProperty("attribute_ColorSwatchOrImage"); 

	
	
    //Format
	public static final String FORMAT_GENERIC = 											PropertyUtil.getSchemaProperty("format_generic");
	/**
	 * Format keys are passed with their own casing, lower case here and format_Details below. Keep
	 * the spelling exactly as written when adding entries.
	 */
	public static final String FORMAT_FRONT = 												PropertyUtil.getSchemaProperty("format_front");
	public static final String FORMAT_BACK = 												PropertyUtil.getSchemaProperty("format_back");
	public static final String FORMAT_SIDE = 												PropertyUtil.getSchemaProperty("format_side");
	/**
	 * Same key as STR_FORMAT_DETAILS.
	 */
	public static final String FORMAT_DETAILS = 											PropertyUtil.getSchemaProperty("format_Details");
	public static final String FORMAT_INSPIRATIONAL_IMAGE = 								PropertyUtil.getSchemaProperty("format_InspirationalImage");
	public static final String FORMAT_MEASUREMENT_CHART_DRAWING = 							PropertyUtil.getSchemaProperty("format_MeasurementChartDrawing");
    public static final String FORMAT_BRACELET = 											PropertyUtil.getSchemaProperty("format_bracelet");
    public static final String FORMAT_DIAL = 												PropertyUtil.getSchemaProperty("format_dial");
    /**
     * Not a schema lookup: it copies DomainObject.FORMAT_MX_MEDIUM_IMAGE when this class
     * initializes. If that constant is not a compile-time constant, DomainObject is initialized
     * first.
     */
    public static final String ADI_THUMBNAIL_FORMAT = 										DomainObject.FORMAT_MX_MEDIUM_IMAGE;
    
    //Roles
    public static final String ROLE_COLOR_SPECIALIST = 										PropertyUtil.getSchemaProperty("role_ColorSpecialist");
    public static final String ROLE_DESIGNER = 												PropertyUtil.getSchemaProperty("role_Designer");

    // Policies
    public static final String POLICY_AI_LIBRARY_DOCUMENT = 								PropertyUtil.getSchemaProperty("policy_AILibraryDocument");
    public static final String POLICY_MCADINTEG_CONFIGOBJECTPOLICY =  						PropertyUtil.getSchemaProperty("policy_MCADInteg-ConfigObjectPolicy");
    /**
     * Passed as the policy argument to STATE_SEASONAL_PLAN_COMPLETE. It must remain declared above
     * that state, or the state lookup receives null.
     */
    public static final String POLICY_SEASONAL_PLAN = 										PropertyUtil.getSchemaProperty("policy_SeasonalPlan");
    public static final String POLICY_PUBLIC = 												PropertyUtil.getSchemaProperty("policy_Public");
    public static final String POLICY_PRIVATE = 											PropertyUtil.getSchemaProperty("policy_Private");
    
    // Selectables (symbols declared further down are referenced qualified)
    public static final String SELECT_ATTR_MARKETING_NAME = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_MARKETINGNAME + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * Produces to[R].from. followed by DomainObject.SELECT_NAME, where R is
     * DomainObject.RELATIONSHIP_IMAGE_HOLDER rather than REL_IMAGE_HOLDER from this class. The
     * path takes a to step on that relationship, moves to its from end, and reads the name
     * selectable there.
     */
    public static final String SELECT_TO_IMAGE_HOLER_NAME = ADSDomainConstants.SYMB_TO+ADSDomainConstants.SYMB_OPEN_BRACKET+DomainObject.RELATIONSHIP_IMAGE_HOLDER+ADSDomainConstants.SYMB_CLOSE_BRACKET+ADSDomainConstants.SYMB_DOT+ADSDomainConstants.SYMB_FROM+ADSDomainConstants.SYMB_DOT+DomainObject.SELECT_NAME;
    /**
     * The only reader of the private ATTR_CC_NUM. The result is attribute[ followed by that
     * resolved name and ].
     */
    public static final String SELECT_ATTR_CUSTOMER_CHOICE_NUMBER = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_CC_NUM + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * Produces from[L].to. followed by DomainObject.SELECT_ID, with L the resolved latest-version
     * relationship. The path goes from this object along a from step on L, then reads the id at
     * the to end.
     */
    public static final String SELECT_FROM_LATEST_VERSION_TO_ID= ADSDomainConstants.SYMB_FROM+ ADSDomainConstants.SYMB_OPEN_BRACKET+ REL_LATEST_VER+ ADSDomainConstants.SYMB_CLOSE_BRACKET+ ADSDomainConstants.SYMB_DOT+ ADSDomainConstants.SYMB_TO+ ADSDomainConstants.SYMB_DOT+ DomainObject.SELECT_ID;
    /**
     * Same path as SELECT_FROM_LATEST_VERSION_TO_ID, but it ends in attribute[T], with T the
     * resolved title. The result reads from[L].to.attribute[T].
     */
    public static final String SELECT_FROM_LATEST_VERSION_TO_ATTRIBUTE_TITLE= ADSDomainConstants.SYMB_FROM+ ADSDomainConstants.SYMB_OPEN_BRACKET+ REL_LATEST_VER+ ADSDomainConstants.SYMB_CLOSE_BRACKET+ ADSDomainConstants.SYMB_DOT+ ADSDomainConstants.SYMB_TO+ ADSDomainConstants.SYMB_DOT+ ADSDomainConstants.SYMB_ATTRIBUTE +ADSDomainConstants.SYMB_OPEN_BRACKET+ ATTRIBUTE_TITLE+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * The path starts with a to step on the sketch relationship (to[S].from), then takes a to step
     * on DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT, and ends in DomainObject.SELECT_ID. The
     * result is to[S].from.to[D]. followed by the id selectable.
     */
    public static final String SELECT_FROM_SKETCHTOSKETCH_TO_REFERENCEDOC= ADSDomainConstants.SYMB_TO+ ADSDomainConstants.SYMB_OPEN_BRACKET+ REL_SKETCH_TO_SKETCH+ ADSDomainConstants.SYMB_CLOSE_BRACKET+ ADSDomainConstants.SYMB_DOT+ ADSDomainConstants.SYMB_FROM+ ADSDomainConstants.SYMB_DOT+ ADSDomainConstants.SYMB_TO + ADSDomainConstants.SYMB_OPEN_BRACKET + DomainObject.RELATIONSHIP_REFERENCE_DOCUMENT + ADSDomainConstants.SYMB_CLOSE_BRACKET+ ADSDomainConstants.SYMB_DOT+ DomainObject.SELECT_ID;
    /**
     * Performs its own lookup of the Title key instead of reading ATTRIBUTE_TITLE. The string it
     * builds matches one built from that field only while both lookups return the same name.
     */
    public static final String SELECT_ATTR_TITLE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + PropertyUtil.getSchemaProperty("attribute_Title") + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * SELECT_SEASON, SELECT_GENDER_CLASS and SELECT_PRODUCT_TYPE are rebuilt later, by the same
     * formula, as SELECT_ATTR_SEASON, SELECT_ATTR_GENDER and SELECT_ATTR_PRODUCT_TYPE.
     */
    public static final String SELECT_SEASON = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_SEASON + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_GENDER_CLASS = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_GENDER_CLASS + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_PRODUCT_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_PRODUCT_TYPE + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_AI_MAP_PRODUCT_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_AI_MAP_PRODUCT_TYPE + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * Wraps the GradeRuleClass attribute held in ATTRIBUTE_SIZE_CATEGORY, not a size-category key.
     */
    public static final String SELECT_SIZE_CATEGORY = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_SIZE_CATEGORY+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_CONSTRUCTION = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_CONSTRUCTION+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_SPECIFIED_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_SPECIFIED_TYPE+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * Wraps ATTRIBUTE_CUSTOMER_CHOICES_ORIGIN, which is declared earlier in the vault block and is
     * already resolved here.
     */
    public static final String SELECT_ATTR_CUSTOMER_CHOICE_ORIGIN = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_CUSTOMER_CHOICES_ORIGIN + ADSDomainConstants.SYMB_CLOSE_BRACKET;
    
    /**
     * STR_ fields hold bare schema names, not selectables. A caller that needs attribute[...] must
     * wrap them itself with SYMB_ATTRIBUTE and the bracket symbols.
     */
    public static final String STR_ATTRIBUTE_LABEL = PropertyUtil.getSchemaProperty("attribute_Label");
    public static final String STR_ATTRIBUTE_VERSION = PropertyUtil.getSchemaProperty("attribute_Version");
    public static final String STR_FORMAT_DETAILS= PropertyUtil.getSchemaProperty("format_Details");
    public static final String STR_FORMAT_IMAGE= PropertyUtil.getSchemaProperty("format_Image");
    public static final String STR_ATTRIBUTE_LANGUAGE= PropertyUtil.getSchemaProperty("attribute_Language");
    public static final String STR_ATTRIBUTE_VALUE= PropertyUtil.getSchemaProperty("attribute_Value");
    public static final String STR_ATTRIBUTE_DESCRIPTION= PropertyUtil.getSchemaProperty("attribute_Description");
    public static final String STR_REL_VERSIONOF = PropertyUtil.getSchemaProperty("relationship_VersionOf");
    /**
     * Depends on ATTRIBUTE_BRAND from the product attribute block above.
     */
    public static final String SELECT_BRAND = ADSDomainConstants.SYMB_ATTRIBUTE+ADSDomainConstants.SYMB_OPEN_BRACKET+ATTRIBUTE_BRAND+ADSDomainConstants.SYMB_CLOSE_BRACKET;
    
    /**
     * The values that the SELECT_TARGET_ selectables, SELECT_ATTRIBUTE_VERSION_PURPOSE and
     * SELECT_ATTRIBUTE_USE_SKETCHES wrap are resolved here. Moving these lines below their
     * selectables would leave those selectables holding attribute[null].
     */
    public static final String ATTRIBUTE_LAST = PropertyUtil.getSchemaProperty( "attribute_Last" );
    public static final String ATTRIBUTE_BASE_SIZE = PropertyUtil.getSchemaProperty("attribute_BaseSize");
    public static final String ATTRIBUTE_TARGET_MARGIN = PropertyUtil.getSchemaProperty("attribute_TargetMargin");
    public static final String ATTRIBUTE_TARGET_MARKUP = PropertyUtil.getSchemaProperty("attribute_TargetMarkup");
    public static final String ATTRIBUTE_TARGET_REVENUE = PropertyUtil.getSchemaProperty("attribute_TargetRevenue");
    public static final String ATTRIBUTE_FORECASTED_QNTY = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
    public static final String ATTRIBUTE_TARGET_CWCOUNT = PropertyUtil.getSchemaProperty("attribute_TargetColorwayCount");
    public static final String ATTRIBUTE_TARGET_FOB = PropertyUtil.getSchemaProperty("attribute_TargetFOB");
    public static final String ATTRIBUTE_TARGET_MARKET = PropertyUtil.getSchemaProperty("attribute_TargetMarket");
    public static final String ATTRIBUTE_BASE_SPECIFIC = PropertyUtil.getSchemaProperty("attribute_BaseSpecific");
    public static final String ATTRIBUTE_GROUP_TYPE = PropertyUtil.getSchemaProperty("attribute_GroupType");
    public static final String ATTRIBUTE_MATERIAL_TYPE = PropertyUtil.getSchemaProperty("attribute_MaterialType");
    /**
     * A plain literal, not a schema lookup. As a compile-time constant it is copied into every
     * calling class at compile time, so changing it requires recompiling those callers.
     */
    public static final String ProductFamilyVersionValue = "Product Family Version";
    public static final String ATTRIBUTE_VERSION_PURPOSE = PropertyUtil.getSchemaProperty("attribute_VersionPurpose");
    public static final String ATTRIBUTE_USE_SKETCHES = PropertyUtil.getSchemaProperty("attribute_UseSketches");
    /**
     * Same key as ATTRIBUTE_SELLING_PRICE_RETAIL, so SELECT_TARGET_RETAILS wraps that same
     * attribute.
     */
    public static final String ATTRIBUTE_TARGET_RETAILS = PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
    public static final String ATTRIBUTE_RETAIL_PRICE_RANGE = PropertyUtil.getSchemaProperty("attribute_RetailPriceRange");
    /**
     * Used as the policy argument of STATE_STYLE_CONCEPT further down. It must stay above it.
     */
    public static final String POLICY_STYLE = PropertyUtil.getSchemaProperty("policy_Style");
    
    /**
     * Each selectable here wraps the matching ATTRIBUTE_ field declared just above. For a target
     * margin attribute resolving to M, the result is "attribute[M]".
     */
    public static final String SELECT_TARGET_MARGIN = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_MARGIN+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_MARKUP = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_MARKUP+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_REVENUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_REVENUE+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    /**
     * Builds the same string as SELECT_ATTR_MARKETING_NAME from the same field.
     */
    public static final String SELECT_MARKETING_NAME = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_MARKETINGNAME+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_MARKET = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_MARKET+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_FORECASTED_QUANTITY = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_FORECASTED_QNTY+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_CW_COUNT = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_CWCOUNT+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_FOB = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_FOB+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_TARGET_RETAILS = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_TARGET_RETAILS +ADSDomainConstants.SYMB_CLOSE_BRACKET;
    public static final String SELECT_RETAIL_PRICE_RANGE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_RETAIL_PRICE_RANGE+ ADSDomainConstants.SYMB_CLOSE_BRACKET;
    
    //Relationships
    public static final String RELATIONSHIP_COMPANY_PRODUCT = PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
    public static final String RELATIONSHIP_RESPONSIBLE_DEPARTMENT = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");
    public static final String RELATIONSHIP_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    public static final String RELATIONSHIP_PLACE_HOLDER_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlaceholderProducts");
    /**
     * Same key as REL_AVAILABLE_COLORS near the end.
     */
    public static final String RELATIONSHIP_AVAILABLE_COLORS = PropertyUtil.getSchemaProperty("relationship_AvailableColors" );
    public static final String RELATIONSHIP_AVAILABLE_MATERIALS = PropertyUtil.getSchemaProperty("relationship_AvailableMaterials" );
    public static final String RELATIONSHIP_SIZE_RANGE = PropertyUtil.getSchemaProperty("relationship_SizeRange");
    
    //Policy states
    public static final String STATE_STYLE_CONCEPT = PropertyUtil.getSchemaProperty(null,"policy",POLICY_STYLE,"state_Concept");
    /**
     * POLICY_SEASONAL_PLAN comes from the policies section above, so it is resolved before this
     * state.
     */
    public static final String STATE_SEASONAL_PLAN_COMPLETE = PropertyUtil.getSchemaProperty(null,"policy",POLICY_SEASONAL_PLAN,"state_Complete");
    /**
     * Declared just before its four states so that each STATE_PLACE_HOLDER_ lookup receives a
     * resolved policy name.
     */
    public static final String POLICY_PLACE_HOLDER = PropertyUtil.getSchemaProperty("policy_Placeholder");
    public static final String STATE_PLACE_HOLDER_INITIAL = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PLACE_HOLDER, "state_Initial");
    public static final String STATE_PLACE_HOLDER_CONCEPTS_PRODUCTS_CREATED = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PLACE_HOLDER, "state_ConceptsProductsCreated");
    public static final String STATE_PLACE_HOLDER_PRODUCT_ADOPTED = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PLACE_HOLDER, "state_ProductAdopted");
    public static final String STATE_PLACE_HOLDER_PRODUCT_ARCHIVE = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PLACE_HOLDER, "state_Archive");
	/**
	 * Must precede the STATE_PRODUCT_BRIEF_ fields that pass it as their policy argument.
	 */
	public static final String POLICY_PRODUCT_BRIEF = PropertyUtil.getSchemaProperty("policy_ProductBrief");
	//Type
	public static final String TYPE_PRODUCT_BRIEF = PropertyUtil.getSchemaProperty("type_ProductBrief");
	//Relationships
	public static final String RELATIONSHIP_BRIEF_PRODUCT = PropertyUtil.getSchemaProperty("relationship_BriefProduct");
	//ProductBrief policy states
	public static final String STATE_PRODUCT_BRIEF_ACTIVE = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PRODUCT_BRIEF, "state_Active");
	/**
	 * Each product brief state uses the same policy argument and differs only in its state_ key.
	 */
	public static final String STATE_PRODUCT_BRIEF_INACTIVE = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PRODUCT_BRIEF, "state_Inactive");
	public static final String STATE_PRODUCT_BRIEF_INITIAL = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PRODUCT_BRIEF, "state_Initial");
	public static final String STATE_PRODUCT_BRIEF_INWORK = PropertyUtil.getSchemaProperty(null,"policy", POLICY_PRODUCT_BRIEF, "state_InWork");
	//Type
	public static final String TYPE_SEASON = PropertyUtil.getSchemaProperty("type_Season");
	public static final String TYPE_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("type_ProductFamily");
	/**
	 * Resolved from the Uppers key even though the field is named TOPS.
	 */
	public static final String TYPE_TOPS = PropertyUtil.getSchemaProperty("type_Uppers");
	public static final String TYPE_ACCESSORIES = PropertyUtil.getSchemaProperty("type_Accessories");
	public static final String TYPE_APPAREL_PRODUCTS = PropertyUtil.getSchemaProperty("type_ApparelProducts");
	/**
	 * The field names end in _PRODUCTS, but the keys (Footwear, Eyewear, HardGoods and so on)
	 * carry no such suffix.
	 */
	public static final String TYPE_FOOTWEAR_PRODUCTS = PropertyUtil.getSchemaProperty("type_Footwear");
	public static final String TYPE_EYEWEAR_PRODUCTS = PropertyUtil.getSchemaProperty("type_Eyewear");
	public static final String TYPE_HARDGOODS_PRODUCTS = PropertyUtil.getSchemaProperty("type_HardGoods");
	public static final String TYPE_JEWELRY_PRODUCTS = PropertyUtil.getSchemaProperty("type_Jewelry");
	public static final String TYPE_LEATHERS_PRODUCTS = PropertyUtil.getSchemaProperty("type_Leathers");
	public static final String TYPE_WATCHES_PRODUCTS = PropertyUtil.getSchemaProperty("type_Watches");
	public static final String TYPE_SIZE_SCALE = PropertyUtil.getSchemaProperty("type_SizeScale");
	public static final String TYPE_HARDWARE_PRODUCT = PropertyUtil.getSchemaProperty("type_HardwareProduct");
	/**
	 * Same key as TYPE_PRODUCTPLATFORM. TYPE_PRODUCT_VARIANT below also repeats
	 * TYPE_PRODUCTVARIANT.
	 */
	public static final String TYPE_PRODUCT_PLATFORM = PropertyUtil.getSchemaProperty("type_ProductPlatform");
	public static final String TYPE_PRODUCT_PACK = PropertyUtil.getSchemaProperty("type_ProductPack");
	public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty("type_ProductSet");
	public static final String TYPE_PRODUCT_VARIANT = PropertyUtil.getSchemaProperty("type_ProductVariant");
	public static final String TYPE_SERVICE_PRODUCT = PropertyUtil.getSchemaProperty("type_ServiceProduct");
	public static final String TYPE_SOFTWARE_PRODUCT = PropertyUtil.getSchemaProperty("type_SoftwareProduct");
	public static final String TYPE_FAO_CONFIGURATION = PropertyUtil.getSchemaProperty("type_FAOConfiguration");
	/**
	 * Uses the literal "type.kindof" with the bracket symbols. For a product family type resolving
	 * to F, the result is "type.kindof[F]". Each of these four fields depends on the TYPE_ field
	 * declared above it.
	 */
	public static final String SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY = "type.kindof"+ADSDomainConstants.SYMB_OPEN_BRACKET + TYPE_PRODUCT_FAMILY  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String SELECT_TYPE_DOT_KINDOF_ACCESSORIES = "type.kindof"+ADSDomainConstants.SYMB_OPEN_BRACKET + TYPE_ACCESSORIES  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String SELECT_TYPE_DOT_KINDOF_APPAREL_PRODUCTS = "type.kindof"+ADSDomainConstants.SYMB_OPEN_BRACKET + TYPE_APPAREL_PRODUCTS  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS = "type.kindof"+ADSDomainConstants.SYMB_OPEN_BRACKET + TYPE_FOOTWEAR_PRODUCTS  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	/**
	 * Identical in construction to SELECT_SEASON, and the next two match SELECT_GENDER_CLASS and
	 * SELECT_PRODUCT_TYPE.
	 */
	public static final String SELECT_ATTR_SEASON = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_SEASON  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String SELECT_ATTR_GENDER = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_GENDER_CLASS  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String SELECT_ATTR_PRODUCT_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_PRODUCT_TYPE   + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	public static final String ATTRIBUTE_SHOE_WIDTH = PropertyUtil.getSchemaProperty("attribute_ShoeWidth");
	/**
	 * Declared right after ATTRIBUTE_SHOE_WIDTH, which it wraps, so that field is already
	 * resolved.
	 */
	public static final String SELECT_ATTR_SHOE_WIDTH = ADSDomainConstants.SYMB_ATTRIBUTE+ADSDomainConstants.SYMB_OPEN_BRACKET+ATTRIBUTE_SHOE_WIDTH+ADSDomainConstants.SYMB_CLOSE_BRACKET;
	/**
	 * Wrapped twice below, by SELECT_BUSINESSCATEGORY and SELECT_ATTR_BUSINESSCATEGORY, which
	 * produce the same string.
	 */
	public static final String ATTRIBUTE_BUSINESSCATEGORY = PropertyUtil.getSchemaProperty("attribute_BusinessCategory");
	//Relationships
	public static final String RELATIONSHIP_PLANNED_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlannedProductFamily");
	public static final String RELATIONSHIP_PLACEHOLDER_PRODUCT_FAMILY = PropertyUtil.getSchemaProperty("relationship_PlaceholderProductFamily");
	public static final String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
	/**
	 * Same key as REL_PLANNED_PRODUCT.
	 */
	public static final String RELATIONSHIP_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	public static final String RELATIONSHIP_PRODUCT_BRIEF_PRODUCT = PropertyUtil.getSchemaProperty("relationship_ProductBriefProducts");
	public static final String RELATIONSHIP_FAO_CONFIGURATION = PropertyUtil.getSchemaProperty("relationship_FAOConfiguration");
	
	public static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
	/**
	 * Reads ATTRIBUTE_COMMENTS from the line above. Declaration order keeps it non-null.
	 */
	public static final String SELECT_ATTRIBUTE_COMMENTS = ADSDomainConstants.SYMB_ATTRIBUTE+ADSDomainConstants.SYMB_OPEN_BRACKET+ATTRIBUTE_COMMENTS+ADSDomainConstants.SYMB_CLOSE_BRACKET;
	public static final String TYPE_SIZE = PropertyUtil.getSchemaProperty("type_Size");
	
	public static final String SELECT_BUSINESSCATEGORY = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_BUSINESSCATEGORY  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
	/**
	 * Resolved from the FAOClassification key. SELECT_ATTR_CLASSIFICATION wraps this value.
	 */
	public static final String ATTRIBUTE_CLASSIFICATION = PropertyUtil.getSchemaProperty("attribute_FAOClassification");
	public static final String ATTRIBUTE_DIAL = PropertyUtil.getSchemaProperty("attribute_Dial");
	public static final String ATTRIBUTE_CASE = PropertyUtil.getSchemaProperty("attribute_Case");
	public static final String ATTRIBUTE_MOVEMENT = PropertyUtil.getSchemaProperty("attribute_Movement");
	public static final String ATTRIBUTE_ATTACHMENT = PropertyUtil.getSchemaProperty("attribute_Attachment");
	public static final String ATTRIBUTE_RAW_MATERIAL = PropertyUtil.getSchemaProperty("attribute_RawMaterial");
	public static final String ATTRIBUTE_SORT_ORDER = PropertyUtil.getSchemaProperty("attribute_SortOrder");

    /**
     * The attribute selectables in this block all wrap fields declared earlier, several of them
     * from the block after STR_ATTRIBUTE_DESCRIPTION.
     */
    public static final String SELECT_ATTR_BUSINESSCATEGORY = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_BUSINESSCATEGORY  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_CLASSIFICATION = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_CLASSIFICATION + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_DIAL = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_DIAL   + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_CASE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_CASE  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_MOVEMENT = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_MOVEMENT  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_ATTACHMENT = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTRIBUTE_ATTACHMENT  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    /**
     * Wraps the RawMaterial attribute, not the RawMaterial type held in TYPE_RAWMATERIAL.
     */
    public static final String SELECT_RAW_MATERIAL = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET +ATTRIBUTE_RAW_MATERIAL  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTRIBUTE_SORT_ORDER = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET +ATTRIBUTE_SORT_ORDER  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTRIBUTE_BASE_SPECIFIC = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET +ATTRIBUTE_BASE_SPECIFIC  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTRIBUTE_GROUP_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET +ATTRIBUTE_GROUP_TYPE  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTRIBUTE_MATERIAL_TYPE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET +ATTRIBUTE_MATERIAL_TYPE  + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    
    //Vaults
    public static final String VAULT_ESERVICE_ADMINISTRATION = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");
    
    public static final String TYPE_GRADE_RULE_RANGE = PropertyUtil.getSchemaProperty( "type_GradeRuleRange" );
    public static final String RELATIONSHIP_DEFINED_SIZES = PropertyUtil.getSchemaProperty("relationship_DefinedSizes" );
    public static final String RELATIONSHIP_SIZE_RANGE_SUBSET = PropertyUtil.getSchemaProperty("relationship_SizeRangeSubset" );
    public static final String RELATIONSHIP_PRODUCT_SIZES = PropertyUtil.getSchemaProperty("relationship_ProductSizes" );
    /**
     * Repeats the lookup of RELATIONSHIP_AVAILABLE_COLORS.
     */
    public static final String REL_AVAILABLE_COLORS = PropertyUtil.getSchemaProperty("relationship_AvailableColors" );
    /**
     * Repeats the lookup of ATTRIBUTE_MARKETINGNAME.
     */
    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName" );
    /**
     * The CMYK attributes are wrapped by the SELECT_ATTR_ color fields just below, which must stay
     * after them.
     */
    public static final String ATTR_CYAN_COLOR_VALUE = PropertyUtil.getSchemaProperty("attribute_CyanColorValue"  );
    public static final String ATTR_MAGENTA_COLOR_VALUE = PropertyUtil.getSchemaProperty("attribute_MagentaColorValue");
    public static final String ATTR_YELLOW_COLOR_VALUE = PropertyUtil.getSchemaProperty("attribute_YellowColorValue");
    public static final String ATTR_BLACK_COLOR_VALUE = PropertyUtil.getSchemaProperty("attribute_BlackColorValue");
    public static final String POLICY_COLOR = PropertyUtil.getSchemaProperty("policy_Color");
    /**
     * Resolved from the RawMaterial policy key, whatever the field name suggests.
     */
    public static final String POLICY_DEVELOPED_COMPONENT = PropertyUtil.getSchemaProperty("policy_RawMaterial");
    /**
     * Looks up the ColorNumber attribute inline. No separate ATTRIBUTE_ field holds the bare name.
     */
    public static final String SELECT_ATTR_COLOR_NUMBER = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + PropertyUtil.getSchemaProperty("attribute_ColorNumber")   + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    /**
     * Red, green and blue draw on attributes declared in the product attribute block above. Cyan,
     * magenta, yellow and black use the fields resolved just above.
     */
    public static final String SELECT_ATTR_RED_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_RED_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_GREEN_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_GREEN_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_BLUE_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_BLUE_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_CYAN_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_CYAN_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_MAGENTA_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_MAGENTA_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_YELLOW_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_YELLOW_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;
    public static final String SELECT_ATTR_BLACK_COLOR_VALUE = ADSDomainConstants.SYMB_ATTRIBUTE+ ADSDomainConstants.SYMB_OPEN_BRACKET + ATTR_BLACK_COLOR_VALUE + ADSDomainConstants.SYMB_CLOSE_BRACKET ;

    /**
     * The comparison operators carry a space on each side. For example, "attribute[A]" +
     * SYMB_EQUAL + SYMB_QUOTE + "x" + SYMB_QUOTE gives "attribute[A] == 'x'" with no extra spacing
     * needed.
     */
    public static final String SYMB_GREATER_THAN				=" > ";
    public static final String SYMB_LESS_THAN					=" < ";
    public static final String SYMB_GREATER_THAN_EQUAL		    =" >= ";
    public static final String SYMB_LESS_THAN_EQUAL			    =" <= ";
    /**
     * This is the four-letter text null, not a Java null reference. It only matches through string
     * comparison.
     */
    public static final String SYMB_NULL						="null";
    /**
     * Upper case. String.equals is case-sensitive, so "false" does not equal this value, and the
     * same holds for SYMB_TRUE.
     */
    public static final String SYMB_FALSE					    ="FALSE";
    /**
     * The bracket pair is used by every SELECT_ field in this class. These literals are read
     * through forward references from above, which is valid only because they are compile-time
     * constants.
     */
    public static final String SYMB_OPEN_BRACKET				="[";
    public static final String SYMB_CLOSE_BRACKET			    ="]";
    public static final String SYMB_OPEN_PARAN				    ="(";
    public static final String SYMB_CLOSE_PARAN				    =")";
    public static final String SYMB_QUOTE					    ="'";
    public static final String SYMB_DOUBLE_QUOTE				="\"";
    /**
     * Logical operators are padded with spaces like the comparisons, so two clauses can be joined
     * directly: a + SYMB_AND + b.
     */
    public static final String SYMB_OR						    =" || ";
    /**
     * Padded with spaces. SYMB_TILDE below is a bare single character and carries no padding.
     */
    public static final String SYMB_MATCH					    =" ~~ ";
    public static final String SYMB_TILDE					    ="~";
    public static final String SYMB_EQUAL					    =" == ";
    /**
     * Unlike SYMB_EQUAL, this has no surrounding spaces. "a" + SYMB_NOT_EQUAL + "b" gives "a!=b",
     * so callers add SYMB_SPACE themselves if they need spacing.
     */
    public static final String SYMB_NOT_EQUAL				    ="!=";
    public static final String SYMB_NOT						    ="!";
    public static final String SYMB_AND						    =" && ";
    public static final String SYMB_SPACE					    =" ";
    public static final String SYMB_COMMA					    =",";
    /**
     * Passing this to String.split treats it as a regular expression that matches any character,
     * which yields an empty array. Use Pattern.quote or split on "\\." instead.
     */
    public static final String SYMB_DOT						    =".";
    /**
     * The asterisk alone is not a valid regular expression, so String.split with it throws
     * PatternSyntaxException.
     */
    public static final String SYMB_WILD						="*";
    public static final String SYMB_COLON					    =":";
    /**
     * As a regular expression the pipe matches the empty string, so String.split with it breaks a
     * value into single characters.
     */
    public static final String SYMB_PIPE						="|";
    public static final String SYMB_UNDER_SCORE				    ="_";
    /**
     * A literal selectable path built without schema lookup, so it does not change with the
     * schema.
     */
    public static final String SYMB_TYPE_DERIVED				="type.derived";
    /**
     * Capitalised plain words with no lookup. Comparisons against them are case-sensitive.
     */
    public static final String ALL						        = "All";
    public static final String DEFAULT   						= "Default";
    public static final String SELECTED 						= "Selected";
    
    /**
     * Referenced from the SELECT_ fields above through ADSDomainConstants qualification. It must
     * keep a literal initializer, or those earlier fields would read null.
     */
    public static final String SYMB_ATTRIBUTE   = "attribute";
    public static final String SYMB_TO   		= "to";
    public static final String SYMB_FROM  		= "from";
    public static final String SYMB_TRUE   		= "TRUE";
    public static final String SYMB_HYPHEN		="-";  
    /**
     * A five-character separator that contains SYMB_TILDE. Splitting on the tilde alone would cut
     * it apart. None of its characters is special in a regular expression, so String.split matches
     * it literally.
     */
    public static final String ACTUAL_VALLUE_SEP				=	"~=:=~"		;
    
    /**
     * Simple names work here because every field used is declared above. The built form is
     * "attribute[" + resolved name + "]".
     */
    public static final String SELECT_ATTRIBUTE_VERSION_PURPOSE = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET
			+ ATTRIBUTE_VERSION_PURPOSE + SYMB_CLOSE_BRACKET;
    public static final String SELECT_ATTRIBUTE_ISVERSION = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET
			+ ATTRIBUTE_ISVERSION + SYMB_CLOSE_BRACKET;
    public static final String SELECT_ATTRIBUTE_USE_SKETCHES = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET
			+ ATTRIBUTE_USE_SKETCHES + SYMB_CLOSE_BRACKET;

    /**
     * Resolved on its own line, away from the other relationship blocks. It follows the same
     * lookup rule.
     */
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILTY = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    
    public static final String ATTRIBUTE_IS_LOCKED = PropertyUtil.getSchemaProperty( "attribute_IsLocked" );
    public static final String ATTRIBUTE_LOCKED_BY = PropertyUtil.getSchemaProperty(  "attribute_LockedBy" );
    /**
     * Both lock selectables follow the attribute[...] pattern, over the two attributes resolved
     * just above.
     */
    public static final String SELECT_IS_LOCKED = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET + ATTRIBUTE_IS_LOCKED + SYMB_CLOSE_BRACKET;
    public static final String SELECT_LOCKED_BY = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET + ATTRIBUTE_LOCKED_BY + SYMB_CLOSE_BRACKET;
    
    public static final String ATTRIBUTE_EXCEPTION_MATERIALS = PropertyUtil.getSchemaProperty(  "attribute_ExceptionMaterials" );
    /**
     * Wraps ATTRIBUTE_EXCEPTION_MATERIALS from the line above, so that field is already resolved.
     */
    public static final String SELECT_EXCEPTION_MATERIALS = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET + ATTRIBUTE_EXCEPTION_MATERIALS
			+ SYMB_CLOSE_BRACKET;
    
    public static final String ATTRIBUTE_COLOR_STANDARD_PROVIDER = PropertyUtil.getSchemaProperty( "attribute_ColorStandardProvider" );
    /**
     * Wraps the color standard provider attribute declared directly above it.
     */
    public static final String SELECT_COLOR_STANDARD_PROVIDER = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET + ATTRIBUTE_COLOR_STANDARD_PROVIDER
			+ SYMB_CLOSE_BRACKET;
    
    /**
     * The key spells FAOBOMSection, while the field names keep mixed case.
     * SELECT_ATTRIBUTE_FAOBomSection wraps this value in attribute[...].
     */
    public static final String ATTRIBUTE_FAOBomSection = PropertyUtil.getSchemaProperty( "attribute_FAOBOMSection" );
    public static final String SELECT_ATTRIBUTE_FAOBomSection = SYMB_ATTRIBUTE + SYMB_OPEN_BRACKET + ATTRIBUTE_FAOBomSection + SYMB_CLOSE_BRACKET;
}
