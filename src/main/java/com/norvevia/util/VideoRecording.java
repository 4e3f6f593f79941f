package com.norvevia.util;

import com.norvevia.aviconvert.AviConvert;
import com.norvevia.container.MP4AudioInfo;
import com.norvevia.container.MP4Container;
import com.norvevia.container.MP4Parameter;
import com.norvevia.container.MP4VideoInfo;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Save record data to file
 * Support AVI, MP4 formats
 * <br><b>Usage:</b>
 * <pre>	
	//open
	VideoRecording v = new VideoRecording(file, videoFormat, audioFormat, ContainerFormat.MP4);
	//write data
	v.pushVideo(data, length, timestamp, keyFrame); // call for video 
	v.pushAudio(data, length, timestamp); // call for audio
	//close 
	v.close();	
</pre>
 ***/
public class VideoRecording extends FileStorage{
	
	/**
	 * Video codec format
	 */
	public static class VideoFormat{
		public static enum Codec {MJPEG, MPEG4, H264};
		public Codec codecId;
		public int fps;
		public int width;
		public int height;	
		public int depth;
	}
	
	/**
	 * Audio codec format
	 */
	public static class AudioFormat{
		public static enum Codec {PCM, MP3, AAC};
		public Codec codecId;
		public int channel;
		public int bits;
		public int sampleRate;
	}
	
	/**
	 * Recorder data storage type 
	 */
	public static enum ContainerFormat{ AVI, MP4 };
	public static String createFileName(){
		return FileStorage.createFileName(null, "mp4", System.currentTimeMillis());
	}
	
	/* constant value */
	public static final int MAX_VIDEO_QUEUE 	= 50;
	public static final int MAX_AUDIO_QUEUE 	= 50;
	
	/* class variable */
	private static int users = 0;
	
	/* private object */
	private int aviId;
	
	
	private VideoFormat vFormat;
	private AudioFormat aFormat;	
	private ContainerFormat cFormat;	
	private BlockingQueue<DataContainer> vQueue;
	private BlockingQueue<DataContainer> aQueue;
	private ExecutorService executor;
	
	/* library avi */
	private AviConvert avi;
	
	/* library mp4 */
	private MP4Container container;
	
	/**
	 * Initialize 
	 * @param file: file to save into
	 * @param vFormat: video information format
	 * @param aFormat: audio information format
	 * @param cFormat:  data storage type
	 * @throws RuntimeException exception
	 * @see ContainerFormat 
	 */
	public VideoRecording(File file, VideoFormat vFormat, AudioFormat aFormat, ContainerFormat cFormat){
		// init record secion
		users++;
		this.vFormat = vFormat;
		this.aFormat = aFormat;	
		this.cFormat = cFormat;
		// Queues are bounded. offer returns false once 50 items are pending, so callers drop
		// frames instead of blocking.
		vQueue = new ArrayBlockingQueue<DataContainer>(MAX_VIDEO_QUEUE);
		aQueue = new ArrayBlockingQueue<DataContainer>(MAX_AUDIO_QUEUE);
		
		// init write section		
		executor = Executors.newFixedThreadPool(2);
		executor.execute(new ProcessDataRun(ProcessDataRun.ID_VIDEO, vQueue));
		executor.execute(new ProcessDataRun(ProcessDataRun.ID_AUDIO, aQueue));
			
		int vCodecId = -1, aCodecId = -1;
		try {
		switch(cFormat)
		{
			case AVI:	
				/* open file avi */
				vFormat.depth = 32;
				avi = AviConvert.getInstance();
				if(users == 1) avi.init();
				aviId = avi.open(file.toString(), AviConvert.FILE_WRITE_MODE);
				
				switch (vFormat.codecId) {
				case MJPEG:
					vCodecId = AviConvert.AVI_CODEC_MJPEG;
					break;
				case MPEG4:
					vCodecId = AviConvert.AVI_CODEC_MPEG4;
					break;
				case H264:
					vCodecId = AviConvert.AVI_CODEC_H264;
					break;
				default:
					/* not support */
					break;
				}
				
				switch (aFormat.codecId) {
				case PCM:
					aCodecId = AviConvert.AVI_CODEC_PCM;
					break;
				case MP3:
					aCodecId = AviConvert.AVI_CODEC_MP3;
					break;
				case AAC:
					aCodecId = AviConvert.AVI_CODEC_AAC;
					break;
				default:
					/* not support */
					break;
				}
				
				avi.setFormatVideo(aviId, vCodecId, vFormat.fps, 
						vFormat.width,  vFormat.height,  vFormat.depth);
				avi.setFormatAudio(aviId, aCodecId, aFormat.channel, 
						aFormat.bits,  aFormat.sampleRate);			
			    break;
				
			case MP4:		
				// format video
				switch (vFormat.codecId) {
				case MPEG4:
					vCodecId = MP4Parameter.VCODEC_MPEG4;
					break;
				case H264:
					vCodecId = MP4Parameter.VCODEC_H264;
					break;
				default:
					// MP4 accepts only MPEG4 or H264 video and PCM or AAC audio; anything else
					// throws here.
					throw new RuntimeException("Video Recording : video codec is not supported");
				}
				
				// format audio
				switch (aFormat.codecId) {
				case PCM:
					aCodecId = MP4Parameter.ACODEC_PCM;
					break;
				case AAC:
					aCodecId = MP4Parameter.ACODEC_AAC;
					break;
				default:
					throw new RuntimeException("Video Recording : audio codec is not supported");
				}
				
				// format audio channels
				int channelCount = 0;
				// Only mono or stereo is accepted. The channel count is passed as the last
				// MP4AudioInfo argument.
				switch(aFormat.channel){
				case MP4AudioInfo.CHANNEL_MONO:
					channelCount = MP4AudioInfo.CHANNEL_MONO;
					break;
				case MP4AudioInfo.CHANNEL_STEREO:
					channelCount = MP4AudioInfo.CHANNEL_STEREO;
					break;
				default:
					throw new RuntimeException("Video Recording : audio channel is not supported");
				}
		 
				// properties of the video data and audio data
				MP4VideoInfo vInfo = new MP4VideoInfo(vCodecId, vFormat.width, vFormat.height, vFormat.fps);
				MP4AudioInfo aInfo = new MP4AudioInfo(aCodecId, aFormat.sampleRate, MP4AudioInfo.SAMPLE_SIZE_16_BITS, channelCount);
				
				container = MP4Container.getInstance();		
				container.encoderInit(1);
				container.createFile(0, file.toString(), vInfo, aInfo);
				break;
			
			default:
				/* not support */
				break;
		}		
		} catch (RuntimeException e) {
			// A format that is not supported leaves no recording: its workers end and it is not
			// counted.
			executor.shutdown();
			users--;
			throw e;
		}
	}
	
	/**
	 * Write video data to disk <br>
	 * Method called by user to write video data to disk 
	 * @param data data received
	 * @param length size of data received
	 */
	public boolean pushVideo(byte[] data, int length, int timestamp, boolean isKeyFrame) {
		if (vQueue==null) return false;
		DataContainer record = new DataContainer();
		record.data = data;
		record.length = length;
		record.timestamp = timestamp;
		record.keyFrame = isKeyFrame;
		// Returns false when the video queue is full, and that frame is dropped.
		return vQueue.offer(record);
	}
	
	/**
	 * Write audio data to disk<br>
	 * Method called by user to write audio data to disk 
	 * @param data data received
	 * @param length size of data received
	 */
	public boolean pushAudio(byte[] data, int length, int timestamp) {
		if (aQueue==null) return false;
		DataContainer record = new DataContainer();
		record.data = data;
		record.length = length;
		record.timestamp = timestamp;
		// Returns false when the audio queue is full, and that frame is dropped.
		return aQueue.offer(record);
	}
	
	/**
	 * Free resource belongs to media element
	 * Method should be call before destroy object 
	 */
	public void close() {
		// check existing data open 
		if( users!=0 && !executor.isShutdown() ) {
			// After shutdown, each worker leaves its loop after its current poll returns. Items
			// still queued then are not drained. The file is closed only once the workers have
			// left, so no write reaches a closed container.
			executor.shutdown();
			try {
				executor.awaitTermination(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// close anyway
			}
			
			switch(cFormat)
			{
				case AVI:							
					avi.close(aviId);
					--users;
					if (users==0) avi.release();
					break;
					
				case MP4:
					container.writeDone(0);
					container.encoderRelease();
					--users;
					break;
			}
		}
	}	

	/**
	 * Data for instand in queue
	 */
	private class DataContainer {		
		byte[] data;
		int length;
		int timestamp;
		boolean keyFrame;
	}
	
	/**
	 *Process write data
	 *Created instand data in queue
	 */
	private class ProcessDataRun implements Runnable {
		public static final int ID_VIDEO 	= 0;
		public static final int ID_AUDIO 	= 1;
		private BlockingQueue<DataContainer> queue;
		private boolean MPEG4VolHeadeWrited;
		private int id;
		
		/**
		 * Init process data object 
		 * @param id
		 * @param queue object process data
		 */
		public ProcessDataRun(int id, BlockingQueue<DataContainer> queue){
			this.id = id;
			this.queue = queue;
		}

		@Override
		public void run() {
			try {
				do {
					// The timed poll lets the loop notice shutdown within a second even when no
					// data arrives.
					DataContainer c = queue.poll(1000, TimeUnit.MILLISECONDS);
					if (c != null)
					switch(cFormat)
					{
						case AVI:
							if (id == ID_VIDEO){
								avi.writeDataVideo(aviId, c.data, c.length);
							}
							else if (ID_AUDIO == id) {
								avi.writeDataAudio(aviId, c.data, c.length);
							}
							break;
								
						case MP4:
							if (id == ID_VIDEO){
								if (vFormat.codecId == VideoFormat.Codec.MPEG4) {
									// process header section mpeg4
									if (!MPEG4VolHeadeWrited) {
										MPEG4VolHeadeWrited = true;
										container.writeVOL(0, c.data, c.length);
									}
									container.writeFrame(0, c.data, c.length, c.timestamp, c.keyFrame);
								} else if (vFormat.codecId == VideoFormat.Codec.H264) {
									container.writeH264(0, c.data, 0, c.length, c.keyFrame);
								}
							}
							else if (ID_AUDIO == id) {
								if (aFormat.codecId == AudioFormat.Codec.PCM) {
									container.writeAudio(0, c.data, c.length, c.timestamp);
								} else if (aFormat.codecId == AudioFormat.Codec.AAC) {
									container.writeAdtsAAC(0, c.data, c.length, c.timestamp);
								}
							}
							break;
						default:
							break;
					}
				} while (!executor.isShutdown());
			} catch (InterruptedException e) {
				// do nothing;
			}		
		}
	}
}
