package com.ff.gamesdk.util;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.RequestConstant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's crash handler: posts the crash report to the error log URL, then hands the crash on
 * to the handler that was there before.
 */
public class FFExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static FFExceptionHandler instance;
	private final Thread.UncaughtExceptionHandler previous;

	private FFExceptionHandler() {
		// Captured when getInstance first runs, so whatever default was installed before that call
		// becomes the one passed on to.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized FFExceptionHandler getInstance() {
		if (instance == null) {
			instance = new FFExceptionHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (Config.sendReportWhenCrash) {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			// run() is called directly, so the report is posted on the crashing thread before the
			// crash moves on.
			new FFPostRequest(RequestConstant.getErrorUrl(), "thread=" + EncoderUtil.encode(thread.getName())
					+ "&log=" + EncoderUtil.encode(trace.toString())).run();
		}
		// Skipping itself avoids endless recursion if this handler was already the default when it
		// was created.
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		}
	}
}
