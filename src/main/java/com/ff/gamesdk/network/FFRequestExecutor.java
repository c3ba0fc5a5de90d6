package com.ff.gamesdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's requests off the UI thread. */
public class FFRequestExecutor {
	/**
	 * A cached pool starts a new thread whenever none is idle, so requests never wait behind each
	 * other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void doAsync(Runnable runnable) {
		executor.execute(runnable);
	}
}
