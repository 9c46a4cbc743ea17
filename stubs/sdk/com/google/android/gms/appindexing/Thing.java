package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services' Thing, which no registry serves: what an app-indexing
 * action is about (kept nowhere here).
 */
public class Thing {

	public static class Builder {

		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(Uri url) {
			return this;
		}

		public Thing build() {
			return new Thing();
		}
	}
}
