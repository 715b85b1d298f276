/*
 * Lists the ring files found under POPOnlineUtil's root path in a paged list that can be filtered
 * by title. Each row has a play button and a delete button, and the screen also shows an ad banner
 * and a dialog on the back key. Four lists hold the shared state: mlist is the current source
 * (every ring, or only the filter matches), mlist1 is what the adapter shows, mlist2 keeps the
 * paged unfiltered view and mlist3 keeps every ring. getring rebuilds all four lists and a new
 * adapter; scrolling to the end calls addmAdapter to grow mlist1 by a page, and the text watcher
 * switches the lists between their paged and filtered forms. Each resume reloads from storage and
 * applies any search query that onNewIntent stored.
 */
package Cn.pririnor.ring.Animals;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zzbook.util.GenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class RingdroidActivity extends ListActivity implements TextWatcher {
	private TextView mPageInfo;
	private ListView lvRings;
	private ProgressDialog mloadDialog;
	private EditText mFilter;

	/**
	 * Search query held until the next refreshListView writes it into the filter field; empty
	 * means no filter.
	 */
	private String mFilterTxt = "";
	private String mStrFile;
	protected ImgbuttonAdapter mAdapter;
	/**
	 * mlist1 is kept either as the first entries of mlist or as a full copy of it, so a row
	 * position in mlist1 also indexes mlist for delete and play.
	 */
	protected ArrayList<HashMap<String, Object>> mlist, mlist1, mlist2, mlist3;
	protected boolean mbGetContentIntent = true;
	protected int mCurItemIndex = 0;
	protected static String strEdit;
	private ProgressDialog mStreamingProgressDlg;
	private LocalRunnable mLocalRunnable;

	private boolean mbResume = false;
	private int width;
	private int height;

	private Object newname1;
	private boolean bSearchState = false;
	/**
	 * One permit, so only one refreshListView at a time clears and refills the shared lists.
	 */
	private Semaphore semaphore = new Semaphore(1);

	private boolean bNewIntent = false;

	public static final int CMD_SEARCH = 0x05;
	private static final int CMD_REFRESH = 0x06;

	/**
	 * Number of rows on the first page and added by each scroll load.
	 */
	public int NumPerPage = 12;
	private int miPageIndex = 0;
	private int miPageTotal = 0;

	private String admob = "YOUR_ADMOB_PUBLISHER_ID";
	
	protected static final int REQUEST_CODE_EDIT = 1;

	private int miSetType;

	private EditText username_edit;
	/**
	 * One past the last row on screen, set by onScroll; it equals the adapter count when the last
	 * row is visible.
	 */
	private int lastVisibleIndex;

	/**
	 * The alert cannot be cancelled, and its only button finishes the activity.
	 */
	private void showFinalAlert(CharSequence message) {
		new AlertDialog.Builder(RingdroidActivity.this)
				.setTitle(getResources().getText(R.string.alert_title_failure))
				.setMessage(message)
				.setPositiveButton(R.string.alert_ok_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Rounds to the nearest pixel for positive input: at density 1.5, 10dip gives 10*1.5+0.5 =
	 * 15.5, which the cast turns into 15.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 15px at density 1.5 gives 15/1.5+0.5 = 10.5, which
	 * the cast turns into 10.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		Log.v("scale", "scale px2dip " + scale);
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Runs before every edit, so each filter pass in afterTextChanged starts from all rings and
	 * not from the previous matches; without this, deleting characters could never widen the
	 * result.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		Log.v("3mlist", "" + mlist.size());
		Log.v("3mlist1", "" + mlist1.size());
		Log.v("3mlist2", "" + mlist2.size());
		Log.v("3mlist3", "" + mlist3.size());

		// restore the full list before the filter changes
		mlist1.clear();
		// mlist2 holds the paged view from before filtering, so any pages the user already
		// scrolled through come back.
		mlist1.addAll(mlist2);

		mlist.clear();
		mlist.addAll(mlist3);
		mAdapter.notifyDataSetChanged();

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Matches a case-insensitive substring of each entry's _title against mlist, which
	 * beforeTextChanged has just reset to every ring. A key that matches every ring, the empty key
	 * included, keeps the paged view; a narrower key shows all of its matches at once, without
	 * paging.
	 */
	public void afterTextChanged(Editable s) {

		String key = "";
		String str = "";

		Log.v("1mlist", "" + mlist.size());
		Log.v("1mlist1", "" + mlist1.size());
		Log.v("1mlist2", "" + mlist2.size());
		Log.v("1mlist3", "" + mlist3.size());

		key = mFilter.getText().toString().toUpperCase();
		if (key != null) {

			if (!mFilter.getText().equals("")) {
				mlist1.clear();
				Log.v("key", key + "1");
				for (int i = 0; i < mlist.size(); i++) {

					// Both sides are upper-cased, so "love" matches a title "Love Song".
					str = mlist.get(i).get("_title").toString().toUpperCase();
					if (str.contains(key)) {
						mlist1.add(mlist.get(i));
					}

				}

				// Equal sizes mean every ring matched, as with an empty key, so the paged view is
				// restored instead of listing every ring unpaged.
				if (mlist1.size() == mlist3.size()) {

					mlist1.clear();
					mlist1.addAll(mlist2);

					mlist.clear();
					mlist.addAll(mlist3);

					mAdapter.notifyDataSetChanged();

				} else {

					// mlist also becomes the matches, so row positions still index mlist and
					// addmAdapter finds nothing left to add: with 30 rings and 3 matches, mlist
					// and mlist1 both hold those 3.
					mlist.clear();
					mlist.addAll(mlist1);

					Log.v("2mlist", "" + mlist.size());
					Log.v("2mlist1", "" + mlist1.size());
					Log.v("2mlist2", "" + mlist2.size());
					Log.v("2mlist3", "" + mlist3.size());

					mAdapter.notifyDataSetChanged();

				}

			}

		}

	}

	// appends the next page of rings to the visible list
	private void addmAdapter() {

		// Fills the visible list from where it ends in mlist, one page a call: with 30 entries
		// and 12 shown, the first call brings it to 24 and the next to 30.
		if (mlist.size() - mlist1.size() > NumPerPage) {

			// j fixes the starting size, so the loop bound stays put while the loop appends to
			// mlist1.
			int j = mlist1.size();
			for (int i = mlist1.size(); i < NumPerPage + j; i++) {

				Log.v("change1", "change1");

				mlist1.add(mlist.get(i));

			}
		}

		else if (mlist.size() - mlist1.size() < NumPerPage) {

			// Adds every remaining entry up to mlist's size; when nothing is left, the loop does
			// not run.
			int j = mlist.size() - mlist1.size();
			int k = mlist1.size();

			for (int i = mlist1.size(); i < j + k; i++) {

				Log.v("change2", "change2");

				mlist1.add(mlist.get(i));

			}

		}

		else if (mlist.size() - mlist1.size() == NumPerPage) {

			// Exactly one page is left, and it is added whole.
			int j = mlist.size() - mlist1.size();
			int k = mlist1.size();

			for (int i = mlist1.size(); i < j + k; i++) {

				Log.v("change2", "change2");

				mlist1.add(mlist.get(i));

			}

		}

		// mlist2 keeps the visible list as paged, so beforeTextChanged can put it back when the
		// filter changes. Under a filter mlist holds only the matches and mlist2 stays as it was.
		if (mlist.size() == mlist3.size()) {
			mlist2.clear();
			mlist2.addAll(mlist1);
		}

		mAdapter.notifyDataSetChanged();

		Log.v("change", "" + (mlist.size() - mlist1.size()));
		Log.v("change", "change");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mloadDialog = new ProgressDialog(this);
		mloadDialog.setIndeterminate(true);
		mloadDialog.setMessage("Loading...");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_select);

		Location ret = null;

		// ret stays null when there is no last fix or the lookup throws, because a null fix fails
		// on getLatitude inside the try; the ad request gets whatever ret holds.
		try {

			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			ret = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			double latitude = ret.getLatitude();
			double longitude = ret.getLongitude();
			Log.v("tag", "latitude " + latitude + "  longitude:" + longitude);

		} catch (Exception e) {

		}

		// ADMOB
		AdView adView = new AdView(this, AdSize.BANNER, admob);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.rl2);
		ll.addView(adView);
		AdRequest request = new AdRequest();

		request.setLocation(ret);

		adView.loadAd(request);

		mFilter = (EditText) findViewById(R.id.search_filter);
		// Every change to the field runs the filter, including the setText calls in onResume and
		// refreshListView.
		if (mFilter != null) {
			mFilter.addTextChangedListener(this);
		}

		final String strStatus = Environment.getExternalStorageState();

		Log.v("sdcard", strStatus);

		// Read-only, shared and any other unmounted state each get their own message.
		if (strStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showFinalAlert(getResources().getText(R.string.sdcard_readonly));
		} else if (strStatus.equals(Environment.MEDIA_SHARED)) {
			showFinalAlert(getResources().getText(R.string.sdcard_shared));
		} else {
			if (!strStatus.equals(Environment.MEDIA_MOUNTED)) {
				showFinalAlert(getResources().getText(R.string.no_sdcard));
			}
		}
		// Every state still loads the list under its alert, so onResume finds the lists. The
		// activity closes only once OK is pressed.

			mlist = new ArrayList<HashMap<String, Object>>();
			mlist1 = new ArrayList<HashMap<String, Object>>();
			mlist2 = new ArrayList<HashMap<String, Object>>();
			mlist3 = new ArrayList<HashMap<String, Object>>();

			getring();

	}

	/**
	 * Reloads from storage and rebuilds the view: it clears and refills all four lists, shows the
	 * first page, and attaches a new adapter and scroll listener. Any exception is swallowed,
	 * leaving the lists in whatever state they had reached.
	 */
	private void getring() {
		try {
			getLocalRings();
			GenUtil.systemPrintln(mlist.size() + " ringtones found");

			// The adapter reads only index 2 of strings and indices 1 to 3 of ids: the title text
			// and the two row buttons.
			String strings[] = { "_artist", "_album", "_title", "_id" };
			int ids[] = { R.id.row_title, R.id.lajit, R.id.row_title,
					R.id.listplay };

			// With 5 rings the first page has 5 rows; with 30 it has 12.
			for (int i = 0; i < NumPerPage && i < mlist.size(); i++) {

				mlist1.add(mlist.get(i));

			}

			
			// mlist2 and mlist3 start as copies of the first page and of every ring, for the text
			// watcher to restore from.
			mlist2.addAll(mlist1);
			mlist3.addAll(mlist);

			
			// The adapter keeps mlist1 itself, not a copy, so the watcher, paging and delete code
			// all change the rows by editing mlist1 and calling notifyDataSetChanged.
			mAdapter = new ImgbuttonAdapter(this, mlist1,
					R.layout.ring_select_row_new, strings, ids);

			lvRings = getListView();
			lvRings.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			Log.v("change", "Ichange");

			lvRings.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					lastVisibleIndex = firstVisibleItem + visibleItemCount;
					Log.v("lastVisibleIndex", "" + lastVisibleIndex);
					Log.v("mAdapter", "" + mAdapter.getCount());

				}

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					// load the next page once scrolling stops at the end
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastVisibleIndex == mAdapter.getCount()) {
						Log.v("add", "add");

						addmAdapter();

					}

				}

			});

			// When run, it shows the loading dialog around a refresh.
			mLocalRunnable = new LocalRunnable();

		} catch (Exception e) {

		}
	}

	/**
	 * First clears the filter, which through the watcher restores the unfiltered lists, and then
	 * reloads from storage so the list matches the files now present.
	 */
	protected void onResume() {

		if (mFilter.getText().toString() != null) {
			mFilter.setText("");
		}
		refreshListView();

		super.onResume();
	}

	private void refreshListView() {
		try {
			// Blocks until any other refresh releases the permit; the finally block releases it
			// even when loading fails.
			semaphore.acquire();
			getring();
			// A search query delivered to onNewIntent filters the reloaded list once, as typing it
			// does.
			mFilter.setText(mFilterTxt);
			// With no pending query, the setText above writes an empty filter, so a refresh also
			// drops any text the user typed and ends on the first unfiltered page.
			mFilterTxt = "";
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			semaphore.release();
		}
	}

	/**
	 * An entry with an empty _dir gets a failure toast; otherwise a cancelable dialog asks first,
	 * and only its OK button touches the file.
	 */
	private void confirmDelete(final int position) {

		if (((String) mlist.get(position).get("_dir")).length() <= 0) {
			Toast.makeText(RingdroidActivity.this,
					R.string.delete_failed, Toast.LENGTH_SHORT).show();
		} else {
			new AlertDialog.Builder(RingdroidActivity.this)
					.setTitle(R.string.delete_ringtone)
					.setMessage(R.string.confirm_delete_ringdroid)
					.setPositiveButton(R.string.delete_ok_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {

										// Read again when OK is pressed, so it refers to whatever
										// entry holds that position at that moment.
										String strDir = (String) mlist.get(
												position).get("_dir");
										GenUtil.systemPrintln("confirmDelete: "
												+ strDir);
										if (strDir.length() > 0) {
											
													File file = new File(strDir);
													try {
														// The entry leaves the lists only when its path
														// existed as a plain file; a missing path or a
														// directory gives the failure toast and leaves the
														// lists unchanged.
														if (file.isFile()
																&& file.exists()) {
															file.delete();
															// The same entry is removed from all four lists,
															// whatever its place in each.
															HashMap<String, Object> entry = mlist.get(position);
															mlist.remove(entry);
															mlist2.remove(entry);
															mlist3.remove(entry);
															mlist1.remove(entry);
															mAdapter.notifyDataSetChanged();
																Toast.makeText(RingdroidActivity.this,R.string.tip_delete_success, 1000).show();
												
														} else {
														
																Toast.makeText(RingdroidActivity.this,R.string.tip_delete_txt, 1000).show();

												
														}
													} catch (Exception e) {
														e.printStackTrace();
														
														Toast.makeText(RingdroidActivity.this,R.string.tip_delete_txt, 1000).show();

													}
												
									}

								} catch (Exception e) {
									e.printStackTrace();

								}

							}

							}).setNegativeButton(R.string.delete_cancel_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
								}
							}).setCancelable(true).show();
		}

	}

	/**
	 * Synchronized on mlist, so the lists must already exist, as onCreate ensures; all four lists
	 * are emptied before mlist is refilled with every ring found under the root path.
	 */
	protected void getLocalRings() {
		synchronized (mlist) {
			if (mlist.size() > 0)
				mlist.clear();
			if (mlist1.size() > 0)
				mlist1.clear();

			if (mlist2.size() > 0)
				mlist2.clear();
			if (mlist3.size() > 0)
				mlist3.clear();
			mlist.addAll(POPOnlineUtil.getRings(POPOnlineUtil.getRootPath()));
			// Records the ring count before any paging or filtering.
			miPageTotal = mlist.size();

		}
	}

	/**
	 * Draws each row of its list as a title and two buttons bound to the row's position.
	 */
	public class ImgbuttonAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> mAppList;
		private LayoutInflater mInflater;
		private Context mContext;
		private String[] keyString;
		private int[] valueViewID;
		private ImgbuttonViewHolder holder;

		public ImgbuttonAdapter(Context c,
				ArrayList<HashMap<String, Object>> appList, int resource,
				String[] from, int[] to) {
			mAppList = appList;
			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The arrays are copied, so later changes to the caller's arrays do not affect the
			// rows.
			keyString = new String[from.length];
			valueViewID = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
		}

		public int getCount() {
			return mAppList.size();
		}

		public Object getItem(int position) {
			return mAppList.get(position);
		}

		/**
		 * The row position doubles as the id, so ids shift when rows are removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		public void removeItem(final int position) {
			mAppList.remove(position);
			notifyDataSetChanged();
		}

		/**
		 * Reuses the holder of a recycled row when one is given; otherwise it inflates the row
		 * layout and stores its views in the tag. Listeners are set again on every bind, because a
		 * recycled row may now show a different position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				holder = (ImgbuttonViewHolder) convertView.getTag();
			} else {

				convertView = mInflater.inflate(R.layout.ring_select_row_new,
						null);
				holder = new ImgbuttonViewHolder();
				holder.listplay = (ImageButton) convertView
						.findViewById(valueViewID[3]);
				holder.row_title = (TextView) convertView
						.findViewById(valueViewID[2]);
				holder.lajit = (ImageButton) convertView
						.findViewById(valueViewID[1]);
				convertView.setTag(holder);

			}

			final HashMap<String, Object> appInfo = mAppList.get(position);
			if (null != appInfo) {
				String aname = (String) appInfo.get(keyString[2]);

				holder.row_title.setText(aname);

				holder.listplay.setOnClickListener(new listplay(position));

				holder.lajit.setOnClickListener(new lajit(position));

			}

			return convertView;

		}

		// delete button of a row
		class lajit implements View.OnClickListener {

			private int position;

			lajit(int pos) {
				position = pos;

			}

			public void onClick(View v) {

				confirmDelete(position);

			}

		}

		// play button of a row
		class listplay implements View.OnClickListener {

			private int position;

			listplay(int pos) {
				position = pos;

			}

			public void onClick(View v) {

				// Hands the previewer the whole current list, filtered or not, with the tapped
				// index into it.
				Intent intent = new Intent(RingdroidActivity.this,
						RingPreviewerActivity.class);

				intent.putExtra("cur_index", position);
				intent.putExtra("cur_list", mlist);
				startActivity(intent);
			}

		}

		private class ImgbuttonViewHolder {

			private ImageButton listplay;
			private TextView row_title;
			private ImageButton lajit;

		}

	}

	/*******************************************************************************
	 * @Description: shows the quit dialog on the back key
	 ******************************************************************************/

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity directly; it opens the exit dialog and reports the key
		// as handled, while other keys get the default handling.
		boolean bret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDilog(RingdroidActivity.this);
			bret = true;
		} else {
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}

	/*******************************************************************************
	 * @Description: quit system
	 ******************************************************************************/

	public void quitSystem() {
		// Asks the user to confirm quitting; only OK finishes the activity.
		new AlertDialog.Builder(RingdroidActivity.this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(
						getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked Cancel */
							}
						}).show();
	}

	/*******************************************************************************
	 * @Description: offers rating, more apps, quitting or cancel
	 ******************************************************************************/

	public void showDilog(final Context context) {
		// The switch below depends on this order: index 0 opens this app's market page, 1 searches
		// the market for the publisher named by btn_store, 2 finishes the activity, and 3, the
		// cancel label, falls to default.
		final String[] str = new String[] {
				context.getResources().getString(R.string.btn_pingjia),
				context.getResources().getString(R.string.btn_gengduo),
				context.getResources().getString(R.string.txt_quit_body),
				context.getResources().getString(R.string.btn_cancel) };
		new AlertDialog.Builder(context)
				.setTitle(R.string.txt_quit_title)
				.setItems(str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0: {
						    // Both market choices also finish the activity after starting the
						    // store.
						    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						    startActivity(intent);
							finish();
						} break;
						case 1:
							String store = getString(R.string.btn_store);
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://search?q=pub:" + store));
							startActivity(intent);
							finish();
							break;
						case 2:
							finish();
							break;
						default:
							break;
						}
					}
				}).show();

	}

	/**
	 * Shows the loading dialog for the length of a refresh, then dismisses it.
	 */
	class LocalRunnable implements Runnable {
		public void run() {
			mloadDialog.show();
			refreshListView();
			mloadDialog.dismiss();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Only the refresh item is added here; CMD_SEARCH is handled below for any item with that
		// id.
		menu.add(0, CMD_REFRESH, 0, R.string.txt_refresh).setIcon(
				R.drawable.ic_menu_refresh);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case CMD_REFRESH:
			// Drops any pending search query, so the refresh ends on the unfiltered first page.
			mFilterTxt = "";
			refreshListView();
			break;
		case CMD_SEARCH:
			onSearchRequested();
			break;
		}
		return true;
	}

	/***************************************************************************
	 * Takes the query of a search intent
	 * 
	 * @param intent
	 **************************************************************************/

	private void handleIntent(Intent intent) {
		// Only ACTION_SEARCH intents are read; any other action leaves mFilterTxt unchanged.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String strQuery = intent
					.getStringExtra(SearchManager.QUERY);
			// The resume that follows filters the reloaded list with it.
			mFilterTxt = strQuery;
		}
	}

	/***************************************************************************
	 * open search dialog
	 **************************************************************************/

	public boolean onSearchRequested() {
		// Opens the search UI with "Search" as its initial text, selected so typing replaces it,
		// with no app data and as a local rather than global search.
		startSearch("Search", true, null, false);
		return true;

	}

	/**
	 * Only stores the query; the list changes on the following refresh.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);

	}

}
