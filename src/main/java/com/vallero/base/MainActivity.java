/*
 * Shows the game's GL view with a video view stacked over it in one FrameLayout, and keeps the
 * video view in the inherited videoView field.
 */
package com.vallero.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(new Cocos2dxGLSurfaceView(this));
		videoView = new VideoView(this);
		layout.addView(videoView);
		setContentView(layout);
	}
}
