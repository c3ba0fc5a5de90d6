/*
 * Shows a full-screen splash dialog that cannot be cancelled, and checks for an app upgrade while
 * it is visible. The splash image is downloaded from the conf5 URL in the SDK config, and the
 * bundled ff_logo_bg drawable is used when there is no URL or the download fails. When the dialog
 * is attached to its window, it posts an async upgrade request carrying the app's version name and
 * code. If the server reports an upgrade, an FFUpgradeDialog is shown on the UI thread. Otherwise,
 * including on request failure, a message is queued two seconds later, and handling it calls the
 * init callback's onSuccess and dismisses the splash. The static act, mCallback and hasShowDialog
 * fields are shared by every instance, so the latest constructor or setFFInitCallback call decides
 * which activity and callback are used.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.Map;

/**
 * 闪屏弹框，显示期间检查升级
 */
public class FFSplashDialog extends FFBaseDialog {

	private static final String TAG = " FFSplashDialog";
	/**
	 * Static and overwritten by each constructor; every resource lookup and the upgrade callback
	 * go through it, so all instances use the most recently constructed dialog's activity.
	 */
	public static Activity act;
	/**
	 * Queued by the upgrade check on both its no-upgrade and failure paths, and consumed in
	 * onHandleMessage.
	 */
	final int MSG_SUCCESS = 2000;
	public static FFInitCallback mCallback;
	/**
	 * Gates both show() and onHandleMessage. show() sets it and only doClose() clears it, so a
	 * plain dismiss() leaves it true.
	 */
	public static boolean hasShowDialog = false;
	ImageView ff_img_splash;

	public FFSplashDialog(Activity context, int theme, FFInitCallback cb) {
		super(context, theme);
		act = context;
		setOwnerActivity(context);
		mCallback = cb;
	}

	/**
	 * Returns without effect when the view or activity is null, and asks the IME to hide only
	 * while it is active.
	 */
	private void hideKeyboard(View v) {
		if (v == null || act == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Picks the splash image: an async download when the config has a usable conf5, otherwise the
	 * fallback drawable right away.
	 */
	private void init(View v) {
		ff_img_splash = (ImageView) v.findViewById(getRId("ff_img_splash"));
		SdkConfigModel configModel = FFSDK.getSdkConfig(act);
		if (configModel != null && !StringUtils.isNull(configModel.getConf5(), true)) {
			try {
				// Cleared first so no image is shown until the download completes or fails.
				ff_img_splash.setImageBitmap(null);
				ImageLoaderUtil.init(act);
				String url = configModel.getConf5().replace("\\/", "/").trim();
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								if (ff_img_splash == null) return;
								ff_img_splash.setImageResource(getDrawableId("ff_logo_bg"));
							}

							@Override
							public void onLoadingComplete(final String imageUri,
									final View view, final Bitmap bitmap) {
								// loadImage has no view of its own, so the splash view is the one checked.
								if (bitmap == null || ff_img_splash == null || ff_img_splash.getVisibility() != View.VISIBLE)
									return;
								ff_img_splash.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				// Returning here skips the fallback at the end of the method, so the async
				// listener alone decides the image.
				return;
			} catch (Exception e) {
				// Covers exceptions thrown synchronously while starting the load; the bundled
				// drawable is shown instead.
				e.printStackTrace();
				if (ff_img_splash == null) return;
				ff_img_splash.setImageResource(getDrawableId("ff_logo_bg"));
				return;
			}

		}
		ff_img_splash.setImageResource(getDrawableId("ff_logo_bg"));
	}

	public static void setFFInitCallback(FFInitCallback cb) {
		mCallback = cb;
	}

	public void dismiss() {
		super.dismiss();
	}
	
	public void doClose() {
		hasShowDialog = false;
		dismiss();
	}

	protected int getColorId(String name) {
		return ResourceUtil.getColorId(act, name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(act, name);
	}

	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(act, name);
	}

	protected int getRId(String name) {
		return ResourceUtil.getId(act, name);
	}

	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, name);
	}

	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(act, name);
	}

	@Override
	protected void initWH(Context ac) {
		// A layout size of 200x200 is treated as not yet computed, so FFSDK computes it first. The
		// window itself is sized to screenW by screenH, so the dialog fills the screen.
		if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
			FFSDK.initLayoutWH(ac);
		}
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = FFSDK.screenW;
		wl.height = FFSDK.screenH;
		LogDebugger.info("initWH", "w " + FFSDK.layoutW + "h " + FFSDK.layoutH);
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// For version name "1.2.0" and code 12, this builds "version=v1.2.0&vercode=12".
		String upgradeStr = "version=v"
				+ ManifestUtil.getApkVersionName(act)
				+ "&vercode="
				+ ManifestUtil.getApkVersionCode(act);
		// 检查升级
		LogDebugger.println("registerGame upgradeStr " + upgradeStr);
		FFRequestExecutor.doAsync(new FFPostRequest(
				RequestConstant.getUpgradeUrl(), upgradeStr) {

			@Override
			protected void onSuccess(Map result) {
				// An upgrade is assumed only when the "upgrade" field inside data is the string
				// "1". A null result, missing data or any other value falls through to the delayed
				// success path.
				if (result != null && result.get("data") != null
						&& "1".equals(JsonUtils.getValue((String) result.get("data"), "upgrade"))) {
					final String downloadURL = JsonUtils.getValue((String) result.get("data"), "url");
					final String versionCode = JsonUtils.getValue((String) result.get("data"), "version");
					final String content = JsonUtils.getValue((String) result.get("data"), "content");
					// Creating and showing the upgrade dialog is moved onto the activity's UI
					// thread.
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							FFUpgradeDialog upgradeDialog = new FFUpgradeDialog(
									act,
									ResourceUtil.getStyleId(act, "ff_style_dialog_login"),
									downloadURL, content, versionCode);
							FFUpgradeDialog.hasShowDialog = false;
							upgradeDialog.show();
						}
					});
				} else {
					// The 2000 ms delay keeps the splash on screen for about two more seconds
					// before initialisation is reported as successful.
					sendMessageDelayed(MSG_SUCCESS, 2000);
				}
			}

			@Override
			protected void onFailure(Map result) {
				// A failed check still lets initialisation succeed, after the same delay.
				sendMessageDelayed(MSG_SUCCESS, 2000);
			}
		});
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The view is inflated before init(v) runs, because init looks up ff_img_splash inside it.
		View v = factory.inflate(ResourceUtil.getLayoutId(
				act, "ff_dialog_splash"), null);
		super.setContentView(v);
		initWH(act);

		init(v);
		hideKeyboard(v); // 强制隐藏输入法
		setCancelable(false); // 闪屏不能取消
	}

	@Override
	protected void onHandleMessage(android.os.Message msg) {
		// Messages arriving after doClose() are ignored, so the callback cannot fire once the
		// splash was closed that way.
		if (!hasShowDialog)
			return;
		switch (msg.what) {
		case MSG_SUCCESS:
			// 回调初始化成功
			if (mCallback != null) {
				mCallback.onSuccess();
			}
			// Uses plain dismiss(), which leaves hasShowDialog set to true.
			dismiss();
			break;
		default:
			break;
		}
	};

	@Override
	public void show() {
		LogDebugger.println(" FFSplashDialog hasShowDialog="
				+ hasShowDialog);
		// The first call shows the dialog and sets the flag. Any call while the flag is still set
		// dismisses this instance instead.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

}
