/*
 * Static helpers for Android bitmaps: tiling a view's background, decoding a file or resource at
 * reduced size or for its bounds only, shrinking to a thumbnail, and capturing the activity window
 * to a PNG in the cache directory. Most methods swallow exceptions and return null or an empty
 * Rect instead of throwing, so callers must check results; valid and recycle are the null- and
 * recycle-aware checks for bitmaps these return. sceenShot is the only caller of save2file.
 */
package com.ff.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

	/**
	 * Log tag for the LogDebugger calls in makeThumb and save2file.
	 */
	private static final String TAG = "BitmapUtils";

	/**
	 * 重复填充背景图片
	 * 
	 * @param view
	 */
	public static void fixBackgroundRepeatX(View view) {
		Drawable bgDrawable = view.getBackground();
		// Only a BitmapDrawable supports tile modes; any other background is left untouched.
		if (bgDrawable != null && bgDrawable instanceof BitmapDrawable) {
			try {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) bgDrawable;
				// mutate() gives this drawable its own state, so changing the tile mode does not
				// alter other drawables loaded from the same resource that share its constant
				// state.
				bitmapDrawable.mutate();
				bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 重复填充背景图片XY
	 * 
	 * @param view
	 */
	public static void fixBackgroundRepeatXY(View view) {
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null && bgDrawable instanceof BitmapDrawable) {
			try {
				BitmapDrawable d = (BitmapDrawable) bgDrawable;
				d.mutate();
				d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes the file subsampled to fit roughly within width x height, or returns null when the
	 * file is missing or decoding throws; the first decodeFile pass reads only the dimensions into
	 * options.
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		Bitmap bitmap = null;
		try {
			if ((new File(path)).exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				double ratio = 0;
				int sampleSize = 1;
				int w = options.outWidth;
				int h = options.outHeight;
				// An image smaller than the target in either dimension is decoded at full size,
				// since sampleSize stays 1.
				if (w < width || h < height) {
					width = w;
					height = h;
				} else {
					// Otherwise the longer side sets the ratio, e.g. a 2000x1000 image with target
					// 500x500 gives ratio 4.0, height 250 and sampleSize 5.
					if (w > h) {
						ratio = w / (double) width;
						height = (int) (h / ratio);
					} else {
						ratio = h / (double) height;
						width = (int) (w / ratio);
					}
					// Truncating and adding 1 makes the sample size always exceed the ratio: 4.0
					// and 4.6 both give 5.
					sampleSize = (int) ratio + 1;
				}
				options.inJustDecodeBounds = false;
				// A fresh Options object replaces the bounds-only one, so the second decode reads
				// pixels using the computed inSampleSize.
				options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				options.outHeight = height;
				options.outWidth = width;
				bitmap = BitmapFactory.decodeFile(path, options);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Reads only the resource's pixel size without allocating a bitmap; the Rect stays at origin
	 * with right and bottom set to width and height, or stays empty when context is null or
	 * decoding throws.
	 */
	public static Rect getBitmapRect(Context context, int resourceId) {
		Rect rect = new Rect();
		if (context != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(context.getResources(), resourceId, options);
				rect.right = options.outWidth;
				rect.bottom = options.outHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rect;
	}

	public static Bitmap makeThumb(Bitmap avatar) {
		// Default thumbnail bound of 120x120.
		return makeThumb(avatar, 120, 120);
	}

	/**
	 * Keeps aspect ratio and never enlarges, clamping width first then height with integer
	 * division; e.g. 300x600 within 120x120 becomes 120x240, then 60x120. avatar must be non-null.
	 */
	public static Bitmap makeThumb(Bitmap avatar, int maxW, int maxH) {
		int thumbW = avatar.getWidth();
		int thumbH = avatar.getHeight();
		if (thumbW > maxW) {
			thumbH = (thumbH * maxW) / thumbW;
			thumbW = maxW;
		}
		if (thumbH > maxH) {
			thumbW = (thumbW * maxH) / thumbH;
			thumbH = maxH;
		}
		LogDebugger.info(TAG, " thumb end " + thumbW + " " + thumbH);

		return Bitmap.createScaledBitmap(avatar, thumbW, thumbH, true);
	}

	/**
	 * Returns null for an empty name or a missing file; decodeFile itself returns null when the
	 * content cannot be decoded.
	 */
	public static Bitmap readFromFile(String fileName) {
		if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
			return BitmapFactory.decodeFile(fileName);
		}
		return null;

	}

	/**
	 * Skips null and already-recycled bitmaps, so calling it twice is harmless; exceptions are
	 * logged, not thrown.
	 */
	public static void recycle(Bitmap bmp) {
		try {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as PNG into a sceenshot folder under the activity's cache dir, named by
	 * the current time in milliseconds, and returns its absolute path, or null if an IOException
	 * occurs.
	 */
	private static String save2file(Activity activity, Bitmap bitmap) {

		// 截图保存的路径
		String savePath = null;

		OutputStream output = null;

		try {
			File dir = activity.getCacheDir();

			File path = new File(dir, "/sceenshot");
			// A plain file with the folder's name would block mkdirs, so it is removed first.
			if (path.isFile()) {
				path.delete();
			}
			if (!path.isDirectory()) {
				path.mkdirs();
			} else {
				// When the folder already exists every file in it is deleted, so only the newest
				// screenshot is kept.
				File[] files = path.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						if (f.exists()) {
							f.delete();
						}
					}
				}
			}
			File file = new File(path, System.currentTimeMillis() + "");
			output = new FileOutputStream(file, false);
			// For PNG, compress ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 75, output);
			savePath = file.getAbsolutePath();
			LogDebugger.info(TAG, "save sceenshot at " + savePath);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when writing failed partway.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return savePath;
	}

	/**
	 * Captures the decor view's drawing cache, crops off the status bar found from the top of the
	 * visible display frame, and saves the crop through save2file, returning its path or null.
	 */
	public static String sceenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// The crop starts at y = statusBarHeight and spans the display width and the display
		// height minus that offset; e.g. a 1080x1920 display with a 63 px status bar gives a
		// 1080x1857 bitmap.
		Bitmap temp = Bitmap.createBitmap(b, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
		view.destroyDrawingCache();
		String path = save2file(activity, temp);
		view.setDrawingCacheEnabled(false);
		return path;
	}

	/**
	 * True only for a non-null bitmap that has not been recycled; an exception from the check
	 * counts as invalid.
	 */
	public static boolean valid(Bitmap bmp) {
		try {
			if (bmp == null || bmp.isRecycled()) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
