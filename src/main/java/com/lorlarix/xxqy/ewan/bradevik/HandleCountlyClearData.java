/*
 * Clears the shared Countly instance's data synchronously on the calling thread and returns an
 * empty string.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import yl.util.countly.Countly;

class HandleCountlyClearData implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().clearData();
		return "";
	}
}
