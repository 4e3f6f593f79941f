/*
 * Records one MP4 file at a time while a counter view shows the elapsed time. start opens the file
 * through VideoRecording, starts the counter and attaches it to a container. Frames are passed on
 * only while started. stop closes the file, detaches the counter and rewinds it.
 */
package com.norvevia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.io.File;

public final class RecordVideo {
	private boolean isStarted;
	private String path;
	private Context context;
	private VideoRecording videoRecording;
	private RecordCounterView counterView;
	
	public RecordVideo(Context context, DisplayMetrics dm, int screenWidth){
		this.context = context;
		counterView = new RecordCounterView(context, dm, screenWidth);	
	}
	
	public boolean isStarted() {
		return isStarted;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Calls made while recording are ignored, path included. A codec that VideoRecording rejects
	 * throws before the counter starts, so the state stays stopped.
	 */
	public synchronized void start(ViewGroup container, int screenWidth, String path, 
			VideoRecording.VideoFormat videoFormat,  VideoRecording.AudioFormat audioFormat) {
		if(!isStarted){
			this.path = path;
			videoRecording = new VideoRecording(new File(path), 
					videoFormat, audioFormat, VideoRecording.ContainerFormat.MP4);
			counterView.start();
			isStarted = true;
			setContainer(container, screenWidth);
		}
	}

	public synchronized void setContainer(final ViewGroup container, int screenWidth){
		if(isStarted){
			counterView.setScreenParam(screenWidth);
			// The counter leaves any old parent first, since a view can have only one parent.
			container.post(new Runnable() {
				@Override
				public void run() {
					if(counterView.getParent() != null)
						((ViewGroup)counterView.getParent()).removeView(counterView);
					container.addView(counterView);
				}
			});
		}
	}
	
	public synchronized void stop(){
		if(isStarted){
			videoRecording.close();
			if(counterView != null){
				ViewGroup vg = ((ViewGroup)counterView.getParent());
				if(vg != null){
					vg.post(new Runnable() {
						@Override
						public void run() {
							((ViewGroup)counterView.getParent()).removeView(counterView);
						}
					});
				}			
				counterView.stop();
				// Rewinding here makes the next start show 00:00.
				counterView.reset();
			}
			isStarted = false;
		}
	}
	
	public void writeVideoFrame(byte[] frame, int length, int timestamp, boolean keyFrame){
		if(isStarted){
			// The offer result is discarded, so a frame is dropped silently when the queue is
			// full.
			videoRecording.pushVideo(frame, length, timestamp, keyFrame);
		}
	}
	
	public void writeAudioFrame(byte[] frame, int length, int timestamp){
		if(isStarted){
			videoRecording.pushAudio(frame, length, timestamp);
		}
	}
}
