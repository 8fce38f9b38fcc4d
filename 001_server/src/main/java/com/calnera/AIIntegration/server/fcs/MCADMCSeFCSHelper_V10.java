/*
 * Requests checkin and checkout tickets from the file service and returns each as a two-entry list
 * holding the ticket's export string and then its action URL. The single-file checkin path goes
 * through the five-argument getCheckinTicket, which wraps one BusinessObjectProxy and calls
 * CheckinStart. The three-argument overload adds a map kept in the integration session, keyed by
 * object id plus file name, so a repeated checkin of the same pair asks for append instead of
 * replace. Checkout either calls Checkout once per file in a "|"-separated list, or sends one
 * sorted batch.
 */
package com.calnera.AIIntegration.server.fcs;

import com.calnera.AIIntegration.server.MCADServerException;
import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADLocalConfigObject;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.fcs.mcs.CheckinStart;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.PreCheckin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

public class MCADMCSeFCSHelper_V10 implements MCADMCSeFCSHelper {
	private MCADIntegrationSessionData _integSessionData = null;
	private MCADServerLogger _logger = null;
	/**
	 * File service path read once from the session in the constructor; it is passed to every
	 * Checkout and CheckinStart call made here.
	 */
	private String _sMCS_EFCS_URL = "";
	/**
	 * Gates logging of ticket export strings only; action URLs are logged at DEBUG level whatever
	 * this flag is.
	 */
	private boolean isDebugOn = false;
	/**
	 * Never reassigned in this class, so every CheckinStart call receives this initial value as
	 * its store argument.
	 */
	private String _sSTORE = "";

	/**
	 * Never reassigned in this class, so the three-argument getCheckinTicket always passes false
	 * as the lock flag.
	 */
	private boolean bLockFlag = false;

	public MCADMCSeFCSHelper_V10(MCADIntegrationSessionData integSessionData) {
		_integSessionData = integSessionData;
		_logger = integSessionData.getLogger();
		MCADLocalConfigObject localConfig = integSessionData
				.getLocalConfigObject();

		isDebugOn = localConfig.isTurnDebugOn();
		_sMCS_EFCS_URL = integSessionData.geteFCSMCSPath();

	}

	/**
	 * All three strings are trimmed, so a null id, name or type fails here with a
	 * NullPointerException before any service call.
	 */
	private BusinessObjectProxy getBusinessObjectProxy(String boid,
			String fileName, String fileType, boolean append, boolean isLock) {
		return new BusinessObjectProxy(boid.trim(), fileName.trim(), fileType
				.trim(), append, isLock);
	}

	/**
	 * Picks replace or append from the session map and then delegates to the five-argument
	 * overload. Example: the first call for boid "B1" and file "x.prt" uses key "B1x.prt" and gets
	 * append false; a later call with the same pair in the same session finds the key and gets
	 * append true.
	 */
	public ArrayList getCheckinTicket(String boid, String fileName,
			String fileType) throws MCADException {
		boolean append = false;

		// Plain concatenation with no separator; the same string is used for both the lookup and
		// the put below.
		String strKey = boid + fileName;
		HashMap checkedInFiles = (HashMap)_integSessionData
				.getSessionObjectByKey("MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
		if (checkedInFiles == null) {
			_logger
					.logDebug("[MCADMCSeFCSHelper_V10.getCheckinTicket]: *********************creating MCAD_HashMap_FOR_BUSID_CHECKEDIN_FILE_INFO, : "
							+ fileType
							+ " key "
							+ strKey);
			// The new map is registered in the session before the ticket is requested, and the put
			// at the end writes into this same object.
			checkedInFiles = new HashMap();
			_integSessionData
					.setSessionObjectByKey(
							"MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO",
							checkedInFiles);

		}

		else {
			if (!checkedInFiles.containsKey(strKey)) {

				_logger
						.logDebug("[MCADMCSeFCSHelper_V10.getCheckinTicket]: *********************checking in with Replace, filename, : "
								+ fileType + " key " + strKey);

			}

			else {
				append = true;
				_logger
						.logDebug("[MCADMCSeFCSHelper_V10.getCheckinTicket]: ***************Going to checkin with Append Flag TRUE, for file: "
								+ fileType + " key " + strKey);
			}
		}
		// The lock flag here is the field, not a caller value, so this path never requests a lock.
		ArrayList data = getCheckinTicket(boid, fileName, fileType, append,
				bLockFlag);
		// The key is recorded only after a ticket was obtained. If the call above throws, nothing
		// is recorded, and a retry still checks in with replace.
		checkedInFiles.put(strKey, fileType);
		return data;

	}

	/**
	 * fileName may list several files joined by "|". Each file gets its own Checkout call. Ticket
	 * strings and action URLs are joined with "|" in the same order, so entry n of one string
	 * pairs with entry n of the other. The method returns null when no file token is found.
	 */
	public ArrayList getCheckoutTicket(String boId, String format,
			String fileName, boolean append, boolean isLock)
			throws MCADException {
		ArrayList ticketAndActionURL = null;

		_logger
				.log(
						"MCADMCSeFCSHelper_V10.getCheckoutTicket:Input values for checkout ticket: boid:"
								+ boId + " format:" + format + " fileList:"
								+ fileName + " appendFlag:" + append
								+ " lockFlag:" + isLock, MCADServerLogger.DEBUG);

		try {
			Context context = _integSessionData.getContext();
			if (context == null) {
				MCADServerException
						.createException(
								_integSessionData
										.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"),
								null);
			}
			StringBuffer ticketStr = new StringBuffer("");
			StringBuffer actionURL = new StringBuffer("");

			String delimit = "|";

			// StringTokenizer skips empty tokens, so "a||b" yields two files and an empty or
			// all-"|" input yields none.
			StringTokenizer files = new StringTokenizer(fileName, delimit);
			while (files.hasMoreTokens()) {
				String file = files.nextToken();

				BusinessObjectProxy businessObjectProxy = getBusinessObjectProxy(
						boId, format, file.trim(), append, isLock);
				ArrayList busObjList = new ArrayList();
				busObjList.add(businessObjectProxy);
				
				// A one-element list is sent for each file, so each file gets its own ticket and
				// action URL.
				TicketWrapper ticketWrapper = Checkout.doIt(context,
						_sMCS_EFCS_URL, busObjList);
				

				ticketStr.append(ticketWrapper.getExportString());
				ticketStr.append(delimit);

				actionURL.append(ticketWrapper.getActionURL());
				actionURL.append(delimit);

			}
			int length = ticketStr.length();
			int aulength = actionURL.length();
			// Strips the trailing "|" left by the loop. Example: files "a|b" build "T1|T2|" and
			// "U1|U2|", which become "T1|T2" and "U1|U2".
			if (length > 0 && aulength > 0) {
				
				ticketStr.delete(length - 1, length);
				actionURL.delete(aulength - 1, aulength);

				if (isDebugOn) {
					_logger.log(
							"MCADMCSeFCSHelper_V10.getCheckoutTicket:ticketStr:"
									+ ticketStr, MCADServerLogger.DEBUG);
					_logger
							.log("MCADMCSeFCSHelper_V10.getCheckoutTicket:actionURL:"
									+ actionURL, MCADServerLogger.DEBUG);
				}

				// The 4 is only the initial capacity; the list holds two entries, the ticket and
				// then the URL.
				ticketAndActionURL = new ArrayList(4);
				ticketAndActionURL.add(ticketStr.toString());
				ticketAndActionURL.add(actionURL.toString());
			}
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			e.printStackTrace();
			MCADServerException.createException(errorMessage, e);
		}

		return ticketAndActionURL;
	}

	/**
	 * Builds one proxy from the given values and starts a checkin for it. Only MatrixException is
	 * caught here; any other exception reaches the caller unchanged.
	 */
	public ArrayList getCheckinTicket(String boid, String fileName,
			String fileType, boolean append, boolean isLock)
			throws MCADException {
		ArrayList ticketAndActionURL = null;
		String ticketStr = null;

		try {

			BusinessObjectProxy businessObjectProxy = getBusinessObjectProxy(
					boid, fileName, fileType, append, isLock);
			ArrayList businessObjectProxyList = new ArrayList();
			businessObjectProxyList.add(businessObjectProxy);

			Context context = _integSessionData.getContext();

			// createException throws, so a null context never reaches CheckinStart.
			if (context == null) {
				MCADServerException
						.createException(
								_integSessionData
										.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"),
								null);
			}

			TicketWrapper ticketWrapper = CheckinStart.doIt(context,
					_sMCS_EFCS_URL, _sSTORE, businessObjectProxyList);

			ticketStr = ticketWrapper.getExportString();

			if (isDebugOn) {
				_logger.log(
						"MCADMCSeFCSHelper_V10.getTicket:ticketStr:"
								+ ticketStr, MCADServerLogger.DEBUG);
			}
			String actionURL = ticketWrapper.getActionURL();
			_logger.log("MCADMCSeFCSHelper_V10.getTicket:actionURL:"
					+ actionURL, MCADServerLogger.DEBUG);
			// Same layout as the checkout result: index 0 is the export string and index 1 is the
			// action URL.
			ticketAndActionURL = new ArrayList(3);
			ticketAndActionURL.add(ticketStr);
			ticketAndActionURL.add(actionURL);
		} catch (MatrixException me) {
			String errorMessage = me.getMessage();
			me.printStackTrace();
			MCADServerException.createException(errorMessage, me);
		}

		return ticketAndActionURL;
	}

	/**
	 * Only the number of entries in inputMap is used, as the count passed to PreCheckin; its keys
	 * and values are not read.
	 */
	public ArrayList getConsolidatedCheckinTicket(HashMap inputMap,
			String locationName) throws MCADException {

		String ticketStr = null;
		ArrayList ticketAndActionURL = null;
		try {

			Context context = _integSessionData.getContext();
			if (context == null) {
				MCADServerException
						.createException(
								_integSessionData
										.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"),
								null);
			}

			// The service path is read from the session on each call here, unlike the other
			// methods, which use the value captured in the constructor.
			TicketWrapper ticketWrapper = PreCheckin
					.doIt(context, locationName, _integSessionData
							.geteFCSMCSPath(), inputMap.size());
			ticketStr = ticketWrapper.getExportString();

			if (isDebugOn) {
				_logger.log(
						"[MCADMCSeFCSHelper_V10.getConsolidatedCheckinTicket] TicketStr :"
								+ ticketStr, MCADServerLogger.DEBUG);
			}
			String actionURL = ticketWrapper.getActionURL();
			_logger
					.log(
							"[MCADMCSeFCSHelper_V10.getConsolidatedCheckinTicket] ActionURL:"
									+ actionURL, MCADServerLogger.DEBUG);
			ticketAndActionURL = new ArrayList(2);
			ticketAndActionURL.add(ticketStr);
			ticketAndActionURL.add(actionURL);
		} catch (MatrixException me) {
			HashMap locationParams = new HashMap();
			locationParams.put("LOCATIONNAME", locationName);
			MCADServerException.createException(me.getMessage(), me);
		}
		return ticketAndActionURL;
	}

	/**
	 * Each inputMap value must be a list of at least three strings: bus id, format and file. A
	 * missing entry or a wrong type throws, and that throw is wrapped below.
	 */
	public ArrayList getConsolidatedCheckoutTicket(HashMap inputMap,
			boolean append, boolean isLock) throws MCADException {

		try {

			ArrayList businessObjectProxyList = new ArrayList();

			// Bus ids come out in natural String order. Proxies for the same bus id keep the order
			// in which the HashMap iteration reached them.
			TreeMap sortedInputMap = new TreeMap();
			// Group the proxies in a TreeMap keyed by BusId so they are
			// passed on in sorted order.

			String busId = "";
			String format = "";
			String file = "";
			Iterator iterator = inputMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = "";
				key = (String) iterator.next();
				ArrayList value = (ArrayList) inputMap.get(key);
				busId = (String) value.get(0);
				format = (String) value.get(1);
				file = (String) value.get(2);
				ArrayList busProxies = null;
				if (sortedInputMap.containsKey(busId))
					busProxies = (ArrayList) sortedInputMap.get(busId);
				else
					busProxies = new ArrayList();
				busProxies.add(getBusinessObjectProxy(busId, format, file, append,
						isLock));
				sortedInputMap.put(busId, busProxies);
			}
			// Flattens the groups into one list. Example: entries [B2,f,a], [B1,f,b] and [B2,f,c]
			// become b, then a and c in HashMap iteration order.
			Iterator busIdIterator = sortedInputMap.keySet().iterator();
			while (busIdIterator != null && busIdIterator.hasNext()) {
				ArrayList busProxies = (ArrayList) sortedInputMap
						.get(busIdIterator.next());
				for (int count = 0; count < busProxies.size(); count++)
					businessObjectProxyList.add(busProxies.get(count));
			}
			Context context = _integSessionData.getContext();
			if (context == null) {
				MCADServerException
						.createException(
								_integSessionData
										.getStringResource("mcadIntegration.Server.Message.UnableToGetUserInfo"),
								null);
			}

			// Called on the same proxy list just before Checkout; its return value is not kept.
			ImageRequestData.getImageURLS(context, _sMCS_EFCS_URL, businessObjectProxyList);
			TicketWrapper ticketWrapper = Checkout.doIt(context, _sMCS_EFCS_URL, businessObjectProxyList);
			
			String ticket = ticketWrapper.getExportString();

			if (isDebugOn) {
				_logger
						.log(
								"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] TicketStr :"
										+ ticket, MCADServerLogger.DEBUG);
			}
			String actionURL = ticketWrapper.getActionURL();
			_logger
					.log(
							"[MCADMCSeFCSHelper_V10.getConsolidatedCheckoutTicket] ActionURL:"
									+ actionURL, MCADServerLogger.DEBUG);
			ArrayList ticketandActionURL = new ArrayList(3);
			ticketandActionURL.add(ticket);
			ticketandActionURL.add(actionURL);
			return ticketandActionURL;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, including one from the null-context guard, is rethrown as an
			// MCADException that carries only the message, not the cause.
			throw new MCADException(ex.getMessage());
		}
	}
}
