/*
 * Robolectric tests that start the manifest's launcher activity and check what BaseActivity is
 * expected to do. It should keep the screen on, show the GL and video views, and exit with status
 * 0 on a listed cheat package, on a root file or on a second back press within 2000 ms. It should
 * also serve static helpers for URLs, vibration, toasts and device info. Exits are caught by
 * exitStatus, which swaps in a SecurityManager for one call. Tests idle the main looper before
 * checking what the helpers showed or started.
 */
package com.vallero.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.File;
import java.security.Permission;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Starts the launcher activity that the manifest names, as the launcher does. */
	static BaseActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package filter limits resolution to this app, so resolveActivity finds the
		// MAIN/LAUNCHER activity in its own manifest; if there is none, info is null and the next
		// line throws.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible; the cast fails if
		// the launcher does not extend BaseActivity.
		return (BaseActivity) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so MainActivityTest::launch and
	 * onBackPressed both fit it.
	 */
	interface Call {
		void run() throws Exception;
	}

	/** Runs call with System.exit trapped; returns the status that was asked, or null. */
	static Integer exitStatus(Call call) throws Exception {
		// A one-element array lets the anonymous SecurityManager write the status that the
		// enclosing method returns.
		Integer[] status = { null };
		System.setSecurityManager(new SecurityManager() {
			// Allows every permission, so the only thing this manager blocks is exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int asked) {
				status[0] = asked;
				// Throwing stops the exit and unwinds call.run(); the message carries the asked
				// status, for example "exit 0".
				throw new SecurityException("exit " + asked);
			}
		});
		try {
			call.run();
		} catch (RuntimeException e) {
			// A RuntimeException with no recorded exit is a real failure and is rethrown; once an
			// exit was asked, it is taken as that exit's unwinding and swallowed.
			if (status[0] == null) {
				throw e;
			}
		} finally {
			// Removed in every case, so later tests run without the trap.
			System.setSecurityManager(null);
		}
		// Null means the call finished without asking to exit.
		return status[0];
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchKeepsScreenOnAndShowsViews() throws Exception {
		BaseActivity activity = launch();
		assertSame(activity, BaseActivity.getInstance());
		// FLAG_KEEP_SCREEN_ON is one bit of the window flags; masking with it isolates that bit.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
		assertTrue(activity.videoView.isShown());
	}

	@Test
	public void cheatPackageExits() throws Exception {
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.cih.gamecih2";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
		// With this package installed, launch is expected to ask for exit status 0 and finish;
		// getInstance is used because launch threw and returned no activity.
		assertEquals(Integer.valueOf(0), exitStatus(MainActivityTest::launch));
		assertTrue(BaseActivity.getInstance().isFinishing());
	}

	@Test
	public void rootFileExits() throws Exception {
		// Parents are made first because createNewFile fails without them; the file is deleted in
		// finally so no later test starts with it.
		File su = new File(BaseActivity.ROOT_PATH + BaseActivity.ROOTING_PATH_2);
		su.getParentFile().mkdirs();
		su.createNewFile();
		try {
			assertEquals(Integer.valueOf(0), exitStatus(MainActivityTest::launch));
			assertTrue(BaseActivity.getInstance().isFinishing());
		} finally {
			su.delete();
		}
	}

	@Test
	public void backTwiceWithin2000msExits() throws Exception {
		BaseActivity activity = launch();
		String message = activity.getString(R.string.exit_message);
		// First press: no exit, only the exit_message toast.
		assertNull(exitStatus(activity::onBackPressed));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// 2300 ms is past the 2000 ms window, so the next press counts as a first press again: a
		// second toast and still no exit.
		Thread.sleep(2300);
		assertNull(exitStatus(activity::onBackPressed));
		assertEquals(2, ShadowToast.shownToastCount());
		// This third press follows the second at once, inside 2000 ms, so exit status 0 is
		// expected.
		assertEquals(Integer.valueOf(0), exitStatus(activity::onBackPressed));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openUrlStartsViewIntent() throws Exception {
		BaseActivity activity = launch();
		// openUrl is static and takes only the URL; idling lets anything it queued on the main
		// looper run before the started intent is read.
		BaseActivity.openUrl("http://localhost/game");
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://localhost/game", started.getDataString());
	}

	@Test
	public void vibrateRunsVibrator() throws Exception {
		BaseActivity activity = launch();
		BaseActivity.vibrate(300);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void makeToastShowsOnlyAMessage() throws Exception {
		launch();
		// Null and empty messages are expected to show nothing; the count is read after idling so
		// queued toasts would have been counted.
		BaseActivity.makeToast(null);
		BaseActivity.makeToast("");
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		BaseActivity.makeToast("saved");
		idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// A shown message is expected to use LENGTH_LONG.
		assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void deviceInfoComesFromLocaleAndTelephony() throws Exception {
		BaseActivity activity = launch();
		// The locale is set after launch, so expecting KR and ko shows that getCountry and
		// getLanguage read the default locale at call time.
		Locale.setDefault(Locale.KOREA);
		assertEquals("KR", BaseActivity.getCountry());
		assertEquals("ko", BaseActivity.getLanguage());
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow TelephonyManager supplies the values that the two getters are expected to
		// return unchanged.
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setLine1Number("01012345678");
		assertEquals("356938035643809", BaseActivity.getDeviceId_2());
		assertEquals("01012345678", BaseActivity.getPhoneNumber());
	}
}
