/*
 * Previews a list of audio files passed in by the launching intent: onCreate reads the list and
 * start index, builds the player and handler, then initView wires the buttons and updateView plays
 * the current entry. Prev and Next move miCurIndex. getCurPlayerDuration reads the new item's
 * length, and play() loads and starts it on a worker thread that shares the activity's monitor
 * with that duration read. A progress thread started from play() posts elapsed time to MyHandler
 * once a second until threarun is cleared by Back, the return button or onDestroy. The set, alarm,
 * message and contact buttons register the current file in MediaStore through getringdata and
 * apply the returned URI as a system default sound or hand it to a contact picker.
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
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RingPreviewerActivity extends Activity {
    
    private ImageButton mBtnPrev, mBtnPlay, mBtnNext, mBtnSet, mBtnshare, mBtnmessage,
            mBtnnaoling, mBtnconnect, rutun;

    /**
     * miCurIndex indexes mlist and is shared by every click handler, the duration read and the
     * play worker; updateView disables Prev and Next at the ends, so it is kept between 0 and
     * mlist.size() - 1.
     */
    private int miCurIndex,miSetType;
    private Uri newUri = null;
    private SeekBar mSeekBar;
    private TextView mTvName, mTvTime, mTvEnd;
    /**
     * Each entry maps "_dir" to the file path used for playback, sharing and MediaStore, and
     * "_title" to the text shown as the song name.
     */
    private ArrayList<HashMap<String, Object>> mlist = null;
    private MediaPlayer previewPlayer;
    private MyHandler mMyHandler;
    private String mstrCurTotalTime;
    private boolean mbPause = false;
    /**
     * Volatile so the progress thread sees the UI thread's write and leaves its loop on its next
     * check.
     */
    private volatile boolean threarun = true;

    /**
     * Built in initView but not started there; play() starts it once a file has been prepared.
     */
    private Thread mProgressThread = null;

    private String mailtitile;
    private String mailset;
    private WebView mWebView;
    private String adurl;
    private URL url;
    private int state;
    private boolean adurlok;
    private String testurl;
    private int id;
    private String admob = "YOUR_ADMOB_PUBLISHER_ID";

    private void initView() {

        adurl = this.getResources().getString(R.string.adurl);
        mailtitile= this.getResources().getString(R.string.rb_menu_mailtitile);
        mailset= this.getResources().getString(R.string.rb_menu_mail);
        
        mBtnPrev = (ImageButton) findViewById(R.id.btn_previewprev);
        mBtnNext = (ImageButton) findViewById(R.id.btn_previewnext);
        mTvName = (TextView) findViewById(R.id.tv_song_name);
        mSeekBar =  (SeekBar) findViewById(R.id.pbview);
        mBtnPlay = (ImageButton) findViewById(R.id.btnplay); 
        rutun= (ImageButton) findViewById(R.id.rutun);
        mBtnmessage = (ImageButton) findViewById(R.id.btn_message);
        mBtnSet = (ImageButton) findViewById(R.id.btn_set);
        mBtnconnect = (ImageButton) findViewById(R.id.btn_connect);
        mBtnnaoling = (ImageButton) findViewById(R.id.btn_naoling);
        mBtnshare = (ImageButton) findViewById(R.id.btn_share);
         
        rutun.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Playback is stopped and the loop flag cleared before finish(), so the progress
                // thread ends on its next pass.
                stopPlay();
                threarun = false;
                finish();

            }

        });

        mBtnPrev.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                miCurIndex--;
                // The duration of the newly selected entry is read before updateView plays it, so
                // message 2 can show 0:00 next to the new total.
                mstrCurTotalTime = getCurPlayerDuration();
                mMyHandler.sendEmptyMessage(2);
                updateView();
            }
        });

        mBtnNext.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                miCurIndex++;
                mstrCurTotalTime = getCurPlayerDuration();
                mMyHandler.sendEmptyMessage(2);
                updateView();
            }
        });

        mBtnSet.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Each of these actions stops playback first, so the player is idle while
                // MediaStore is queried or written.
                stopPlay();
                setringtone();
            }
        });

        mBtnshare.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                confirmshare();
            }
        });

        mBtnmessage.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                stopPlay();
                setmessage();
            }
        });

        mBtnnaoling.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                stopPlay();
                setnaoling();
            }
        });

        mBtnconnect.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                stopPlay();
                Intent intent = new Intent();
                // The contact picker gets the same URI the ringtone button would use, flagged as a
                // ringtone through id 1; a null result means the file was missing and nothing is
                // started.
                newUri = getringdata(1);
                if (newUri == null) {
                    Toast.makeText(RingPreviewerActivity.this, R.string.tip_set_ring_failed, 1000).show();
                    return;
                }
                intent.setData(newUri);
                intent.setClass(RingPreviewerActivity.this,
                        ChooseContactActivity.class);
                startActivity(intent);
            }
        });

        mBtnPlay.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // One button toggles playback: a playing player is stopped and reset, otherwise
                // the current entry is loaded again from the start.
                if (previewPlayer.isPlaying())
                    stopPlay();
                else
                    play();
            }
        });

        previewPlayer.setOnCompletionListener(new OnCompletionListener() {

            // Used until play() installs its own completion listener: the bar is filled to 100 of
            // 100, the player is reset so it can take a new source, and message 2 resets the
            // elapsed text.
            public void onCompletion(MediaPlayer mp) {
                try {
                    mSeekBar.setMax(100);
                    mSeekBar.setProgress(100);
                    previewPlayer.reset();
                    mMyHandler.sendEmptyMessage(2);
                } catch (Exception e) {

                }
            }
        });
        
        previewPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                try {
                    GenUtil.systemPrintln("onBufferingUpdate: " + String.valueOf(percent));
                    // The buffering percentage, 0 to 100, is written straight into the bar; it is
                    // not scaled to the millisecond maximum that play() sets.
                    mSeekBar.setProgress(percent);
                } catch (Exception e) {

                }
            }
        });

        mTvTime = (TextView) findViewById(R.id.tvtime);
        mTvTime.setText("0:00");
        mTvEnd = (TextView) findViewById(R.id.tvend);
        // The end label is filled once here; later changes arrive through message 2, which copies
        // mstrCurTotalTime into it.
        mstrCurTotalTime = getCurPlayerDuration();
        mTvEnd.setText(mstrCurTotalTime);
      
        mProgressThread = new Thread(new Runnable() {

            // Last position read, in milliseconds; kept only for the current pass of the loop.
            private int iSeconds;

            // Once a second, the position in milliseconds drives the bar, whose maximum play()
            // sets to the duration in milliseconds, and whole seconds go to the UI thread as
            // message 1. For example, 65300 ms becomes 65 seconds through integer division. A
            // stopped player reports 0.
            public void run() {
                while (threarun) {
                    if (previewPlayer.isPlaying()) {
                        iSeconds = previewPlayer.getCurrentPosition();
                    } else {
                        iSeconds = 0;
                    }
                    mSeekBar.setProgress(iSeconds);
                    Message msgObj = new Message();
                    msgObj.what = 1;
                    msgObj.obj = OtherUtil.FormatDuration(iSeconds / 1000);
                    mMyHandler.sendMessage(msgObj);
                    try {
                        // An interrupt from endProgress ends this sleep early; the exception is
                        // printed and the loop checks threarun again at once.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        );

    }

    /**
     * Sends a request to the ad address with a two-second connect timeout and returns true only
     * for HTTP 200, storing the code in state and the result in adurlok. A malformed address
     * leaves url as it was, and network errors are thrown to the caller.
     */
    public boolean vistweb() throws Exception {
       
      try {
          url = new URL(adurl);
      } catch (MalformedURLException e) {
          e.printStackTrace();
      }
      HttpURLConnection con = (HttpURLConnection) url
              .openConnection();
      con.setConnectTimeout(2000);// 设置超时的时间为2s          
      state = con.getResponseCode();
     
      if (state == HttpURLConnection.HTTP_OK) {
          adurlok = true;
     
      } else {
          adurlok = false;
      }
      
      return adurlok;

    }

    /**
     * Offers the current file to any app that accepts ACTION_SEND. It is passed as a file URI with
     * a generic binary type, the subject comes from a string resource, and a second resource
     * titles the chooser.
     */
    private void confirmshare() {
        String strFile = (String) mlist.get(miCurIndex).get("_dir");
        Log.v("lujingmp3", strFile);
        File file = new File(strFile);

        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        it.putExtra(Intent.EXTRA_SUBJECT, mailtitile);
        it.setType("application/octet-stream");
        startActivity(Intent.createChooser(it, mailset));

    }

    /**
     * Only a playing player is stopped and reset. The play icon and message 2 then show an idle
     * state; an idle player is left untouched.
     */
    private void stopPlay() {
        if (previewPlayer.isPlaying()) {
            previewPlayer.stop();
            previewPlayer.reset();
            mBtnPlay.setImageResource(R.drawable.play);
            mMyHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Sets Prev and Next from the index, shows the title and starts playback. For a list of 3,
     * index 0 disables Prev and index 2 disables Next. An empty or null list only hides both
     * buttons and plays nothing.
     */
    private void updateView() {
        if (mlist != null && mlist.size() > 0) {

            if (miCurIndex <= 0) {
                mBtnPrev.setClickable(false);
                mBtnPrev.setImageDrawable(getResources().getDrawable(
                        R.drawable.previewprev_s));

            } else {
                mBtnPrev.setVisibility(View.VISIBLE);
                mBtnPrev.setClickable(true);
                mBtnPrev.setImageResource(R.drawable.xml_btn_previewprev);
            }

            if (miCurIndex < mlist.size() - 1) {
                mBtnNext.setVisibility(View.VISIBLE);
                mBtnNext.setClickable(true);
                mBtnNext.setImageResource(R.drawable.xml_btn_previewnext);
            } else {
                mBtnNext.setClickable(false);
                mBtnNext.setImageDrawable(getResources().getDrawable(
                        R.drawable.previewnext_s));
            }

            String strTitle = (String) mlist.get(miCurIndex).get("_title");
            mTvName.setText(strTitle);
            play();

        } else {
            mBtnPrev.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current entry's length by preparing it synchronously and resetting right after, so
     * the player is idle again for play(). It holds the same activity monitor as the play worker,
     * so the two never drive the player at once. Any failure yields an empty string, which the end
     * label then shows.
     */
    private synchronized String getCurPlayerDuration() {
        String strRing = (String) mlist.get(miCurIndex).get("_dir");
        try {
            stopPlay();
            previewPlayer.setDataSource(strRing);
            previewPlayer.prepare();
            int iDuration = previewPlayer.getDuration();
            previewPlayer.reset();
            return OtherUtil.FormatDuration(iDuration / 1000);

        } catch (IllegalStateException e) {
            previewPlayer.reset();
        } catch (IOException e) {
            GenUtil.systemPrintln(e.getMessage());
            e.printStackTrace();
        }

        return "";

    }

    private void play() {
        mBtnPlay.setImageResource(R.drawable.stop);

        // prepare() blocks, so loading runs off the UI thread. The seek bar and the player are
        // still touched from this worker. Workers and the duration read take the player in turn,
        // so quick Prev / Next taps do not drive it from several threads at once.
        new Thread(new Runnable() {

            public void run() {
                synchronized (RingPreviewerActivity.this) {
                    try {
                        String strLocalFile = (String) mlist.get(miCurIndex).get(
                                "_dir");
                        previewPlayer.setDataSource(strLocalFile);
                        previewPlayer.prepare();
                        previewPlayer.start();
                        previewPlayer
                                .setOnCompletionListener(new OnCompletionListener() {

                                    public void onCompletion(MediaPlayer mp) {
                                        previewPlayer.stop();
                                        previewPlayer.reset();
                                        mBtnPlay.setImageResource(R.drawable.play);
                                    }
                                });

                        int iduration = previewPlayer.getDuration();
                        // A negative duration is treated as zero, so the bar's maximum is never
                        // negative.
                        iduration = (iduration < 0) ? 0 : iduration;
                        mSeekBar.setMax(iduration);
                        // Kept so a later message 2 shows this item's total in the end label.
                        mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
                    
                        if (mProgressThread != null) {
                            mProgressThread.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }).start();
    }

    
    /**
     * The order matters: the player and handler must exist before initView, which attaches
     * listeners to the player and reads a duration, and initView must find the views before
     * updateView uses them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_preview_new);

        Drawable drawable = getResources()
                .getDrawable(R.color.backgroud);
        getWindow().setBackgroundDrawable(drawable);

        // 添加广告
        
        
        Location location = null;

        try {
            LocationManager myLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
           
            // Only the network provider's last fix is used. When it is absent, getLatitude throws,
            // the empty catch swallows it, and the ad request gets a null location.
            location = myLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            double latitude = location.getLatitude(); // 纬度
            double longitude = location.getLongitude(); // 经度

            Log.v("tag", "latitude " + latitude + "  longitude:" + longitude);

        } catch (Exception ex) {

        }
        
        // Create the adView
        AdView adView = new AdView(this, AdSize.BANNER, admob);

        // Lookup your layout and set it to this view
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl2);
        // The banner is added into the layout container rl2 before its request is sent.
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        AdRequest request = new AdRequest();
        request.setLocation(location);
        adView.loadAd(request);
       

        Intent localintent = getIntent();
        // The caller's index defaults to 0, and the list comes from the "cur_list" serializable
        // extra; mlist.size() on the next lines expects that extra to be present.
        miCurIndex = localintent.getIntExtra("cur_index", 0);
        mlist = (ArrayList<HashMap<String, Object>>) localintent
                .getSerializableExtra("cur_list");
        GenUtil.systemPrintln("RingBrowserActivity: mlist.size=" + mlist.size());
        previewPlayer = new MediaPlayer();
        mMyHandler = new MyHandler();
        mstrCurTotalTime = "";
        initView();
        updateView();

    }
    
    /**
     * Returns true only when Wi-Fi is enabled and the connection info reports an IP address whose
     * int value is above zero.
     */
    private boolean isWifiConnected()
    {
        WifiManager wifiManger=(WifiManager) this.getSystemService(WIFI_SERVICE);
        if (wifiManger.isWifiEnabled())
        {
            WifiInfo wifiInfo=wifiManger.getConnectionInfo();
            if (wifiInfo.getIpAddress()>0)
            {
                return true;
            }else{
                return false;
            }
        } else
        {
            return false;
        }
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing threarun ends the progress loop, which is waited for. The player is then
        // stopped, reset and released before the default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mbPause = false;
            threarun = false;
            endProgress();
            previewPlayer.stop();
            previewPlayer.reset();
            previewPlayer.release();
            // Clearing the field lets onDestroy skip a second release of the same player.
            previewPlayer = null;

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // Closed without Back, as by a rotation or the system, the loop and the player end here.
        threarun = false;
        endProgress();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        super.onDestroy();
    }

    // Wakes the progress loop from its sleep and waits until it has ended.
    private void endProgress() {
        mProgressThread.interrupt();
        try {
            mProgressThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * getringdata(1) registers or reuses the file's MediaStore row with the ringtone flag. The
     * default phone ringtone is then pointed at that URI; a missing file shows the failure toast
     * and changes nothing.
     */
    private void setringtone() {
        newUri = getringdata(1);
        if (newUri == null) {
            Toast.makeText(this, R.string.tip_set_ring_failed, 1000).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(this, R.string.tip_set_ring_success, 1000).show();

    }

    /**
     * Same sequence as setringtone, but with id 2 and the notification sound type.
     */
    private void setmessage() {
        newUri = getringdata(2);
        if (newUri == null) {
            Toast.makeText(this, R.string.tip_set_notification_failed, 1000).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(this, R.string.tip_set_notification_success, 1000)
                .show();
        return;

    }

    /**
     * Same sequence as setringtone, but with id 3 and the alarm sound type.
     */
    private void setnaoling() {
        newUri = getringdata(3);
        if (newUri == null) {
            Toast.makeText(this, R.string.tip_set_alarm_failed, 1000).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(this, R.string.tip_set_alarm_success, 1000).show();

        return;
    }

    /**
     * Created in onCreate on the UI thread, so its messages run there and the progress thread can
     * hand view updates to it: 1 shows elapsed time, 2 resets it and shows the stored total, 3
     * loads or hides the web view.
     */
    class MyHandler extends Handler {
       

        @Override
        public void handleMessage(Message msg) {
            // The null checks on mTvTime keep messages that arrive before initView has found the
            // views from touching them.
            switch (msg.what) {
                case 1:
                    if (mTvTime != null) {
                        mTvTime.setText((String) msg.obj);
                      
                    }
                    break;

                case 2:
                    if (mTvTime != null) {
                        mTvTime.setText("0:00");
                        mTvEnd.setText(mstrCurTotalTime);
                       
                    }
                    
                    break;
                case 3:

                    // For message 3, obj must be a Boolean: true loads the ad address into the web
                    // view, false hides it.
                    if ((Boolean) msg.obj) {
                        mWebView.loadUrl(adurl);// 加载广告图
                     
                    } else {
                        mWebView.setVisibility(View.GONE);
                      
                    }

                    break;

            }

            super.handleMessage(msg);
        }
    }

    /**
     * Returns a MediaStore content URI for the current file. An existing row is reused if one
     * matches its path; otherwise a new row is inserted, flagged by id (1 ringtone, 2
     * notification, 3 alarm). If the path is not an existing regular file, null is returned.
     */
    private Uri getringdata(int id) {
        /* 往资料库赛资料 */
        String strFile = (String) mlist.get(miCurIndex).get("_dir");
        Log.v("strFile", strFile);
        File file = new File(strFile);

        ContentValues v = new ContentValues();
        newUri = null;

        // Files that are missing or are directories skip all MediaStore work, and null is
        // returned.
        if (file.isFile() && file.exists()) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Rows are matched by exact stored path, ordered by _id, so the first row is the
            // lowest id for that path.
            Cursor cursor = getContentResolver().query(uri, null, "_data=?",
                    new String[] {
                        strFile
                    }, "_id");
         
            Log.v("strFileg", "" + cursor.getCount());
            // If a row with this path already exists, it is flagged for the type the id asks for.
            // The other flags are left as they are.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {

                // The ternary chooses the flag column: 2 gives is_notification, 3 gives is_alarm,
                // and any other id gives is_ringtone. The update touches every row with this path.
                v.put(id == 2 ? "is_notification" : id == 3 ? "is_alarm" : "is_ringtone", true);
                String id2 = cursor.getString(0);
                getContentResolver().update(uri, v, "_data=?", new String[] {
                    strFile
                });
                Log.v("zhunzai", "" + cursor.getCount());
                // The value in the query's first column is parsed as a long and appended to the
                // external audio URI to form the returned URI.
                newUri = ContentUris.withAppendedId(uri, Long.valueOf(id2));
            } else if (!cursor.moveToFirst() || cursor.getCount() <= 0) {
                v.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                Log.v("strFile1", file.getAbsolutePath());
                // The title is the file name up to its last dot, so "bell.mp3" is stored as
                // "bell".
                v.put(MediaStore.MediaColumns.TITLE, file.getName().substring(
                        0,
                        file.getName().lastIndexOf(".")));
                Log.v("strFile2", file.getName());
                v.put(MediaStore.MediaColumns.SIZE, file.length());

                Log.v("strFile3", file.length() + "");
                v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // A new row gets exactly one of the three sound flags set, and IS_MUSIC is cleared
                // for each id.
                if (id == 1) {
                    Log.v("1", "1");
                    v.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    v.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    v.put(MediaStore.Audio.Media.IS_ALARM, false);
                    v.put(MediaStore.Audio.Media.IS_MUSIC, false);
                }
                if (id == 2) {
                    v.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    v.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    v.put(MediaStore.Audio.Media.IS_ALARM, false);
                    v.put(MediaStore.Audio.Media.IS_MUSIC, false);
                }
                if (id == 3) {
                    v.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    v.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    v.put(MediaStore.Audio.Media.IS_ALARM, true);
                    v.put(MediaStore.Audio.Media.IS_MUSIC, false);
                }

                // Chooses the internal or external audio table from the file's path, so the insert
                // lands in the table that matches where the file lives.
                Uri contentUri = MediaStore.Audio.Media
                        .getContentUriForPath(file.getAbsolutePath());
                
                newUri = this.getContentResolver().insert(contentUri, v);
                Log.v("newUri", newUri + "");
            }
            // The cursor is closed on both branches, after the returned URI has been built.
            cursor.close();
        }
      

        return newUri;
    }

}
