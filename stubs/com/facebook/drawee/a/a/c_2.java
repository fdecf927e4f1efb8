// Stand-in for the image library's controller builder, under the short name the app calls.
package com.facebook.drawee.a.a;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.l.b_2;

public final class c_2 {

	private b_2 request;
	private boolean tapToRetry;
	private SimpleDraweeView.Controller oldController;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	/** Whether a tap on a failed image loads it again. */
	public c_2 a(boolean tapToRetry) {
		this.tapToRetry = tapToRetry;
		return this;
	}

	/** The controller that the new one replaces: its pending load is dropped. */
	public c_2 a(SimpleDraweeView.Controller oldController) {
		this.oldController = oldController;
		return this;
	}

	public SimpleDraweeView.Controller c() {
		if (oldController != null) {
			oldController.cancelled = true;
		}
		return new SimpleDraweeView.Controller(request, tapToRetry);
	}
}
