/*
 * Lists the phone's contacts through ContactService, filtered by the search text, and writes the
 * ringtone Uri from the launching intent into the custom_ringtone column of each checked contact.
 * Every filter edit reloads the list and installs a new MyCursorAdapter, then Sumcheck rebuilds
 * checklist and sets the Set button's label and clickability. myHandler lets other code ask for a
 * Sumcheck (what 0) or an adapter refresh (what 1). Pressing Set runs assignRingtone2Contact over
 * checklist; Cancel just finishes.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zzbook.util.GenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a filterable list of contacts and assigns the ringtone given in
 * the intent data to the checked ones.
 */
public class ChooseContactActivity extends Activity implements TextWatcher {

	private TextView mFilter;
	private MyCursorAdapter mAdapter;
	private ListView userListView;
	private List<ContactEntity> userlist;
	/**
	 * Sumcheck rebuilds this from userlist and assignRingtone2Contact reads it, so it holds only
	 * the checks counted by the last Sumcheck.
	 */
	public List<ContactEntity> checklist = new ArrayList<ContactEntity>();
	/**
	 * Taken from the intent data; assignRingtone2Contact calls toString on it, so it must be
	 * non-null by the time Set is pressed.
	 */
	private Uri mRingUri;
	private Button choosenum;
	private Button cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_contact_title);

		Intent intent = getIntent();
		mRingUri = intent.getData();
		setContentView(R.layout.choose_contact);
		Log.v("mRingUri", "" + mRingUri);
		userListView = (ListView) findViewById(R.id.userlist);

		// An empty filter becomes the pattern %%, which matches every display name.
		userlist = ContactService.instance().loadInfoFromPhone(this,"");
		mAdapter = new MyCursorAdapter(this, userlist);
		userListView.setAdapter(mAdapter);
		
		choosenum = (Button) findViewById(R.id.numcheck);
		choosenum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				assignRingtone2Contact();
			}
		});
		// Set starts disabled and greyed; only Sumcheck enables it, once at least one contact is
		// checked.
		choosenum.setClickable(false);
		choosenum.setBackgroundColor(getResources().getColor(R.color.tab_unselected));

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mFilter = (TextView) findViewById(R.id.search_filter);
		// The listener is attached only when the layout has a search field; afterTextChanged reads
		// mFilter and is reached only through this listener.
		if (mFilter != null) {
			mFilter.addTextChangedListener(this);
		}
	}

	// 输入的内容变化的监听
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Each change reloads the contacts as new entities and replaces the adapter, so earlier checks
	 * do not carry over. Sumcheck then rebuilds checklist and the Set button from the new list.
	 */
	public void afterTextChanged(Editable s) {
		// 根据输入的内容重新加载联系人列表
		userlist = ContactService.instance().loadInfoFromPhone(this,
				mFilter.getText().toString());
		mAdapter = new MyCursorAdapter(this, userlist);
		userListView.setAdapter(mAdapter);
		Sumcheck();
	}

	// Always treats the platform as 2.0 or later; the version is only logged
	private boolean isClairOrLater() {
		String op = Build.VERSION.SDK;
		Log.i("op", "" + op);
		int iVersion = Build.VERSION.SDK.compareTo("5");
		Log.i("IV", "" + iVersion);
		return true;
	}

	/**
	 * Because isClairOrLater always returns true here, this yields the contacts table Uri.
	 */
	private Uri getContactUri() {
		Uri uri;
		if (isClairOrLater()) {
			uri = Uri.parse("content://com.android.contacts/contacts");
		} else {
			uri = Uri.parse("content://contacts/people");
		}
		return uri;
	}

	// 设置用户铃声：手动将铃声写入联系人数据库的方法
	private void assignRingtone2Contact() {
		int sum = checklist.size();
		Log.i("sum", "" + sum);
		// Each checked contact gets its own update and its own toast, so three checks show three
		// toasts.
		for (int i = 0; i < sum; i++) {
			String strID = checklist.get(i).getStrid();
			Log.i("strID", "" + strID);
			String strDisplayname = checklist.get(i).getName();
			ContentValues values = new ContentValues();
			values.put("custom_ringtone", mRingUri.toString());
			GenUtil.systemPrintln("mRing=" + mRingUri.toString());
			Log.i("mRing=", "" + mRingUri.toString());
			if (isClairOrLater()) {
				Log.i("1", "1");
				Uri uri = Uri.parse("content://com.android.contacts/contacts");
				Log.i("2", "2");
				try {
					Log.i("3", "3");
					// Selects the row by id in the where clause; strID 42 gives _id=42. The
					// success toast follows any update that does not throw, including one that
					// matched no rows.
					getContentResolver().update(uri, values, "_id=" + strID,
							null);
					Toast
							.makeText(
									this,
									"Set the ringtone to  " + strDisplayname
											+ " successfully ", 1000).show();
				} catch (Exception e) {
					Toast
							.makeText(
									this,
									"Set the ringtone to  " + strDisplayname
											+ " faile ", 1000).show();
					Log.i("NO", "no");
				}
			} else {
				Log.i("4", "4");
				Uri uri = Uri.withAppendedPath(getContactUri(), strID);
				try {
					int k = getContentResolver().update(uri, values, null, null);
					Log.v("k", "" + k);
					Toast
							.makeText(
									this,
									"Set the ringtone to  " + strDisplayname
											+ " successfully ", 1000).show();
				} catch (Exception e) {
					Toast
							.makeText(
									this,
									"Set the ringtone to  " + strDisplayname
											+ " faile ", 1000).show();
				}
			}
		}
	}
	
	/**
	 * Bound to the looper of the thread that creates the activity; what 0 recounts checks, what 1
	 * redraws the list, and any other value is ignored.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Sumcheck();
				break;
			case 1:
				mAdapter.notifyDataSetChanged(); 
				break;
			}
		}

	};                 
			                         
	/**
	 * Clears checklist and refills it with the checked entities of userlist in list order, then
	 * labels Set with the count: two checked gives Set(2), clickable, on the xml_choosenum
	 * background; zero gives Set(0), unclickable, on the tab_unselected color.
	 */
	public void Sumcheck(){
		int sum=userlist.size();
		if(checklist!=null) checklist.clear();
		int j=0;
		for(int i=0;i<sum;i++){
			ContactEntity entity=userlist.get(i);
			if(entity.isChecked()){
				checklist.add(entity);
				j++;
			}
		}

		choosenum.setText("Set("+j+")");		
		if(j>0) {
			choosenum.setClickable(true);
			choosenum.setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_choosenum));
		} else {
			choosenum.setClickable(false);
			choosenum.setBackgroundColor(getResources().getColor(R.color.tab_unselected));
		}
	}

}
