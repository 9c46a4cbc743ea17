package com.google.android.gms.appindexing;

/**
 * Stand-in for Google Play services' Action, which no registry serves: an app-indexing action
 * (kept nowhere here).
 */
public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	public static class Builder {

		public Builder(String actionType) {
		}

		public Builder setObject(Thing thing) {
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}
