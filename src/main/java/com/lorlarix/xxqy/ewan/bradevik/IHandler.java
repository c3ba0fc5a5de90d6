package com.lorlarix.xxqy.ewan.bradevik;

/**
 * One call of the game's script, looked up by name in AppInterface; the returned string is the
 * call's answer, and a handler that answers later does so through AppInterface.jsonCallback.
 */
interface IHandler {
	/**
	 * key is passed back through jsonCallback, so the script can tie a later answer to its call.
	 */
	String handle(AppInterface app, String fun, String arg, String key) throws Exception;
}
