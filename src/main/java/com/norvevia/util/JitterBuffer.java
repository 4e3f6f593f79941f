/*
 * Smooths video output. putBuffer queues a frame and adds the timestamp gap since the previous
 * frame to totalQueueTime. A single worker thread takes frames out, sleeps each frame's gap and
 * hands the frame to the subclass through onBufferOut. Output waits until the queued time reaches
 * the setQueueTime target, then runs until the queue empties. When the backlog exceeds the target,
 * the worker drops frames and shortens each sleep by 5 ms until the backlog falls to half the
 * target.
 */
package com.norvevia.util;

import com.norvevia.c2c.BaseVideoFrame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JitterBuffer {
	private static final int MAX_QUEUE_SIZE = 255;

	private ArrayBlockingQueue<BaseVideoFrame> queue;
	private ExecutorService services;
	private volatile int totalQueueTime;
	private int lastAddQueueTime;
	private int lastTakeQueueTime;
	private int mQueueTimeInMsec;
	private boolean putting;
	private boolean startFix;
	private int fixedSleepTime;

	public JitterBuffer() {
		services = Executors.newSingleThreadExecutor();
		queue = new ArrayBlockingQueue<BaseVideoFrame>(MAX_QUEUE_SIZE);
		// The worker starts at once, and the target stays 0 until setQueueTime is called, so
		// output begins with the first frame put.
		start();
	}

	public void start() {
		services.execute(new TakeQueue());
	}

	public void stop() {
		// The interrupt ends a worker that waits in take on the emptied queue.
		services.shutdownNow();
		queue.clear();
	}

	public void setQueueTime(int time) {
		mQueueTimeInMsec = time;
	}

	public boolean putBuffer(BaseVideoFrame frame) {
		if (frame == null)
			return false;
		increaseTime(frame.getTimestamp());
		boolean result = queue.offer(frame);
		if (totalQueueTime >= mQueueTimeInMsec)
			putting = true;
		return result;
	}

	/**
	 * Adds the gap since the previous put; the first frame, or one with an earlier timestamp, adds
	 * 0. Example: puts at 1000, 1040 and 1080 add 0, 40 and 40, a total of 80. Both the worker and
	 * callers of putBuffer change totalQueueTime, hence the lock.
	 */
	private synchronized int increaseTime(int timestamp) {
		if (lastAddQueueTime == 0 || lastAddQueueTime > timestamp)
			lastAddQueueTime = timestamp;
		int time = (timestamp - lastAddQueueTime);
		totalQueueTime += time;
		lastAddQueueTime = timestamp;
		return time;
	}

	/**
	 * Same gap rule on the take side; the returned gap becomes the frame's sleep before output.
	 */
	private synchronized int decreaseTime(int timestamp) {
		if (lastTakeQueueTime == 0 || lastTakeQueueTime > timestamp)
			lastTakeQueueTime = timestamp;
		int time = (timestamp - lastTakeQueueTime);
		totalQueueTime -= time;
		lastTakeQueueTime = timestamp;
		return time;
	}

	public abstract void onBufferOut(BaseVideoFrame frame, int queueSize, int totalTime);

	private class TakeQueue implements Runnable {
		@Override
		public void run() {
			while (!services.isShutdown()) {
				try {
					if (putting) {
						if (totalQueueTime > mQueueTimeInMsec) {
							if (startFix == false) {
								startFix = true;
								fixedSleepTime = -5;
							}
							// Over the target, the oldest frame is discarded, then each following
							// frame of type 0 up to the next non-zero type.
							BaseVideoFrame frame = queue.take();
							frame.getFrameType();
							decreaseTime(frame.getTimestamp());
							int frameType = 0;

							// drop frames until the next sync frame
							while (frameType == 0) {
								frame = queue.peek();
								if (frame == null)
									break;
								frameType = frame.getFrameType();
								if (frameType != 0)
									break;
								frame = queue.take();
								decreaseTime(frame.getTimestamp());
							}
						} else {
							BaseVideoFrame frame = queue.take();

							int time = decreaseTime(frame.getTimestamp());

							time += fixedSleepTime;

							// Caps the sleep at two frame intervals; e.g. at 25 fps a 200 ms gap
							// sleeps only 80 ms.
							float sleepLimit = (float) (1000 / frame.getFPS()) * 2;
							if (time > sleepLimit)
								time = (int) sleepLimit;
							// A 0 gap plus the -5 speed-up would be negative, so it becomes no
							// sleep.
							if (time <= 0)
								time = 0;

							Thread.sleep(time);

							onBufferOut(frame, queue.size(), totalQueueTime);

							if (startFix) {
								// E.g. with a 400 ms target, the speed-up ends once 200 ms or less
								// is queued.
								if (totalQueueTime <= (float) mQueueTimeInMsec / 2.0F) {
									fixedSleepTime = 0;
									startFix = false;
								}
							}
						}
						// An empty queue pauses output until the queued time reaches the target
						// again.
						if (queue.size() == 0)
							putting = false;
						continue;
					}
				} catch (InterruptedException e) {
					return;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// keep polling until the executor is shut down
				}
			}
		}
	}

}
