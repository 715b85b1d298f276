/*
 * Runs as its own thread. run asks for the size with a HEAD request, splits it into byte ranges,
 * starts one PartThread per range, waits for all of them and then joins the parts. The workers and
 * the joining step share copy, which adds to mlLoaded only for downloads, so getPercntInt can be
 * polled from another thread while they run. stopRun clears mbRun, which every copy loop checks.
 * After the joins, a stopped or short download leaves the destination unwritten and mbFinished
 * false.
 */
package com.zzbook.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one URL over HTTP with several threads. Each thread fetches its own byte range into a
 * part file under the temporary folder; when every part is whole they are joined into the
 * destination file.
 */
public class MultiDownloadNew extends Thread {

	private int miThreadNum;
	private String mStrUrl;
	private String mStrDestFile;
	private String mStrTmpDir;
	private volatile boolean mbRun = true;
	private volatile boolean mbFinished = false;
	/**
	 * Stays 0 until the HEAD answer arrives, so getPercntInt reports 0 before then.
	 */
	private volatile long mlTotal = 0;
	private AtomicLong mlLoaded = new AtomicLong();

	public MultiDownloadNew(int threadNum, String url, String destFile, String tmpDir) {
		miThreadNum = threadNum;
		mStrUrl = url;
		mStrDestFile = destFile;
		mStrTmpDir = tmpDir;
	}

	/**
	 * 0 to 99 while loading; 100 only once the destination file is whole.
	 */
	public int getPercntInt() {
		if (mbFinished) {
			return 100;
		}
		if (mlTotal <= 0) {
			return 0;
		}
		// Capped at 99 so that 100 can mean the parts are joined: 1000 of 1000 bytes loaded still
		// reads 99 until run sets mbFinished.
		return (int) Math.min(99, mlLoaded.get() * 100 / mlTotal);
	}

	public void stopRun() {
		mbRun = false;
	}

	public void run() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(mStrUrl).openConnection();
			con.setRequestMethod("HEAD");
			mlTotal = con.getContentLengthLong();
			con.disconnect();
			// Without a positive length there is nothing to split, so the download ends unfinished
			// and the percentage stays 0.
			if (mlTotal <= 0) {
				return;
			}
			new File(mStrTmpDir).mkdirs();
			String strPart = mStrTmpDir + "/" + new File(mStrDestFile).getName() + ".part";
			// Ceiling division: 1000 bytes over 3 threads gives blocks of 334, so the ranges are
			// 0-333, 334-667 and 668-999, the last trimmed by the min below. For small sizes fewer
			// workers start; 2 bytes over 3 threads give two ranges of one byte.
			long lBlock = (mlTotal + miThreadNum - 1) / miThreadNum;
			List<Thread> workers = new ArrayList<Thread>();
			List<File> parts = new ArrayList<File>();
			for (long lStart = 0; lStart < mlTotal; lStart += lBlock) {
				File part = new File(strPart + parts.size());
				parts.add(part);
				Thread worker = new PartThread(part, lStart, Math.min(mlTotal, lStart + lBlock) - 1);
				workers.add(worker);
				worker.start();
			}
			for (Thread worker : workers) {
				worker.join();
			}
			// A worker that failed or was stopped leaves loaded below the total, so the parts are
			// not joined.
			if (!mbRun || mlLoaded.get() != mlTotal) {
				return;
			}
			File dest = new File(mStrDestFile);
			dest.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(dest);
			// Parts are appended in list order, which is range order. bCount is false, so joining
			// does not count the bytes a second time.
			for (File part : parts) {
				copy(new FileInputStream(part), out, false);
				part.delete();
			}
			out.close();
			mbFinished = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copy(InputStream in, FileOutputStream out, boolean bCount) throws Exception {
		byte[] buffer = new byte[8192];
		int iRead;
		while (mbRun && (iRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, iRead);
			if (bCount) {
				mlLoaded.addAndGet(iRead);
			}
		}
		in.close();
	}

	class PartThread extends Thread {
		private File mPart;
		private long mlStart, mlEnd;

		PartThread(File part, long lStart, long lEnd) {
			mPart = part;
			mlStart = lStart;
			mlEnd = lEnd;
		}

		public void run() {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(mStrUrl).openConnection();
				// HTTP range ends are inclusive, which is why run passes the block end minus one.
				con.setRequestProperty("Range", "bytes=" + mlStart + "-" + mlEnd);
				FileOutputStream out = new FileOutputStream(mPart);
				copy(con.getInputStream(), out, true);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
