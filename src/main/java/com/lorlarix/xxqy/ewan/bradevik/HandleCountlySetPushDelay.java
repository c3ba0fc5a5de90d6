/*
 * Parses the argument as a decimal int for Countly's push delay; non-numeric input throws
 * NumberFormatException to the caller.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import yl.util.countly.Countly;

class HandleCountlySetPushDelay implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		Countly.sharedInstance().setPushDelay(Integer.parseInt(arg));
		return "";
	}
}
