package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import com.wellaren.util.ErrorLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs as android.os.AsyncTask does: onPreExecute on the caller's thread, doInBackground on one
 * background thread shared by all tasks (one at a time, in the order executed), then
 * onPostExecute on the main thread.
 */
public abstract class BaseAsyncTask {

	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "BaseAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public volatile TaskStatus status = TaskStatus.PENDING;

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public final void execute() {
		status = TaskStatus.RUNNING;
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = doInBackground();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				final Object posted = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						try {
							onPostExecute(posted);
						} finally {
							status = TaskStatus.FINISHED;
						}
					}
				});
			}
		});
	}
}
