package com.zalralor.app_51082;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.framework.AbstractActivityII;

/**
 * Shows the image of the thumbnail extra, with the title extra in the action bar.
 */
public class ImageDetail extends AbstractActivityII {
	public static final String TAG = ImageDetail.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView image = new ImageView(this);
		setContentView(image);
		configActionBar(extras.getString(IntentExtras.get("title")));
		new BitmapManager(TAG).loadBitmap(new BitmapManager.Parameters(extras.getString(IntentExtras.get("thumbnail")), image));
	}
}
