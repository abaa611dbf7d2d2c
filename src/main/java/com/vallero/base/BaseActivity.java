/*
 * Base game activity. On creation it stores itself and a Handler in static fields, runs root and
 * installed-package checks that end the process on a hit, and keeps the screen on. The static
 * helpers post UI work (toasts, URL intents, dialogs, video playback) through that shared handler,
 * so onCreate must run before any of them is called. Dialog button presses are queued back onto
 * the GL surface's thread before the native callbacks fire. The back key requires a second press
 * within two seconds, tracked by exitFlag and a one-shot timer.
 */
package com.vallero.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.carlospinan.utils.UtilActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class BaseActivity extends UtilActivity {
	/**
	 * Concatenating with "" turns the external storage File into its path string.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";

	public static BaseActivity activity;
	protected static Handler handler;

	protected VideoView videoView = null;
	protected volatile boolean exitFlag = false;

	/**
	 * Each entry is ROOT_PATH followed by a system path, so the file check looks beneath the
	 * external storage directory; with storage at /sdcard, the first entry is
	 * /sdcard/system/bin/su.
	 */
	public String RootFilesPath[] = { ROOT_PATH + ROOTING_PATH_1, ROOT_PATH + ROOTING_PATH_2, ROOT_PATH + ROOTING_PATH_3 };
	/**
	 * checkCheat matches these as substrings, so any installed package whose name contains an
	 * entry also matches.
	 */
	public String CheatPackageList[] = { "com.cih.game_cih", "com.cih.gamecih2", "cn.maocai.gamekiller", "idv.aqua.bulldog" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every static helper reads these fields. The Handler is bound to the thread running
		// onCreate, the main thread, so its posted runnables run on the UI thread.
		activity = this;
		handler = new Handler();

		// Either check may call exitProgram, ending the process before the screen flag below is
		// set.
		checkRooting();
		checkCheat();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finishWithConfirm();
	}

	/**
	 * The first press shows the toast and arms exitFlag, and a second press exits. Pressing at 0
	 * ms and again at 1500 ms exits; pressing again at 2500 ms only shows the toast again, because
	 * the timer has cleared the flag at 2000 ms.
	 */
	static void finishWithConfirm() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.exitFlag) {
					exitProgram();
				} else {
					Toast.makeText(activity, R.string.exit_message, Toast.LENGTH_SHORT).show();
					activity.exitFlag = true;

					// 2 초후 종료 타이머 제거
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// This runs on the Timer's own thread, not the UI thread; exitFlag is
							// volatile so the UI thread sees the reset.
							activity.exitFlag = false;
							// Cancelling after the single run stops the timer's background thread.
							timer.cancel();
						}
					}, 2000);
				}
			}
		});
	}

	/**
	 * Hiding the GL surface lets the video show through; both steps run on the UI thread via the
	 * handler.
	 */
	public void playVideoView(final VideoView videoView, final String videoFile) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoView.playVideo(videoFile);
				Cocos2dxGLSurfaceView.getInstance().setVisibility(View.INVISIBLE);
			}
		});
	}

	private VideoView getPendingVideoView() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}

		while (videoView == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return videoView;
	}

	// All callbacks are made from GLThread so no multithread issues.
	protected static native void callMessageBoxCallback(String param);

	protected static native void callTwoButtonMessageBoxFirstCallback(String param);

	protected static native void callTwoButtonMessageBoxSecondCallback(String param);

	public static BaseActivity getInstance() {
		return activity;
	}

	public static void openUrl(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure such as no app able to handle the URI is caught and printed, so it
					// never reaches the caller.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(myIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected static void vibrate(int milliseconds) {
		// Runs on the caller's thread and needs onCreate to have set activity.
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	protected static void makeToast(final String message) {
		// Null or empty messages, and calls made before onCreate, are dropped silently.
		if (activity != null && handler != null && message != null && message.length() > 0) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	protected static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	protected static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// | 기기 아이디
	protected static String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned as-is from TelephonyManager, which can be null when the value is unavailable.
		return tm.getDeviceId();
	}

	// | 전화번호 - Gets you the Phone Number
	protected static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * System.exit ends the process right after finish, so later lifecycle callbacks do not get a
	 * chance to run.
	 */
	protected static void exitProgram() {
		activity.finish();
		System.exit(0);
	}

	protected static native void setInt(String key, int param);

	protected static native void setBool(String key, boolean param);

	protected static native void setString(String key, String param);

	protected static native int getInt(String key, int defaultValue);

	protected static native boolean getBool(String key, boolean defaultValue);

	protected static native String getString(String key, String defaultValue);

	/**
	 * The dialog cannot be cancelled, so only the button dismisses it. The title is passed to the
	 * native callback, letting native code tell boxes apart.
	 */
	static private void openMessageBoxWithCallback(final String message, final String title, final String buttonLabel) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								callMessageBoxCallback(title);
							}
						});
					}
				}).create().show();
			}
		});
	}

	/**
	 * The positive button maps to the first native callback and the negative button to the second;
	 * both are queued on the GL thread with the title.
	 */
	static private void openTwoButtonMessageBoxWithCallback(final String message, final String title, final String firstButtonLabel, final String secondButtonLabel) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(firstButtonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								callTwoButtonMessageBoxFirstCallback(title);
							}
						});
					}
				}).setNegativeButton(secondButtonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								callTwoButtonMessageBoxSecondCallback(title);
							}
						});
					}
				}).create().show();
			}
		});
	}

	protected static native void save();

	private void checkCheat() {
		// Every installed package name is compared against every cheat entry.
		List<ApplicationInfo> applist = this.getPackageManager().getInstalledApplications(0);

		// 펙키지 리스트에서 확인
		for (int i = 0; i < applist.size(); i++) {
			for (int j = 0; j < CheatPackageList.length; j++) {
				if (applist.get(i).packageName.indexOf(CheatPackageList[j]) != -1) {
					// 치트 패키지 발견!!
					exitProgram();
				}
			}
		}
	}

	private void checkRooting() {
		boolean isRootingFlag = false;

		try {
			// If launching su throws nothing, the device counts as rooted; an exception, such as a
			// missing binary, leaves the flag false.
			Runtime.getRuntime().exec("su");
			isRootingFlag = true;
		} catch (Exception e) {

		}
		if (!isRootingFlag) {
			// The file check only runs when launching su failed.
			File files[] = createFiles(RootFilesPath);
			isRootingFlag = checkRootingFiles(files);
		}

		if (isRootingFlag) {
			// 루팅 감지!! 
			exitProgram();
		}
	}

	private File[] createFiles(String sfiles[]) {
		File rootingFiles[] = new File[sfiles.length];
		for (int i = 0; i < sfiles.length; i++) {
			rootingFiles[i] = new File(sfiles[i]);
		}
		return rootingFiles;
	}

	/**
	 * Returns true at the first entry that exists and is a regular file. The assignment inside the
	 * condition tests and records isFile in one step.
	 */
	private boolean checkRootingFiles(File... file) {
		boolean result = false;

		for (File f : file) {
			if ((f != null) && f.exists() && (result = f.isFile())) {
				break;
			}
			// Resets result so that a directory entry does not leave it true for the next file.
			result = false;
		}

		return result;
	}
}
