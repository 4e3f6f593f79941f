package standin;

import com.norvevia.app.core.C2CHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native decoder_video / decoder_audio libraries (C2CHandle's decoder natives):
 * each frame is decoded by MediaDecoder (JCodec) and handed back as the native code does, the
 * RGB_565 picture to JPushVideo and the PCM to JPushAudio of the same C2CHandle. A decoder that
 * was released is made anew on the next frame.
 */
@Implements(value = C2CHandle.class, isInAndroidSdk = false)
public class DecoderNative {
	@RealObject
	private C2CHandle realObject;

	private MediaDecoder video, audio;

	@Implementation
	protected synchronized int CVideoDecoderInitial() {
		video = new MediaDecoder();
		return 0;
	}

	/** The caller passes (data, length, payload code, frame type, timestamp, frame seq, fps). */
	@Implementation
	protected int CVideoDecoderPerform(byte[] buf, int buffersize, int payLoadType, int playMode, int curTime, int SeqNo, int ArrivalFramesPerSecond) {
		MediaDecoder decoder;
		synchronized (this) {
			if (video == null)
				video = new MediaDecoder();
			decoder = video;
		}
		byte[] pix;
		int w, h;
		synchronized (decoder) {
			pix = decoder.decodeVideo(payLoadType, buf, buffersize);
			w = decoder.width();
			h = decoder.height();
		}
		if (pix == null)
			return -1;
		realObject.JPushVideo(pix, pix.length, w, h, SeqNo);
		return 0;
	}

	@Implementation
	protected synchronized int CVideoDecoderRelease() {
		video = null;
		return 0;
	}

	@Implementation
	protected synchronized int CAudioDecoderInitial() {
		audio = new MediaDecoder();
		return 0;
	}

	/** The caller passes (data, length, payload code, timestamp, frame id); only AAC (96) is decoded. */
	@Implementation
	protected int CAudioDecoderPerform(byte[] buf, int bufLenth, int payLoadType, int timestamp, int SeqNo) {
		if (payLoadType != MediaDecoder.AAC)
			return -1;
		MediaDecoder decoder;
		synchronized (this) {
			if (audio == null)
				audio = new MediaDecoder();
			decoder = audio;
		}
		short[] pcm;
		int rate, channels;
		synchronized (decoder) {
			pcm = decoder.decodeAudio(buf, bufLenth);
			rate = decoder.sampleRate();
			channels = decoder.channels();
		}
		if (pcm == null)
			return -1;
		realObject.JPushAudio(pcm, pcm.length, timestamp, rate, channels);
		return 0;
	}

	@Implementation
	protected synchronized int CAudioDecoderRelease() {
		audio = null;
		return 0;
	}
}
