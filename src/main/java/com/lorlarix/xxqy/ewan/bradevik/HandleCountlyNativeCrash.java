/*
 * Reports a native crash to Countly with arg then key, then blocks the calling thread for five
 * seconds before returning.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.os.SystemClock;

import yl.util.countly.Countly;

class HandleCountlyNativeCrash implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().nativeCrash(arg, key);
		SystemClock.sleep(5000);
		return "";
	}
}
