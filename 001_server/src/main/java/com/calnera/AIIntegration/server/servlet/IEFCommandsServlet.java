/*
 * Serves client command requests. It reads a parameter map from the request body and makes sure
 * the HTTP session has a connected repository context and an integration session data object. It
 * then dispatches the named command by reflection to a manager method that takes a
 * DSCCommandContext. The command registry and the static charset are filled once in init and are
 * only read afterwards. The session data object is built on the first request of a session, or
 * after a fresh login, and is stored as a session attribute for later requests. Failures along the
 * way are written back as a packet whose ResponseState is "StateFailed".
 */
package com.calnera.AIIntegration.server.servlet;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.MCADServerResourceBundle;
import com.calnera.AIIntegration.server.MCADServerSettings;
import com.calnera.AIIntegration.server.MCADTempDirectory;
import com.calnera.AIIntegration.server.beans.DSCCommandContext;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.utils.MCADParamHandler;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.servlet.Framework;
import com.calnera.servlet.FrameworkServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * This class represents the commands servlet on the server for MS Product
 * requests.
 * 
 */

public class IEFCommandsServlet extends FrameworkServlet {

	/**
	 * Maps each client "Command" value to "ManagerClass:methodName"; executeCommand splits the
	 * value on ':' and loads the class from the server.managers package. For example,
	 * "handleMQLCommand" resolves to method handleMQLCommand on managers.IEFCSECommandsManager.
	 */
	private HashMap<String, String> commandRegistry = new HashMap<String, String>();

	/**
	 * Starts as "UTF8" and is replaced in init by the ief bundle value when that value is not
	 * blank. Because it is static it is shared by every instance of the servlet, and it is copied
	 * into each new session data object.
	 */
	public static String charset = "UTF8";

	/**
	 * This method initializes the global parameters pertaining to the servlet
	 * 
	 */
	public void init() throws javax.servlet.ServletException {
		super.init();
		// Keys are matched exactly by HashMap lookup. The only command not dispatched through this
		// map is getRequestHeaderDetails, which service handles itself.
		commandRegistry.put("handleLoginExCommand",
				"IEFBrowserCommandsManager:handleLoginCommand");
		commandRegistry.put("getGlobalConfigObject",
				"IEFBrowserCommandsManager:getGlobalConfigObject");
		commandRegistry.put("handleMQLCommand",
				"IEFCSECommandsManager:handleMQLCommand");
		commandRegistry.put("isLibSynchRequired",
				"AILibrarySynchManager:isLibSynchRequired");
		commandRegistry.put("handleLogoutCommand",
				"IEFBrowserCommandsManager:handleLogoutCommand");
		commandRegistry.put("handleJPOCommand",
				"IEFCSECommandsManager:handleJPOCommand");
		commandRegistry.put("getActualNameFromSymbolicName",
				"IEFCSECommandsManager:getActualNameFromSymbolicName");
		commandRegistry.put("getIsKindOf",
				"IEFCSECommandsManager:getIsKindOf");
		commandRegistry.put("getSingleTicketForFCSCheckin",
				"IEFCheckinManager:getSingleTicketForFCSCheckin");
		commandRegistry.put("createMetadataAndCommitEFCSReceiptsForCheckin",
				"IEFCheckinManager:createMetadataAndCommitEFCSReceiptsForCheckin");
		
		commandRegistry.put("getCheckoutPageExContent",
				"IEFCheckoutManager:getCheckoutPageExContent");
		commandRegistry.put("handleCheckoutCommand",
				"IEFCheckoutManager:handleCheckoutCommand");
		commandRegistry.put("commitCheckoutCommand",
				"IEFCheckoutManager:commitCheckoutCommand");
		commandRegistry.put("handleAbortCommand",
				"IEFBrowserCommandsManager:handleAbortCommand");
		commandRegistry.put("getCommandResponse", "IEFBrowserCommandsManager:getCommandResponse");
		commandRegistry.put("handleLockUnlockExCommand", "IEFCSECommandsManager:handleLockUnlockExCommand");
		commandRegistry.put("handleQueryWorkingsetCommand", "IEFCSECommandsManager:handleQueryWorkingsetCommand");
		commandRegistry.put("handleFileCommand", "IEFFileManager:handleFileCommand");
		commandRegistry.put("getCheckinCommandResponse", "IEFFileManager:getCheckinCommandResponse");
		commandRegistry.put("getCheckoutCommandResponse", "IEFFileManager:getCheckoutCommandResponse");
		commandRegistry.put("handleCreateUsingTemplateCommand", "IEFCreateUsingTemplateManager:handleCreateUsingTemplateCommand");
		
		commandRegistry.put("getLibraryChangeReport",
				"AILibrarySynchManager:getLibraryChangeReport");
		commandRegistry.put("setLibrarySyncCompletionStatus",
				"AILibrarySynchManager:setLibrarySyncCompletionStatus");
		commandRegistry.put("getPreferencesPageContent",
		"IEFPreferencesManager:getPreferencesPageContent");
		commandRegistry.put("updatePreferences",
		"IEFPreferencesManager:updatePreferences");

		// getString throws if the bundle or key is missing, which makes init fail. A blank value
		// keeps the default charset.
		String bundleString = ResourceBundle.getBundle("ief").getString("mcadIntegration.MCADCharset");
		if(bundleString != null && !bundleString.trim().equals(""))
			charset = bundleString.trim();	
	}

	/**
	 * This method handles the servlet service requests. It forms the logger
	 * object and calls the appropriate command manager to handle the requested
	 * commands.
	 * 
	 */
	public void service(final HttpServletRequest req,
			final HttpServletResponse res) throws IOException {
		MCADParamHandler paramHandler = new MCADParamHandler();
		HashMap returnedDataFromCommand = null;
		String AcceptLanguage = "";
		// The command parameters come from the request body, not from query parameters. The same
		// request stream is later passed to the command handler.
		returnedDataFromCommand = paramHandler
				.getParametersFromHTTPPacket(req.getInputStream());
		// Passing true creates a session when none exists, so on a first request the session data
		// lookup below returns null.
		final HttpSession httpSession = req.getSession(true);
		MCADIntegrationSessionData sessionObj = (MCADIntegrationSessionData) httpSession
				.getAttribute(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT);
		if (returnedDataFromCommand != null) {
			// A language sent in the packet wins; the Accept-Language header is used only when the
			// packet has none.
			AcceptLanguage = (String) returnedDataFromCommand.get("Accept-Language");
			if (AcceptLanguage == null){
				AcceptLanguage = req.getHeader("Accept-Language");
			}
		}
		Context cntx = null;
		try {
			// Any failure is only printed and leaves cntx null, which the next check reports as a
			// session timeout unless this is a login request.
			cntx = super.getFrameContext(httpSession);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String isCreateContext = getServletParameter(returnedDataFromCommand,
				"IsCreateContext");
		ServletOutputStream socketOuput;
		boolean integrationAssigned;
		// No context and no login request means the session has expired, so the client gets a
		// localized timeout message instead of command output.
		if (cntx == null && !"true".equals(isCreateContext)) {
			// session timeout
			MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(
					AcceptLanguage);
			String resourceString = "mcadIntegration.Server.Message.MSOIServerFailedToRespondSessionTimedOut";
			String errorMessage = serverResourceBundle
					.getString(resourceString);

			socketOuput = res.getOutputStream();
			setServletOutput(socketOuput, errorMessage, "StateFailed");
			return;
		}

		// On a login request any existing session data is discarded, so the block below rebuilds
		// it for the newly connected user.
		if ("true".equals(isCreateContext)) {
			if (cntx != null) {
				httpSession.removeValue(MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT);
				sessionObj = null;
			}

			cntx = createContext(req, res, httpSession,
					returnedDataFromCommand);
			if (cntx == null) {
				System.out.println("Context is null");
				MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(
						AcceptLanguage);
				String resourceString = "mcadIntegration.Server.Message.InvalidLoginErrorMessage";
				String errorMessage = serverResourceBundle
						.getString(resourceString);
				socketOuput = res.getOutputStream();
				setServletOutput(socketOuput, errorMessage, "StateFailed");
				return;
			}

			// Stores the new context on the session so that getFrameContext returns it on later
			// requests.
			super.setContext(req.getSession(false), cntx);
		}
		final ServletInputStream socketInput = req.getInputStream();

		// Runs once per session, or after a login cleared the data, and builds the per-session
		// integration state that every command uses.
		if (sessionObj == null) {
			final String user = cntx.getUser();
			MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(
					AcceptLanguage);
			// An empty user name means the context has no logged-in user, so nothing is built and
			// the client is told to log in again.
			if ("".equalsIgnoreCase(user)) {
				System.out
						.println("No User Context...Please Disconnect and Login again");
				socketOuput = res.getOutputStream();
				setServletOutput(
						socketOuput,
						"Not Connected to Enovia. Please Disconnect and Login again.",
						"StateFailed");
				return;
			}
			try {
				integrationAssigned = isIntegrationAssigned(cntx,
						AcceptLanguage, returnedDataFromCommand);
			} catch (Exception ex) {
				ex.printStackTrace();
				String resourceString = "mcadIntegration.Server.Message.IEF0012200040";
				String errorMessage = serverResourceBundle
						.getString(resourceString);
				socketOuput = res.getOutputStream();
				setServletOutput(socketOuput, errorMessage, "StateFailed");
				return;
			}

			try {
				if (!integrationAssigned) {
					String integrationName = "";
					if (returnedDataFromCommand.get("IntegrationName") != null)
						integrationName = (String) returnedDataFromCommand
								.get("IntegrationName");
					String resourceString = "mcadIntegration.Server.Message.NoAccessToUserForIntegration";
					// The resource text has '$' characters turned into spaces, then the
					// {INTEGRATION} and {USER} placeholders replaced. A missing IntegrationName
					// parameter gives an empty integration name.
					String errorMessage = ((String) serverResourceBundle
							.getString(resourceString)).replace('$', ' ')
							.replace("{INTEGRATION}",
									integrationName).replace(
									"{USER}", user);
					socketOuput = res.getOutputStream();
					setServletOutput(socketOuput, errorMessage, "StateFailed");
					return;
				}

				String isWindows = getServletParameter(
						returnedDataFromCommand, "IsOSWindows");
				String clientMachineName = getServletParameter(
						returnedDataFromCommand, "ClientMachineName");
				sessionObj = new MCADIntegrationSessionData(cntx,
						serverResourceBundle);
				MCADServerLogger logger = sessionObj.getLogger();
				ServletContext sc = getServletContext();
				logger.log(
						"[IEFCommandsServlet.service] clientMachineName:"
								+ clientMachineName,
						MCADServerLogger.DEBUG);
				logger.log("[IEFCommandsServlet.service] AcceptLanguage:"
						+ AcceptLanguage, MCADServerLogger.DEBUG);
				logger.log("[IEFCommandsServlet.service] isWindows:"
						+ isWindows, MCADServerLogger.DEBUG);
				String servletContextTempDir = "";
				// Uses the container's temp directory attribute. If that attribute is absent,
				// toString on null throws and the fallback uses user.dir plus "tmp", creating the
				// folder if needed; for example, user.dir "/opt/app" gives "/opt/app/tmp".
				try {
					servletContextTempDir = sc.getAttribute(
							"javax.servlet.context.tempdir").toString();
				} catch (Exception ex3) {
					String inputDir = System.getProperty("user.dir");
					servletContextTempDir = inputDir + File.separator
							+ "tmp";
					File tempDir = new File(inputDir, "tmp");
					if (!tempDir.isDirectory()) {
						tempDir.mkdir();
					}
				}
				String clientIPAddress = req.getRemoteAddr();
				sessionObj.setCharset(charset);
				sessionObj.setClientIPAddress(clientIPAddress);
				sessionObj.setClientMachineName(clientMachineName);
				sessionObj.setUserWorkingDirectory(new MCADTempDirectory(
						clientIPAddress, servletContextTempDir));
				// getServletParameter returns "" for a missing IsOSWindows, so an absent flag
				// counts as a non-Windows client.
				if (isWindows.equalsIgnoreCase("true"))
					sessionObj.setClientOSIsWindows(true);
				else
					sessionObj.setClientOSIsWindows(false);
				setAlleFCSFlags(req, res, sessionObj);
				// The object is stored only after all setters succeed. If an exception occurs
				// before this, nothing is saved and the next request repeats the setup.
				httpSession.setAttribute(
						MCADServerSettings.MCAD_INTEGRATION_SESSION_DATA_OBJECT, sessionObj);
			} catch (Exception ex) {
				ex.printStackTrace();
				String resourceString = "mcadIntegration.Server.Message.IEF0012200040";
				String errorMessage = serverResourceBundle
						.getString(resourceString);
				socketOuput = res.getOutputStream();
				setServletOutput(socketOuput, errorMessage, "StateFailed");
				return;
			}
		}

		MCADServerLogger serverLogger = sessionObj.getLogger();
		String cmdName = (String) returnedDataFromCommand.get("Command");
		serverLogger.log("[IEFCommandsServlet.service] CommandName :" + cmdName,
				MCADServerLogger.DEBUG);
		// Compared without case, so any casing of this name is answered here with the request
		// headers rather than through the registry.
		if (cmdName.equalsIgnoreCase("getRequestHeaderDetails")){
			setRequestHeaderDetails(req, res, sessionObj);
		}
		else{
			executeCommand(cmdName, socketInput, res.getOutputStream(),
				sessionObj, returnedDataFromCommand);
		}
		
	}

	/**
	 * Copies every request header into a map, saves the cookie header on the session data and
	 * returns the whole map as a successful packet. Cookie is looked up first as "cookie" and then
	 * as "Cookie", because the key keeps whatever case the container reports.
	 */
	private void setRequestHeaderDetails(HttpServletRequest req,
			HttpServletResponse res, MCADIntegrationSessionData sessionData) {
		Enumeration<?> headerNames = req.getHeaderNames();
		HashMap<String, String> headers = new HashMap<String, String>();
		while(headerNames.hasMoreElements()){
			String element = (String)headerNames.nextElement();
			headers.put(element, req.getHeader(element));
		}
		String cookies = headers.get("cookie");
		if(cookies == null)
			cookies = headers.get("Cookie");
		sessionData.setCookies(cookies);
		ServletOutputStream socketOuput = null;
		try{
			//packets to client
			socketOuput = res.getOutputStream();
		}catch (Exception ex)
		{
			setServletOutput(socketOuput, ex.getMessage(), "StateFailed");
		}
		setServletOutput(socketOuput, headers, "StateSuccessful");
	}

	/**
	 * This method calls the appropriate manager and its handler method for a
	 * given usecase/command.
	 * 
	 */
	private void executeCommand(String commandName, InputStream socketInput,
			OutputStream socketOutPut, MCADIntegrationSessionData sessionObject,
			HashMap returnedDataFromCommand) {
		MCADServerLogger serverLogger = sessionObject.getLogger();
		try {
			// Bundles the parameters, the request stream, the response stream and the session data
			// into the one argument every manager method receives. If the manager class or method
			// cannot be found, the second catch reports that no handler was found.
			DSCCommandContext dscCmdContext = new DSCCommandContext(returnedDataFromCommand, socketInput, socketOutPut, sessionObject);
			Iterator tokenIterator = MCADUtil.getTokensFromString(
					commandRegistry.get(commandName), ":").iterator();
			String cmdManagerName = (String) tokenIterator.next();
			String cmdExecutionFunction = (String) tokenIterator.next();

			serverLogger.log(
					"[IEFCommandsServlet.executeCommand] CommandManager :"
							+ cmdManagerName, MCADServerLogger.DEBUG);
			serverLogger.log(
					"[IEFCommandsServlet.executeCommand] CommandHandler :"
							+ cmdExecutionFunction, MCADServerLogger.DEBUG);
			Class commandManagerClsObj = Class
					.forName("com.calnera.AIIntegration.server.managers."
							+ cmdManagerName);

			// A new manager instance is made for each command, so managers keep no state between
			// requests and need a public no-argument constructor.
			Object commandMgrInstance = commandManagerClsObj.newInstance();
			Class cmdCntxCls = Class
					.forName("com.calnera.AIIntegration.server.beans.DSCCommandContext");
			Class[] methodParam = new Class[1];
			methodParam[0] = cmdCntxCls;
			// getMethod finds only a public method whose single parameter is exactly
			// DSCCommandContext; an overload with other parameters is not matched.
			Method commandMethod = commandManagerClsObj.getMethod(
					cmdExecutionFunction, methodParam);
			Object[] commandMethodArgs = new Object[1];
			commandMethodArgs[0] = dscCmdContext;
			commandMethod.invoke(commandMgrInstance, commandMethodArgs);
		} catch (InvocationTargetException ex) {
			String errMsg = ex.getCause().getMessage();
			serverLogger.log(
					"[IEFCommandsServlet.service]CRITICAL ERROR: " + errMsg,
					MCADServerLogger.CRITICAL_ERROR);
			ex.printStackTrace();
			setServletOutput(socketOutPut, errMsg, "StateFailed");
		} catch (Exception ex) {
			String errMsg = "Suitable command handler not found for handling the command. Error :"
					+ ex.getMessage();
			serverLogger
					.log("[IEFCommandsServlet.service]CRITICAL ERROR: Suitable command handler not found for handling the command. Error :"
							+ ex.getMessage(), MCADServerLogger.CRITICAL_ERROR);
			ex.printStackTrace();
			setServletOutput(socketOutPut, errMsg, "StateFailed");
		}
	}

	/**
	 * This method creates a matrix context for a user.
	 * 
	 */
	private Context createContext(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, HttpSession httpSession,
			HashMap paramMap) {
		Context mxContext = null;
		String username = getServletParameter(paramMap, "UserName");
		String password = getServletParameter(paramMap, "Password");
		String vault = getServletParameter(paramMap, "Vault");
		String host = getServerHost();
		
		if (password == null)
			password = "";
		if (vault == null)
			vault = "";
		try {
			// The context is tied to the HTTP session id and takes its language and timezone from
			// request headers. Any failure, including a rejected login in connect, returns null,
			// and the caller reports that as an invalid login.
			mxContext = new Context(host);
			mxContext.setSessionId(httpSession.getId());
			mxContext.setUser(username);
			mxContext.setPassword(password);
			mxContext.setVault(vault);
			mxContext.setLanguage(httpRequest.getHeader("Accept-Language"));
			mxContext.setTimezone(httpRequest.getHeader("mx-timezone"));
			mxContext.connect();
		} catch (Exception e) {
			e.printStackTrace();
			mxContext = null;
		}
		return mxContext;
	}

	private void setAlleFCSFlags(HttpServletRequest request,HttpServletResponse response,MCADIntegrationSessionData sessionData) {

		// setting the eFCS MCS path
		try {
			// With an empty path this yields the base client-side URL of the application. An
			// IOException is only logged, which leaves the eFCS path unset on the session data.
			String mcsPath = Framework.getFullClientSideURL(request, response, "");
			if (mcsPath != null)
				sessionData.seteFCSMCSPath(mcsPath);
		} catch (IOException ex) {
			ex.printStackTrace();
			System.out
					.println("Error while setting the eFCS MCS path to IntegrationSessionData object. Error :"
							+ ex.getMessage());
		}
	}

	/**
	 * This method returns the parameter value for the given servlet parameter.
	 * It returns an empty string if the parameter is not part of the received
	 * arguments.
	 * 
	 */
	private String getServletParameter(HashMap parameterObjects, String param) {
		// Callers rely on never getting null, so a missing key compares safely with "true" and can
		// be used with equalsIgnoreCase.
		String returnObject = (String) parameterObjects.get(param);
		if (returnObject == null) {
			returnObject = "";
		}
		return returnObject;
	}

	/**
	 * This method builds the HashMap which contains the response state and the
	 * HashMap built for the result and calls the utility method
	 * ParamHandler.setParametersOnHTTPPacket() to write the same.
	 * 
	 */
	private void setServletOutput(OutputStream outStream, Object objectToWrite,
			String responseState) {
		// Writes the ResponseState map first and then the payload object, and the client reads
		// them in that order. When objectToWrite is null nothing is written at all, not even the
		// state.
		HashMap paramMap = new HashMap();
		paramMap.put("ResponseState", responseState);
		if (objectToWrite != null)
			try {
				MCADParamHandler paramHandler = new MCADParamHandler();
				paramHandler.setParametersOnHTTPPacket(outStream, paramMap);
				MCADUtil.writeObjectToStream(objectToWrite, outStream, false);
				outStream.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out
						.println("Error while writing output to response.\n Error :"
								+ ex.getMessage());
			}
	}

	private boolean isIntegrationAssigned(Context context,
			String AcceptLanguage, HashMap requestHashMap) throws Exception {
		try {
			MCADMxUtil util = new MCADMxUtil(context, (MCADServerResourceBundle) null);
			boolean isIntegrationAssigned = false;
			// Access is granted when the integration is enabled for the user, or when the user
			// holds the role that the symbolic name role_IEFAdmin resolves to. Exceptions reach
			// service, which replies with the generic IEF0012200040 error message.
			isIntegrationAssigned = util.isIEFEnabledForUser(context, (String) requestHashMap.get("IntegrationName"));
			Vector userRoles = UICache.getUserRoles(context);
			if(!isIntegrationAssigned && userRoles.contains(util.getActualNameForAEFData("role_IEFAdmin")))
				isIntegrationAssigned = true;
			return isIntegrationAssigned;
		} catch (Exception exp) {
			throw exp;
		}
	}

}
