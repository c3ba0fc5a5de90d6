/*
 * Asks the activity to close its web view on the UI thread and returns "true" before the close has
 * run, even if it later throws.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.annotation.SuppressLint;

class HandleCloseWebView implements IHandler {
	@SuppressLint("SetJavaScriptEnabled")
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				try{
					AppInterface.getActivity().closeWebView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return "true";
	}
}
