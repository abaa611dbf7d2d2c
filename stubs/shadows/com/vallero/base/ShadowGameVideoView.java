package com.vallero.base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Plain stand-in for the game's native (C++) library behind VideoView's native method, which is not
 * here: it counts the end notices that arrive.
 */
@Implements(VideoView.class)
public class ShadowGameVideoView extends ShadowVideoView {
	public static int endNotices;

	@Implementation
	protected static void nativeNotifyVideoPlaybackEnd() {
		endNotices++;
	}
}
