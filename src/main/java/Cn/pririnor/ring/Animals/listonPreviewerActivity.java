/*
 * Plays one audio file whose path arrives as the intent extra "oneringfile", showing its name,
 * elapsed and total time and a seek bar, and shows a banner ad. onCreate builds the MediaPlayer
 * and handler. initView then wires the buttons and listeners, measures the duration by preparing
 * and resetting the player, and creates the progress thread without starting it. updateView shows
 * the file name and calls play, which prepares and starts the player on a background thread and
 * then starts the progress thread. That thread reads the position every second and posts the
 * formatted time to MyHandler, and threarun, shared across threads, ends the loop.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zzbook.util.GenUtil;
import com.zzbook.util.OtherUtil;

import java.io.IOException;

// 铃声播放器
public class listonPreviewerActivity extends Activity {

	/**
	 * Data source for every prepare; its last path segment becomes the shown title.
	 */
	private String oneringfile ; //file path
	/**
	 * One player is reused, and each play or duration check ends in reset so setDataSource can be
	 * called again; it is set to null after Back.
	 */
	private MediaPlayer previewPlayer;
	private ImageButton mBtnPlay;
	private ImageButton rutun;
	private MyHandler mMyHandler;		// 进度条handler
	private String mailtitile;
	private String mailset;
	/**
	 * Set true after start, and false on stop or completion.
	 */
	boolean isRequiredPlaying = false; // 是否请求播放
	private SeekBar mSeekBar;
	private WebView mWebView;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvEnd;
	private String mstrCurTotalTime;
    /**
     * Only cleared here, on Back; while false, buffering updates move the seek bar.
     */
    private boolean mbPause = false; // 是否公暂停
	private String adurl;
	 /**
	  * Volatile because the main thread writes it while the progress loop reads it.
	  */
	 private volatile boolean threarun=true;
	  /**
	   * Created in initView, started by play, and interrupted and joined by endProgress.
	   */
	  private Thread mProgressThread=null;	  
	 private String admob ="YOUR_ADMOB_PUBLISHER_ID" ;
	
	private void initView() {

		mailtitile =getResources().getString(R.string.rb_menu_mailtitile);
		mailset = getResources().getString(R.string.rb_menu_mail);        
		mTvName = (TextView) findViewById(R.id.tv_song_name);
		mSeekBar = (SeekBar) findViewById(R.id.pbview);
		mBtnPlay = (ImageButton) findViewById(R.id.btnplay);
		rutun = (ImageButton) findViewById(R.id.rutun);
		// Stops playback and ends the progress loop before finishing.
		rutun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				threarun=false;
				listonPreviewerActivity.this.finish();
			}
		});
		mBtnPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggle: a stopped player was reset, so play can set the data source again from
				// idle.
				if(previewPlayer.isPlaying()){
					stopPlay();
				}else{
					play();
				}				
			}
			
		});
		
		// Fills the bar and posts message 2 so the elapsed label returns to 0:00; play sets its
		// own completion listener after starting, which replaces this one.
		previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				try {
					mSeekBar.setMax(100);
					mSeekBar.setProgress(100);
					previewPlayer.reset();
					mMyHandler.sendEmptyMessage(2);
				} catch (Exception e) {					
				}
			}
		});
		
		previewPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				try {
					GenUtil.systemPrintln("onBufferingUpdate: " + String.valueOf(percent));
                    // Buffered percent is written directly as progress unless paused.
                    if (! mbPause)
                    {
                        mSeekBar.setProgress(percent);
                    }
				} catch (Exception e) {
				}
			}
		});		
		
		mTvTime = (TextView) findViewById(R.id.tvtime);
		mTvTime.setText("0:00");
        mTvEnd = (TextView) findViewById(R.id.tvend);
        // Runs before play, preparing the file only to read its length and then resetting.
        mstrCurTotalTime = getCurPlayerDuration();
        mTvEnd.setText(mstrCurTotalTime);

	    
	    mProgressThread =new Thread(new Runnable(){  
	  	  	   @Override  
	  	  	   public void run() {  
	  	   
	  	  	        // Clearing threarun ends the loop after the current one-second sleep, which
	  	  	        // endProgress cuts short.
	  	  	        while(threarun){
	  	  	            
	  	  	        	// Position is in milliseconds, the same unit play gives the bar's max; for
	  	  	        	// example 65000 ms is formatted from 65 seconds.
	  	  	        	int iSeconds = previewPlayer.getCurrentPosition();  	        	
	  	  	        	mSeekBar.setProgress(iSeconds);
	  	  	        	Log.v("123",""+iSeconds);  	        	
	  	  	        	
	  	  	        	// The label text is posted to MyHandler, which was created on the main
	  	  	        	// thread and so updates the TextView there.
	  	  	        	Message message = new Message();
	                    message.what = 1;// 时间变化通知 
	                    message.obj = OtherUtil.FormatDuration(iSeconds/1000);
	                  
	                    mMyHandler.sendMessage(message);
	                    try {
	  	  	                // An interrupt from endProgress ends this sleep early; the exception
	  	  	                // is caught and the loop then checks threarun.
	  	  	                Thread.sleep(1000);
	  	  	            } catch (Exception e) {
	  	  	                e.printStackTrace(); 
	  	  	            }
	  	  	        }         
	  	  	   }  
	  });  
       }
	
	/**
	 * Acts only while playing; reset returns the player to idle and the button shows the play icon
	 * again.
	 */
	private void stopPlay(){
		if(previewPlayer.isPlaying()){
			isRequiredPlaying = false;
			previewPlayer.stop();
			previewPlayer.reset();
			mBtnPlay.setImageResource(R.drawable.play);
		}
	}
	private void updateView() {		
		// For example "/sdcard/my_tone.mp3" becomes "mytone.mp3"; with no '/', lastIndexOf gives
		// -1 and the whole path is used.
		String strTitle = oneringfile.substring(oneringfile.lastIndexOf('/') + 1).replaceAll("_", "");
			mTvName.setText(strTitle);
			play();
	}
	
	/**
	 * Returns "" when the file cannot be read; after an illegal state the player is reset first.
	 */
	private String getCurPlayerDuration() {
        try {
        	stopPlay();
        	previewPlayer.setDataSource(oneringfile);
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
	
	/**
	 * The icon changes at once on the main thread, while the blocking prepare runs on a new
	 * thread.
	 */
	private void play() {
		mBtnPlay.setImageResource(R.drawable.stop);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {											
					 previewPlayer.setDataSource(oneringfile);
				     previewPlayer.prepare();
				     previewPlayer.start();
				     //播放结束之后的操作
				     previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						previewPlayer.stop();
						previewPlayer.reset();
						mBtnPlay.setImageResource(R.drawable.play);
						isRequiredPlaying = false;	
					}
				});
						isRequiredPlaying = true;
					// 总时长
					int iduration = previewPlayer.getDuration();					
					// getDuration returns -1 when the length is unknown, so it is clamped to 0.
					if (iduration < 0) {
						iduration = 0;
					}
					mSeekBar.setMax(iduration);						
					// For example 185000 ms is formatted from 185 seconds and kept for message 2.
					mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);	
					
					if(mProgressThread !=null)
			    	  	{
			    			mProgressThread.start(); 
			    	  	}
					
				} catch (Exception e) {
					// A failed setDataSource, prepare or start is only printed, and the button
					// keeps the stop icon.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listoning_preview);
		Resources res =getResources();
	    Drawable drawable = res.getDrawable(R.color.backgroud);
	    getWindow().setBackgroundDrawable(drawable);  
	    // Must be set before initView, which measures the duration from this path.
	    oneringfile = getIntent().getStringExtra("oneringfile");	    
	    // Player and handler must exist before initView attaches listeners and the thread that
	    // posts to the handler.
	    previewPlayer = new MediaPlayer();
	    mMyHandler = new MyHandler();
	    mstrCurTotalTime = "";
		initView();
		updateView();				
		Location location=null;
		try{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			String provider = LocationManager.NETWORK_PROVIDER;
			// getLastKnownLocation gives null when there is no fix, so getLatitude throws, the
			// catch swallows it, and the ad request gets a null location.
			location = locationManager.getLastKnownLocation(provider);
			double lat = location.getLatitude();
			double lon = location.getLongitude();   			
			Log.v("tag", "latitude "+lat +"  longitude:"+ lon);
			
		}catch(Exception e){}
		
		//admob广告
				AdView adview =new AdView(this, AdSize.BANNER ,admob);			
				// The banner is added to the rl2 container and then loaded.
				RelativeLayout rl2=(RelativeLayout)findViewById(R.id.rl2);			
				rl2.addView(adview);	
				AdRequest adRequest = new AdRequest();
				adRequest.setLocation(location);
				adview.loadAd(adRequest);
				
				
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
     if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	 mbPause = false; // 是否公暂停
    	 threarun=false;
    	// Clearing threarun stops the progress loop, which is waited for; the player is then
    	// stopped, reset, released and dropped.
    	endProgress();
    	previewPlayer.stop();
    	previewPlayer.reset();  
    	previewPlayer.release();
        previewPlayer=null;  	         
     }  
     	// The key still goes to the superclass, which finishes the activity for Back, so onDestroy
     	// follows.
     	return super.onKeyDown(keyCode, event);
	} 

	@Override
	protected void onDestroy() {
		// Closed without Back, as by a rotation or the system, the loop and the player end here.
		threarun=false;
		endProgress();
		// After Back the player is already released and null, so this is skipped; join on the
		// ended thread returns at once.
		if(previewPlayer!=null){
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
	 * Created on the main thread in onCreate, so messages run there: 1 sets the elapsed time, 2
	 * resets the labels after completion, and 3 drives the web view.
	 */
	class MyHandler extends Handler {  
		       @Override  
		       public void handleMessage(Message msg) { 
		           switch (msg.what){
		           case 1: // 播放进度发生改变了 
		        	   if(mTvTime!=null){
		        		   mTvTime.setText((String)msg.obj);
		        	   }	        	   
		        	   break;
		           case 2:// 播放完毕
		        	   if (mTvTime != null) {
                           mTvTime.setText("0:00");
                           mTvEnd.setText(mstrCurTotalTime);
		        	   }
		        	   break;		        	   
		           case 3:
		        	   // obj must be a Boolean: true loads adurl, and false hides the view.
		        	   Boolean bLoadAd =(Boolean)msg.obj;
		        	   if(bLoadAd){
		        		   mWebView.loadUrl(adurl);
		        	   }else{
		        		   mWebView.setVisibility(View.GONE);
		        	   }
		        	   break;

		           }		          
		           super.handleMessage(msg);  
		       }  
	   }
}
