/*
 * Turns the codes posted through FFBaseActivity.sendMessage into screen work on the thread of the
 * looper the handler was built on: it shows, relabels or hides the progress overlay, or calls the
 * activity's refresh hooks, and passes any other code to onHandleMessage.
 */
package com.ff.gamesdk.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ActivityHandler extends Handler {

	final FFBaseActivity activity;

	ActivityHandler(FFBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// After onDestroy, every message still in the queue is dropped here; onStart clears the
		// flag again.
		if( activity.destroyFlag )
			return;
		switch( msg.what ) {
			case FFBaseActivity.SHOW_PROGRESS:

				if( activity.mShowPlant != null ){
					activity.mShowPlant.setVisibility(View.VISIBLE);
					activity.mShowText.setText(activity.getStringId("ff_string_wait"));
				}
				break;
			case FFBaseActivity.REMOVE_PROGRESS:
				activity.processingFlag = false;
				if( activity.mShowPlant != null ){
					// Drops a pending delayed show so that the overlay cannot come back after this
					// hide.
					activity.mHandler.removeMessages(FFBaseActivity.SHOW_PROGRESS);
					activity.mShowPlant.setVisibility(View.INVISIBLE);

				}
				break;
			case FFBaseActivity.REFRESH:
				activity.onRefresh();
				break;
			case FFBaseActivity.NETWORK_ERROR:
				if( activity.mShowPlant != null ){
					activity.mShowPlant.setVisibility( View.VISIBLE );
					activity.mShowText.setVisibility(View.VISIBLE);
					activity.mShowText.setText(activity.getStringId("ff_string_wait_error"));
				}
				break;
			case FFBaseActivity.REFRESH_LIST:
				activity.onRefreshList();
				break;
			case FFBaseActivity.UPDATE_UI:
				activity.updateUI();
				break;
			default:
				activity.onHandleMessage(msg);
		}
	}

}
