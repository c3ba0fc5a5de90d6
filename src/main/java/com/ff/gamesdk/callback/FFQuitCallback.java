package com.ff.gamesdk.callback;

/** Told when the player quits from the exit dialog. */
public interface FFQuitCallback {
	/**
	 * Takes no argument, so the implementer learns only that the quit happened.
	 */
	public void cancel();
}
