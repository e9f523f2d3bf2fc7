package com.zalralor.coverflow;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The cover strip: a Gallery. DEFAULT_SIZE is the box a cover image is fitted into.
 */
public class CoverFlow extends Gallery {
	public static final String	TAG				= CoverFlow.class.getName();
	public static final Point	DEFAULT_SIZE	= new Point(240, 320);

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
