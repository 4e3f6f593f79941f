package standin;

import com.norvevia.container.ErrorCode;
import com.norvevia.container.MP4AudioInfo;
import com.norvevia.container.MP4Container;
import com.norvevia.container.MP4VideoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the native mp4container library (the MP4Container natives VideoRecording calls):
 * createFile opens an Mp4Writer (JCodec's MP4 muxer) for the video and audio described, the
 * write calls add frames to it and writeDone finishes the file. One file is open at a time; the
 * handle argument is not used. Results are ErrorCode values.
 */
@Implements(value = MP4Container.class, isInAndroidSdk = false)
public class Mp4Native {
	private Mp4Writer writer;

	@Implementation
	protected int encoderInit(int nativeObject) {
		return ErrorCode.NO_ERROR;
	}

	@Implementation
	protected synchronized int createFile(int nativeObject, String fileName, MP4VideoInfo videoInfo, MP4AudioInfo audioInfo) {
		if (fileName == null || videoInfo == null || audioInfo == null)
			return ErrorCode.MP4_INVALID_INPUT_PRAM;
		if (writer != null)
			writer.finish();
		try {
			writer = new Mp4Writer(fileName, videoInfo.getCodecId(), videoInfo.getWidth(), videoInfo.getHeight(),
					videoInfo.getFps(), audioInfo.getCodecId(), audioInfo.getSampleRate(), audioInfo.getSampleSize(),
					audioInfo.getChannelCount());
			return ErrorCode.NO_ERROR;
		} catch (IOException e) {
			writer = null;
			return ErrorCode.MP4_FOPEN_ERR;
		}
	}

	@Implementation
	protected int writeVOL(int nativeObject, byte[] buf, int vol_len) {
		Mp4Writer w = writer();
		return w == null ? ErrorCode.ERR_NULL_OBJECT : w.writeVOL(buf, vol_len);
	}

	@Implementation
	protected int writeH264(int nativeObject, byte[] buf, int offset, int length, boolean isKeyFrame) {
		Mp4Writer w = writer();
		return w == null ? ErrorCode.ERR_NULL_OBJECT : w.writeH264(buf, offset, length, isKeyFrame);
	}

	@Implementation
	protected int writeAdtsAAC(int nativeObject, byte[] buf, int nType, int dwtimestampmsecround) {
		Mp4Writer w = writer();
		return w == null ? ErrorCode.ERR_NULL_OBJECT : w.writeAdtsAac(buf, nType);
	}

	@Implementation
	protected int writeFrame(int nativeObject, byte[] buf, int pcm_len, int dwTimeStamp, boolean isKeyFrame) {
		Mp4Writer w = writer();
		return w == null ? ErrorCode.ERR_NULL_OBJECT : w.writeMpeg4(buf, pcm_len, isKeyFrame);
	}

	@Implementation
	protected int writeAudio(int nativeObject, byte[] buf, int alaw_len, int dwtimestampmsecround) {
		Mp4Writer w = writer();
		return w == null ? ErrorCode.ERR_NULL_OBJECT : w.writePcm(buf, alaw_len);
	}

	@Implementation
	protected synchronized int writeDone(int nativeObject) {
		if (writer == null)
			return ErrorCode.ERR_NULL_OBJECT;
		int result = writer.finish();
		writer = null;
		return result;
	}

	@Implementation
	protected synchronized void encoderRelease() {
		writer = null;
	}

	private synchronized Mp4Writer writer() {
		return writer;
	}
}
