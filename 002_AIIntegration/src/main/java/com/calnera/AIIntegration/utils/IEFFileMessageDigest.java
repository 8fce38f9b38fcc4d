/*
 * Computes an MD5 digest of a file's bytes and returns it as a Base64 string, and compares two
 * such strings by decoding them and testing the bytes with MessageDigest.isEqual.
 * computeHashCodeForFile obtains a fresh MD5 instance per call and streams the file through
 * getFileDigest. Read and algorithm errors are printed and yield an empty string rather than an
 * exception.
 */
package com.calnera.AIIntegration.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * FileMessageDigest contains methods for generating a message digest for a given file.
 */
public class IEFFileMessageDigest{

    private final static String HASH_ALGORITHM_MD5    = "MD5";
	
    public static String computeHashCodeForFile(String filePath){
    	String str = "";
        try {
        	MessageDigest md5 = MessageDigest.getInstance(HASH_ALGORITHM_MD5);
			str = Base64.encodeBytes(getFileDigest(filePath, md5));
		} catch (IOException e) {			
			String errMsg = "[IEFFileMessageDigest.computeHashCodeForFile] Error in computing hash code. IOException : " + e.getMessage();
			System.out.println(errMsg);
		} catch (NoSuchAlgorithmException nsa) {
			String errMsg = "[IEFFileMessageDigest.computeHashCodeForFile] NoSuchAlgorithmException : " + nsa.getMessage();
			System.out.println(errMsg);
		}
    	return str;
    }

    public static boolean compareFileHash(String fileHashCode1, String fileHashCode2) {
    	boolean result = false;
    	result = compareFileHash(Base64.decode(fileHashCode1),Base64.decode(fileHashCode2));
    	return result;
    }
    
    private static boolean compareFileHash(byte[] fileHashCode1, byte[] fileHashCode2) {
    	boolean result = false;
    	result = MessageDigest.isEqual(fileHashCode1,fileHashCode2);
    	return result;
    }
    
    private static byte[] getFileDigest(String filePath, MessageDigest md) throws IOException {
        // reset clears any earlier input so the digest covers only this file; digest() at the end
        // also resets the instance.
        md.reset();
        byte[] bytes = new byte[4096];
        FileInputStream fis;

		DigestInputStream dis = null;
		try {
			fis = new FileInputStream(filePath);
		    dis = new DigestInputStream(fis, md);
			// reading the stream feeds the digest
			while (dis.read(bytes) != -1) {
				continue;
			}
		}
		finally {
			// Closing the DigestInputStream also closes the wrapped FileInputStream; if opening
			// the file throws, dis is still null and nothing is closed.
			if (dis != null) dis.close();
		}

      return md.digest();
    }
    
    public static void main (String args[]) {
    	String path = "C:\\temp\\two_bolt_flange.sldprt";
    	String hashCode = IEFFileMessageDigest.computeHashCodeForFile(path);
    	System.out.println(hashCode);
    }

}
