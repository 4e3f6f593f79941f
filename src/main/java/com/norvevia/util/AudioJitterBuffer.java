package com.norvevia.util;

import com.norvevia.c2c.BaseAudioFrame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The audio twin of {@link JitterBuffer}: holds up to 255 frames and releases them on one worker
 * thread, paced by their timestamp gaps, once the queued time reaches the target.
 */
public abstract class AudioJitterBuffer {
	/**
	 * offer fails once 255 frames are waiting; the frame is then dropped and putBuffer returns
	 * false.
	 */
	private static final int MAX_QUEUE_SIZE = 255;
	/** Longest pause between two frames, so a gap in the stream does not stall the output. */
	private static final int MAX_SLEEP_TIME = 200;

	private ArrayBlockingQueue<BaseAudioFrame> queue;
	private ExecutorService services;
	/** Sum of timestamp gaps across queued frames, in milliseconds. */
	private volatile int totalQueueTime;
	private int lastAddQueueTime;
	private int lastTakeQueueTime;
	private int mQueueTimeInMsec;
	private volatile boolean putting;

	public AudioJitterBuffer() {
		services = Executors.newSingleThreadExecutor();
		queue = new ArrayBlockingQueue<BaseAudioFrame>(MAX_QUEUE_SIZE);
		services.execute(new TakeQueue());
	}

	/** Ends the worker, also one that waits in take, and drops the queued frames. */
	public void stop() {
		services.shutdownNow();
		queue.clear();
	}

	public void setQueueTime(int time) {
		mQueueTimeInMsec = time;
	}

	public boolean putBuffer(BaseAudioFrame frame) {
		if (frame == null)
			return false;
		boolean result = queue.offer(frame);
		if (result)
			addTime(gap(frame.getTimestamp(), lastAddQueueTime));
		lastAddQueueTime = frame.getTimestamp();
		// Output starts only when the queued time reaches the target. With the target left at 0,
		// the first frame starts it.
		if (totalQueueTime >= mQueueTimeInMsec)
			putting = true;
		return result;
	}

	/** The producer adds and the worker takes away, each on its own thread. */
	private synchronized void addTime(int time) {
		totalQueueTime += time;
	}

	/** A first frame or a timestamp that goes backwards counts as a zero gap. */
	private static int gap(int timestamp, int last) {
		return (last == 0 || last > timestamp) ? 0 : timestamp - last;
	}

	public abstract void onBufferOut(BaseAudioFrame frame, int queueSize, int totalTime);

	private class TakeQueue implements Runnable {
		@Override
		public void run() {
			try {
				while (!services.isShutdown()) {
					if (!putting) {
						// While output is paused, the worker polls every 10 ms instead of blocking
						// in take.
						Thread.sleep(10);
						continue;
					}
					// take blocks until a frame arrives; shutdownNow interrupts it and ends the
					// loop.
					BaseAudioFrame frame = queue.take();
					int time = gap(frame.getTimestamp(), lastTakeQueueTime);
					lastTakeQueueTime = frame.getTimestamp();
					addTime(-time);
					// Over the target the frame is dropped, so the delay shrinks back to it.
					if (totalQueueTime > mQueueTimeInMsec)
						continue;
					// The wait is the frame's gap capped at 200 ms, so frames come out at roughly
					// their recorded pace.
					Thread.sleep(Math.min(time, MAX_SLEEP_TIME));
					onBufferOut(frame, queue.size(), totalQueueTime);
					// Output pauses when the queue drains, so playback resumes only after the
					// queue refills to the target.
					if (queue.isEmpty())
						putting = false;
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}
	}
}
