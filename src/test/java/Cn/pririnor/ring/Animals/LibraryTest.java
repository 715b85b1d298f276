/*
 * Exercises the online library and more-apps screens against a local ring store that serves a
 * folder of files. Before each test, storage is marked mounted, the ring folders are cleared and a
 * 300000-byte file of seeded random bytes is written into a fresh folder; afterwards the store
 * stops and the folders are cleared again. The download and listen tests call the page's apkshare
 * JavaScript interface directly, wait with await for the previewer intent, and compare the saved
 * file byte for byte with the served one. The other tests drive the web view client, the options
 * menu and the Back key through Robolectric shadows.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private RingStore store;
	private byte[] ring = new byte[300000];

	@Before
	public void startStore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RingFiles.clear();
		File site = Files.createTempDirectory("store").toFile();
		// Seed 7 makes every run serve the same bytes, so a failure repeats exactly.
		new Random(7).nextBytes(ring);
		Files.write(new File(site, "frog_call.mp3").toPath(), ring);
		store = new RingStore(site, 0);
	}

	@After
	public void stopStore() throws Exception {
		store.stop();
		RingFiles.clear();
	}

	/**
	 * Polls up to 500 times, 20 ms apart, which is at least ten seconds. It runs main-looper tasks
	 * between tries so that results posted by background threads are delivered, and it fails on
	 * the condition's final value.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static ShadowWebView web(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id));
	}

	private static MyLibrary.DemoJSInterface apkshare(MyLibrary library) {
		return (MyLibrary.DemoJSInterface) web(library, R.id.mylibraryweb).getJavascriptInterface("apkshare");
	}

	private static Intent awaitStarted(Activity activity) throws InterruptedException {
		// Peeks first so that the wait does not consume the intent it is waiting for.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Store links load in place, others go to a viewer outside the app. */
	private static void assertLinks(Activity activity, int id) {
		ShadowWebView web = web(activity, id);
		// A page under the host string counts as a store link: the client handles it, loads it in
		// the same web view and starts no activity.
		String inStore = activity.getString(R.string.host) + "page2.html";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(id), inStore));
		assertEquals(inStore, web.getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Any other address goes to an ACTION_VIEW intent that carries the same address as its
		// data.
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(id), "http://elsewhere.example/x");
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/x", outside.getDataString());
	}

	@Test
	public void showsTheStorePageAndKeepsStoreLinksInPlace() {
		MyLibrary library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		// The first page loaded is the online_index_mb string.
		assertEquals(library.getString(R.string.online_index_mb), web(library, R.id.mylibraryweb).getLastLoadedUrl());
		assertLinks(library, R.id.mylibraryweb);
	}

	@Test
	public void downloadFetchesTheRingWithThreadsAndOpensIt() throws Exception {
		MyLibrary library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		apkshare(library).download(store.url("frog_call.mp3"));
		Intent intent = awaitStarted(library);
		assertEquals(OneringPreviewerActivity.class.getName(), intent.getComponent().getClassName());
		String path = intent.getStringExtra("oneringfile");
		// Downloads are saved under the myRing folder by their file name, and the previewer
		// receives that path in the oneringfile extra.
		assertEquals("/sdcard/yyring/myRing/frog_call.mp3", path);
		assertArrayEquals(ring, Files.readAllBytes(new File(path).toPath()));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog showed a percentage while loading and is no longer showing once the previewer
		// has been started.
		assertTrue(shadowOf(dialog).getMessage().toString().matches("Loading \\d+%"));
		assertFalse(dialog.isShowing());
	}

	private static ProgressDialog cancel() throws InterruptedException {
		// Waits for a showing dialog, presses its positive button to cancel the load, and runs the
		// queued main-thread work.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// The delay keeps the download running long enough for cancel to find the dialog still up.
		store.delayMillis = 500;
		MyLibrary library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		apkshare(library).download(store.url("frog_call.mp3"));
		ProgressDialog dialog = cancel();
		// The wait outlasts the delay, so a download that ignored the cancel would by now have
		// opened the previewer or written the file.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(library).getNextStartedActivity());
		assertFalse(new File("/sdcard/yyring/myRing/frog_call.mp3").exists());

		// A cancelled listen leaves the next download to open the ring previewer.
		apkshare(library).audit(store.url("frog_call.mp3"));
		cancel();
		Thread.sleep(500);
		store.delayMillis = 0;
		apkshare(library).download(store.url("frog_call.mp3"));
		// The activity started is the download previewer, not the listen one that the cancelled
		// listen would have opened.
		assertEquals(OneringPreviewerActivity.class.getName(), awaitStarted(library).getComponent().getClassName());
	}

	@Test
	public void listenFetchesIntoTheTemporaryFolderAndPlaysIt() throws Exception {
		MyLibrary library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		apkshare(library).audit(store.url("frog_call.mp3"));
		Intent intent = awaitStarted(library);
		assertEquals(listonPreviewerActivity.class.getName(), intent.getComponent().getClassName());
		String path = intent.getStringExtra("oneringfile");
		// Listening saves into the tempnet folder rather than myRing, with the same file name.
		assertEquals("/sdcard/yyring/tempnet/frog_call.mp3", path);
		assertArrayEquals(ring, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void searchLoadsTheRingSearchPage() {
		ActivityController<MyLibrary> controller = Robolectric.buildActivity(MyLibrary.class).setup();
		// The search intent arrives through newIntent while the activity is paused. After resume,
		// the query is encoded into the search page address, with the space becoming %20.
		controller.pause().newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "frog call")).resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://ring-search.example/ressearch/searchRing?key=frog%20call",
				web(controller.get(), R.id.mylibraryweb).getLastLoadedUrl());
	}

	@Test
	public void menuAndBackWalkThePagesThenOfferTheChoices() {
		MyLibrary library = Robolectric.buildActivity(MyLibrary.class).setup().get();
		ShadowWebView web = web(library, R.id.mylibraryweb);
		RoboMenu menu = new RoboMenu(library);
		library.onCreateOptionsMenu(menu);
		// Home is visible on the library screen but hidden on the more-apps screen.
		assertTrue(menu.findItem(R.id.home).isVisible());
		// Moving to a second store page first makes the return to the start page observable.
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) library.findViewById(R.id.mylibraryweb),
				library.getString(R.string.host) + "page2.html");
		shadowOf(library).clickMenuItem(R.id.home);
		assertEquals(library.getString(R.string.online_index_mb), web.getLastLoadedUrl());
		shadowOf(library).clickMenuItem(R.id.refresh);
		assertEquals(1, web.getReloadInvocations());

		// While the web view can go back, Back steps back one page. Once it cannot, Back offers
		// four choices, and the second starts a market search and finishes the activity.
		web.setCanGoBack(true);
		library.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		library.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, choices.getItems().length);
		choices.clickOnItem(1);
		assertEquals("market://search?q=pub:Animal Ringtones", shadowOf(library).getNextStartedActivity().getDataString());
		assertTrue(library.isFinishing());
	}

	@Test
	public void moreAppsShowsItsPageRefreshesAndGoesBack() {
		MoreApk more = Robolectric.buildActivity(MoreApk.class).setup().get();
		ShadowWebView web = web(more, R.id.wv_page);
		assertEquals(more.getString(R.string.webapkurl), web.getLastLoadedUrl());
		assertLinks(more, R.id.wv_page);
		RoboMenu menu = new RoboMenu(more);
		more.onCreateOptionsMenu(menu);
		more.onPrepareOptionsMenu(menu);
		// Home is checked after onPrepareOptionsMenu, which leaves it hidden on this screen.
		assertFalse(menu.findItem(R.id.home).isVisible());
		shadowOf(more).clickMenuItem(R.id.refresh);
		assertEquals(1, web.getReloadInvocations());

		web.setCanGoBack(true);
		// Back reports the key as handled when it was used to go back a page.
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first exit choice opens the market details page for the app's own package and
		// finishes the activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("market://details?id=Cn.pririnor.ring.Animals", shadowOf(more).getNextStartedActivity().getDataString());
		assertTrue(more.isFinishing());
	}
}
