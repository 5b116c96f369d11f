package com.vivo.mobilead.splash;

/** Stand-in for the vivo ad SDK's splash parameters. */
public class SplashAdParams {
	int fetchTimeout;
	String title;
	String desc;

	public static class Builder {
		private final SplashAdParams params = new SplashAdParams();

		public Builder setFetchTimeout(int fetchTimeout) {
			params.fetchTimeout = fetchTimeout;
			return this;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}

		public Builder setDesc(String desc) {
			params.desc = desc;
			return this;
		}

		public SplashAdParams build() {
			return params;
		}
	}
}
