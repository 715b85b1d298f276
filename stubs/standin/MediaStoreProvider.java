// Stand-in for Android's media store (authority "media"), which Robolectric lacks: the audio rows
// of every volume in one table, _id first.
package standin;

public class MediaStoreProvider extends TableProvider {

	public MediaStoreProvider() {
		super("audio", "_data TEXT, title TEXT, _size INTEGER, mime_type TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER");
	}
}
