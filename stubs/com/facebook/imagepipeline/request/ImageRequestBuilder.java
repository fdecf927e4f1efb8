// Stand-in for the image library's image request builder, under the names the app calls.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {

	/** The image's address, or null for a resource. */
	public final Uri uri;
	public final int resId;

	private ImageRequestBuilder(Uri uri, int resId) {
		this.uri = uri;
		this.resId = resId;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri, 0);
	}

	public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
		return new ImageRequestBuilder(null, resId);
	}

	/** Builds the request; the builder holds nothing more than the request, so it is the request. */
	public ImageRequestBuilder build() {
		return this;
	}
}
