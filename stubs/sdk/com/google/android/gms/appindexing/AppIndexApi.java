package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' AppIndexApi, which no registry serves: marks the start and
 * end of a view (recorded nowhere here).
 */
public interface AppIndexApi {

	/**
	 * Play services' AppIndexApi returns a PendingResult<Status> here, not void.
	 */
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
