// Stand-in for the image library's entry point. The served library builds with these names, but
// shows no image under Robolectric.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
