/*
 * Listener whose methods do nothing, so a subclass overrides only the result form it needs.
 */
package com.galrafen.baopo.util;

public class HttpAsyncTaskListenerAdapter implements HttpAsyncTaskListener {

	@Override
	public void handleResult(boolean isSuccess, String result) {
	}

	@Override
	public void handleResult(boolean isSuccess, byte[] result) {
	}

}
