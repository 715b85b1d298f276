package Cn.pririnor.ring.Animals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The tests' own ring files, in the folders the app reads on this machine. */
final class RingFiles {

	static final String[] ROOTS = { "/sdcard/yyring", "/data/yyring" };

	/** Writes a small file into the ring folder of the current storage state; age in minutes. */
	static File write(String name, int age) throws IOException {
		File file = new File(POPOnlineUtil.getRootPath(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("ID3 " + name).getBytes("utf-8"));
		out.close();
		file.setLastModified(System.currentTimeMillis() - age * 60000L);
		return file;
	}

	static void clear() {
		for (String root : ROOTS) {
			delete(new File(root));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
