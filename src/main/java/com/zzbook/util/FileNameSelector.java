package com.zzbook.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the files of one extension. Sub-folders pass too when iFolders is 1, so a caller can walk
 * into them.
 */
public class FileNameSelector implements FilenameFilter {

	private String mStrExt;
	private int miFolders;

	public FileNameSelector(String strExt, int iFolders) {
		mStrExt = "." + strExt.toLowerCase();
		miFolders = iFolders;
	}

	public boolean accept(File dir, String name) {
		if (new File(dir, name).isDirectory()) {
			return miFolders == 1;
		}
		return name.toLowerCase().endsWith(mStrExt);
	}
}
