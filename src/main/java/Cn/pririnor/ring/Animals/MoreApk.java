/*
 * Shows the page named by the webapkurl resource in a WebView under an ad banner, with a progress
 * dialog while pages load. Back steps through the page history and, once none is left, opens a
 * dialog offering store actions, quitting or cancel. The options menu reloads the page.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MoreApk extends Activity {
	private WebView wv_Page;
  private String strURL = "";
  private String admob = "YOUR_ADMOB_PUBLISHER_ID";
  private ProgressDialog webloaddlg;
  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_web_view);
        // Any failure while reading the last network location is swallowed; location then stays
        // null unless a fix was read, and that value goes to the ad request.
        Location location=null;
        try {
        	LocationManager locationman = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        	location = locationman.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	double latitude = location.getLatitude();
        	double longitude = location.getLongitude();
        	Log.v("tag", "latitude "+latitude +"  longitude:"  +longitude);
        } catch (Exception e) {
		}    
        AdView adView = new AdView(this, AdSize.BANNER, admob);
        RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.rl2);
        rl2.addView(adView);
        AdRequest mobadRequest = new AdRequest();
        mobadRequest.setLocation(location);
        adView.loadAd(mobadRequest);
        strURL = this.getResources().getString(R.string.webapkurl);
        if(strURL.toLowerCase().indexOf("http:") < 0) {
        	strURL = "http://" + strURL;
        }
        wv_Page = (WebView)findViewById(R.id.wv_page);
        wv_Page.getSettings().setJavaScriptEnabled(true);
        wv_Page.clearCache(true);
    
        wv_Page.setBackgroundColor(getResources().getColor(R.color.backgroud)); 
        webloaddlg = new ProgressDialog(MoreApk.this);
        webloaddlg.setMessage("Apps loading...");
        // The dialog is shown before the first load and again by onPageStarted for each page, and
        // dismissed in onPageFinished.
        webloaddlg.show();
        wv_Page.loadUrl(strURL);
        wv_Page.setWebViewClient(new WebViewClient(){
          
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Links outside the configured host open in an external viewer
        		String host = MoreApk.this.getResources().getString(R.string.host);
        		// Returning true in both branches means the WebView never loads on its own; links
        		// under the host are loaded explicitly below.
        		if(!url.startsWith(host)){ 
                Uri uri = Uri.parse(url);
        			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        			MoreApk.this.startActivity(intent);      			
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
        		webloaddlg.dismiss();
        		super.onPageFinished(view,url);
        	}
        });
    }	

	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is always consumed: it steps back in history if possible, otherwise stops loading
    	// and opens the choice dialog instead of leaving.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)){
    		if (wv_Page.canGoBack()) {
    			wv_Page.goBack();
    		} else {
    			wv_Page.stopLoading();
    			showDilog(this);
    		}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
    public void quitSystem() {    	
    	// Confirming finishes the activity; cancel only dismisses the dialog.
    	new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.txt_quit_title))
        .setMessage(getResources().getString(R.string.txt_quit_body))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MoreApk.this.finish();
            }
        })
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked cancel */
            }
        })
        .show();
    }

	public void showDilog(Context context) {
		final String[] items = {
				context.getResources().getString(R.string.btn_pingjia),
				context.getResources().getString(R.string.btn_gengduo),
				context.getResources().getString(R.string.txt_quit_body),
				context.getResources().getString(R.string.btn_cancel)
		};
		// The which index follows the order of items: 0 opens this package's store page and 1
		// searches the store for the btn_store publisher, both then finishing; 2 finishes; 3 does
		// nothing.
		new AlertDialog.Builder(context)
				.setTitle(R.string.txt_quit_title)
				.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
					startActivity(intent);
					MoreApk.this.finish();
					break; 
				case 1:
					String strPub = getString(R.string.btn_store);
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+strPub));
					startActivity(intent1);
					MoreApk.this.finish();
					break; 					
				case 2:
					MoreApk.this.finish();
					break; 
				case 3:
					break; 
				}
			} 
		}) 
		.show(); 
	}  
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) { 
		// The home item is hidden each time the menu is about to show.
		menu.findItem(R.id.home).setVisible(false); 
		return super.onPrepareOptionsMenu(menu); 
	} 

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.apk_menu, menu); 
		return super.onCreateOptionsMenu(menu);
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		super.onOptionsItemSelected(item); 
		// Every item reports as handled, since the method returns true whatever the id.
		switch (item.getItemId()) { 
		case R.id.refresh: 
			wv_Page.reload();
			break; 
		case R.id.home: 
			wv_Page.loadUrl(getResources().getString(R.string.webapkurl));
			break; 
		} 
		return true; 
	} 
}
