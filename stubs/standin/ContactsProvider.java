// Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
// lacks: the contacts in one table.
package standin;

public class ContactsProvider extends TableProvider {

	public ContactsProvider() {
		super("contacts", "display_name TEXT, starred INTEGER, times_contacted INTEGER,"
				+ " last_time_contacted INTEGER, custom_ringtone TEXT");
	}
}
