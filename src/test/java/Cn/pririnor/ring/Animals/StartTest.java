/*
 * Robolectric test of app start-up. The splash screen shows an image under a custom title bar
 * carrying the app name. After three seconds it starts the app's main action and finishes. That
 * action resolves to MainActivity, whose tab host must carry three tabs, each with a title and an
 * activity.
 */
package Cn.pririnor.ring.Animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheMainScreenWithItsThreeTabs() {
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertTrue(splash.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ImageView);
		// title_container is a framework id, looked up by name because the test cannot reference
		// it directly.
		int titleId = splash.getResources().getIdentifier("title_container", "id", "android");
		ViewGroup title = (ViewGroup) splash.getWindow().findViewById(titleId);
		assertEquals(splash.getString(R.string.app_name), ((TextView) title.getChildAt(0)).getText());

		// Nothing has started at 2.9 seconds, and something has by 3.0, which pins the splash
		// delay inside that last 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("Cn.pririnor.ring.Animals.action.ACTION_MAIN", next.getAction());
		assertTrue(splash.isFinishing());

		// The intent names only an action, so the package manager must map it to MainActivity
		// through the manifest.
		ResolveInfo info = splash.getPackageManager().resolveActivity(next, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		// The main screen is built from the very intent the splash sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		assertTab(tabs, "myring", R.string.title_myring, RingdroidActivity.class);
		assertTab(tabs, "mylib", R.string.title_mylib, MyLibrary.class);
		assertTab(tabs, "moreapp", R.string.title_moreapp, MoreApk.class);
	}

	/**
	 * Checks one tab by its tag: the indicator label must equal the given title string, and the
	 * tab's content intent must target the given activity class.
	 */
	private void assertTab(TabHost tabs, String tag, int title, Class<?> activity) {
		TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
		assertEquals(tabs.getContext().getString(title), shadowOf(spec).getIndicatorLabel());
		assertEquals(activity.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
	}
}
