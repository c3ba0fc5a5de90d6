package com.ff.gamesdk.util;

/** The address chosen in the bottom toast and who hears of a click on it. */
public class AddressManager {
	/**
	 * Static and shared across the process. A listener set here stays until it is replaced.
	 */
	public static OnAddrClickListener mAddrClickListener;
	public static Object mCurrAddrItem;

	public interface OnAddrClickListener {
		void onClick(Object item);
	}
}
