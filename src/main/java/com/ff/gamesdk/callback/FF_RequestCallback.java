/*
 * Receives a request's raw response map; the pay activity reads its "code", "msg" and "data" keys.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

public interface FF_RequestCallback {
	public void callback(Map map);
}
