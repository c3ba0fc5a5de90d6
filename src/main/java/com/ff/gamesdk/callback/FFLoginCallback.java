/*
 * Reports login results as an int code, a message and a data map.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

/**
 * 游戏登陆回调
 *  
 */
public interface FFLoginCallback {
	public void callback(int code, String msg, Map data);
}
