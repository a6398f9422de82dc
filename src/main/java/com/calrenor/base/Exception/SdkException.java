/*
 * Checked exception holding only a message; the JSON mapper wraps reflection failures in it.
 */
package com.calrenor.base.Exception;

public class SdkException extends Exception {
	private static final long serialVersionUID = 5587741930897557887L;

	public SdkException(String detailMessage) {
		super(detailMessage);
	}

}
