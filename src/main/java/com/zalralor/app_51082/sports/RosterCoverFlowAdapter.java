/*
 * Builds cover flow cells for roster rows. Each cell is a RelativeLayout whose child 0 is the
 * headshot and child 1 is a frame overlay. getView hands the row's headshot URL to the bitmap
 * manager with two callbacks. The pre-cache callback scales the downloaded bitmap to fit the cover
 * flow default size. The finished callback sizes the cell, centres the photo and stretches the
 * shared frame around it.
 */
package com.zalralor.app_51082.sports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalralor.app_51082.R;
import com.zalralor.coverflow.AbstractCoverFlowAdapter;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;

public class RosterCoverFlowAdapter extends AbstractCoverFlowAdapter {
	public static final String    TAG           = RosterCoverFlowAdapter.class.getSimpleName();
	private BitmapDrawable        frame;

	
	public RosterCoverFlowAdapter(Activity activity) {
		super(activity);
		initDrawables();
	}
	
	
	@Override
	public  View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled cell is reused as is; any cell passed back here must have the two children
		// that makeView creates.
		RelativeLayout   layout = (RelativeLayout) convertView;
		if (layout == null) {
			layout = makeView();
		}
		// The anonymous runnables need a final reference to the cell they resize.
		final RelativeLayout finalLayout = layout ;
		 
		String                     imageUrl = items.get(position).getValue(R.string.K_HEADSHOT);
		final BitmapManager.Parameters params   = new BitmapManager.Parameters(imageUrl, layout.getChildAt(0));
		params.scaleType         = null;
		params.preCacheRunnable  = new Runnable() { public void run() {
			sizeProfileImage(params);
		}};
		params.imageFinished     = new Runnable() { public void run() {
			final Bitmap bm = params.bitmap;
			// If no bitmap arrives, the cell keeps whatever size it had, with no frame image.
			if (bm != null) {
				// The photo is fitted within fitInX by fitInY. The frame is Utils.pix(25) wider
				// and Utils.pix(20) taller than the photo, so a border shows around the centred
				// image.
				final Point     size      = UrlUtils.calculateMaxFit(bm.getWidth(), 
						bm.getHeight(), 
						fitInX, 
						fitInY);
				final int            xFrame         = size.x + Utils.pix(25);
				final int            yFrame         = size.y + Utils.pix(20);
				finalLayout.setLayoutParams(new CoverFlow.LayoutParams(xFrame, yFrame));
				
				ImageView            imgView        = (ImageView) finalLayout.getChildAt(0);
				RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(size.x, size.y);
				imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				imgView.setLayoutParams(imgLayout);
				
				ImageView            frameView      = (ImageView) finalLayout.getChildAt(1);
				frameView.setImageDrawable(frame);
				frameView.setLayoutParams(new RelativeLayout.LayoutParams(xFrame, yFrame));
			}
		}};
		bitmapMgr.loadBitmap(params);
		
		return layout;
	}
	
	
	/**
	 * The order of addView matters: getView finds the photo at index 0 and the frame at index 1,
	 * and the frame, added last, draws over the photo.
	 */
	private RelativeLayout makeView() {
		final RelativeLayout layout = new RelativeLayout(activity);
		
		// SIZE ISN'T IMPORTANT FOR LAYOUT PARAM. IT WILL BE SET ONCE THE IMAGE IS DOWNLOADED.
		final ImageView profileView = new ImageView(activity);
		layout.addView(profileView);
		
		final ImageView frameView = new ImageView(activity);
		layout.addView(frameView);
		
		return layout ;
	}
	
	
	private void sizeProfileImage(final BitmapManager.Parameters params) {
		// WE ASSUMME THAT THE BITMAP WE PULL DOWN IS GOING TO FILL THE SIZE OF THE DEFAULT SIZE.
		if (params.bitmap != null) {		
			// The bitmap is fitted to CoverFlow.DEFAULT_SIZE. The scaled copy replaces
			// params.bitmap, so later callbacks see only the smaller image.
			final Point  size = UrlUtils.calculateMaxFit(params.bitmap.getWidth(), 
					params.bitmap.getHeight(), 
					CoverFlow.DEFAULT_SIZE.x, 
					CoverFlow.DEFAULT_SIZE.y);
			Bitmap   bm   = GraphicsHelper.getScaledBitmap(params.bitmap, size.x, size.y);
			params.bitmap.recycle();
			params.bitmap = bm;
		}
	}
	
	
	private void initDrawables() {
		// One drawable instance is set on the frame view of every cell.
		frame = (BitmapDrawable) App.get().getResources().getDrawable(R.drawable.roster_frame);
	}
}
