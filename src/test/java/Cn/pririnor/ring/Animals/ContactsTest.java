/*
 * Drives the contact chooser against a contacts provider registered under the contacts authority
 * and filled with six rows before each test. open starts ChooseContactActivity with a media URI as
 * its data. names reads each row's text straight from the adapter, check clicks a row's box and
 * runs the main looper so message 0 is handled, and ringtoneOf reads back the custom_ringtone
 * column. The tests cover list order and filtering, the count on the Set button, and that Set
 * writes the URI only to checked contacts.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");
	private static final Uri RING = Uri.parse("content://media/external/audio/media/7");

	@Before
	public void addContacts() {
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// The starred, times contacted and last contacted values fix the order that the first test
		// asserts. The row with no name must not appear at all.
		add("Dan", 0, 0, 0);
		add("Bob", 0, 5, 200);
		add("Zoe", 1, 0, 0);
		add(null, 1, 9, 900);
		add("Amy", 0, 5, 100);
		add("Cal", 0, 0, 0);
	}

	private static void add(String name, int starred, int times, long last) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("starred", starred);
		values.put("times_contacted", times);
		values.put("last_time_contacted", last);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CONTACTS, values);
	}

	private static ChooseContactActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class).setData(RING);
		return Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
	}

	private static List<String> names(ChooseContactActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.userlist);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_display_name)).getText().toString());
		}
		return names;
	}

	private static void check(ChooseContactActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.userlist);
		list.getAdapter().getView(position, null, list).findViewById(R.id.checkBox1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String ringtoneOf(String name) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CONTACTS, null,
				"display_name=?", new String[] { name }, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow("custom_ringtone"));
	}

	@Test
	public void listsNamedContactsStarredAndFrequentFirstAndFiltersByName() {
		ChooseContactActivity activity = open();
		// Zoe leads as the only named starred contact. Bob precedes Amy on equal counts because of
		// his later last contact. Cal and Dan, never contacted, follow by name, since Dan was
		// inserted first. The nameless row is absent although it is starred and contacted most.
		assertEquals(Arrays.asList("Zoe", "Bob", "Amy", "Cal", "Dan"), names(activity));
		((TextView) activity.findViewById(R.id.search_filter)).setText("a");
		// The filter keeps names that contain an a in either case, so Amy matches by her capital,
		// and the order is kept.
		assertEquals(Arrays.asList("Amy", "Cal", "Dan"), names(activity));
	}

	@Test
	public void checkingCountsOnTheSetButton() {
		ChooseContactActivity activity = open();
		Button set = (Button) activity.findViewById(R.id.numcheck);
		// With nothing checked, Set takes no clicks.
		assertFalse(set.isClickable());
		check(activity, 1);
		check(activity, 2);
		assertEquals("Set(2)", set.getText().toString());
		assertTrue(set.isClickable());
		// Clicking the same rows again unticks them, so the count drops back to zero and Set is
		// disabled again.
		check(activity, 1);
		check(activity, 2);
		assertEquals("Set(0)", set.getText().toString());
		assertFalse(set.isClickable());

		// A filter reloads the list unchecked, and the count follows it.
		check(activity, 1);
		// Bob and Amy are ticked, and then the filter reloads the list. The count reads 0, and a
		// click on the disabled Set writes no ringtone to either of them.
		check(activity, 2);
		((TextView) activity.findViewById(R.id.search_filter)).setText("a");
		assertEquals("Set(0)", set.getText().toString());
		assertFalse(set.isClickable());
		set.performClick();
		assertEquals(null, ringtoneOf("Bob"));
		assertEquals(null, ringtoneOf("Amy"));
	}

	@Test
	public void setWritesTheRingToEachCheckedContactAndCancelCloses() {
		ChooseContactActivity activity = open();
		// In the unfiltered order, positions 0 and 2 are Zoe and Amy; Bob between them stays
		// unchecked and must keep no ringtone.
		check(activity, 0);
		check(activity, 2);
		activity.findViewById(R.id.numcheck).performClick();
		assertEquals(RING.toString(), ringtoneOf("Zoe"));
		assertEquals(RING.toString(), ringtoneOf("Amy"));
		assertEquals(null, ringtoneOf("Bob"));
		// The toast text must match exactly, doubled space included, with one toast per checked
		// contact.
		assertTrue(ShadowToast.showedToast("Set the ringtone to  Zoe successfully "));
		assertTrue(ShadowToast.showedToast("Set the ringtone to  Amy successfully "));

		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
