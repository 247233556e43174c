/*
 * Checked exception ICStream throws when a string's length prefix or its bytes run past the end of
 * the data.
 */
package com.tencent.ICLib;

public class InterCallStreamInvalidException extends Exception {
	public InterCallStreamInvalidException(){
		super();
	}

	public InterCallStreamInvalidException(String detailMessage) {
		super(detailMessage);
	}

	public InterCallStreamInvalidException(Throwable throwable) {
		super(throwable);
	}

	public InterCallStreamInvalidException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}
}
