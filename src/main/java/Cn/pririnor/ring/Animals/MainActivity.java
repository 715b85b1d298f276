/*
 * Builds the tabbed main screen: onCreate sets the main layout and then adds three tabs in a fixed
 * order through addTab. Each tab hosts a whole activity, started from an explicit intent, with a
 * tag, a string title and a drawable icon.
 */
package Cn.pririnor.ring.Animals;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The main screen that the splash opens: my rings, the online library and more apps as tabs.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		addTab("myring", R.string.title_myring, R.drawable.myring, RingdroidActivity.class);
		addTab("mylib", R.string.title_mylib, R.drawable.mylib, MyLibrary.class);
		addTab("moreapp", R.string.title_moreapp, R.drawable.moreapk, MoreApk.class);
	}

	/**
	 * Resolves the title and icon ids here, so callers pass only resource ids. The tag names the
	 * tab within the host.
	 */
	private void addTab(String tag, int title, int icon, Class<?> activity) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag)
				.setIndicator(getString(title), getResources().getDrawable(icon))
				.setContent(new Intent(this, activity)));
	}
}
