/*
 * Checked exception that carries a reason message and, optionally, the throwable that caused it.
 */
package com.daldanix.utils;

public class JSONStreamException extends Exception {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 63080950369617319L;

	public JSONStreamException(String reason) {
		super(reason);
	}

	public JSONStreamException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
