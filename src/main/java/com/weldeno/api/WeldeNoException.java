/*
 * Unchecked exception for SDK misuse, with a fixed default message.
 */
package com.weldeno.api;

public class WeldeNoException extends RuntimeException {

	public WeldeNoException() {
		super("weldeno_exception");
	}

	public WeldeNoException(String msg) {
		super(msg);
	}

}
