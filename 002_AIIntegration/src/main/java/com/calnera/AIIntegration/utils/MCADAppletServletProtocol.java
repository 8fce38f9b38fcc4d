/*
 * Defines only public static final constants and no behaviour: two boolean flags, both true, and
 * string literals whose names group them as servlet paths, request keys, command names, status
 * values, view and type names, lock and file states, and attribute names. Because every field is a
 * compile-time constant, javac copies the values into each class that uses them. Changing a value
 * here therefore takes effect only after those classes are recompiled. String.equals matches these
 * values only with exact case and spacing.
 */
package com.calnera.AIIntegration.utils;

/**
 * Class: MCADAppletServletProtocol
 * 
 * Description: 
 * AppletServletProtocol is a class that defines names of various entities that
 * are exchanged between the client and the servlet.
 * 
 */

public class MCADAppletServletProtocol {
	  /**
	   * As compile-time boolean constants, branches in other classes guarded by these flags are
	   * fixed when those classes are compiled, not at run time.
	   */
	  public static final boolean DEBUG_BUILD         = true;
	  public static final boolean CLIENT_IN_PROCESS   = true;

	  /**
	   * Both servlet paths begin with a slash and carry no host or context part; a full URL needs
	   * a base prefixed to them.
	   */
	  public static final String IEF_COMMANDS_SERVLET_NAME      = "/servlet/AICommandsServlet";
	  public static final String IEF_SSO_SERVLET_NAME           = "/servlet/AISSOServlet";
	  /**
	   * Accept-Language is the standard HTTP request header that carries the client's preferred
	   * languages.
	   */
	  public static final String ACCEPT_LANGUAGE                = "Accept-Language";

	  /**
	   * These constant names use an MCAD prefix while their values use MSOffice; code on the other
	   * side must match the value, not the name.
	   */
	  public static final String MCAD_HASHTABLE_FOR_CHECKOUT_WS = "MSOfficeHashtableForCheckoutWS";
	  public static final String MCAD_UPLOADED_FILE_STREAM      = "MSOfficeUploadedFileStream";
	  
	  //constants
	  public static final String SUCCESS               = "SUCCESS";
      /**
       * The marker ends with a dot, so appending a suffix directly yields a dotted property name;
       * for example, the marker plus "x" gives "mcadintegration.applet.x".
       */
      public static final String APPLET_PROPERTY_MARKER= "mcadintegration.applet.";
      public static final String COMPATIBLE_CSE_VERSION= "compatibleCSEVersion";
	  /**
	   * These hold the same literals as TRUE and FALSE in IEFUIObject, and Boolean.toString yields
	   * the same strings, so values from either source compare equal with equals.
	   */
	  public static final String TRUE                  = "true";
	  public static final String FALSE                 = "false";
	  public static final String TRANSACTION_STATUS    = "TransactionStatus";
	  public static final String CONTINUE              = "Continue";
	  public static final String ABORT                 = "Abort";
	  public static final String ERROR_MESSAGE         = "ErrorMessage";
	  public static final String COMMAND               = "Command";
	  public static final String INTEGRATION_NAME      = "IntegrationName";
	  public static final String IID                   = "iid"; 
	  public static final String IS_OS_WINDOWS         = "IsOSWindows";
	  public static final String IS_FILE_ZIP_USED      = "IsFileZipUsed";
	  public static final String IS_CREATE_CONTEXT     = "IsCreateContext";
	  public static final String CLIENT_OS_NAME        = "ClientOSName";
	  public static final String CLIENT_OS_WINDOWS     = "Windows";
	  public static final String CLIENT_OS_MAC         = "MAC";
	  public static final String TRANSACTION_UID       = "TransactionUID";
		
	  //TransactionUID constants
	  public static final String FILE_STATUS           = "FileStatus";
      public static final String FILE_OPEN             = "FileOpen";
      public static final String FILE_OPENCLOSE        = "FileOpenClose";
      public static final String PAGE_CREATE           = "PageCreate";
      
      //net local
      public static final String CMD_GET_CHECKOUT_CONTENT     = "MSOfficeGetCheckoutContent";
      public static final String CMD_GET_CHECKOUT_VERSION_CONTENT     = "MSOfficeGetCheckoutVersionContent";
      public static final String CMD_GET_CHECKOUT_VIEW_CONTENT     = "MSOfficeGetCheckoutViewContent";

      public static final String ARG_CHECKOUT_CONTENT         = "MSOfficeArgCheckoutContent";
      public static final String ARG_MQL_COMMAND_CONTENT      = "MSOfficeArgMQLCommandContent";
      public static final String ARG_OPERATION_CALCELLED      = "MSOfficeArgOperationCancelled";
      public static final String ARG_JPO_NAME                 = "MSOfficeArgJPOName";
      public static final String ARG_JPO_METHOD               = "MSOfficeArgJPOMethod";

      public static final String FILE_NAME                    = "FileName";
      public static final String ARG_CLIENT_MACHINE_NAME      = "ClientMachineName";

      //common data
      public static final String ARG_USERNAME                 = "UserName";
      public static final String ARG_PASSWORD                 = "Password";
      public static final String ARG_VAULT                    = "Vault";      
      
      public static final String VIEW_TYPE_VERTICAL           = "VerticalView";
      public static final String VIEW_TYPE_LATERAL            = "LateralView";
      public static final String VIEW_AS_STORED               = "AsStored";
      public static final String VIEW_NONE                    = "None";

      /**
       * Each of these four values is identical to its constant name.
       */
      public static final String TYPE_DERIVEDOUTPUT_LIKE      = "TYPE_DERIVEDOUTPUT_LIKE";
      public static final String TYPE_INSTANCE_LIKE           = "TYPE_INSTANCE_LIKE";
      public static final String TYPE_FAMILY_LIKE             = "TYPE_FAMILY_LIKE";
      public static final String TYPE_LIBRARY_LIKE            = "TYPE_LIBRARY_LIKE";
      
      public static final String RESPONSE_STATE              = "ResponseState"; 
      public static final String STATE_SUCCESSFUL            = "StateSuccessful"; 
      public static final String STATE_NOT_COMPLETED         = "StateNotCompleted";
      public static final String STATE_FAILED                = "StateFailed";
      
      public static final String RELATIONSHIP_TOP_DOWN = "TopDown";

      /**
       * Lock status values are lowercase, unlike most other values in this class.
       */
      public static final String LOCK_STATUS_LOCKED = "locked";
      public static final String LOCK_STATUS_UNLOCKED = "unlocked";
      
	  //EFCS Related Constants
	  public static final String EFCS_TICKET            = "ticket";
	  public static final String EFCS_ACTION_URL        = "actionURL";
	  public static final String LOCATION_URL	        = "locationURL";
	  public static final String LOCATION_TICKET_INFO	= "locationTicketInfo";
	  public static final String LOCATION_FILES_LIST	= "locationFilesList";
	  public static final String LOCATION_MX_FILES_LIST	= "locationMxFilesList";
      public static final String STORE_NAME       		= "storeName";
      public static final String LOCATION_NAME        	= "locationName";
      public static final String LOCATION_FILE_FORMATS_LIST = "locationFileFormatsList";

      //file status constants
      public static final String NEW                    =  "new";
      public static final String EXISTING               =  "existing";
      public static final String MODIFIED               =  "modified";

      public static final String ATTR_USERDIRALIAS_MODE_CURRENT     = "current";
      /**
       * This value contains a space, so it equals "not allowed" but not "notallowed" or
       * "not_allowed".
       */
      public static final String ATTR_USERDIRALIAS_MODE_NOT_ALLOWED = "not allowed";
      public static final String ATTR_USERDIRALIAS_MODE_ALLOWED     = "allowed";
      
      /**
       * The escaped literal is a single backslash character, of length one.
       */
      public static final String WIN_FILE_SEPARATOR = "\\";
      public static final String MAC_FILE_SEPARATOR = "/";
      
      public static final String META_CURRENT_COUNT = "MetaCurrentCount";
      public static final String FILE_CURRENT_COUNT = "FileCurrentCount";
      
      //Bridge to LAMS
      public static final String ATTR_NAME = "name";  
      /**
       * These attribute names are all lowercase with no separators between words, for example
       * "primaryimage" and "thumbnailtooltip".
       */
      public static final String ATTR_TYPE = "type";  
      public static final String ATTR_REVISION = "revision";  
      public static final String ATTR_THUMBNAIL_FORMAT = "thumbnailformat";  
      public static final String ATTR_PRIMARY_IMAGE_NAME ="primaryimage";
      public static final String ATTR_IMAGE_URL = "imageurl";
      public static final String ATTR_THUMBNAIL_NAME = "thumbnailname";
      public static final String ATTR_THUMBNAIL_TOOLTIP = "thumbnailtooltip";
      public static final String ATTR_THUMBNAIL_SIZE = "thumbnailsize";
}
