/*
 * Checks POPOnlineUtil's text-file helpers and regular-expression helpers as plain JUnit tests,
 * without the Android runner. The bookmark test writes under a temporary folder whose books and
 * last subfolders do not exist yet, so the writers have to create parent folders. Bookmarks are
 * matched on the whole url, shown by keeping a url next to one that it is a prefix of.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;

public class POPOnlineUtilTest {

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "utf-8");
	}

	@Test
	public void bookmarksAreAddedReplacedAndDeletedByTheirExactUrl() throws Exception {
		File book = new File(Files.createTempDirectory("bm").toFile(), "books/bookmark.txt");
		String txt = book.getPath();
		assertFalse(POPOnlineUtil.bBookmarkExist(txt));
		assertFalse(POPOnlineUtil.delBookmark(txt, "http://a/b"));

		// Each bookmark is one tagged line of url, page and title, joined by three bars and ended
		// with CRLF. Replace on a missing file creates the file, and add skips a url that is
		// already present, which is why the second add leaves only t1.
		POPOnlineUtil.replaceBookmark(txt, "http://a/bc", 3, "t0");
		POPOnlineUtil.addBookmark(txt, "http://a/b", 1, "t1");
		POPOnlineUtil.addBookmark(txt, "http://a/b", 2, "t2");
		assertEquals("<bookmark>http://a/bc|||3|||t0</bookmark>\r\n<bookmark>http://a/b|||1|||t1</bookmark>\r\n", read(book));
		assertTrue(POPOnlineUtil.bBookmarkExist(txt));
		assertTrue(POPOnlineUtil.bExistContent(txt, "http://a/b|||1"));
		assertFalse(POPOnlineUtil.bExistContent(txt, "http://a/b|||2"));

		// Replace changes the page and title in place and keeps the line order. A url absent from
		// an existing file is not added.
		POPOnlineUtil.replaceBookmark(txt, "http://a/b", 9, "t9");
		POPOnlineUtil.replaceBookmark(txt, "http://a/x", 5, "t5");
		assertEquals("<bookmark>http://a/bc|||3|||t0</bookmark>\r\n<bookmark>http://a/b|||9|||t9</bookmark>\r\n", read(book));

		assertTrue(POPOnlineUtil.delBookmark(txt, "http://a/b"));
		assertEquals("<bookmark>http://a/bc|||3|||t0</bookmark>\r\n", read(book));
		// Deleting the last bookmark removes the file itself.
		assertTrue(POPOnlineUtil.delBookmark(txt, "http://a/bc"));
		assertFalse(book.exists());

		File last = new File(book.getParentFile(), "last/lastread.txt");
		POPOnlineUtil.saveLastRead(last.getPath(), "http://a/one");
		// saveLastRead overwrites rather than appends, so only the second url remains.
		POPOnlineUtil.saveLastRead(last.getPath(), "http://a/two");
		assertEquals("http://a/two", read(last));
	}

	@Test
	public void pathsAndPatterns() {
		// For this address the result is the folder right after books.
		assertEquals("abc", POPOnlineUtil.getRelativePath("http://host/books/abc/ch1/page.html"));

		// RegMatch ignores case, so FROG matches frog. RegMatchSplit also lets ^ and $ match at
		// each line, which RegMatch does not, as the last assert shows.
		Matcher m = POPOnlineUtil.RegMatch("Ring: FROG.mp3", "frog\\.(\\w+)");
		assertTrue(m.find());
		assertEquals("mp3", m.group(1));
		Matcher lines = POPOnlineUtil.RegMatchSplit("a=1\nB=2\n", "^b=(\\d)$");
		assertTrue(lines.find());
		assertEquals("2", lines.group(1));
		assertFalse(POPOnlineUtil.RegMatch("a=1\nB=2", "^b=(\\d)$").find());
	}
}
