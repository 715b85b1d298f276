package com.zzbook.util;

import java.text.DecimalFormat;

public class OtherUtil {

	/**
	 * Formats seconds as minutes and two-digit seconds: 65 gives "1:05".
	 */
	public static String FormatDuration(int iSeconds) {
		return String.format("%d:%02d", iSeconds / 60, iSeconds % 60);
	}

	/**
	 * Formats a byte count in the largest unit under which it stays at least 1: 1536 gives "1.5KB".
	 */
	public static String FormatFileSize(long lSize) {
		String[] units = { "B", "KB", "MB", "GB" };
		double dSize = lSize;
		int iUnit = 0;
		while (dSize >= 1024 && iUnit < units.length - 1) {
			dSize /= 1024;
			iUnit++;
		}
		return new DecimalFormat("0.##").format(dSize) + units[iUnit];
	}
}
