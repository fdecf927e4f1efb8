/*
 * Logs with stack trace; a null message is logged as "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {

	private static final String TAG = "ErrorLogger";

	public static final void log(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
