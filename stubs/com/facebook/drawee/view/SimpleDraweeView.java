// Stand-in for the image library's image view, under the names the app calls: a resource shows
// at once, a URI's image is loaded off the main thread and then shown.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

	public static final class Controller {
		final ImageRequestBuilder request;
		final boolean tapToRetry;
		public volatile boolean cancelled;

		public Controller(ImageRequestBuilder request, boolean tapToRetry) {
			this.request = request;
			this.tapToRetry = tapToRetry;
		}
	}

	private Controller controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
		if (controller.request.uri == null) {
			setImageResource(controller.request.resId);
		} else {
			load(controller);
		}
	}

	/**
	 * Each load runs on a new plain thread with no memory or disk cache, and a failed load with
	 * tap-to-retry re-arms on every tap without limit. Fresco caches decoded images and caps the
	 * number of tap retries.
	 */
	private void load(final Controller controller) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String uri = controller.request.uri.toString();
				try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
						: getContext().getContentResolver().openInputStream(controller.request.uri)) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.w("SimpleDraweeView", "Can't load " + uri, e);
				}
				final Bitmap loaded = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (controller.cancelled) {
							return;
						}
						if (loaded != null) {
							setImageBitmap(loaded);
						} else if (controller.tapToRetry) {
							setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									setOnClickListener(null);
									load(controller);
								}
							});
						}
					}
				});
			}
		}).start();
	}
}
