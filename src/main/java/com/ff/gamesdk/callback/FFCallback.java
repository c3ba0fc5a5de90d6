/*
 * A general result callback carrying an int code, a message and a data map.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

public interface FFCallback {
	public void callback(int code, String msg, Map data);
}
