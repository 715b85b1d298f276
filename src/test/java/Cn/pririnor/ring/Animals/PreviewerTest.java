/*
 * Tests the three previewer screens and their set-as-default actions with Robolectric. Before each
 * test, two ring files are written through RingFiles and a media provider is registered under the
 * media authority. Every MediaPlayer the code creates is caught in the player field, and the two
 * files get durations of 65 and 130 seconds. ringPreviewer opens the list previewer at an index
 * over the rings getRings finds under the root path, while onefile opens a single-file screen
 * through the oneringfile extra. Helpers read media rows and system settings back, so each test
 * can check what a Set button wrote.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PreviewerTest {

	private MediaPlayer player;
	private File bird, cat;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RingFiles.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Records the newest player, so after a screen or track change the field points at the one
		// now in use.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		bird = RingFiles.write("bird_song.mp3", 1);
		cat = RingFiles.write("cat.mp3", 2);
		// The device's decoder would read these lengths from the files.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bird.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cat.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(130000, 0));
	}

	@After
	public void tearDown() {
		RingFiles.clear();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static RingPreviewerActivity ringPreviewer(int index) {
		Intent intent = new Intent(context(), RingPreviewerActivity.class).putExtra("cur_index", index)
				.putExtra("cur_list", POPOnlineUtil.getRings(POPOnlineUtil.getRootPath()));
		return Robolectric.buildActivity(RingPreviewerActivity.class, intent).setup().get();
	}

	private static <T extends Activity> T onefile(Class<T> activity, File file) {
		Intent intent = new Intent(context(), activity).putExtra("oneringfile", file.getPath());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 tries, 20 ms apart, running main-looper tasks between them so that posted
		// progress and playback updates land.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean playing() {
		// Reads the most recently created player, which may not be the one a screen started with.
		return player.isPlaying();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void close(Activity activity) {
		// Clicking rutun must finish the screen on every previewer.
		click(activity, R.id.rutun);
		assertTrue(activity.isFinishing());
	}

	private static String media(Uri uri, String column) {
		// Looks the row up by the id that ends the URI.
		Cursor cursor = context().getContentResolver().query(uri, null, "_id=?",
				new String[] { uri.getLastPathSegment() }, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	private static Uri setting(String name) {
		// Each default is kept in system settings as a URI string.
		return Uri.parse(Settings.System.getString(context().getContentResolver(), name));
	}

	@Test
	public void playsStopsAndStepsThroughTheList() throws Exception {
		RingPreviewerActivity activity = ringPreviewer(0);
		// The title drops the extension and shows the underscore as a space. The end label formats
		// 65000 ms as 1:05, and the elapsed label starts at 0:00.
		assertEquals("bird song", text(activity, R.id.tv_song_name));
		assertEquals("1:05", text(activity, R.id.tvend));
		assertEquals("0:00", text(activity, R.id.tvtime));
		await(this::playing);
		// On the first track, prev takes no clicks.
		assertFalse(activity.findViewById(R.id.btn_previewprev).isClickable());

		// Advancing the main looper three seconds must move the elapsed label to 0:03.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		await(() -> text(activity, R.id.tvtime).equals("0:03"));
		// btnplay toggles, stopping the player and then starting it again.
		click(activity, R.id.btnplay);
		assertFalse(playing());
		click(activity, R.id.btnplay);
		await(this::playing);

		click(activity, R.id.btn_previewnext);
		assertEquals("cat", text(activity, R.id.tv_song_name));
		assertEquals("2:10", text(activity, R.id.tvend));
		// On the last track, next is disabled and prev enabled, and 130000 ms shows as 2:10.
		assertFalse(activity.findViewById(R.id.btn_previewnext).isClickable());
		assertTrue(activity.findViewById(R.id.btn_previewprev).isClickable());
		await(this::playing);
		click(activity, R.id.btn_previewprev);
		assertEquals("bird song", text(activity, R.id.tv_song_name));
		await(this::playing);
		close(activity);
		// Closing stops the player.
		assertFalse(playing());
	}

	/** Each Set button on a file that is gone shows its failure toast and keeps every default. */
	private static void assertSetFails(Activity activity) {
		// Records the three defaults first, so that the check after the clicks proves that none of
		// them moved.
		String[] defaults = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
		Uri[] before = { setting(defaults[0]), setting(defaults[1]), setting(defaults[2]) };
		int[][] cases = { { R.id.btn_set, R.string.tip_set_ring_failed },
				{ R.id.btn_message, R.string.tip_set_notification_failed },
				{ R.id.btn_naoling, R.string.tip_set_alarm_failed } };
		for (int[] c : cases) {
			click(activity, c[0]);
			assertEquals(activity.getString(c[1]), ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(before[i], setting(defaults[i]));
		}
	}

	@Test
	public void setButtonsMakeTheFilesMediaRowTheDefaults() throws Exception {
		RingPreviewerActivity activity = ringPreviewer(1);
		// The ringtone default must become a media row whose data is the cat file's absolute path,
		// flagged as a ringtone, along with the success toast.
		click(activity, R.id.btn_set);
		Uri ringtone = setting(Settings.System.RINGTONE);
		assertEquals(cat.getAbsolutePath(), media(ringtone, MediaStore.Audio.Media.DATA));
		assertEquals("1", media(ringtone, MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals(activity.getString(R.string.tip_set_ring_success), ShadowToast.getTextOfLatestToast());

		// The row the ringtone made is flagged for each further type.
		click(activity, R.id.btn_message);
		Uri notification = setting(Settings.System.NOTIFICATION_SOUND);
		assertEquals(cat.getAbsolutePath(), media(notification, MediaStore.Audio.Media.DATA));
		assertEquals("1", media(notification, MediaStore.Audio.Media.IS_NOTIFICATION));
		assertEquals(activity.getString(R.string.tip_set_notification_success), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.btn_naoling);
		assertEquals(cat.getAbsolutePath(), media(setting(Settings.System.ALARM_ALERT), MediaStore.Audio.Media.DATA));
		assertEquals("1", media(setting(Settings.System.ALARM_ALERT), MediaStore.Audio.Media.IS_ALARM));
		assertEquals(activity.getString(R.string.tip_set_alarm_success), ShadowToast.getTextOfLatestToast());
		// With the file gone, each Set must fail with its own toast and leave the three defaults
		// as they were.
		cat.delete();
		assertSetFails(activity);
		// To contacts starts nothing when the file is gone.
		click(activity, R.id.btn_connect);
		assertNull(shadowOf(activity).getNextStartedActivity());
		close(activity);

		OneringPreviewerActivity one = onefile(OneringPreviewerActivity.class, bird);
		// The single-file screen sets the alarm and notification defaults the same way, starting
		// here from the alarm.
		click(one, R.id.btn_naoling);
		Uri alarm = setting(Settings.System.ALARM_ALERT);
		assertEquals(bird.getAbsolutePath(), media(alarm, MediaStore.Audio.Media.DATA));
		assertEquals("1", media(alarm, MediaStore.Audio.Media.IS_ALARM));
		click(one, R.id.btn_message);
		assertEquals("1", media(setting(Settings.System.NOTIFICATION_SOUND), MediaStore.Audio.Media.IS_NOTIFICATION));
		bird.delete();
		assertSetFails(one);
		close(one);
	}

	@Test
	public void shareSendsTheFileThroughAChooser() {
		OneringPreviewerActivity activity = onefile(OneringPreviewerActivity.class, cat);
		// Share wraps an ACTION_SEND in a chooser, carrying the file URI as its stream and the
		// mail title string as its subject.
		click(activity, R.id.btn_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(cat), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.rb_menu_mailtitile), send.getStringExtra(Intent.EXTRA_SUBJECT));
		close(activity);
	}

	@Test
	public void toContactsOpensTheChooserWithTheRingsMediaUri() throws Exception {
		// The downloaded file has no media row yet.
		OneringPreviewerActivity one = onefile(OneringPreviewerActivity.class, bird);
		click(one, R.id.btn_connect);
		// The intent's data still resolves to a media row for the file's canonical path, so the
		// row is created on the way.
		assertEquals(bird.getCanonicalPath(), media(shadowOf(one).getNextStartedActivity().getData(), MediaStore.Audio.Media.DATA));
		close(one);

		RingPreviewerActivity activity = ringPreviewer(1);
		click(activity, R.id.btn_connect);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// From the list previewer, the intent targets ChooseContactActivity with the cat's media
		// row as data.
		assertEquals(ChooseContactActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(cat.getCanonicalPath(), media(intent.getData(), MediaStore.Audio.Media.DATA));
		close(activity);
	}

	@Test
	public void backStopsPlaybackAndCloses() throws Exception {
		OneringPreviewerActivity activity = onefile(OneringPreviewerActivity.class, bird);
		await(this::playing);
		// Both the down and the up event of Back are sent; after them, playback must have stopped
		// and the screen be finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(playing());
		assertTrue(activity.isFinishing());
	}

	/** Back after a stop, and a close without Back (as a rotation does), release the player. */
	@Test
	@SuppressWarnings("unchecked")
	public void leavingAPreviewerReleasesItsPlayer() throws Exception {
		// As on a device, a call in the wrong state puts the player in error and reports it.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player = created;
			// Set on each new player, so that every screen's player emulates state errors.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		Intent one = new Intent(context(), listonPreviewerActivity.class).putExtra("oneringfile", bird.getPath());
		// Three screens, listen, single file and list, are each run twice: once stopped with play
		// and left with Back, and once torn down without Back.
		Intent[] intents = { one, new Intent(one).setClass(context(), OneringPreviewerActivity.class),
				new Intent(context(), RingPreviewerActivity.class).putExtra("cur_list", POPOnlineUtil.getRings(POPOnlineUtil.getRootPath())) };
		for (Intent intent : intents) {
			for (boolean back : new boolean[] { true, false }) {
				Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<Activity> controller = Robolectric.buildActivity(screen, intent).setup();
				// Kept before the run, so that later players cannot replace the one this screen
				// made.
				MediaPlayer shown = player;
				await(shown::isPlaying);
				if (back) {
					click(controller.get(), R.id.btnplay);
					controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					shadowOf(Looper.getMainLooper()).idle();
					assertTrue(controller.get().isFinishing());
				}
				// The lifecycle is completed in both runs. Afterwards the player captured for this
				// screen must have reached END, that is, been released.
				controller.pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(shown).getState());
			}
		}
	}

	@Test
	public void vistwebIsTrueOnlyWhenTheAdPageAnswers200() throws Exception {
		File site = Files.createTempDirectory("site").toFile();
		RingPreviewerActivity activity = ringPreviewer(0);
		// vistweb is false while ad.html is missing from the folder served on 8080 and true once
		// the file is there, so the result follows that page's answer.
		RingStore store = new RingStore(site, 8080);
		assertFalse(activity.vistweb());
		store.stop();
		Files.write(new File(site, "ad.html").toPath(), "ad".getBytes());
		store = new RingStore(site, 8080);
		assertTrue(activity.vistweb());
		store.stop();
		close(activity);
	}

	@Test
	public void listenPlaysAndStopsTheFileAndReturnCloses() throws Exception {
		listonPreviewerActivity activity = onefile(listonPreviewerActivity.class, bird);
		// The listen screen shows the file name with its extension, in a form unlike the list
		// previewer's title.
		assertEquals("birdsong.mp3", text(activity, R.id.tv_song_name));
		assertEquals("1:05", text(activity, R.id.tvend));
		await(this::playing);
		// Play toggles stop and start as in the list previewer, and closing stops playback.
		click(activity, R.id.btnplay);
		assertFalse(playing());
		click(activity, R.id.btnplay);
		await(this::playing);
		close(activity);
		assertFalse(playing());
	}
}
