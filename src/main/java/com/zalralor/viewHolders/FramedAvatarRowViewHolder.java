/*
 * Holds the title, threaded avatar and frame views of one list row.
 */
package com.zalralor.viewHolders;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.views.ThreadedImageView;

public class FramedAvatarRowViewHolder {
	public TextView				title;
	public ThreadedImageView	avatar;
	public ImageView			frame;
}
