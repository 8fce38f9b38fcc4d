/*
 * Declares the contract for getting file checkout and checkin tickets, either for one file or
 * consolidated over a map of files, each returned as an ArrayList and failing with MCADException.
 */
package com.calnera.AIIntegration.server.fcs;

import com.calnera.AIIntegration.utils.MCADException;

import java.util.ArrayList;
import java.util.HashMap;

public interface MCADMCSeFCSHelper {
    public ArrayList getCheckoutTicket(String boId, String format, String fileName, boolean append, boolean isLock) throws MCADException;
    public ArrayList getCheckinTicket(String boid, String fileName, String fileType) throws MCADException;
    /**
     * Same as the three-argument checkin ticket call, but it also passes the append and lock
     * flags.
     */
    public ArrayList getCheckinTicket(String boid, String fileName, String fileType, boolean append, boolean isLock) throws MCADException;
    public ArrayList getConsolidatedCheckinTicket(HashMap checkinFileInfoMap, String locationName) throws MCADException ;
    public ArrayList getConsolidatedCheckoutTicket(HashMap objectFileInfoMap, boolean append, boolean isLock) throws MCADException;
}
