// Stand-in for the app-indexing API client (not served): built and kept by the app, never connected; it does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	private GoogleApiClient() {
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
