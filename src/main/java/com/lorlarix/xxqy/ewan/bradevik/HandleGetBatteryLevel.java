/*
 * Returns the battery level cached on the interface object, as a decimal string.
 */
package com.lorlarix.xxqy.ewan.bradevik;

class HandleGetBatteryLevel implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		return Integer.toString(app._batteryLevel);
	}
}
