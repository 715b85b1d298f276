/*
 * Robolectric tests for the ring list screen. Each test writes its own ring files with RingFiles,
 * starts RingdroidActivity, and drives it the way a user would: scroll events, typed filters, row
 * buttons with their confirm dialogs, the options menu, search intents, storage states and the
 * back key. The tests then read back the visible titles, files, toasts and started intents. The
 * helpers below depend on the main looper being idled after each click, so that posted work has
 * run before any assertion.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingdroidActivityTest {

	@Before
	public void mountCard() {
		// The card is mounted first, so the activity finds a readable folder. The state-alert test
		// overrides this per case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing before and after each test keeps files from an earlier test or run out of this
		// test's list.
		RingFiles.clear();
	}

	@After
	public void removeRings() {
		RingFiles.clear();
	}

	private static ActivityController<RingdroidActivity> start() {
		return Robolectric.buildActivity(RingdroidActivity.class).setup();
	}

	/**
	 * Builds each row with a null convertView, so this reads every row the adapter holds, not only
	 * the rows laid out on screen.
	 */
	private static List<String> titles(RingdroidActivity activity) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.row_title);
			titles.add(title.getText().toString());
		}
		return titles;
	}

	private static void scroll(RingdroidActivity activity, int lastVisible) {
		ListView list = activity.getListView();
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// A first visible row of 0 with lastVisible visible rows puts the list's end in view once
		// lastVisible reaches the adapter count, and the idle state then settles the scroll.
		listener.onScroll(list, 0, lastVisible, list.getAdapter().getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void clickRow(RingdroidActivity activity, int position, int button) {
		ListView list = activity.getListView();
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsNewestFirstAPageAtEachScrollToTheEnd() throws Exception {
		for (int i = 0; i < 30; i++) {
			// The age in minutes equals the index, so ring_00 is the newest file and titles drop
			// the extension and turn underscores into spaces.
			RingFiles.write(String.format("ring_%02d.mp3", i), i);
		}
		// notes.txt is not audio and never shows: 30 rings plus owl give 31 rows.
		RingFiles.write("notes.txt", 0);
		// owl.mp3 is brand new, but its subfolder is dated 100 minutes back (6,000,000 ms), and
		// the test expects it after ring 29.
		RingFiles.write("old/owl.mp3", 0).getParentFile().setLastModified(System.currentTimeMillis() - 6000000L);
		RingdroidActivity activity = start().get();
		List<String> titles = titles(activity);
		// The first page holds 12 rows.
		assertEquals(12, titles.size());
		assertEquals("ring 00", titles.get(0));
		assertEquals("ring 11", titles.get(11));

		// With 5 of 12 rows visible, the end is not in view, so no page loads. At 12 the next 12
		// load, and at 24 the last 7 load.
		scroll(activity, 5);
		assertEquals(12, titles(activity).size());
		scroll(activity, 12);
		assertEquals(24, titles(activity).size());
		scroll(activity, 24);
		assertEquals(31, titles(activity).size());
		assertEquals("ring 29", titles(activity).get(29));
		assertEquals("owl", titles(activity).get(30));
	}

	@Test
	public void typingFiltersByTitleAndClearingRestoresThePage() throws Exception {
		for (int i = 0; i < 12; i++) {
			RingFiles.write("cat_" + i + ".mp3", i);
		}
		RingFiles.write("Bird_song.mp3", 20);
		RingFiles.write("BIRDS.mp3", 21);
		RingdroidActivity activity = start().get();
		EditText filter = (EditText) activity.findViewById(R.id.search_filter);

		// The match ignores case and reaches the two birds, which sit past the first page (ages 20
		// and 21 after twelve cats).
		filter.setText("bird");
		assertEquals(Arrays.asList("Bird song", "BIRDS"), titles(activity));
		// The short filtered list rests at its end.
		scroll(activity, 2);
		filter.setText("");
		assertEquals(12, titles(activity).size());
		assertEquals("cat 0", titles(activity).get(0));
		scroll(activity, 12);
		// Loading the next page after the filter has cleared must add only the two birds: 14
		// distinct titles, none duplicated.
		assertEquals(14, new HashSet<String>(titles(activity)).size());
	}

	@Test
	public void deleteAsksFirstAndRemovesTheFileOnlyOnOk() throws Exception {
		File first = RingFiles.write("first.mp3", 1);
		File second = RingFiles.write("second.mp3", 2);
		RingdroidActivity activity = start().get();

		// R.id.lajit is the row's delete button, and the cancel button leaves both the file and
		// the list untouched.
		clickRow(activity, 0, R.id.lajit);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(first.exists());
		assertEquals(Arrays.asList("first", "second"), titles(activity));

		clickRow(activity, 0, R.id.lajit);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(first.exists());
		assertEquals(Arrays.asList("second"), titles(activity));
		assertEquals(activity.getString(R.string.tip_delete_success), ShadowToast.getTextOfLatestToast());

		// The file vanishes behind the list's back, so OK takes the failure path and shows a
		// different toast.
		second.delete();
		clickRow(activity, 0, R.id.lajit);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.tip_delete_txt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteUnderAFilterRemovesThatRingFromTheWholeList() throws Exception {
		RingFiles.write("x_one.mp3", 1);
		RingFiles.write("bird_a.mp3", 2);
		RingFiles.write("x_two.mp3", 3);
		File birdB = RingFiles.write("bird_b.mp3", 4);
		RingdroidActivity activity = start().get();
		EditText filter = (EditText) activity.findViewById(R.id.search_filter);

		filter.setText("bird");
		// Ages 1 to 4 order the rows x one, bird a, x two, bird b. Filtered, row 1 is bird b.
		clickRow(activity, 1, R.id.lajit);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(birdB.exists());
		filter.setText("");
		// The deleted ring is gone from the full list as well, not only from the filtered one.
		assertEquals(Arrays.asList("x one", "bird a", "x two"), titles(activity));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playOpensThePreviewerOnThatRing() throws Exception {
		RingFiles.write("first.mp3", 1);
		File second = RingFiles.write("second.mp3", 2);
		RingdroidActivity activity = start().get();

		clickRow(activity, 1, R.id.listplay);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingPreviewerActivity.class.getName(), intent.getComponent().getClassName());
		// The previewer receives the whole list plus the tapped index, and the _dir entry of that
		// index holds the file's canonical path.
		assertEquals(1, intent.getIntExtra("cur_index", -1));
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) intent.getSerializableExtra("cur_list");
		assertEquals(second.getCanonicalPath(), list.get(1).get("_dir"));
	}

	@Test
	public void refreshReloadsTheFolderAndASearchFiltersTheList() throws Exception {
		RingFiles.write("cat.mp3", 1);
		ActivityController<RingdroidActivity> controller = start();
		RingdroidActivity activity = controller.get();
		// This file is written after the list has loaded, so it shows only after a refresh. At age
		// 0 it sorts first.
		RingFiles.write("bird.mp3", 0);

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(activity.getString(R.string.txt_refresh), menu.getItem(0).getTitle());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(Arrays.asList("bird", "cat"), titles(activity));

		// Android pauses the activity around a new intent.
		controller.pause().newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "BIR")).resume();
		assertEquals(Arrays.asList("bird"), titles(activity));
		// The query applies once: cleared, then back from another screen, the list stays whole.
		((EditText) activity.findViewById(R.id.search_filter)).setText("");
		controller.pause().resume();
		assertEquals(Arrays.asList("bird", "cat"), titles(activity));
	}

	@Test
	public void eachStorageStateShowsItsAlertAndOkClosesTheScreen() throws Exception {
		// Each storage state is paired with the name of its message string, which the loop
		// resolves through getIdentifier.
		String[][] cases = { { Environment.MEDIA_SHARED, "sdcard_shared" },
				{ Environment.MEDIA_MOUNTED_READ_ONLY, "sdcard_readonly" },
				{ Environment.MEDIA_REMOVED, "no_sdcard" } };
		for (String[] state : cases) {
			ShadowEnvironment.setExternalStorageState(state[0]);
			RingdroidActivity activity = start().get();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			int message = activity.getResources().getIdentifier(state[1], "string", activity.getPackageName());
			assertEquals(activity.getString(message), shadowOf(alert).getMessage().toString());
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void backOffersRatingMoreAppsQuitAndCancel() {
		// Items 0 and 1 open these market links, item 2 only quits, and item 3 cancels: it starts
		// nothing and leaves the screen open.
		String[] expected = { "market://details?id=Cn.pririnor.ring.Animals", "market://search?q=pub:Animal Ringtones" };
		for (int item = 0; item < 4; item++) {
			RingdroidActivity activity = start().get();
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(4, dialog.getItems().length);
			dialog.clickOnItem(item);
			Intent started = shadowOf(activity).getNextStartedActivity();
			// The data string is compared only for the two link items, while the others must start
			// no activity.
			assertEquals(item < 2 ? expected[item] : null, started == null ? null : started.getDataString());
			assertEquals(item < 3, activity.isFinishing());
		}
	}
}
