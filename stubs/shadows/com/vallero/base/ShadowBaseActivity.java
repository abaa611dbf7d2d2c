/*
 * Under Robolectric, the native callbacks only append "name(param)" to the public callbacks list,
 * settings live in a static map that is never cleared, and save() has an empty body.
 */
package com.vallero.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plain stand-in for the game's native (C++) library behind BaseActivity's native methods, which is
 * not here: it records each callback that arrives, as "name(argument)", and keeps the settings in
 * memory.
 */
@Implements(BaseActivity.class)
public class ShadowBaseActivity extends ShadowActivity {
	public static final List<String> callbacks = new ArrayList<>();
	private static final Map<String, Object> settings = new HashMap<>();

	@Implementation
	protected static void callMessageBoxCallback(String param) {
		callbacks.add("callMessageBoxCallback(" + param + ")");
	}

	@Implementation
	protected static void callTwoButtonMessageBoxFirstCallback(String param) {
		callbacks.add("callTwoButtonMessageBoxFirstCallback(" + param + ")");
	}

	@Implementation
	protected static void callTwoButtonMessageBoxSecondCallback(String param) {
		callbacks.add("callTwoButtonMessageBoxSecondCallback(" + param + ")");
	}

	@Implementation
	protected static void setInt(String key, int param) {
		settings.put(key, param);
	}

	@Implementation
	protected static void setBool(String key, boolean param) {
		settings.put(key, param);
	}

	@Implementation
	protected static void setString(String key, String param) {
		settings.put(key, param);
	}

	@Implementation
	protected static int getInt(String key, int defaultValue) {
		return (Integer) settings.getOrDefault(key, defaultValue);
	}

	@Implementation
	protected static boolean getBool(String key, boolean defaultValue) {
		return (Boolean) settings.getOrDefault(key, defaultValue);
	}

	@Implementation
	protected static String getString(String key, String defaultValue) {
		return (String) settings.getOrDefault(key, defaultValue);
	}

	@Implementation
	protected static void save() {
	}
}
