/*
 * Stand-in for the Cocos2d-x engine's Java-to-Lua bridge (org.cocos2dx.lib): there is no Lua
 * state here, so each call is logged under the tag "Cocos2dxLua" as "name(value)", which is what
 * the game's script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLua";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        // Always 0 here; in the engine this returns the Lua function's result.
        return 0;
    }
}
