package com.zzbook.util;

public class GenUtil {

	/**
	 * The debug print used across the app.
	 */
	public static void systemPrintln(String strMsg) {
		System.out.println(strMsg);
	}
}
