/*
 * Shows a web catalogue of ringtones, downloads the tracks its page asks for through a JavaScript
 * bridge, and opens a previewer activity once a file is complete. The page calls audit or download
 * on the "apkshare" object; each picks a target folder, stores the path in strMP3File and starts a
 * DownloadTask, which starts a MultiDownloadNew thread plus a polling thread. The polling thread
 * reports the percentage and the outcome to MyHandler as messages, and the handler updates the
 * progress dialog and chooses a previewer from bInliston. The volatile bIndownload flag is shared
 * by the cancel button, the handler and the polling thread. Clearing it ends the poll. Dialog id 1
 * can register strMP3File in the media store as the default ringtone, notification or alarm sound.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zzbook.util.GenUtil;
import com.zzbook.util.MultiDownloadNew;

import java.io.File;
import java.util.ArrayList;

public class MyLibrary extends Activity {
	private WebView mWebView;
	private String mStrPath;
	private ProgressDialog dialog;
	private ProgressDialog mStreamingProgressDlg;
	private ProgressDialog webloaddlg;
	private MyHandler myHandler;


	/**
	 * Written by the UI (cancel button) and by doInBackground, and read in the polling thread's
	 * loop; volatile makes a cleared value visible to that loop so it stops within one 200 ms
	 * tick.
	 */
	private volatile boolean bIndownload = false;
	/**
	 * True for a track requested through audit and false for one requested through download;
	 * handler case 1 reads it to choose the previewer activity.
	 */
	private boolean bInliston = false;
	/**
	 * Index picked in the single-choice list of dialog 1: 0 ringtone, 1 notification, 2 alarm. It
	 * starts at 0 to match the item that is checked first.
	 */
	private int miSetType = 0;
	private String admob ="YOUR_ADMOB_PUBLISHER_ID";


	/**
	 * The storage root is chosen once, by whether external storage is mounted when the activity is
	 * built. The handler is created here, so it binds to the looper of the thread that constructs
	 * the activity.
	 */
	public MyLibrary() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mStrPath = "/sdcard/yyring/myRing/";
		} else {
			mStrPath = "/data/yyring/myRing/";
		}
		myHandler = new MyHandler();
		previewPlayer = new MediaPlayer();
	}
		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylibrary);

		// When there is no network fix, getLastKnownLocation gives null and getLatitude throws;
		// the empty catch swallows that, so lastKnownLocation stays null and the ad request below
		// still runs.
		Location lastKnownLocation=null;
		try{
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			lastKnownLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			double lat = lastKnownLocation.getLatitude();//获取纬度 
			double lon = lastKnownLocation.getLongitude();//获取经度 
			Log.v("tag", "latitude "+ lat + "  longitude:" + lon);
		}catch (Exception e){

		}

		// ad mob
		AdView adView = new AdView(this, AdSize.BANNER, admob);
		RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.rl2);
		adViewLayout.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest re = new AdRequest();
		re.setLocation(lastKnownLocation);
		adView.loadAd(re);


		dialog = new ProgressDialog(this);
		// The cancel button clears bIndownload before stopping threads, so the polling loop exits
		// and reports the failure code rather than success.
		dialog.setButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					GenUtil.systemPrintln("keydown");
					bIndownload = false;
					stopAllThreads();
			}
		});
		
		// A separate dialog shown on each page start and dismissed on each page finish,
		// independent of the download progress dialog.
		webloaddlg = new ProgressDialog(this);
		mWebView = (WebView) findViewById(R.id.mylibraryweb);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		// Passing true also removes cached files on disk, so the catalogue is fetched again each
		// time the activity is created.
		mWebView.clearCache(true);
		
		
		mWebView.setBackgroundColor(getResources().getColor(R.color.backgroud));
		webloaddlg.setMessage("Ringtones loading...");
		
		String strUrl = getResources().getString(R.string.online_index_mb);
		if(strUrl.toLowerCase().indexOf("http:") < 0){
			strUrl = "http://" + strUrl;
		}
		mWebView.loadUrl(getResources().getString(R.string.online_index_mb));
		mWebView.setWebViewClient(new WebViewClient(){ 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links beginning with the host string resource stay in this WebView. Any other
				// link goes to an ACTION_VIEW intent for another app. Returning true in both
				// branches tells the WebView not to load the URL itself.
				String strUrl = getResources().getString(R.string.host);
				
				if (!url.startsWith(strUrl)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					view.loadUrl(url);
					Log.i("url", url);
				}
				return true;
			} 
			
			
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webloaddlg.show();
				Log.i("url", url);
				super.onPageStarted(view, url, favicon); 
				
			}
			
			@Override 
			public void onPageFinished(WebView view, String url) {
				if(webloaddlg != null)
					webloaddlg.dismiss();
				
				super.onPageFinished(view, url); 
			}
		});
		
		// Exposes the public methods of DemoJSInterface to page script as the global "apkshare";
		// this depends on JavaScript being enabled above.
		DemoJSInterface dji = new DemoJSInterface();        
        mWebView.addJavascriptInterface(dji, "apkshare");        		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater= getMenuInflater();
		menuInflater.inflate(R.menu.apk_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Home reloads the index resource, refresh reloads the current page, and the search id opens
     * the search UI. The method returns true for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
    	switch (item.getItemId()) {
        	case R.id.home:
        		mWebView.loadUrl(getResources().getString(R.string.online_index_mb));
    			break;
			case R.id.refresh:
				mWebView.reload();
				break;
			case RingdroidActivity.CMD_SEARCH:
				this.onSearchRequested();
				break;
    	}
    	return true;
    }	

    /**
     * Back walks the WebView history first. On the first page it stops loading and shows the exit
     * menu, and returning true keeps the system from finishing the activity. Every other key goes
     * to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean  bKeydown = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mWebView.canGoBack()==true){
				mWebView.goBack();
			}else{
				mWebView.stopLoading();
				showDilog(this);
			}
    	}else{
    		bKeydown = super.onKeyDown(keyCode, event);
    	}
    	
    	return bKeydown;
	}
    
    /**
     * Asks for confirmation before finishing; the negative button only closes the dialog.
     */
    public void quitSystem(){
    	new AlertDialog.Builder(this)  
    	.setTitle(getResources().getString(R.string.txt_quit_title))
    	.setMessage(getResources().getString(R.string.txt_quit_body)) 
    	.setIcon(R.drawable.icon)
    	.setPositiveButton(getResources().getString(R.string.btn_ok) , new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}  
		})  
		.setNegativeButton(getResources().getString(R.string.btn_cancel) , new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				//取消按钮事件  
			} 
		})  
		.show();
    }
    /**
     * Item 0 opens the market details page for this package, item 1 searches the market by the
     * publisher string, and item 2 just finishes. Item 3 matches no case, so picking it only
     * closes the dialog.
     */
    public void showDilog(Context ctx){
        String[] arrStringItems;
    	arrStringItems = new String[4];
        arrStringItems[0] = ctx.getResources().getString(R.string.btn_pingjia);
        arrStringItems[1] = ctx.getResources().getString(R.string.btn_gengduo);
        arrStringItems[2] =  ctx.getResources().getString(R.string.txt_quit_body);
        arrStringItems[3] = ctx.getResources().getString(R.string.btn_cancel);	
    	new  AlertDialog.Builder(ctx)
    	.setTitle(R.string.txt_quit_title)
    	.setItems(arrStringItems,new android.content.DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						Uri uri = Uri.parse("market://details?id="+ getPackageName());   
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
						startActivity(intent);
						finish();
						break;
					case 1:
						String strPub = getString(R.string.btn_store);
					    Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:"+strPub)); 
					    startActivity(i);
						finish();
						break;
					case 2:
						finish();
						break;
				}

			}
    		
    	})
    	.show();
    }	
    	
    
    public boolean removeThread(Thread curThread) {
    	return false;
    }
    
    /**
     * Synchronized on the activity, the same lock doInBackground holds when it adds entries, so a
     * download registered during a cancel is either stopped here or added after the clear. Threads
     * that are already finished are skipped but still removed by clear().
     */
    public synchronized void stopAllThreads(){
	    for(int i =0;i<mThreadsList.size();i++){
	    	MultiDownloadNew tmEntity = (MultiDownloadNew)mThreadsList.get(i);
	    	if(tmEntity!=null&&tmEntity.isAlive()){
	    		tmEntity.stopRun();
	    	}
	    }	    
	    mThreadsList.clear();
    }
    
    /**
     * Holds every MultiDownloadNew started by DownloadTask. Access to it is guarded by the
     * activity's monitor.
     */
    private ArrayList<Thread> mThreadsList = new ArrayList<Thread>();
    
	class DemoJSInterface{  
	    
	    public void audit(final String url){
			bInliston = true;
			GenUtil.systemPrintln("-----download----------------------");
			GenUtil.systemPrintln(url);
			GenUtil.systemPrintln("-----download----------------------");

			DownloadTask downloadTask = new DownloadTask();
			String strNetPath;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				strNetPath = "/sdcard/yyring/tempnet/";
			} else {
				strNetPath = "/data/yyring/tempnet/";
			}
			strNetPath += url.substring(url.lastIndexOf('/') + 1);
			// The handler and dialog 1 read this field later, so when several requests overlap,
			// the path of the most recent call is the one they use.
			strMP3File = strNetPath;
			downloadTask.execute(url,strNetPath,String.valueOf(3));
	    }

		/**
		 * Same flow as audit, but the file goes into myRing, the folder also chosen in the
		 * constructor, and bInliston is cleared so completion opens the ringtone previewer.
		 */
		public void download(final String url){
			bInliston = false;
			GenUtil.systemPrintln("-----download----------------------");
			GenUtil.systemPrintln(url);
			GenUtil.systemPrintln("-----download----------------------");
			
			DownloadTask downloadTask = new DownloadTask();
			String strNetPath;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				strNetPath = "/sdcard/yyring/myRing/";
			} else {
				strNetPath = "/data/yyring/myRing/";
			}
			strNetPath += url.substring(url.lastIndexOf('/') + 1);
			strMP3File = strNetPath;
			downloadTask.execute(url,strNetPath,String.valueOf(3));
	    }
	    
	}
	
	/**
	 * Raw AsyncTask whose execute arguments are, in order, the source URL, the target file path
	 * and the thread count, all as strings.
	 */
	class DownloadTask extends AsyncTask {

		/**
		 * Called directly from the polling thread, not through publishProgress. When the download
		 * was cancelled it dismisses the dialog; otherwise it posts SHOW_DIALOG with the text
		 * "42%" for i = 42.
		 */
		protected void onProgressUpdate(int i) {
			if(!bIndownload){
    			dialog.dismiss();
    		}else{
	    		Message msg = new Message();
	    		msg.what = MyHandler.SHOW_DIALOG;
	    		msg.obj = i  + "%";
	    		myHandler.sendMessageDelayed(msg, 0);
    		}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Set before any thread starts, so the SHOW_DIALOG check in the handler and the
			// polling loop condition both see an active download.
			bIndownload = true;
			String strTmpPath;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// A third folder, besides tempnet and myRing, passed to MultiDownloadNew as its
				// last path argument.
				strTmpPath = "/sdcard/yyring/temp/";
			} else {
				strTmpPath = "/data/yyring/temp/";
			}

			// The string "3" from audit or download becomes 3 here.
			int threadnum = Integer.parseInt((String) params[2]);
			System.out.println(params[0]);
			System.out.println(params[1]);
			System.out.println(strTmpPath);
			final String strObj = (String) params[1];

			final MultiDownloadNew multiDownload = new MultiDownloadNew(threadnum,
					(String) params[0], (String) params[1],
					strTmpPath);

			// Registered under the activity lock so stopAllThreads can find and stop it.
			synchronized (MyLibrary.this) {
				mThreadsList.add(multiDownload);
			}
			multiDownload.start();

			// 显示下载百分比
			myHandler.sendEmptyMessage(MyHandler.SHOW_DIALOG);
			
			// Polls the downloader every 200 ms until it reports 100 or the flag is cleared.
			// doInBackground returns right after starting this thread, so the AsyncTask finishes
			// long before the download does.
			Thread mdown = new Thread(new Runnable() {
				public void run() {
					while (multiDownload.getPercntInt() < 100 &&  bIndownload ) {
						try {
							Thread.sleep(200);
							onProgressUpdate(multiDownload.getPercntInt());
						} catch (InterruptedException e1) {
							// An interrupted sleep posts code -1, which falls to the handler's
							// default case. The loop then continues.
							Message msg = new Message();
							msg.what = -1;
							myHandler.sendMessage(msg);
						}
			
					}
			
					Message msg = new Message();
					// Success needs exactly 100 percent with the flag still set, and it sends code
					// 1 carrying the target path. Any other exit, such as cancel, sends -2.
					if (multiDownload.getPercntInt() == 100&&bIndownload) {
						msg.what = 1;
						msg.obj = strObj;
					} else {
						msg.what = -2;
						dialog.dismiss();
					}
					myHandler.sendMessage(msg);
				}
			});
			mdown.start();
			return true;
		}

	}
	/**
	 * Dispatches codes -2 (failed or cancelled), 1 (finished, obj is the file path), 11 (search,
	 * obj is the query), SHOW_DIALOG and DISMISS_DIALOG. Any other code only reaches the log line
	 * and the default case.
	 */
	class MyHandler extends Handler {
		private static final String INFO = "info";
		private static final int NOTIFY_DATA = 1;
		private static final int SHOW_PROGRESSBAR = 2;
		private static final int DISMISS_PROGRESSBAR = 3;
		private static final int	SHOW_DOWNLOAD_PERCENT = 4;
		private static final int SHOW_DIALOG = 6;
		private static final int DISMISS_DIALOG = 7;
		private static final int SHOW_MSG = 8;

		private void notifyDataSetChanged() {
			Message message =new Message();
			message.what = NOTIFY_DATA;
			sendMessage(message);
		}
		private void showMyDialog() {
			sendEmptyMessage(SHOW_DIALOG);
		}
		private void dismissMyDialog() {
			sendEmptyMessage(DISMISS_DIALOG);
		}
		
		@Override
		public void handleMessage(Message paramMessage) {//接受消息
			GenUtil.systemPrintln("paramMessage.what: " + paramMessage.what);
			switch (paramMessage.what) {
			case -2:			
				dialog.dismiss();
				break;

			// Closes the progress dialog, then opens the listen previewer for audit downloads or
			// the ringtone previewer otherwise. bInliston is reset only on the listen path.
			case 1:
				if(dialog != null){
					dialog.dismiss();
					if(bInliston){
						Listoned();
						bInliston = false;
					}else{
						DownloadFinished();
					}
				}
				break;
			case 11:
				// The query is percent-encoded before it is appended; for example, "a b" becomes
				// "a%20b".
				mWebView.loadUrl("http://ring-search.example/ressearch/searchRing?key=" + Uri.encode((String)paramMessage.obj));
				break;
			// Shown only while bIndownload is set, so progress messages still queued after a
			// cancel do not reopen the dialog.
			case SHOW_DIALOG:
				GenUtil.systemPrintln(" show called 1 ");
				if(dialog != null &&  bIndownload ){
	    			GenUtil.systemPrintln(" show called 2 ");
					dialog.setMessage("Loading " + paramMessage.obj);
					dialog.show();
    		}
				break;
			case DISMISS_DIALOG:
				GenUtil.systemPrintln(" dismiss called 1 ");
				if(dialog != null){
					GenUtil.systemPrintln(" dismiss called 2");
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(paramMessage);
		}
	}
	/**
	 * Hands the downloaded path to the previewer under the "oneringfile" extra.
	 */
	public void DownloadFinished()
    {
		Intent intent = new Intent(this, OneringPreviewerActivity.class);
		intent.putExtra("oneringfile", strMP3File);
        startActivity(intent);    	
    }
	/**
	 * Same as DownloadFinished, but for files fetched by audit.
	 */
	public void Listoned()
    {
		Intent intent = new Intent(this, listonPreviewerActivity.class);
		intent.putExtra("oneringfile", strMP3File);
        startActivity(intent);    	
    }
	
	//试听
	private MediaPlayer previewPlayer;

	/**
	 * Frees the player created in the constructor before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		previewPlayer.release();
		super.onDestroy();
	}

	
	
    /**
     * Only id 1 builds a dialog; any other id returns null. Each positive branch checks that
     * strMP3File is an existing regular file, inserts a media row flagged for just one role, and
     * makes the returned URI the default sound of that type.
     */
    @Override
    protected AlertDialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                AlertDialog.Builder _builder = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.ring_picker_title);
                    

                // The list starts with item 0 checked, and each tap stores its index in miSetType
                // for the positive button to read.
                _builder.setSingleChoiceItems(
                        R.array.ring_types, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                miSetType = which;
                            }
                        })
                    .setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            switch (miSetType) {
                                case 0:
                                    File fToSetAsRing = new File(strMP3File);
                                    if (fToSetAsRing.isFile() && fToSetAsRing.exists()) {
                                        ContentValues cvOneRing = new ContentValues();
                                        cvOneRing.put(MediaStore.MediaColumns.DATA, fToSetAsRing.getAbsolutePath());
                                        cvOneRing.put(MediaStore.MediaColumns.TITLE, fToSetAsRing.getName());
                                        cvOneRing.put(MediaStore.MediaColumns.SIZE, fToSetAsRing.length());
                                        cvOneRing.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); 
                                        cvOneRing.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                        

                                        // Selects the media table for the storage volume that
                                        // holds the file's path.
                                        Uri oneRingUri = MediaStore.Audio.Media.getContentUriForPath(fToSetAsRing.getAbsolutePath());
                                        Uri newUri = MyLibrary.this.getContentResolver().insert(oneRingUri, cvOneRing);
                                        
                                        // The URI returned by insert becomes the system default
                                        // ringtone.
                                        RingtoneManager.setActualDefaultRingtoneUri(MyLibrary.this, 
                                                RingtoneManager.TYPE_RINGTONE, newUri);
                                        
                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_ring_success, 1000);
                                        ring.show();
                                    } else {
                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_ring_failed, 1000);
                                        ring.show();
                                    }
                                    break;
                                // Same steps as case 0, but the row is flagged as a notification
                                // and set as the default notification sound.
                                case 1:
                                    File fToSetAsNotification = new File(strMP3File);
                                    if (fToSetAsNotification.isFile() && fToSetAsNotification.exists()) {
                                        ContentValues cvOneRing = new ContentValues();
                                        cvOneRing.put(MediaStore.MediaColumns.DATA, fToSetAsNotification.getAbsolutePath());
                                        cvOneRing.put(MediaStore.MediaColumns.TITLE, fToSetAsNotification.getName());
                                        cvOneRing.put(MediaStore.MediaColumns.SIZE, fToSetAsNotification.length());
                                        cvOneRing.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); 
                                        cvOneRing.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                        

                                        Uri oneNotificationUri = MediaStore.Audio.Media.getContentUriForPath(fToSetAsNotification.getAbsolutePath());
                                        Uri newUri = MyLibrary.this.getContentResolver().insert(oneNotificationUri, cvOneRing);
                                        
                                        RingtoneManager.setActualDefaultRingtoneUri(MyLibrary.this, 
                                                RingtoneManager.TYPE_NOTIFICATION, newUri);

                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_notification_success, 1000);
                                        ring.show();
                                    } else {
                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_notification_failed, 1000);
                                        ring.show();
                                    }
                                    
                                    break;
                                // Same steps again, with the row flagged as an alarm and set as
                                // the default alarm sound.
                                case 2:
                                    File fToSetAsAlarm = new File(strMP3File);
                                    if (fToSetAsAlarm.isFile() && fToSetAsAlarm.exists()) {
                                        ContentValues cvOneRing = new ContentValues();
                                        cvOneRing.put(MediaStore.MediaColumns.DATA, fToSetAsAlarm.getAbsolutePath());
                                        cvOneRing.put(MediaStore.MediaColumns.TITLE, fToSetAsAlarm.getName());
                                        cvOneRing.put(MediaStore.MediaColumns.SIZE, fToSetAsAlarm.length());
                                        cvOneRing.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); 
                                        cvOneRing.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_ALARM, true);
                                        cvOneRing.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                        

                                        Uri oneAlarmUri = MediaStore.Audio.Media.getContentUriForPath(fToSetAsAlarm.getAbsolutePath());
                                        Uri newUri = MyLibrary.this.getContentResolver().insert(oneAlarmUri, cvOneRing);
                                        
                                        RingtoneManager.setActualDefaultRingtoneUri(MyLibrary.this, 
                                                RingtoneManager.TYPE_ALARM, newUri);

                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_alarm_success, 1000);
                                        ring.show();
                                    } else {
                                        Toast ring = Toast.makeText(MyLibrary.this, 
                                                R.string.tip_set_alarm_failed, 1000);
                                        ring.show();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                        }
                    })
                    ;
                return _builder.create();
        }
        return null;
    }
    
    
    /**
     * Only ACTION_SEARCH intents are acted on. The query is passed to the handler as code 11,
     * which loads the search page in the WebView.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            GenUtil.systemPrintln("search: http://www.baidu.com/s?wd=query");
            
            Message ms = new Message();
	    	ms.what = 11;
	    	ms.obj = query;
	    	myHandler.sendMessageDelayed(ms, 0);
        }
    }
    /**
     * Opens the search UI with "search" as the initial text, selected so typing replaces it, with
     * no app data and without global search.
     */
    @Override
    public boolean onSearchRequested() {
    	startSearch("search", true, null, false);
    	return true;
	}
    /**
     * When the activity is reused, search results arrive here. setIntent makes later getIntent
     * calls return this intent before it is handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        GenUtil.systemPrintln("MyLibrary.onNewIntent invoked!");
        
        setIntent(intent);
        handleIntent(intent);
    }    
		/**
		 * Path of the file most recently requested from the page. It is set by audit or download
		 * and read by both previewers and by dialog 1.
		 */
		private String strMP3File;
    
}
