package com.calnera.AIIntegration.server.fcs;

import com.calnera.AIIntegration.utils.MCADException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ticket operations for checking files in and out of business objects; each returns its ticket
 * data as an ArrayList.
 */
public interface MCADMCSeFCSHelper {
    public ArrayList getCheckoutTicket(String strObjectID, String strFileName, String strFilePath, boolean vaultPreference, boolean impersonate) throws MCADException;
    public ArrayList getCheckinTicket(String strObjectID, String strFileName, String strFilePath) throws MCADException;
    public ArrayList getCheckinTicket(String strObjectID, String strFileName, String strFilePath, boolean vaultPreference, boolean impersonate) throws MCADException;
    public ArrayList getConsolidatedCheckinTicket(HashMap checkinFileInfoMap, String strFormat) throws MCADException ;
    public ArrayList getConsolidatedCheckoutTicket(HashMap objectFileInfoMap, boolean vaultPreference, boolean impersonate) throws MCADException;
}
