/*
 * Checks the dialog, video and settings calls that BaseActivity serves for native code.
 * ShadowBaseActivity and ShadowGameVideoView record what goes back. Dialogs are opened by
 * reflection and read through ShadowAlertDialog, and each click must leave one recorded callback
 * carrying the box's title. The video test counts end notices through a touch, a second touch, an
 * error and a completion.
 */
package com.vallero.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class NativeCallsTest {
	/** Calls a private static method of BaseActivity with string arguments, as JNI does. */
	private static AlertDialog openBox(String name, String... args) throws Exception {
		// Every parameter is String, so the types array is args.length copies of String.class; a
		// name with any other signature gives NoSuchMethodException.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method open = BaseActivity.class.getDeclaredMethod(name, types);
		open.setAccessible(true);
		// The null receiver fits a static method; the cast to Object[] passes args as the argument
		// list rather than as one argument.
		open.invoke(null, (Object[]) args);
		// Idling first means a box shown from a task posted to the main looper is already the
		// latest dialog.
		MainActivityTest.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Before
	public void clearNativeRecords() {
		// Both records are static and outlive each test, so they are emptied here; the shadow's
		// settings map is not cleared.
		ShadowBaseActivity.callbacks.clear();
		ShadowGameVideoView.endNotices = 0;
	}

	@Test
	public void oneButtonBoxCallsBackWithTitle() throws Exception {
		MainActivityTest.launch();
		// Arguments go message, title, button label, as the asserts show; the callback receives
		// the title, not the label.
		AlertDialog box = openBox("openMessageBoxWithCallback", "Game saved.", "Save", "OK");
		assertEquals("Save", shadowOf(box).getTitle());
		assertEquals("Game saved.", shadowOf(box).getMessage());
		assertFalse(shadowOf(box).isCancelable());
		Button button = box.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("OK", button.getText().toString());
		button.performClick();
		MainActivityTest.idle();
		assertEquals(List.of("callMessageBoxCallback(Save)"), ShadowBaseActivity.callbacks);
	}

	@Test
	public void twoButtonBoxCallsBackPerButton() throws Exception {
		MainActivityTest.launch();
		// Each pass opens a fresh box and clicks one button, so the record ends with the first
		// callback, then the second, each given the title Quit.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			AlertDialog box = openBox("openTwoButtonMessageBoxWithCallback", "Quit?", "Quit", "Yes", "No");
			assertFalse(shadowOf(box).isCancelable());
			Button button = box.getButton(which);
			assertEquals(which == DialogInterface.BUTTON_POSITIVE ? "Yes" : "No", button.getText().toString());
			button.performClick();
			MainActivityTest.idle();
		}
		assertEquals(List.of("callTwoButtonMessageBoxFirstCallback(Quit)", "callTwoButtonMessageBoxSecondCallback(Quit)"), ShadowBaseActivity.callbacks);
	}

	@Test
	public void videoPlaysAndSendsEndNotice() throws Exception {
		BaseActivity activity = MainActivityTest.launch();
		// getPendingVideoView is private; it is expected to return the activity's own videoView
		// field.
		Method pending = BaseActivity.class.getDeclaredMethod("getPendingVideoView");
		pending.setAccessible(true);
		VideoView view = (VideoView) pending.invoke(activity);
		assertSame(activity.videoView, view);
		ShadowVideoView video = shadowOf(view);

		// A bare name is expected to become an android.resource URI for raw/intro in the app
		// package, with the GL view hidden while the video plays.
		activity.playVideoView(view, "intro");
		MainActivityTest.idle();
		assertEquals("android.resource://com.vallero.base/raw/intro", video.getVideoURIString());
		assertEquals(View.INVISIBLE, Cocos2dxGLSurfaceView.getInstance().getVisibility());
		assertTrue(view.isPlaying());
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		// A touch is expected to stop playback and send one end notice; the repeat touch leaves
		// the count at 1, so a stopped video sends no second notice.
		view.dispatchTouchEvent(touch);
		assertFalse(view.isPlaying());
		assertEquals(1, ShadowGameVideoView.endNotices);
		view.dispatchTouchEvent(touch);
		assertEquals(1, ShadowGameVideoView.endNotices);

		// A path starting with / is expected to be used as the URI unchanged.
		activity.playVideoView(view, "/sdcard/intro.mp4");
		MainActivityTest.idle();
		assertEquals("/sdcard/intro.mp4", video.getVideoURIString());
		// onError returning false leaves the error unhandled; the completion call that follows is
		// what raises the count to 2.
		assertFalse(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(2, ShadowGameVideoView.endNotices);
	}

	@Test
	public void settingsReachNativeSide() {
		// No launch is needed, because the shadow keeps these values in a static map and its
		// save() does nothing.
		BaseActivity.setInt("stage", 3);
		BaseActivity.setBool("sound", false);
		BaseActivity.setString("name", "kim");
		BaseActivity.save();
		assertEquals(3, BaseActivity.getInt("stage", 0));
		assertFalse(BaseActivity.getBool("sound", true));
		assertEquals("kim", BaseActivity.getString("name", ""));
		// An unknown key returns the given default, 7.
		assertEquals(7, BaseActivity.getInt("missing", 7));
	}
}
