/*
 * Callback for HttpAsyncTask results, overloaded for text and for raw bytes.
 */
package com.galrafen.baopo.util;

public interface HttpAsyncTaskListener {

	void handleResult(boolean isSuccess, String result);

	void handleResult(boolean isSuccess, byte[] result);
}
