/*
 * Enables Countly only when the argument is exactly "true"; any other string disables it.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import yl.util.countly.Countly;

class HandleCountlyEnableLog implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().setEnable(arg.equals("true"));
		return "";
	}
}
