/*
 * Shows short messages as floating windows added straight through the WindowManager, with one
 * lazily created instance for each placement style: normal, top, center, bottom and ad. The static
 * show methods pick an instance, and every show() overload posts a message to a main-looper
 * Handler so that doShow runs on the UI thread whatever thread called it. doShow fills the
 * instance's single inflated view, removes any copy already on screen, adds it again and schedules
 * mDestoryer to remove it after the duration. A new show on the same instance therefore replaces
 * the message on screen and restarts its timer.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastUtil {
	private static final String TAG = "ToastUtils";

	/**
	 * Type codes passed to the constructor. The constructor uses them to pick the window type and
	 * flags, and initViews uses them to set padding, gravity, sizing and click handling.
	 */
	private static final int TOAST_TYPE_NORMAL = 0;
	private static final int TOAST_TYPE_CENTER = 1;
	private static final int TOAST_TYPE_TOP = 2;
	private static final int TOAST_TYPE_BOTTOM = 3;	// 收货地址选择toast
	private static final int TOAST_TYPE_AD = 4;		// 摇一摇广告toast

	/**
	 * Durations in milliseconds, used as the postDelayed delay for mDestoryer.
	 */
	public static final long LENGTH_SHORT = 2000L;
	public static final long LENGTH_LONG = 3000L;
	public static final long LENGTH_EXTRA_LONG = 5000L;

	public static final String ACTION_OPEN_RANK = "ACTION_OPEN_RANK";

	/**
	 * The one root view this instance adds to and removes from the window manager; the view fields
	 * below are children found inside it.
	 */
	private View mContentView;
	private View mToastBgLayout;
	private ImageView mIcon;
	private TextView mText;
	private TextView mTitle;
	private WindowManager mWindowMgr;
	private android.view.WindowManager.LayoutParams mParams;

	/**
	 * mParams must exist before initViews runs, because initViews overwrites mParams.gravity for
	 * the center, bottom and ad types.
	 */
	public ToastUtil(final Context ctx,int type) {
		this.ctx = ctx.getApplicationContext();
		// Uses the application context so that the cached static instances do not keep the first
		// caller's Activity alive through the window manager, the views or ctx.
		mWindowMgr = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
//		TOAST_TYPE_BOTTOM为收货人地址选择，TOAST_TYPE_AD广告
		if(TOAST_TYPE_BOTTOM == type || TOAST_TYPE_AD == type){
			// Bottom and ad types get a phone window, and their flags leave it touchable, so
			// its content view can take click listeners.
			mParams = new android.view.WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.RGBA_8888);
			mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			mParams.windowAnimations = android.R.style.Animation_InputMethod;
		}else{
			// All other types get a toast window that takes no touch and is transparent. They are
			// meant only to display, not to be clicked.
			mParams = new android.view.WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSPARENT);
			mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			mParams.windowAnimations = android.R.style.Animation_Toast;
		}

		initViews(this.ctx,type);
	}

	private final int SHOW_TOAST = 888;
	/**
	 * Bound to the main looper, so view updates and window add and remove calls run on the UI
	 * thread; mDestoryer is posted to this same handler.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST:
				// Each message carries the values of its own show() call.
				Object[] values = (Object[]) msg.obj;
				// The casts depend on the array order built in show(): title, text, icon,
				// duration. The duration was autoboxed to Long.
				doShow((CharSequence) values[0], (CharSequence) values[1], (Drawable) values[2], (Long) values[3]);
				break;
			}
		}
	};
	/**
	 * Set by the show() overloads on the caller's thread and read by the ad click listener; the
	 * overload without an action resets it to an empty string.
	 */
	String actionStr;
	/**
	 * Application context, used by the ad click listener for event logging.
	 */
	Context ctx;

	/**
	 * Each one is created lazily and then kept for the life of the process. Its views are inflated
	 * once, with the application context.
	 */
	private static ToastUtil toast, topToast, sCenterToast, bottomToast, adToast;

	/**
	 * Each getter locks on the class so that concurrent first calls create only one instance. Only
	 * the first caller's context is used, and later contexts are ignored.
	 */
	private static ToastUtil getADInstance(final Context ctx) {
		synchronized (ToastUtil.class) {
			if (ToastUtil.adToast == null) {
				ToastUtil.adToast = new ToastUtil(ctx,TOAST_TYPE_AD);
			}
			return ToastUtil.adToast;
		}
	}

	private static ToastUtil getBottomInstance(final Context ctx) {
		synchronized (ToastUtil.class) {
			if (ToastUtil.bottomToast == null) {
				ToastUtil.bottomToast = new ToastUtil(ctx,TOAST_TYPE_BOTTOM);
			}
			return ToastUtil.bottomToast;
		}
	}

	private static ToastUtil getCenterInstance(final Context ctx) {
		synchronized (ToastUtil.class) {
			if (ToastUtil.sCenterToast == null) {
				ToastUtil.sCenterToast = new ToastUtil(ctx,TOAST_TYPE_CENTER);
			}
			return ToastUtil.sCenterToast;
		}
	}

	private static ToastUtil getInstance(final Context ctx) {
		synchronized (ToastUtil.class) {
			if (ToastUtil.toast == null) {
				ToastUtil.toast = new ToastUtil(ctx,TOAST_TYPE_NORMAL);
			}
			return ToastUtil.toast;
		}

	}

	private static ToastUtil getTopInstance(final Context ctx) {
		synchronized (ToastUtil.class) {
			if (ToastUtil.topToast == null) {
				ToastUtil.topToast = new ToastUtil(ctx,TOAST_TYPE_TOP);
			}
			return ToastUtil.topToast;
		}

	}

	/**
	 * removeView throws IllegalArgumentException when the view is not attached, for example on the
	 * first show or when the timer fires after an earlier hide. Catching it lets hide be called
	 * any number of times.
	 */
	final void hide() {
		try {
			mWindowMgr.removeView(mContentView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips instances that were never created. Pending mDestoryer timers are left in place, and
	 * when they fire they fall into the caught exception in hide.
	 */
	public static void hideAllToast() {
		if (toast != null) {
			toast.hide();
		}
		if (topToast != null) {
			topToast.hide();
		}
		if (sCenterToast != null) {
			sCenterToast.hide();
		}
		if (bottomToast != null) {
			bottomToast.hide();
		}
		if (adToast != null) {
			adToast.hide();
		}
	}

	/**
	 * Layout, ids, dimensions and colours are looked up by name through ResourceUtil. The layout
	 * is inflated with no parent because it becomes a window root.
	 */
	private void initViews(final Context context,int type) {
		mContentView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ff_toast_layout"), null);
		mToastBgLayout = mContentView.findViewById(ResourceUtil.getId(context, "ff_toast_bg_layout"));
		mIcon = (ImageView) mContentView.findViewById(ResourceUtil.getId(context, "ff_toast_icon"));
		mText = (TextView) mContentView.findViewById(ResourceUtil.getId(context, "ff_toast_text"));
		mTitle = (TextView) mContentView.findViewById(ResourceUtil.getId(context, "ff_toast_text_title"));
		if (type == TOAST_TYPE_NORMAL) {
			// With TOP gravity from the constructor, top padding of screen height minus
			// ff_toast_bottom puts the content that distance above the bottom edge. For example,
			// 1920 minus 300 gives padding 1620, so the content starts 300 px from the bottom.
			int toastHeight = mWindowMgr.getDefaultDisplay().getHeight()
					- context.getResources().getDimensionPixelSize(
							ResourceUtil.getDimenId(context, "ff_toast_bottom"));
			mContentView.setPadding(0, toastHeight, 0, 0);
		} else if (type == TOAST_TYPE_TOP) {
			// Pushes the content down from the top edge by the ff_toast_top dimension.
			mContentView.setPadding(
					0,
					context.getResources().getDimensionPixelSize(
							ResourceUtil.getDimenId(context,
									"ff_toast_top")), 0, 0);
		} else if(type == TOAST_TYPE_CENTER) {
			mParams.gravity = Gravity.CENTER;
		} else if(type == TOAST_TYPE_BOTTOM){
			mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// The background width is set to the shorter screen side, so a 1080x1920 screen gives
			// 1080 in both orientations. The cast requires the background's parent in the layout
			// to be a LinearLayout.
			int screenWidth = mWindowMgr.getDefaultDisplay().getWidth();
			int screenHeight = mWindowMgr.getDefaultDisplay().getHeight();
			int width = screenWidth > screenHeight?screenHeight:screenWidth;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToastBgLayout.getLayoutParams();
			params.width = width;
			mToastBgLayout.setLayoutParams(params);

			// A click passes the current address item to the AddressManager listener only when
			// both are set, and then removes the window.
			mContentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(AddressManager.mAddrClickListener != null && AddressManager.mCurrAddrItem != null)
						AddressManager.mAddrClickListener.onClick(AddressManager.mCurrAddrItem);
					hide();
				}
			});
		} else if(type == TOAST_TYPE_AD){
			// These null checks let the ad styling skip a layout that lacks a text or title view.
			if(mText != null)
				mText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "ff_color_toast_ad_txt")));
			if(mTitle != null)
				mTitle.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,"ff_color_toast_ad_title")));
			mToastBgLayout.setBackgroundResource(ResourceUtil.getColorId(context,"ff_color_toast_ad_bg"));
			mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			int screenWidth = mWindowMgr.getDefaultDisplay().getWidth();
			int screenHeight = mWindowMgr.getDefaultDisplay().getHeight();
			int width = screenWidth > screenHeight?screenHeight:screenWidth;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToastBgLayout.getLayoutParams();
			params.width = width;
			mToastBgLayout.setLayoutParams(params);

			// A click logs an event and opens the rank screen with the actionStr stored by the
			// latest show call, which for ad toasts is the ad id. The window stays until its timer
			// removes it.
			mContentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UmengLog.onEvent(ctx,UmengLog.FF_ad_shake_dialog_toast);
					maUtil.ShowRank(UiManager.getTopActivity(), actionStr);
				}
			});
		}
	}

	/**
	 * One runnable per instance, so removeCallbacks in doShow can cancel the timer of an earlier
	 * show.
	 */
	private Runnable mDestoryer = new Runnable() {

		@Override
		public void run() {
			hide();
		}

	};

	/**
	 * The ad id becomes actionStr, and the duration is always LENGTH_EXTRA_LONG.
	 */
	public static void showADToast(final Context context, CharSequence titleText,
								   final CharSequence text, final Drawable icon, final String adId) {
		getADInstance(context).show(titleText, text, icon, ToastUtil.LENGTH_EXTRA_LONG,adId);
	}

	/**
	 * The bottom overloads pass actionStr through show(), but the bottom click listener does not
	 * read it.
	 */
	public static void showBottomToast(final Context context, final CharSequence text,
									   long duration,final String actionStr) {
		getBottomInstance(context).show(text, null, duration,actionStr);
	}
	public static void showBottomToast(final Context context, final CharSequence text,
									   final Drawable icon,final String actionStr) {
		getBottomInstance(context).show(text, icon, ToastUtil.LENGTH_SHORT,actionStr);
	}
	public static void showBottomToast(final Context context, CharSequence titleText, final CharSequence text,
									   final Drawable icon, long duration,final String actionStr) {
		getBottomInstance(context).show(titleText,text,icon, duration,actionStr);
	}
	public static void showBottomToast(final Context context, final CharSequence text,
									   final String actionStr) {
		getBottomInstance(context).show(text, null, ToastUtil.LENGTH_SHORT,actionStr);
	}

	public static void showCenterToast(final Context context, final int resId) {
		showCenterToast(context, resId, ToastUtil.LENGTH_SHORT);
	}

	/**
	 * A failed string lookup, such as a bad resource id, is caught and printed, and then nothing
	 * is shown.
	 */
	public static void showCenterToast(final Context context, final int resId,
			final long duration) {
		try {
			final String text = context.getResources().getString(resId);
			getCenterInstance(context).show(text, null, duration);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCenterToast(final Context context,
			final CharSequence text) {
		getCenterInstance(context).show(text, null, ToastUtil.LENGTH_SHORT);
	}

	public static void showCenterToast(final Context context,
			final CharSequence text, final long duration) {
		getCenterInstance(context).show(text, null, duration);
	}

	public static void showCenterToast(final Context context,
			final CharSequence text, final Drawable icon, final long duration) {
		getCenterInstance(context).show(text, icon, duration);
	}

	public static void showToast(final Context context, final int resId) {
		showToast(context, resId, ToastUtil.LENGTH_SHORT);
	}

	public static void showToast(final Context context, final int resId,
			final long duration) {
		try {
			final String text = context.getResources().getString(resId);
			getInstance(context).show(text, null, duration);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(final Context context, final CharSequence text) {
		getInstance(context).show(text, null, ToastUtil.LENGTH_SHORT);
	}

	public static void showToast(final Context context,
			final CharSequence text, final long duration) {
		getInstance(context).show(text, null, duration);
	}

	public static void showToast(final Context context,
			final CharSequence text, final Drawable icon, final long duration) {
		getInstance(context).show(text, icon, duration);
	}

	public static void showTopToast(final Context context, final int resId) {
		showTopToast(context, resId, ToastUtil.LENGTH_SHORT);
	}

	public static void showTopToast(final Context context, final int resId,
			final long duration) {
		try {
			final String text = context.getResources().getString(resId);
			getTopInstance(context).show(text, null, duration);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void showTopToast(final Context context,
			final CharSequence text) {
		getTopInstance(context).show(text, null, ToastUtil.LENGTH_SHORT);
	}

	public static void showTopToast(final Context context,
			final CharSequence text, final long duration) {
		getTopInstance(context).show(text, null, duration);
	}

	public static void showTopToast(final Context context,
			final CharSequence text, final Drawable drawable,final long duration) {
		getTopInstance(context).show(text, drawable, duration);
	}


	public void doShow(CharSequence titlestr,CharSequence showstr, Drawable drawable,
						  long duration) {
		// Without an icon the icon view is hidden and the text is centred; with one, the text is
		// left-aligned beside it.
		if (drawable == null) {
			mIcon.setVisibility(View.GONE);
			mText.setGravity(Gravity.CENTER);
			mTitle.setGravity(Gravity.CENTER);
		} else {
			mIcon.setImageDrawable(drawable);
			mIcon.setVisibility(View.VISIBLE);
			mText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}

		// An empty or null title hides the title view. The show() overloads without a title pass
		// "", so their title is always hidden.
		if(TextUtils.isEmpty(titlestr)){
			mTitle.setVisibility(View.GONE);
		}
		else{
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(titlestr);
		}

		mText.setText(showstr);
		// The old timer is cancelled first so it cannot remove this new window early. hide() then
		// detaches the view if it is attached, because adding a view that is already attached
		// throws.
		mHandler.removeCallbacks(mDestoryer);
		hide();
		// If addView fails, for example when the window type is not permitted, the error is
		// dropped and no timer is posted.
		try {
			mWindowMgr.addView(mContentView, mParams);
			mHandler.postDelayed(mDestoryer, duration);
		} catch (Exception e) {
		}
	}

	/**
	 * Only queues the work; doShow runs later on the main thread.
	 */
	public void show(CharSequence text, final Drawable icon, long duration) {
		this.actionStr = "";
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, new Object[] {"", text, icon, duration}));
	}
	public void show(CharSequence text, final Drawable icon, long duration,String actionStr) {
		this.actionStr = actionStr;
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, new Object[] {"", text, icon, duration}));
	}
	public void show(CharSequence titletext, CharSequence text, final Drawable icon,
					 long duration,String actionStr) {
		this.actionStr = actionStr;
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, new Object[] {titletext, text, icon, duration}));
	}

}
