/*
 * Loads contacts from the platform contacts provider into ContactEntity objects, filtered by a
 * substring of the display name, through one lazily created shared instance.
 */
package Cn.pririnor.ring.Animals;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ContactService {

	public static ContactService service = null;

	private ContactService() {
	}

	public static ContactService instance() {
		if (null == service) {
			service = new ContactService();
		}
		return service;
	}

	public List<ContactEntity> loadInfoFromPhone(ChooseContactActivity activity,
			String strParam) {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		Uri uri = this.getContactUri();
		// The text is passed as a bound argument wrapped in % on both sides, so abc matches any
		// name containing abc.
		String strFilter = "(DISPLAY_NAME LIKE ?)";// 模糊查询
		String[] filterArgs = new String[] { "%" + strParam + "%" };

		// Starred contacts come first, then most contacted, then most recently contacted, then
		// name A to Z.
		Cursor cursors = activity.getContentResolver().query(uri,
				null, strFilter, filterArgs,
				"STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
		while (cursors.moveToNext()) {
			ContactEntity entity = new ContactEntity();
			int idColumn = cursors.getColumnIndexOrThrow("_id");
			String strID = cursors.getString(idColumn);
			int nameColumn = cursors
					.getColumnIndexOrThrow("display_name");
			entity.setId(cursors.getInt(idColumn));
			entity.setName(cursors.getString(nameColumn));
			entity.setStrid(strID);
			list.add(entity);
		}
		cursors.close();
		return list;
	}

	private Uri getContactUri() {
		Uri uri;
		if (isClairOrLater()) {
			uri = Uri.parse("content://com.android.contacts/contacts");
		} else {
			uri = Uri.parse("content://contacts/people");
		}
		return uri;
	}

	/**
	 * 2.0以上sdk
	 */
	private boolean isClairOrLater() {
		// SDK is parsed as a number and compared with ECLAIR; SDK 4 gives -1 and selects the older
		// people Uri.
		int iVersion = Integer.valueOf(Build.VERSION.SDK).compareTo(Build.VERSION_CODES.ECLAIR);
		return iVersion >= 0;
	}
}
