package com.lorlarix.xxqy.ewan.bradevik;

/**
 * Opens the URL given in arg in a WebView over the game on the UI thread; returns "true" before
 * that has run.
 */
class HandleOpenWebView implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		// openWebView changes views, so it has to run on the UI thread. The script gets "true"
		// before that happens.
		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				try{
					AppInterface.getActivity().openWebView(arg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return "true";
	}
}
