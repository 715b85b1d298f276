/*
 * Shows a splash screen with a custom title for three seconds, then starts the activity for the
 * package's ACTION_MAIN action and closes itself.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class FirstActivity extends Activity {
	private static final int First_TIME = 3000;
	private final Handler mHandler = new Handler();
	private void startFirstActivity() {
    	setProgressBarVisibility(false);
    	String str = String.valueOf(this.getPackageName());
    	// The action is built from the package name, so package a.b requests
    	// a.b.action.ACTION_MAIN.
    	Intent intent = new Intent(str+".action.ACTION_MAIN");
    	startActivity(intent);
    	finish();
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.first);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        setProgressBarVisibility(true);
        
        mHandler.postDelayed(new Runnable() {

		        @Override

		        public void run() {
		        	startFirstActivity();
		        }

		    }, First_TIME);
    }
	@Override
    protected void onDestroy() {
        // Back during the splash closes it; the pending start goes with it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
