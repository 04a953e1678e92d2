// Stand-in for the ad library's AdRequest, which no registry here serves: a request with nothing in it.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
