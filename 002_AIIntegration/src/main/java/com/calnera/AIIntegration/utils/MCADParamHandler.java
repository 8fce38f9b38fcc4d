package com.calnera.AIIntegration.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * <code>MCADParamHandler</code> is an utility fie to 
 * get/set the parameters from the HTTP packet in the
 * application servers side
 */
public class MCADParamHandler {
    
    
    /**
     * Utility method to get the parameters from the HTTP packet
     * @param inputStream InputStream from where the parameters has to be read
     * @return HashMap HashMap containing the parameters
     */    
    public HashMap getParametersFromHTTPPacket(InputStream inputStream) {
        // Stays null if reading fails. Every exception is only printed, so the caller sees null
        // rather than an error.
        HashMap params = null;
        try {
            params = (HashMap)MCADUtil.readObjectFromStream(inputStream,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Utility method to set the parameters in the HTTP packet
     * @param outputStream OutputStream to where the parameters has to be written
     * @param params HashMap of the parameters that has to be wriiten in the HTTP packet
     */    
    public void setParametersOnHTTPPacket(OutputStream outputStream,
                                          HashMap params) {
        // A failed write is only printed. The caller is not told, and part of the data may already
        // be on the stream.
        try {
            MCADUtil.writeObjectToStream(params,outputStream,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
