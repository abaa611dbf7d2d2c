package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for the cocos2d-x engine's GL view, which is not here. getInstance() returns the
 * last one created; queueEvent runs the event at once, standing for the GL thread.
 */
public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}
}
