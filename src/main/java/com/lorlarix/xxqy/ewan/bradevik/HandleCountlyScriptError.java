/*
 * Reports a script error to Countly, passing key before arg, then blocks the calling thread for
 * five seconds.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.os.SystemClock;

import yl.util.countly.Countly;

class HandleCountlyScriptError implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().scriptError(key, arg);
		SystemClock.sleep(5000);
		return "";
	}
}
