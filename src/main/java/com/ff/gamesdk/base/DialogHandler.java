/*
 * Runs the show and hide requests posted through FFBaseDialog on the looper given at construction,
 * printing any exception the progress dialog throws, and passes every other code to
 * onHandleMessage.
 */
package com.ff.gamesdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DialogHandler extends Handler {
	final FFBaseDialog dialog;

	DialogHandler(FFBaseDialog dialog,Looper looper) {
		super(looper);
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch( msg.what ) {
			// 显示progress
			case FFBaseDialog.SHOW_PROGRESS:
				try {
					if( dialog.mProgressDialog != null )
						dialog.mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 解除progress
			case FFBaseDialog.REMOVE_PROGRESS:
				try {
					dialog.processingFlag = false;
					// Without this, a show still in the queue, for example one from
					// sendMessageDelayed, would bring the progress dialog back after this hide.
					dialog.mHandler.removeMessages(FFBaseDialog.SHOW_PROGRESS);
					if( dialog.mProgressDialog != null )
						dialog.mProgressDialog.hide();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				dialog.onHandleMessage(msg);
		}
	}

}
