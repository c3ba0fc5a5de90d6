/*
 * Initialises Universal Image Loader once per process. Because init is synchronized, callers
 * racing on the isInited check cannot initialise it twice.
 */
package com.ff.gamesdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {

	/** Sets up Universal Image Loader once for the process. */
	public static synchronized void init(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// The application context keeps the loader from holding an activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
