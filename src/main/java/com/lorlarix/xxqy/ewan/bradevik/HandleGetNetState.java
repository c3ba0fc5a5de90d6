/*
 * Returns the interface object's network state code as a decimal string, computed synchronously.
 */
package com.lorlarix.xxqy.ewan.bradevik;

class HandleGetNetState implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		return Integer.toString(app.getNetState());
	}
}
