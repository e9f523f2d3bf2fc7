package com.zalralor.helpers;

import android.graphics.Point;

public class UrlUtils {
	/** Largest image side, in pixels, that feeds are asked for. */
	public static final int	DEFAULT_SIZE_LIMIT	= 480;

	/**
	 * The largest size of the same aspect ratio as w x h that fits in maxW x maxH.
	 */
	public static Point calculateMaxFit(int w, int h, int maxW, int maxH) {
		final float scale = Math.min((float) maxW / w, (float) maxH / h);
		return new Point(Math.round(w * scale), Math.round(h * scale));
	}

	public static boolean isMoroUrl(String url) {
		return url != null && url.startsWith("moro://");
	}
}
