package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into views off the main thread, keeping each one it has loaded.
 */
public class BitmapManager {
	public static final String		TAG		= BitmapManager.class.getName();
	private final String			name;
	private final Map<String, Bitmap>	cache	= Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler			handler	= new Handler(Looper.getMainLooper());

	public BitmapManager(String name) {
		this.name = name;
	}

	/**
	 * Downloads params.url (scaled to params.size when set, then preCacheRunnable runs) on a worker
	 * thread, then on the main thread puts it on params.view and runs imageFinished.
	 */
	public void loadBitmap(final Parameters params) {
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				params.bitmap = cache.get(params.url);
				if (params.bitmap == null) {
					params.bitmap = ImageAccess.get().getImage(params.url);
					if (params.bitmap != null && params.size != null) {
						params.bitmap = GraphicsHelper.getScaledBitmap(params.bitmap, params.size.x, params.size.y);
					}
					if (params.preCacheRunnable != null) {
						params.preCacheRunnable.run();
					}
					if (params.bitmap != null) {
						cache.put(params.url, params.bitmap);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						show(params);
					}
				});
			}
		}, Strings.build(TAG, "->", name)).start();
	}

	private void show(Parameters params) {
		params.success = params.bitmap != null;
		if (params.success) {
			if (params.view instanceof ImageView) {
				final ImageView imageView = (ImageView) params.view;
				if (params.scaleType != null) {
					imageView.setScaleType(params.scaleType);
				}
				imageView.setImageBitmap(params.bitmap);
			} else {
				params.view.setBackgroundDrawable(new BitmapDrawable(params.view.getResources(), params.bitmap));
			}
		}
		if (params.imageFinished != null) {
			params.imageFinished.run();
		}
	}

	/**
	 * One image request: where from, where to, and what runs around it.
	 */
	public static class Parameters {
		public final String			url;
		public final View			view;
		public ImageView.ScaleType	scaleType;
		public Point				size;
		public Runnable				preCacheRunnable;
		public Runnable				imageFinished;
		public Bitmap				bitmap;
		public boolean				success;

		public Parameters(String url, View view) {
			this.url = url;
			this.view = view;
		}
	}
}
