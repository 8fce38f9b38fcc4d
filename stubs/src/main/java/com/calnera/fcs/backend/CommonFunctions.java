// Stand-in of the PLM platform (host API that can't be had here): makes tickets at the file server.
package com.calnera.fcs.backend;

import com.calnera.fcs.common.JobTicket;
import com.calnera.jdl.bosLocationSt;
import matrix.db.TicketParam;

public class CommonFunctions {
	/** Ticket of the given kind ("checkin", "dynamicImage") for the file server named in the ticket parameter. */
	public static JobTicket createTicket(Object unused, String kind, TicketParam param) { return new JobTicket(kind, param.getConnect()); }

	/** The stand-in has one file server for all locations, so the location changes nothing. */
	public static void addLocation(JobTicket ticket, bosLocationSt location) {
	}
}
