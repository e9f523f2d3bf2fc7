/*
 * Scales a bitmap to exact pixel dimensions with filtering on.
 */
package com.zalralor.helpers;

import android.graphics.Bitmap;

public class GraphicsHelper {
	public static Bitmap getScaledBitmap(Bitmap bm, int w, int h) {
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}
}
