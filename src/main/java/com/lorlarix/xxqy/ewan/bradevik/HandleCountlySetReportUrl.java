/*
 * Sets Countly's report URL to the argument unchanged, synchronously on the calling thread.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import yl.util.countly.Countly;

class HandleCountlySetReportUrl implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().setReportUrl(arg);
		return "";
	}
}
