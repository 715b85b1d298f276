/*
 * Previews one audio file, whose path arrives as the "oneringfile" intent extra, and lets the user
 * set it as the default ringtone, notification or alarm sound, share it, or assign it to a
 * contact. onCreate adds an ad banner and creates the player and handler, initView wires the
 * buttons and reads the duration, and updateView shows the title and starts playback. play()
 * prepares the shared MediaPlayer on a worker thread and starts a progress thread that posts the
 * elapsed time to MyHandler each second, and MyHandler updates the labels on the UI thread. Back
 * or onDestroy clears threarun and joins the progress thread before releasing the player. The
 * sound-setting methods find the file's MediaStore row by its path, or insert one, and pass its
 * URI to RingtoneManager.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zzbook.util.GenUtil;
import com.zzbook.util.OtherUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class OneringPreviewerActivity extends Activity{
	 private int miCurIndex;
	 private int miSetType;
	 private ImageButton rutun,mBtnPlay,mBtnNext,mBtnPrev,mBtnSet,mBtnshare,mBtnmessage,
	 					 mBtnconnect,mBtnnaoling;
	 private ArrayList<HashMap<String, Object>> mlist = null;
	 private TextView  mTvTime, mTvName,mTvEnd;
	 private SeekBar mSeekBar;
	 private String oneringfile,mstrCurTotalTime,mailset,mailtitile;
	 /**
	  * One player shared by the UI thread, play()'s worker thread and the progress loop. Only the
	  * Back key path sets it to null, and onDestroy checks for that.
	  */
	 private MediaPlayer previewPlayer;
	 private URL url;
	 /**
	  * The last HTTP response code read by vistweb, and adurlok below records whether it was 200.
	  */
	 private	int state;
	 private MyHandler mMyHandler;
	 /**
	  * Set true once play() has started the sound, and false again by stopPlay or on completion.
	  */
	 boolean isRequiredPlaying = false;
	 /**
	  * Buffering updates move the seek bar only while this is false.
	  */
	 private boolean mbPause = false;
	 /**
	  * Written on the UI thread and read by the progress loop on its own thread, so volatile makes
	  * the cleared value visible and lets the loop end.
	  */
	 private volatile boolean threarun = true;
	 /**
	  * Created in initView, started by play() and stopped by endProgress.
	  */
	 private Thread mProgressThread = null;
	 private String admob = "YOUR_ADMOB_PUBLISHER_ID";
	 private String adurl;
	 private String testurl;
	 private WebView mWebView;
	 private boolean adurlok;
	 
	 private void initView() { 
		 
		adurl = this.getResources().getString(R.string.adurl);
		 mailtitile = this.getResources().getString(R.string.rb_menu_mailtitile);
		 mailset	= this.getResources().getString(R.string.rb_menu_mail);  
		 mTvName = (TextView) findViewById(R.id.tv_song_name);
		 
		 mSeekBar = (SeekBar) findViewById(R.id.pbview);
		 mBtnPlay = (ImageButton) findViewById(R.id.btnplay);
		 rutun=(ImageButton) findViewById(R.id.rutun);
		 mBtnmessage	= (ImageButton) findViewById(R.id.btn_message);
		 mBtnSet		= (ImageButton) findViewById(R.id.btn_set);
		 mBtnconnect	= (ImageButton) findViewById(R.id.btn_connect);
		 mBtnnaoling	= (ImageButton) findViewById(R.id.btn_naoling);
		 mBtnshare		= (ImageButton) findViewById(R.id.btn_share);
		  
		 // Return button. onDestroy, which follows finish(), then joins the loop and releases the
		 // player.
		 rutun.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) { 
					stopPlay();
					threarun = false;
					finish();
				} 
			});
		 
		 // Playback is stopped before the file is registered as the default ringtone.
		 mBtnSet.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {
					stopPlay();
					setringtone();
				} 
			});

		 mBtnshare.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {
					 
					confirmshare();
				} 
			});
		 
		 mBtnmessage.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {
					
					stopPlay();
					setmessage();
					
				} 
			});
		 mBtnnaoling.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {
					
					stopPlay();
					setnaoling();							
				} 
			});	 
		 mBtnconnect.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {				
					stopPlay();
					Intent it = new Intent();
					String strFile = oneringfile ;
					int newId = -1;
					// The file's media row is found by its path. Without a match the file is
					// registered as a ringtone first, so the URI names the file.
					Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile }, null);
					if (c.getCount() > 0) {
					c.moveToFirst();
					
					newId = c.getInt(0);
					
					c.close();
					} else {
						c.close();
						// parseId reads the long id at the end of the inserted row's URI, and it
						// is narrowed to int here.
						newId = (int) ContentUris.parseId(insertRingtone(new File(strFile)));
					}					
					Uri newUri = Uri.withAppendedPath(
					   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + newId);
					it.setData(newUri);
					it.setClass(OneringPreviewerActivity.this, ChooseContactActivity.class);
					OneringPreviewerActivity.this.startActivity(it);	
				}
			});	

		 // Toggles the sound. stopPlay resets the player, so play() must set the data source and
		 // prepare again from the file.
		 mBtnPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (previewPlayer.isPlaying()) {
						stopPlay();
					} else {
						play();
					}
				}
			});

			// A MediaPlayer keeps one completion listener, so play() replaces this one once
			// prepare() and start() return. Message 2 puts "0:00" back in the elapsed label and
			// shows mstrCurTotalTime as the total.
			previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					try {
						mSeekBar.setMax(100);
						mSeekBar.setProgress(100);
						previewPlayer.reset();
						mMyHandler.sendEmptyMessage(2);
					} catch (Exception ex) {
					}

				}
			});
			
			previewPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				// percent runs from 0 to 100 and is written to the seek bar as it is, while play()
				// sets the bar's maximum in milliseconds.
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					try {
						GenUtil.systemPrintln("onBufferingUpdate: " + String.valueOf(percent));
						if (!mbPause) {
							mSeekBar.setProgress(percent);
						}
					} catch (Exception ex) {
					}

				}
			});
			
			mTvTime = (TextView) findViewById(R.id.tvtime);
			mTvTime.setText("0:00");
			mTvEnd = (TextView) findViewById(R.id.tvend);
			// Prepares the player once to read the length, then resets it. It runs while the
			// player is idle, before updateView calls play().
			mstrCurTotalTime = getCurPlayerDuration();
			mTvEnd.setText(mstrCurTotalTime);
			// Created here but not started; play() starts it after playback begins.
			mProgressThread = new Thread(new Runnable() {
				public void run() {
					// Polls once a second until threarun is cleared by the back key, the return
					// button or onDestroy. The position is in milliseconds, and the message
					// carries it formatted as whole seconds.
					while (threarun) {
						// Milliseconds, the same unit play() uses for the seek bar maximum. At
						// 12500 ms of a 30000 ms file the bar is at 12500 of 30000, and the label
						// is built from 12 seconds because the integer division drops the 500.
						int iSeconds = previewPlayer.getCurrentPosition();
						mSeekBar.setProgress(iSeconds);
						Message message = new Message();
						message.what = 1;
						message.obj = OtherUtil.FormatDuration(iSeconds / 1000);
						mMyHandler.sendMessage(message);

						try {
							Thread.sleep(1000);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}
	 /**
	  * Sends a request to adurl with a 2000 ms connect timeout and returns true only for HTTP 200.
	  * It blocks the calling thread until the response code arrives, and failures from
	  * openConnection or getResponseCode reach the caller.
	  */
	 public boolean vistweb() throws Exception { 
		 try{
		 url = new URL(adurl);
		 } catch (MalformedURLException e) {
             e.printStackTrace(); 
      }
		 HttpURLConnection con = (HttpURLConnection)url.openConnection();
	     con.setConnectTimeout(2000);
	     state = con.getResponseCode();
	      if (state == HttpURLConnection.HTTP_OK)
	      adurlok = true;
	      else
	      adurlok = false;
		return adurlok;
	     
	 }
	
	 private void confirmshare() {
			String strFile = oneringfile;
			Log.v("lujingmp3", strFile);
			File file = new File(strFile);

			Intent it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			it.putExtra(Intent.EXTRA_SUBJECT, mailtitile);
			it.setType("application/octet-stream");
			startActivity(Intent.createChooser(it, mailset));
						
		} 
	 
	 /**
	  * Acts only while the player is playing; otherwise it changes nothing. reset() returns the
	  * player to idle so a later setDataSource is allowed.
	  */
	 private void stopPlay() {
			if (previewPlayer.isPlaying()) {
				isRequiredPlaying = false;
				previewPlayer.stop();
				previewPlayer.reset();
				mBtnPlay.setImageResource(R.drawable.play);
			}
		}
	 
	   private void updateView() {   	
			// The title is the text after the last '/', with every underscore removed. For example
			// "/sdcard/ring/my_song.mp3" becomes "mysong.mp3". With no '/', lastIndexOf gives -1
			// and the whole path is kept.
			String strTitle = oneringfile.substring(oneringfile.lastIndexOf('/') + 1).replaceAll("_", ""); 
			mTvName.setText(strTitle);
			play();
		}
	   
	   private String getCurPlayerDuration() {
			try {			
				stopPlay();		

				// setDataSource is accepted only on an idle player, which stopPlay and the reset
				// in play's paths provide.
				previewPlayer.setDataSource(oneringfile);
				previewPlayer.prepare();
				int iDuration = previewPlayer.getDuration();
				previewPlayer.reset();
				// getDuration is in milliseconds. 65000 ms is passed on as 65 seconds.
				return OtherUtil.FormatDuration(iDuration / 1000);
			} catch (IllegalStateException ex) {
				previewPlayer.reset();
				// Both failure paths return an empty string, so the end label is left blank.
				return "";
			} catch (IOException e) {
				GenUtil.systemPrintln(e.getMessage());
				e.printStackTrace();
			}
			return "";
		}
	   
	   private void play() {
			mBtnPlay.setImageResource(R.drawable.stop);
			// prepare() reads the file and blocks, so it runs on a worker thread rather than the
			// UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						previewPlayer.setDataSource(oneringfile);
						previewPlayer.prepare();
						previewPlayer.start();
											
						previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer arg0) {
								previewPlayer.stop();
								previewPlayer.reset();
								mBtnPlay.setImageResource(R.drawable.play);
								isRequiredPlaying = false;
							}
						});
						isRequiredPlaying = true;

						// getDuration can return -1 when the length is unknown, and it is clamped
						// to 0 so the seek bar maximum is never negative.
						int iduration = previewPlayer.getDuration();
						if (iduration < 0) {
							iduration = 0;
						}
						mSeekBar.setMax(iduration);
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);

						if (mProgressThread != null) {
							mProgressThread.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	   
	  public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.onering_preview);   
		  	
			  
			   // Sets the window background from the backgroud colour resource.
			   Drawable drawable = this.getResources().getDrawable(R.color.backgroud);
			     this.getWindow().setBackgroundDrawable(drawable); 
		   
		   // The last network fix may be null, and any exception, such as a refused location
		   // permission, also leaves loc null. Either way the value is passed to the ad request.
		   LocationManager mLocMgr = (LocationManager)getSystemService(LOCATION_SERVICE);
		   Location loc=null;
		   try{
		   loc = mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); //得到用户当前的地理位置 信息
		     if(loc != null){
		       double latitude = loc.getLatitude();
		       double longitude = loc.getLongitude();	
		       Log.v("tag","latitude "+latitude+"  longitude:"+longitude);
		     }
		   }catch(Exception e){}
		   
			 // A banner is added to the rl2 layout, and the request carries the location read
			 // above, which may be null.
			 AdView ad = new AdView(this, AdSize.BANNER, admob);
			 RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl2);
			 rl.addView(ad);
			 AdRequest request=new AdRequest();
			 request.setLocation(loc);
			 ad.loadAd(request);
	              
			   Intent intent = getIntent();		 
			   // Every action reads this path. No default is applied, so a missing extra leaves it
			   // null.
			   oneringfile=intent.getStringExtra("oneringfile");	
			  
			   // The player and handler must exist before initView, which installs listeners on
			   // the player and reads its duration.
			   previewPlayer = new MediaPlayer();					
				mMyHandler = new MyHandler();
				mstrCurTotalTime = "";
		  
		   initView();
		   updateView();

		}
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Clearing threarun ends the progress loop, which is waited for; the player is
				// then stopped, reset, released and dropped.
				mbPause = false;
				threarun = false;
				endProgress();
				// The player is stopped only after endProgress has joined the loop, so the loop
				// never reads a released or null player.
				previewPlayer.stop();
				previewPlayer.reset();
				previewPlayer.release();
				// Set to null so onDestroy skips a second release.
				previewPlayer = null;
			} 
	        return super.onKeyDown(keyCode, event);
	    } 

	  @Override
	  protected void onDestroy() {
			// Closed without Back, as by a rotation or the system, the loop and the player end here.
			threarun = false;
			endProgress();
			// Null after the Back key path, which has already released it.
			if (previewPlayer != null) {
				previewPlayer.release();
			}
			super.onDestroy();
		}

	  // Wakes the progress loop from its sleep and waits until it has ended.
	  private void endProgress() {
			// Interrupting an unstarted thread has no effect, and join returns at once for a
			// thread that is not alive, so this is also harmless before play() has started the
			// loop.
			mProgressThread.interrupt();
			try {
				mProgressThread.join();
			} catch (InterruptedException e) {
			}
		}
	  
	  /**
	   * True when Wi-Fi is enabled and the connection reports an address whose int form is above
	   * zero.
	   */
	  private boolean isWifiConnected() {
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE); 
					return wm.isWifiEnabled() && (wm.getConnectionInfo().getIpAddress()>0);
			   }

	  /**
	   * Makes the current file the default ringtone, using the existing media row if there is one.
	   */
	  private void setringtone() {
			String strFile =oneringfile;
			
			ContentValues values = new ContentValues();
			File file = new File(strFile);
			Log.v("strFile", strFile);
			// The path must name an existing regular file; otherwise a failure toast is shown and
			// nothing is written.
			if ((!file.isFile()) || (!file.exists())) {
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_ring_failed, 1000).show();
				return;
			}
			
			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			// Rows are matched on the exact path and ordered by _ID, so the first row has the
			// lowest id.
			Cursor c = getContentResolver().query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile }, MediaStore.Audio.Media._ID);
			if (c.moveToFirst() && c.getCount() > 0) {
				Log.v("1", strFile); 
				// The update sets IS_RINGTONE on every row with this path and leaves the
				// notification, alarm and music flags as they were.
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				String id = c.getString(0);
	
				getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile });
				// The default-ringtone URI is built from the first row's column 0.
				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
			
				RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri); 
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_ring_success, 1000).show();
			} else {
				if (c.moveToFirst() && c.getCount() > 0) {
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_ring_failed, 1000).show();
				} else {
					Log.v("2", strFile);
					// Without a row, insertRingtone creates one flagged only as a ringtone, and
					// the URI it returns becomes the default.
					Uri newUri = insertRingtone(file);
					RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_ring_success, 1000).show();
				}
			}
			c.close();
		}
	  
	  /**
	   * Inserts the file's media row, flagged as a ringtone only, and returns its URI.
	   */
	  private Uri insertRingtone(File file) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, file.getName());
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			return getContentResolver().insert(contentUri, values);
		}

	  /**
	   * Works like setringtone, but for the notification sound and the IS_NOTIFICATION flag.
	   */
	  private void setmessage() {
			String strFile = oneringfile;
			File file = new File(strFile);
			ContentValues values = new ContentValues();
			if ((!file.isFile()) || (!file.exists())) {
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_notification_failed, 1000).show();
				return;
			}

			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor c = getContentResolver().query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile }, MediaStore.Audio.Media._ID);
			if (c.moveToFirst() && c.getCount() > 0) {
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				String id = c.getString(0);

				getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile });
				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
				RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_notification_success, 1000).show();
			} else {
				if (c.moveToFirst() && c.getCount() > 0) {
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_notification_failed, 1000).show();
				} else {
					// A new row is inserted with IS_NOTIFICATION as the only flag set true.
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, file.getName());
					values.put(MediaStore.MediaColumns.SIZE, file.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
					Uri newUri = getContentResolver().insert(contentUri, values);
					RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_notification_success, 1000).show();
				}
			}
			c.close();
		}

		/**
		 * Works like setringtone, but for the alarm sound and the IS_ALARM flag.
		 */
		private void setnaoling() {
			String strFile = oneringfile;
			File file = new File(strFile);
			ContentValues values = new ContentValues();
			if ((!file.isFile()) || (!file.exists())) {
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
				return;
			}

			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor c = getContentResolver().query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile }, MediaStore.Audio.Media._ID);
			if (c.moveToFirst() && c.getCount() > 0) {
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				String id = c.getString(0);

				getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?", new String[] { strFile });
				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
				RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
				Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_alarm_success, 1000).show();
			} else {
				if (c.moveToFirst() && c.getCount() > 0) {
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
				} else {					
					// A new row is inserted with IS_ALARM as the only flag set true.
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, file.getName());
					values.put(MediaStore.MediaColumns.SIZE, file.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
					Uri newUri = getContentResolver().insert(contentUri, values);
					RingtoneManager.setActualDefaultRingtoneUri(OneringPreviewerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
					Toast.makeText(OneringPreviewerActivity.this, R.string.tip_set_alarm_success, 1000).show();
				}
			}
			c.close();
		}
	   /**
	    * Created in onCreate with the no-argument constructor, so it is bound to the UI thread's
	    * looper. Worker threads therefore update views only through its messages.
	    */
	   class MyHandler extends Handler {
			public MyHandler() {
			}

			@Override
			public void handleMessage(Message msg) {
				// 接收消息,处理消息,此方法在UI线程中运行
				switch (msg.what) {
				// Message 1 carries the formatted elapsed time from the progress loop.
				case 1:
					if (mTvTime != null) {
						mTvTime.setText((String) msg.obj);
					}
					break;
				// Message 2 is sent on completion. It shows zero elapsed time and the stored
				// total.
				case 2:
					if (mTvTime != null) {
						mTvTime.setText("0:00");
						mTvEnd.setText(mstrCurTotalTime);
					}
					break;
					// Message 3 carries a Boolean. True loads adurl in the web view, and false
					// hides it.
					case 3:
					if (((Boolean)msg.obj).booleanValue()) {
						mWebView.loadUrl(adurl);
					} else {
						mWebView.setVisibility(View.GONE);
					}
					break;
				}			
				super.handleMessage(msg);
			}
		} 
}
