package com.zalralor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalralor.helpers.Utils;

/**
 * An image with a spinner (ProgressView's bar, child 0) shown while the image loads.
 */
public class ThreadedImageView extends ProgressView {
	public static final String	TAG	= ThreadedImageView.class.getName();
	private final ImageView		image;

	public ThreadedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		addView(image);
	}

	/** Sets the placeholder, the scale type (null keeps the default) and the image size in dp. */
	public void init(Drawable drawable, ImageView.ScaleType scaleType, int width, int height) {
		image.setImageDrawable(drawable);
		if (scaleType != null) {
			image.setScaleType(scaleType);
		}
		image.setLayoutParams(new LayoutParams(Utils.pix(width), Utils.pix(height)));
	}

	public void setImageVisible(int visibility) {
		image.setVisibility(visibility);
	}

	public void setProgressVisibility(int visibility) {
		getChildAt(0).setVisibility(visibility);
	}

	public ImageView getImageView() {
		return image;
	}
}
