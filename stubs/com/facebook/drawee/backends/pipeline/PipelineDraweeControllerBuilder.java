// Stand-in for the image library's controller builder, under the names the app calls.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class PipelineDraweeControllerBuilder {

	private ImageRequestBuilder request;
	private boolean tapToRetry;
	private SimpleDraweeView.Controller oldController;

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequestBuilder request) {
		this.request = request;
		return this;
	}

	/** Whether a tap on a failed image loads it again. */
	public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetry) {
		this.tapToRetry = tapToRetry;
		return this;
	}

	/** The controller that the new one replaces: its pending load is dropped. */
	public PipelineDraweeControllerBuilder setOldController(SimpleDraweeView.Controller oldController) {
		this.oldController = oldController;
		return this;
	}

	public SimpleDraweeView.Controller build() {
		if (oldController != null) {
			oldController.cancelled = true;
		}
		return new SimpleDraweeView.Controller(request, tapToRetry);
	}
}
