/*
 * Base for the SDK's dialogs. The constructor builds a non-cancelable progress dialog from
 * ff_bar_layout. SHOW_PROGRESS and REMOVE_PROGRESS messages, posted from any thread, show and hide
 * it on the main looper through DialogHandler. onCreate calls FFSDK.setMIShow(false) and dismiss
 * calls setMIShow(true). initWH and initWarpWH size the window from FFSDK.layoutW and layoutH.
 */
package com.ff.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;

public abstract class FFBaseDialog extends Dialog {

	protected boolean processingFlag = false;
	public final static int SHOW_PROGRESS = 0;
	/**
	 * Numbered differently from FFBaseActivity, where REMOVE_PROGRESS is 3, so a code from one
	 * class does not mean the same thing in the other.
	 */
	public final static int REMOVE_PROGRESS = 1;
	protected String waitStr = "";

	/**
	 * Bound to the main looper, so sendMessage works from worker threads and the progress dialog
	 * is always shown and hidden on the main thread.
	 */
	Handler mHandler = new DialogHandler(this,Looper.getMainLooper());

	protected Dialog mProgressDialog;
	protected LayoutInflater factory;

	protected FFBaseDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
		waitStr = context.getString(ResourceUtil.getStringId(context, "ff_string_wait"));
		mProgressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "ff_style_dialog_wait"));
		mProgressDialog.setContentView(ResourceUtil.getLayoutId(context, "ff_bar_layout"));
		mProgressDialog.setCancelable(false);
	}


	@Override
	public void dismiss() {
		super.dismiss();
		FFSDK.setMIShow(true);
	}

	protected void initWH(Context context) {
		if(FFSDK.layoutW == 200 && FFSDK.layoutH == 200)
			FFSDK.initLayoutWH(context);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = FFSDK.layoutW;
		layoutParams.height = FFSDK.layoutH;
		LogDebugger.info("initWH", "w "+ FFSDK.layoutW +"h "+ FFSDK.layoutH);
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

	protected void initWarpWH(Context context) {
		if(FFSDK.layoutW == 200 && FFSDK.layoutH == 200)
			FFSDK.initLayoutWH(context);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = FFSDK.layoutW;
		// Only the width is fixed here; the height follows the content, unlike initWH, which
		// forces FFSDK.layoutH.
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FFSDK.setMIShow(false);
	}

	protected void onHandleMessage(Message msg) {
	}

	protected void onNetworkError() {
		ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(),"ff_string_networkerrorinfo"), 1L);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
		    // Closes the progress dialog when this dialog stops so that it does not stay on screen
		    // alone; an exception from dismiss is printed and ignored.
		    mProgressDialog.dismiss();
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	}

	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}
	public final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	public final void sendMessage(int what, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	public final void sendMessageDelayed(int what, long delayMs) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMs);
	}







}
