// Stand-in for the image library's image request builder, under the short name the app calls.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {

	/** The image's address, or null for a resource. */
	public final Uri uri;
	public final int resId;

	private b_2(Uri uri, int resId) {
		this.uri = uri;
		this.resId = resId;
	}

	public static b_2 a(Uri uri) {
		return new b_2(uri, 0);
	}

	public static b_2 a(int resId) {
		return new b_2(null, resId);
	}

	/** Builds the request; the builder holds nothing more than the request, so it is the request. */
	public b_2 a() {
		return this;
	}
}
