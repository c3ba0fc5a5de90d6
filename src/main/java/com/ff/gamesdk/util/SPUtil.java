/*
 * Wraps SharedPreferences in typed getSP and setSP overloads. Most overloads share the file named
 * by SP_URL_NAME, opened with MODE_PRIVATE | MODE_MULTI_PROCESS. The overloads that take a name
 * open that file with MODE_PRIVATE only. Getters return a fallback when arguments are null or a
 * read throws, and setters do nothing on null arguments. Exceptions are printed and never
 * rethrown.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil
{

    /**
     * ReaderApk's cached channel code and APK timestamp are stored in this file through the String
     * overloads.
     */
    public static final String  SP_URL_NAME  = "ff_sp_name";


	public static int getSP(Context con, String key, int defValue) {
		// A null context or key returns defValue unchanged.
		int ret = defValue;

		if (con != null && key != null) {
			try {

				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

				ret = share.getInt(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

	public static String getSP(Context con, String key, String defValue) {
		// If any argument, including defValue, is null, the result is "" rather than defValue. A
		// key stored with another type makes getString throw ClassCastException, which is caught
		// and leaves defValue.
		String ret = "";

		if (con != null && key != null && defValue != null) {
			ret = defValue;
			try {

				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

				ret = share.getString(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return ret;
	}
	
	/**
	 * Reads from the named file instead of SP_URL_NAME, without the multi-process flag.
	 */
	public static String getSP(Context con,String name, String key, String defValue) {
		String ret = "";

		if (con != null && key != null && defValue != null && name != null) {
			ret = defValue;
			try {

				SharedPreferences share = con.getSharedPreferences(name,
						Context.MODE_PRIVATE);

				ret = share.getString(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return ret;
	}

	public static boolean getSP(Context con, String key,
			boolean defValue) {
		// A null context or key gives false whatever defValue is.
		boolean ret = false;

		if (con != null && key != null) {
			ret = defValue;
			try {

				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

				ret = share.getBoolean(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return ret;
	}

	public static void setSP(Context con, String key, int value) {

		if (con != null && key != null) {
			try {
				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = share.edit();
				edit.putInt(key, value);
				// commit writes synchronously on the calling thread before returning.
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setSP(Context con, String key, String value) {

		// A null value skips the write, so this overload cannot remove a key.
		if (con != null && key != null && value != null) {
			try {
				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = share.edit();
				edit.putString(key, value);
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
	
	public static void setSP(Context con, String name,String key, String value) {

		// Writes to the named file with MODE_PRIVATE only, matching the four-argument getter.
		if (con != null && key != null && value != null&& name != null) {
			try {
				SharedPreferences share = con.getSharedPreferences(name,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putString(key, value);
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	
	
	public static void setSP(Context con, String key,
			boolean value) {

		if (con != null && key != null ) {
			try {
				SharedPreferences share = con.getSharedPreferences(SP_URL_NAME,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = share.edit();
				// Stores the flag in the shared SP_URL_NAME file, readable with the boolean getSP
				// overload.
				edit.putBoolean(key, value);
				edit.commit();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
