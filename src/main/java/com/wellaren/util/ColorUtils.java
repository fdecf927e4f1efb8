package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {

	/**
	 * The colour that reads on the given one: white on a dark colour, black on a light one, by
	 * its perceived brightness (ITU-R BT.601 weights).
	 */
	public static final int getContrastColor(int color) {
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return brightness < 128 ? Color.WHITE : Color.BLACK;
	}
}
