/*
 * Full-screen video view that plays either a raw resource or a URI. It reports the end of playback
 * to native code when the video completes or when a touch stops it early.
 */
package com.vallero.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;

public class VideoView extends android.widget.VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    Context mContext;
    public VideoView(Context context) {
        super(context);
        mContext=context;
        setOnErrorListener(this);
        setOnCompletionListener(this);
    }
    public void playVideo(String videoFile){
    	Uri uri;
    	if(!videoFile.contains(".")){
    		uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/" + videoFile);
    	}else{
    		uri = Uri.parse(videoFile);
    	}
    	
    	setVideoURI(uri);
    	requestFocus();
    	start();
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		 // Returning false leaves the error to the widget's default handling.
		 return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		 notifyVideoPlaybackEnd();
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		 // A touch during playback skips the video and still reports its end; touches are consumed
		 // in every case.
		 if (isPlaying()) {
			 stopPlayback();
			 notifyVideoPlaybackEnd();
		 }
		 return true;
	}

	private static native void nativeNotifyVideoPlaybackEnd();

	private void notifyVideoPlaybackEnd()
	{
		nativeNotifyVideoPlaybackEnd();
	}
}
