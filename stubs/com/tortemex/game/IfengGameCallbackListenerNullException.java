package com.tortemex.game;

/**
 * Stand-in for the game platform SDK's exception for a missing callback listener.
 */
public class IfengGameCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public IfengGameCallbackListenerNullException() {
		super("callback listener is null");
	}
}
