// Stand-in of the PLM platform (host API that can't be had here): error of the application framework.
package com.calnera.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
	public FrameworkException(String message) { super(message); }

	public FrameworkException(Exception cause) { super(cause.getMessage()); initCause(cause); }
}
