/*
 * Base screen for the SDK's activities. onCreate caches the shared Resources, sets orientation
 * from FFSDK's setting and calls init, which inflates a layout named after the class and places a
 * hidden progress overlay on top of it. Unless the screen is full, init also sizes the
 * ff_plate_content panel. Background work runs through doAsync, and results come back through the
 * sendMessage methods. ActivityHandler turns those codes into calls to onRefresh, onRefreshList,
 * updateUI or onHandleMessage, and ignores them once destroyFlag is set.
 */
package com.ff.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.BroadcastUtil;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFBaseActivity extends Activity {

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity;
	 * every sendMessage variant posts to it.
	 */
	public Handler mHandler = new ActivityHandler(this);
	protected String TAG = this.getClass().getSimpleName();
	public RelativeLayout rootView;
	protected boolean startedFlag = false;
	protected boolean runningFlag = true;
	protected boolean destroyFlag = false;
	protected boolean updateSomeFlag = false;
	/**
	 * Must be set before onCreate runs init. When it is false, the layout must contain an
	 * ff_plate_content LinearLayout, which init resizes.
	 */
	protected boolean isFullActivity = false;
	protected boolean isSingleActivity = false;

	protected boolean processingFlag = false;
	/**
	 * ActivityHandler handles codes 0, 1 and 3 to 6 itself; only other codes reach
	 * onHandleMessage.
	 */
	public final static int SHOW_PROGRESS = 0;
	public final static int REFRESH = 1;
	public final static int REMOVE_PROGRESS = 3;
	public final static int NETWORK_ERROR = 4;
	public final static int REFRESH_LIST = 5;
	public final static int UPDATE_UI = 6;
	/**
	 * Static, filled by the first onCreate and shared by all instances; getDrawableImg and
	 * getStringArray use it, so they throw a null pointer exception before any onCreate has run.
	 */
	private static Resources mResources;

	LinearLayout mShowPlant;
	TextView mShowText;
	protected LayoutInflater mLayoutInflater;
	protected LinearLayout ff_plate_content;

	private String mClassName;

	private int mLayoutResId;

	public Context mContext;

	/**
	 * A single pool serves every activity: at most two doAsync tasks run at once and the rest wait
	 * in its queue.
	 */
	private static ExecutorService mThreadPool = Executors
			.newFixedThreadPool(2);

	private static String mError = "Error";



	/**
	 * r runs on a pool thread, so its results reach the views by posting a code through
	 * sendMessage.
	 */
	protected void doAsync(Runnable r) {
		mThreadPool.execute(r);
	}

	protected void doBack() {
		finish();
	}



	protected int getColorId(String colorName) {
		return ResourceUtil.getColorId(this, colorName);
	}

	protected int getDrawableId(String drawbleName) {
		return ResourceUtil.getDrawableId(this, drawbleName);
	}

	protected Drawable getDrawableImg(int id) {
		return mResources.getDrawable(id);
	}


	protected int getLayoutId(String layoutName) {
		return ResourceUtil.getLayoutId(this, layoutName);
	}

	protected int getRId(String name) {
		return ResourceUtil.getId(this, name);
	}

	protected String[] getStringArray(int id) {
		return mResources.getStringArray(id);
	}

	protected int getStringId(String layoutName) {
		return ResourceUtil.getStringId(this, layoutName);
	}

	protected int getStyleId(String styleName) {
		return ResourceUtil.getStyleId(this, styleName);
	}

	protected void handleFuncClick() {

	}

	protected void hideKeyboard(View v){
		if(v != null){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
		}

	}

	protected void init() {
		mClassName = this.getClass().getSimpleName();
		LogDebugger.info(TAG, "onCreateView " + mClassName);

		// layout name is the lower-cased class name without its 8-character suffix
		int endPosition = mClassName.length() - 8;
		String layoutName = mClassName.toLowerCase(Locale.ENGLISH).substring(0,
				endPosition);

		// getIdentifier returns 0 when no layout has that name, and inflating 0 throws. The
		// layout's root must be a RelativeLayout for the cast to work.
		mLayoutResId = mResources.getIdentifier("" + layoutName, "layout",
				getPackageName());
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = (RelativeLayout) mLayoutInflater.inflate(mLayoutResId,
				null, false);

		setContentView(rootView);

		// Inflated against rootView without attaching, so its XML layout parameters are kept; they
		// are then copied and centred, and the view is added last so it draws above the other
		// children.
		mShowPlant = (LinearLayout) mLayoutInflater.inflate(
				getLayoutId("ff_bar_layout"), rootView, false);
		mShowText = (TextView) mShowPlant.findViewById(getRId("ff_txt_bar"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the views underneath.
		mShowPlant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mShowPlant.setVisibility(View.INVISIBLE);
		rootView.addView(mShowPlant, params);

		if(!isFullActivity){
			setContentViewSize();
		}

	}

	public void initScreenOrientation(){
		// Any value other than SCREEN_LANDSCAPE gives portrait.
		if(FFSDK.FFScreenOrientation.equals(FFSDK.SCREEN_LANDSCAPE)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is null until this point, so sendBroadcastUpdateUI cannot work before onCreate.
		mContext = this;
		if (mResources == null)
			mResources = getResources();
		initScreenOrientation();
		// An exception from init is printed and the activity carries on, so views set later in
		// init, such as mShowPlant, may stay null; the handler checks mShowPlant for this.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued messages are not removed here; ActivityHandler drops them on delivery by checking
		// this flag.
		destroyFlag = true;
		LogDebugger.info(TAG, "onDestroy " + mClassName);
		System.gc();
	}

	protected void onHandleMessage(Message msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK )
			doBack();
		// Only the back key is the screen's own; volume and the other keys go on to the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		runningFlag = false;
		LogDebugger.info(TAG, "onPause " + mClassName);

	}

	public void onPrepareData() {

	}

	protected void onRefresh() {

	}

	protected void onRefreshList() {

	}

	public void onRefreshTopbar() {

	}

	@Override
	public void onResume() {
		super.onResume();
		LogDebugger.info(TAG, "onResume " + mClassName + " updateSomeFlag "
				+ updateSomeFlag);
		runningFlag = true;
		// A subclass that overrides onUpdateSomeData without calling super leaves the flag set, so
		// the hook runs again on every resume.
		if (updateSomeFlag)
			onUpdateSomeData();

	}

	@Override
	public void onStart() {
		super.onStart();
		runningFlag = true;
		destroyFlag = false;
		startedFlag = true;
		LogDebugger.info(TAG, "onStart " + mClassName);

	}

	@Override
	public void onStop() {
		super.onStop();

		runningFlag = false;
		LogDebugger.info(TAG, "onStop " + mClassName);
	}

	public void onUpdateSomeData() {
		updateSomeFlag = false;
	}

	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}


	public void sendBroadcastUpdateUI(){
		Intent intent = new Intent(Config.BROADCAST_UPDATE_UI);
		BroadcastUtil.sendBroadcast(mContext, intent);
	}
	public final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, int arg1, int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected final void sendMessage(int what, int arg1, int arg2, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	protected final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessageDelayed(int what, int arg1, int arg2,
			long delayMs) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2),
				delayMs);
	}

	protected final void sendMessageDelayed(int what, long delayMs) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMs);
	}

	protected final void sendMessageDelayed(int what, Object obj, long delayMs) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMs);
	}
	protected void setContentViewSize() {
		// initLayoutWH runs only while both sizes still equal 200; after that, every screen reuses
		// the stored sizes.
		if(FFSDK.layoutW == 200 && FFSDK.layoutH == 200)
			FFSDK.initLayoutWH(this);

		ff_plate_content = (LinearLayout) findViewById(getRId("ff_plate_content"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FFSDK.layoutW,FFSDK.layoutH);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ff_plate_content.setLayoutParams(params);
	}

	protected void setUpdateSome(boolean flag) {
		updateSomeFlag = flag;
	}

	protected void showKeyBoard(final View v){
		if(v!= null){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm!=null && imm.isActive()) {
					imm.showSoftInput(v,0);
				}
		}
	}
	public void updateUI() {
		onRefreshTopbar();
	}

	/**
	 * Any thread can call this: the UPDATE_UI code makes the handler run updateUI, and so
	 * onRefreshTopbar, on its own looper.
	 */
	public void callUpdateUI() {
		sendMessage(UPDATE_UI);
	}

}
