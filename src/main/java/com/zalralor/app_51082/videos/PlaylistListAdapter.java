/*
 * Builds Playlist's rows, each showing the playlist title and a framed 99x75 thumbnail loaded
 * through a BitmapManager. Rows are recycled, with a FramedAvatarRowViewHolder kept in each view's
 * tag. A row's avatarRetrieved value records that its thumbnail has loaded once. Until then, a
 * recycled view is reset to show progress with the image and frame hidden, and the imageFinished
 * callback either shows the frame or falls back to a default image.
 */
package com.zalralor.app_51082.videos;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalralor.app_51082.R;
import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.viewHolders.FramedAvatarRowViewHolder;

class PlaylistListAdapter extends AbstractListAdapter {
	static final String TAG = PlaylistListAdapter.class.getName();
    
    
    private Drawable avatarFrame;
    
    PlaylistListAdapter(Activity context) {
    	super(context);
    	initDrawables();
    	bitmapMgr = new BitmapManager(getClass().getSimpleName());
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataRow row = items.get(position);
        
        // The flag is read before the load starts, so the callback acts on the row's state as it
        // was when the view was bound.
        final boolean avatarRetrieved = Utils.isTrue(row.getValue("avatarRetrieved"));
        FramedAvatarRowViewHolder holder;
        View rowView = convertView;
        
        if (rowView == null) {
            holder = new FramedAvatarRowViewHolder();
            rowView = makeView(parent, holder);
        }
        else {
            holder = (FramedAvatarRowViewHolder)rowView.getTag();
            
            // The reset happens only when a recycled view is bound to a row whose thumbnail never
            // loaded; otherwise the previous row's image and frame would show until the load ends.
            // A view fresh from makeView already has its frame hidden.
            if (!avatarRetrieved) {
                holder.avatar.setImageVisible(View.INVISIBLE);
                holder.avatar.setProgressVisibility(View.VISIBLE);
                holder.frame.setVisibility(View.INVISIBLE);
            }
        }
        
        final String thumbnailUrl = row.getValue(PlaylistModel.K_THUMBNAIL);
        final BitmapManager.Parameters params = new BitmapManager.Parameters(thumbnailUrl, holder.avatar.getImageView());
        // The size matches the 99x75 passed to avatar.init in makeView, and center crop fills that
        // box without distortion.
        params.size = new Point(99, 75);
        params.scaleType = ImageView.ScaleType.CENTER_CROP;
        
        params.imageFinished = new Runnable() {
            @Override
            public void run() {
                // This runs when the load ends. The progress indicator hides in every case. On
                // success the frame appears and the row is marked so later binds skip the reset;
                // on failure the default image is shown instead.
                holder.avatar.setProgressVisibility(View.INVISIBLE);
                
                if (params.success) {
                    holder.frame.setVisibility(View.VISIBLE);
                    if (!avatarRetrieved) {
                        row.addValue("avatarRetrieved", "true");
                    }
                }
                else {
                    holder.avatar.getImageView().setImageResource(R.drawable.default_image);
                }
            }
        };
        
        bitmapMgr.loadBitmap(params);
        
        ViewBuilder.titleText(holder.title, row.getValue(PlaylistModel.K_PLAYLIST_TITLE));
        
        return ViewBuilder.listViewRow(rowView, position);
    }

	private View makeView(ViewGroup parent, FramedAvatarRowViewHolder holder) {
		View rowView = mInflater.inflate(R.layout.framed_avatar_row, parent, false);
            
            holder.title = rowView.findViewById(R.id.title);
            holder.avatar = rowView.findViewById(R.id.avatar);
            holder.avatar.init(null, null, 99, 75);
            holder.avatar.setPadding(1, 0, 0, 0);
            
            holder.frame = rowView.findViewById(R.id.avatar_frame);
            // Every row shares the single frame Drawable loaded in initDrawables.
            holder.frame.setBackgroundDrawable(avatarFrame);
            holder.frame.setVisibility(View.INVISIBLE);
            
            rowView.setTag(holder);
		return rowView;
	}
	
	private void initDrawables() {
		// This runs once from the constructor, before any row is built.
		avatarFrame = activity.getResources().getDrawable(R.drawable.frame_overlay_with_gloss2x);
	}
}
