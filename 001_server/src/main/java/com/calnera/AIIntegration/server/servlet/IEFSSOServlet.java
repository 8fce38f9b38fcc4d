/*
 * Reads a parameter packet from the request body, picks one of three SSO commands by its "Command"
 * value, and answers with a packet tagged with a ResponseState. For a login, authenticate builds a
 * new Context from the container's remote user and stores it as the session's frame context.
 * isIntegrationAssigned then checks that user's application and roles. createIntegSessionData
 * builds the per-session MCADIntegrationSessionData and caches it in the HTTP session, and
 * IEFBrowserCommandsManager answers the login. removeSSOCredentials clears the context and cached
 * data, and getSSOCredentials only echoes the container's remote user and auth type.
 */
package com.calnera.AIIntegration.server.servlet;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.MCADServerSettings;
import com.calnera.AIIntegration.server.MCADTempDirectory;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.managers.IEFBrowserCommandsManager;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADParamHandler;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.servlet.Framework;
import com.calnera.servlet.FrameworkServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

public class IEFSSOServlet extends FrameworkServlet
{
	public HashMap commandRegistry = new HashMap();
	/**
	 * Static, so one value is shared by every instance; init may replace the "UTF8" default, and
	 * createIntegSessionData copies it into each new session data object.
	 */
	public static String charset = "UTF8";
	/**
	 * Keys under which the container's remote user and auth type go into parameter maps;
	 * authenticate puts them in the map it passes to Context.setCredentials.
	 */
	public static final String REMOTEUSER = "HttpServletRequest.remoteUser";
    public static final String AUTHTYPE = "HttpServletRequest.authType";

    public static final String TRUE = "TRUE";

    @Override
    public void init() throws ServletException
    {
        super.init();
        // ResourceBundle.getString throws MissingResourceException when the bundle or key is
        // absent, so init fails rather than keeping the default.
        String mcadCharset = ResourceBundle.getBundle("ief").getString("mcadIntegration.MCADCharset");
        // A blank or whitespace-only value leaves the default charset in place.
        if (mcadCharset != null && !mcadCharset.trim().equals("")) {
            charset = mcadCharset.trim();
        }
    }
    
    protected void service(HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            MCADParamHandler paramHandler = new MCADParamHandler();

            HashMap responseParameters;
            				
			InputStream iStream = request.getInputStream();			   
			// handleSSOLoginCommand later takes this same request input stream and passes it to
			// the login command, so that command sees whatever the parser left unread.
			responseParameters = paramHandler.getParametersFromHTTPPacket(iStream);
            
			// fall back to the request header when the packet carries no language
			if (responseParameters != null) {
				String lang = (String) responseParameters.get("Accept-Language");
				if(lang == null){
					lang = request.getHeader("Accept-Language");
				}
				responseParameters.put("Accept-Language", lang);
			}
			 
            // A null map or a packet without Command throws here, and the catch below only prints
            // it, so the client gets no reply.
            String command = (String) responseParameters.get("Command");                       
            
            // Unrecognised commands fall through without writing anything to the response.
            if (command.equals("getSSOCredentials")) {
            	getSSOCredentials(request, response, responseParameters);
			}
            else if (command.equals("removeSSOCredentials")) {
    		    removeSSOCredentials(request, response, responseParameters);
    		}
    		else if (command.equals("handleSSOLoginCommand")) {
    			handleSSOLoginCommand(request, response, responseParameters);
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void getSSOCredentials(HttpServletRequest request, HttpServletResponse response, HashMap parameters) throws Exception {
    	String remoteUser = request.getRemoteUser();
        String authType = request.getAuthType();
    	String acceptLanguage = (String) parameters.get("Accept-Language");
        MCADServerResourceBundle mcadServerResourceBundle = new MCADServerResourceBundle(acceptLanguage);    
    	HashMap resultParameters = new HashMap();
    	ServletOutputStream servletOutputStream = null;
		try{		    
			servletOutputStream = response.getOutputStream();
			
			// Either value is null when the container did not authenticate the request; the client
			// receives them as they are.
			resultParameters.put(REMOTEUSER, remoteUser);
		    resultParameters.put(AUTHTYPE, authType);      	
			setServletOutput(servletOutputStream, resultParameters, "StateSuccessful");		    
		}catch(Exception e){
		    String errorMessage = e.getMessage();
			setServletOutput(servletOutputStream, errorMessage, "StateFailed");	
		    throw e;
		}
    }

    /**
     * Forgets the frame context and session data that handleSSOLoginCommand stored.
     */
    public void removeSSOCredentials(HttpServletRequest request, HttpServletResponse response, HashMap parameters) throws Exception {
    	ServletOutputStream servletOutputStream = null;
		try{		    
			servletOutputStream = response.getOutputStream();
			// Clearing the frame context and removing the cached session data together means a
			// later login starts from a fresh Context and fresh session data.
			setContext(request.getSession(), null);
			request.getSession().removeAttribute(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT);
			setServletOutput(servletOutputStream, new MCADServerResourceBundle((String) parameters.get("Accept-Language")).getString("mcadIntegration.Server.Message.Successful"), "StateSuccessful");
		}catch(Exception e){
		    String errorMessage = e.getMessage();
			setServletOutput(servletOutputStream, errorMessage, "StateFailed");	
		    throw e;
		}
    }  
    
    public void handleSSOLoginCommand(HttpServletRequest request, HttpServletResponse response, HashMap parameters) throws Exception {
    	ServletInputStream servIStream = null;
        ServletOutputStream servOStream = null;
    	try{
    		MCADIntegrationSessionData integSessionData  = null;
    		servIStream = request.getInputStream();
            servOStream = response.getOutputStream();
                        
            // Must run first: it stores the new Context on the session, which getFrameContext
            // reads on the next line.
            authenticate(request, response, parameters);
                     
            boolean protocolFor3DSpace = true;            
            Context context = this.getFrameContext(request.getSession(false));             
            String acceptLanguage = (String)parameters.get("Accept-Language");
            
			boolean hasIefAppOrAdmin = isIntegrationAssigned(context, acceptLanguage, parameters);
			MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(acceptLanguage);
			// Users without the integration application or the admin role get a localized refusal
			// instead of a login; nothing is cached for them.
			if(!hasIefAppOrAdmin){			            
					String errorMessage = "";
					String integrationName = "";
					// A missing IntegrationName leaves the placeholder replaced by an empty
					// string.
					if(parameters.get("IntegrationName") != null){
						integrationName =(String) parameters.get("IntegrationName") ;
					}
						
					errorMessage  = serverResourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration");
					// For a template like "$User {USER} cannot use {INTEGRATION}$" with
					// integration X and user u, the result is " User u cannot use X ".
					errorMessage = errorMessage.replace('$', ' ');
					errorMessage = errorMessage.replace("{INTEGRATION}", integrationName).replace("{USER}",context.getUser());
					servOStream = response.getOutputStream();
					setServletOutput(servOStream, errorMessage, "StateFailed");
			}
			else{
				integSessionData  = createIntegSessionData(request, response, parameters);               
				executeLoginCommand(parameters, servIStream, servOStream, integSessionData);
			}          
    	}catch(Exception e){
    		 String errorMessage = e.getMessage();
    		 // The failure reply is written before rethrowing; service then only prints the
    		 // exception.
    		 setServletOutput(servOStream, errorMessage, "StateFailed");
    		 throw e;    	
    	}
    }
    
    /**
     * Absent keys come back as "" so callers can compare or pass the value without a null check;
     * for example a missing IsOSWindows becomes "" and the client is treated as not Windows.
     */
    private String getServletParameter(HashMap resultParameters, String key){

    	String result = (String) resultParameters.get(key);
	    if(result == null)
		   {
	    	  result =  "";
		   }
    	return result;
    }

	/**
	 * Writes a parameter header holding ResponseState, then the serialized payload. When the
	 * payload is null, for example an exception with no message, nothing at all is written, not
	 * even the state. Write errors are printed and swallowed, so callers in catch blocks still
	 * rethrow their original exception.
	 */
	private void setServletOutput(OutputStream oStream, Object returnObject, String status){
	    
	    HashMap resultParameters = new HashMap();
	    resultParameters.put("ResponseState",status);

	    if(returnObject != null)
		{
		    try{
	    	
	    	MCADParamHandler paramHandler = new MCADParamHandler();	    	
	    	   paramHandler.setParametersOnHTTPPacket(oStream, resultParameters);	    
	    	   MCADUtil.writeObjectToStream(returnObject, oStream, false);	    	
	    	   oStream.flush();
		    }catch(Exception e){
			System.out.println("Error while writing output to response.\n Error :" + e.getMessage());
		    }
		}

	    return;
	}

    /**
     * Records the full client-side URL in the session data; on IOException the path stays unset
     * and the session data is still used.
     */
    private void setAlleFCSFlags(HttpServletRequest request, HttpServletResponse response, MCADIntegrationSessionData integSessionData){
    	try {
    		String eFCSPath = "";
			eFCSPath = com.calnera.servlet.Framework.getFullClientSideURL(request, response, "");
			
			if(eFCSPath != null){
			integSessionData.seteFCSMCSPath(eFCSPath);
			} 
			
		} catch (IOException e) {
			System.out.println("Error while setting the eFCS MCS path to IntegrationSessionData object. Error :" + e.getMessage());
		}
    	    
	    return;
	}   

	private  void authenticate(HttpServletRequest request, HttpServletResponse response, HashMap parameters) throws Exception {					
		try {
		String server = getServerHost();
		
		String acceptLanguage = (String) parameters.get("Accept-Language");
		
		String password = getServletParameter(parameters, "Password");
	    String vault = getServletParameter(parameters, "Vault");
	    
	    
	    // The Context takes its locale from the request header but its language from the packet
	    // value, which service filled from that header only when the packet had none.
	    Context context = new Context(server);
			
	    Locale locale = Framework.getLocale(request.getHeader("Accept-Language"));
		    context.setLocale(locale);		   
		    context.setLanguage(acceptLanguage);  
		    context.setTimezone(request.getHeader("mx-timezone"));			
			// Added before setCredentials so the credential map carries the container's user and
			// auth type, which the name lookup below reads back.
			parameters.put(REMOTEUSER, request.getRemoteUser());
			parameters.put(AUTHTYPE, request.getAuthType());
			context.setCredentials(parameters);
			// getSession() creates the session if needed, so the getSession(false) calls below
			// find it.
			context.setSessionId(request.getSession().getId());			
			context.setPassword(password);
	    context.setVault(vault);
	    
	    String pamAuthenticateClass=PropertyUtil.getEnvironmentProperty(context, "MX_PAM_AUTHENTICATE_CLASS").replace('{', '<').replace('}', '>');
			    
	    String userName = "";
	    Map mapCredentials = context.getCredentials();
	    if(mapCredentials != null){
	    // drop a leading "DOMAIN\" prefix from the remote user
	    String fullUserName = (String) mapCredentials.get("HttpServletRequest.remoteUser");
	    int slashIndex = fullUserName.indexOf("\\");
	    userName = fullUserName.substring(slashIndex + 1);
	    }
			
			// The context is stored on the session before connect, so the session holds it even if
			// connect throws.
			setContext(request.getSession(false), context);				
			context.setUser(userName);
			context.connect(); 
			// a new sign-in drops the session data built on the previous context
			request.getSession(false).removeAttribute(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT);
			
			}catch (Exception e) {
				e.printStackTrace();
			throw e;
		}
		return ;
	}

	/**
	 * The session data is built on the context authenticate stored and cached under
	 * MSOfficeIntegrationSessionDataObject (authenticate drops the previous one).
	 */
	private MCADIntegrationSessionData createIntegSessionData(HttpServletRequest request, HttpServletResponse response, HashMap parameters) throws Exception{
		
		HttpSession session = request.getSession(true);
		
		Context context = this.getFrameContext(session);
            
       String acceptLanguage = (String)parameters.get("Accept-Language");
        MCADIntegrationSessionData integSessionData  = (MCADIntegrationSessionData) session.getAttribute(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT);
		        
		// On the login path authenticate has just removed the cached object, so a new one is built
		// every time; other callers reuse a cached one.
		if(integSessionData == null){
		    
		   String isWindows  = getServletParameter(parameters, "IsOSWindows");
		    String clientMachineName  = getServletParameter(parameters, "ClientMachineName");

			MCADServerResourceBundle mcadServerResourceBundle = new MCADServerResourceBundle(acceptLanguage);
	
			integSessionData = new MCADIntegrationSessionData(context, mcadServerResourceBundle);
		    
		    MCADServerLogger logger = integSessionData.getLogger();
		    ServletContext servletContext = getServletContext();

		    logger.log("[IEFCommandsServlet.service] clientMachineName:"+ clientMachineName, MCADServerLogger.DEBUG);
		    logger.log("[IEFCommandsServlet.service] AcceptLanguage:"+ acceptLanguage, MCADServerLogger.DEBUG);
		    logger.log("[IEFCommandsServlet.service] isWindows:"+ isWindows, MCADServerLogger.DEBUG);

		    String tempRootLocation = "";
		    	try{
		    		// If the container exposes no temp directory, toString throws on null and the
		    		// catch falls back to user.dir/tmp.
		    		Object  tempDir  = servletContext.getAttribute("javax.servlet.context.tempdir");
		    	    tempRootLocation  = tempDir.toString();
		    	}catch(Exception e){
		    	   System.out.println("javax.servlet.context.tempdir not found. Setting user.dir\tmp as parent temp dir");
		    	   String workingDir = System.getProperty("user.dir");
		    	   tempRootLocation = workingDir + File.separator + "tmp";
		    	   File dir = new File(workingDir, "tmp");
		    	   if(!dir.isDirectory()){
		    		   // mkdir creates only the last level, so user.dir must already exist.
		    		   dir.mkdir();
		    	   }
		    	}
		   
		    String clientIPAddress = request.getRemoteAddr();			   
		    integSessionData.setCharset(charset);
			integSessionData.setClientIPAddress(clientIPAddress);
			integSessionData.setClientMachineName(clientMachineName);					
			// The working directory is keyed by the client's IP address under the chosen temp
			// root.
			MCADTempDirectory tempFiles = new MCADTempDirectory(clientIPAddress, tempRootLocation);
			integSessionData.setUserWorkingDirectory(tempFiles);
						
			// Only "true", in any letter case, marks the client as Windows; "" or any other value
			// does not.
			if(isWindows.equalsIgnoreCase("true")){
				integSessionData.setClientOSIsWindows(true);
			}else{
				integSessionData.setClientOSIsWindows(false);
			}	
			
			setAlleFCSFlags(request, response, integSessionData);

			session.setAttribute(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT, integSessionData);						
		}
		
		return integSessionData;
	}
    
    /**
     * Bundles the request parameters, both streams and the session data so
     * IEFBrowserCommandsManager can read the rest of the request and write its own reply.
     */
    private void executeLoginCommand(HashMap responseParameters, InputStream iStream, OutputStream oStream, MCADIntegrationSessionData integSessionData ){     

    	DSCCommandContext commandContext = new DSCCommandContext(responseParameters, iStream, oStream, integSessionData);
		IEFBrowserCommandsManager browserCommandsManager = new IEFBrowserCommandsManager();        
		browserCommandsManager.handleLoginCommand(commandContext);

    	return;
    } 

    // true when the user has the IEF application or the IEF admin role
    private boolean isIntegrationAssigned(Context context,String acceptLanguage, HashMap responseParameters) throws MCADException, Exception{	
    	// Starts true, but every path that does not throw sets it explicitly below.
    	boolean isAppOrRoleAssigned = true;
    	
    	try{								 
			MCADMxUtil util = new MCADMxUtil(context, (MCADServerResourceBundle) null);


			// IntegrationName may be absent, in which case null is passed through.
			boolean hasIEFApp = util.isIEFEnabledForUser(context,(String)responseParameters.get("IntegrationName"));
		
			Vector allRoles = UICache.getUserRoles(context);
			
			// The admin role is matched by its resolved name, not the symbolic "role_IEFAdmin",
			// against the user's roles from UICache.
			if(hasIEFApp || allRoles.contains((util.getActualNameForAEFData("role_IEFAdmin"))))
				isAppOrRoleAssigned =  true;
			else
			    isAppOrRoleAssigned =  false;

    	}catch(Exception ex){
    		throw ex;
    	}
	return  isAppOrRoleAssigned ;
}	  
}
