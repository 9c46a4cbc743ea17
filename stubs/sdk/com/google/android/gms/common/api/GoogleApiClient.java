package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient, which no registry serves. Nothing is
 * indexed: the client connects to nothing.
 */
public class GoogleApiClient {

	public void connect() {
	}

	public void disconnect() {
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
