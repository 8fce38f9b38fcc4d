// Stand-in of the PLM platform (host API that can't be had here): file server error.
package com.calnera.fcs.common;

public class FcsException extends Exception {
	public FcsException(String message) { super(message); }
}
