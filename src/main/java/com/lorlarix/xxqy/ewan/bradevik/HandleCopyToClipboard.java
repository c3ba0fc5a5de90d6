/*
 * Copies the argument text to the system clipboard as plain text on the UI thread, returning an
 * empty string immediately.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class HandleCopyToClipboard implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {

		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				ClipboardManager clipboardManager = (ClipboardManager) app._activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// getSystemService may return null, in which case the copy is skipped without any
				// signal to the caller.
				if(clipboardManager!=null){
					ClipData clipData = ClipData.newPlainText("label", arg);  
					clipboardManager.setPrimaryClip(clipData); 
				}
			}
		});

		return "";
	}
}
