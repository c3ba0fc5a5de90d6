/*
 * Runs an avatar flow across three activity results: handle starts the camera or the gallery
 * picker, onTakePhoto sends the chosen image to the first crop activity found, and onCropAvatar
 * scales the cropped bitmap into small and large JPEGs in the external cache directory. The fields
 * carry fun, key, the camera choice and the temporary photo path between these calls, so one
 * instance must serve the whole flow and a new handle call overwrites them. The directory path
 * reaches script through jsonCallback on the GL thread; handle itself returns an empty string.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

class HandleCreateAvatar implements IHandler {
	public String _fun;
	public String _key;
	public boolean _openCamera;
	public String _tempPath;
	
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		_fun = fun;
		_key = key;
		
		JSONObject obj = new JSONObject(arg);
		// getBoolean throws if open_camera is missing or not a boolean, so no activity is started.
		_openCamera = obj.getBoolean("open_camera");
		
		if (_openCamera) {
			// 生成一个临时路径
			String baseDir = AppConfig.EXTERNAL_CACHE_DIR + "camera/";
			File dir = new File(baseDir);
			// mkdir makes only the final camera folder, so the cache directory itself must already
			// exist; an existing folder is left as is.
			dir.mkdir();
			_tempPath = baseDir + System.currentTimeMillis() + ".jpg";
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(_tempPath)));
			// Request codes 181 for the gallery, 182 for the camera and 183 for the crop tell the
			// stages apart when results come back.
			app._activity.startActivityForResult(intent, 182);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);  
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			app._activity.startActivityForResult(intent, 181);
		}
		return "";
	}

	public void onTakePhoto(final AppInterface app, Intent data) throws Exception {
		// 对相机照片进行裁剪
		Uri uri = _openCamera ? Uri.fromFile(new File(_tempPath)) : data.getData();
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> activities = app._activity.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first matching crop activity is used; with none, nothing starts and script
        // never gets a callback.
        if (activities.size() > 0) {
	        ResolveInfo res = activities.get(0);
	        Intent intent2 = new Intent();
            intent2.setClassName(res.activityInfo.packageName, res.activityInfo.name);
            intent2.setData(uri);
            intent2.putExtra("crop", "true");
            // A 1:1 aspect and AVATAR_LARGE_SIZE on both sides request a square crop, and
            // return-data asks for the bitmap in the result extras, which onCropAvatar reads under
            // "data".
            intent2.putExtra("aspectX", 1);
            intent2.putExtra("aspectY", 1);
            intent2.putExtra("outputX", AppConfig.AVATAR_LARGE_SIZE);
            intent2.putExtra("outputY", AppConfig.AVATAR_LARGE_SIZE);
            intent2.putExtra("scale", true);
            intent2.putExtra("return-data", true);
            app._activity.startActivityForResult(intent2, 183);
        }
        else {
        	Log.e("photo", "can't found crop activity");
        }
	}

	public void onCropAvatar(final AppInterface app, Intent data) throws Exception {
		// Null result data or extras ends the flow with no files written and no callback.
		if (data != null) {
		    Bundle bundle = data.getExtras();
		    if (bundle != null) {
		    	// 生成两个不同大小的头像
		    	Bitmap bmp = bundle.getParcelable("data");
		    	// Scaling is based on width; a 256-wide bitmap gives 64/256 = 0.25 for the small one,
		    	// and height scales by the same factor.
		    	float small_scale = (float)AppConfig.AVATAR_SMALL_SIZE / bmp.getWidth();
		        Matrix small_matrix = new Matrix();
		        small_matrix.postScale(small_scale, small_scale);
		    	Bitmap small_bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), small_matrix, true);
		    	
		    	// Try-with-resources closes each stream even if compression throws; the small file
		    	// uses quality 80 and the large one 60.
		    	try (FileOutputStream small_file = new FileOutputStream(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg")) {
		    		small_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, small_file);
		    		small_file.flush();
		    	}
		    	
		    	float large_scale = (float)AppConfig.AVATAR_LARGE_SIZE / bmp.getWidth();
		        Matrix large_matrix = new Matrix();
		        large_matrix.postScale(large_scale, large_scale);
		    	Bitmap large_bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), large_matrix, true);
		    	
		    	try (FileOutputStream large_file = new FileOutputStream(AppConfig.EXTERNAL_CACHE_DIR + "avatar_big.jpg")) {
		    		large_bitmap.compress(Bitmap.CompressFormat.JPEG, 60, large_file);
		    		large_file.flush();
		    	}
		    	
		    	// 返回图片路径
				final String fun = _fun;
				final String key = _key;
				// Script receives the cache directory, not a file path, so the fixed names
				// avatar_small.jpg and avatar_big.jpg are what it must look up there.
				final String path = AppConfig.EXTERNAL_CACHE_DIR;
				app._activity.runOnGLThread(new Runnable() {
					public void run() {
						AppInterface.jsonCallback(fun, key, path);
					}
				});
				
				// 清除临时路径
				AppHelper.delDirectory(AppConfig.EXTERNAL_CACHE_DIR + "camera/", false);
		    }
		}
	}
}
