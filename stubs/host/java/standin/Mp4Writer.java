package standin;

import com.norvevia.container.ErrorCode;
import com.norvevia.container.MP4Parameter;

import org.jcodec.codecs.mpeg4.mp4.EsdsBox;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.MP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the writing side of the native mp4container library: writes a real MP4 file with
 * JCodec's muxer. Video is H.264 (Annex-B access units; JCodec takes the SPS/PPS out into the
 * avcC and stores the NAL units length-prefixed) or MPEG-4 part 2 (mp4v with the VOL in its
 * esds), each frame lasting 1/fps; audio is raw PCM (sowt when 16-bit) or ADTS AAC (mp4a), timed
 * by its samples. Each call answers an ErrorCode value. Calls may come from several threads;
 * after finish() every write is refused.
 */
public class Mp4Writer {
	private final SeekableByteChannel out;
	private MP4Muxer muxer;
	private final int videoCodec, width, height, fps, audioCodec, sampleRate, sampleBits, channels;
	private MuxerTrack video, aac;
	private PCMMP4MuxerTrack pcm;
	private long videoFrames, aacFrames;
	/** Whether an SPS and a PPS have been seen (the avcC can be made). */
	private boolean sps, pps;

	/**
	 * @param videoCodec MP4Parameter.VCODEC_H264 or VCODEC_MPEG4
	 * @param audioCodec MP4Parameter.ACODEC_PCM or ACODEC_AAC
	 * @param sampleSize bytes per sample (1 or 2)
	 */
	public Mp4Writer(String path, int videoCodec, int width, int height, int fps, int audioCodec,
			int sampleRate, int sampleSize, int channels) throws IOException {
		this.videoCodec = videoCodec;
		this.width = width;
		this.height = height;
		this.fps = Math.max(1, fps);
		this.audioCodec = audioCodec;
		this.sampleRate = sampleRate;
		this.sampleBits = sampleSize * 8;
		this.channels = channels;
		out = NIOUtils.writableChannel(new File(path));
		muxer = MP4Muxer.createMP4Muxer(out, Brand.MP4);
	}

	/** One H.264 access unit, buf[offset..offset+length), with start codes. */
	public synchronized int writeH264(byte[] buf, int offset, int length, boolean isKeyFrame) {
		int error = check(videoCodec == MP4Parameter.VCODEC_H264, ErrorCode.MP4_H264_WRONG_CODEC, buf, offset, length);
		if (error != ErrorCode.NO_ERROR)
			return error;
		boolean startCode = false;
		for (int i = offset; i + 3 < offset + length; i++)
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
				startCode = true;
				int type = buf[i + 3] & 0x1f;
				sps |= type == 7;
				pps |= type == 8;
			}
		if (!startCode)
			return ErrorCode.MP4_H264_NO_START_CODE;
		if (!sps || !pps)
			return ErrorCode.MP4_AVCC_NOT_WRITE_YET;
		if (video == null)
			video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
		return addVideo(ByteBuffer.wrap(Arrays.copyOfRange(buf, offset, offset + length)), isKeyFrame);
	}

	/** The MPEG-4 headers in front of the first VOP of buf[0..len) go into the track's esds. */
	public synchronized int writeVOL(byte[] buf, int len) {
		int error = check(videoCodec == MP4Parameter.VCODEC_MPEG4, ErrorCode.MP4_MPEG4_WRONG_CODEC, buf, 0, len);
		if (error != ErrorCode.NO_ERROR || video != null)
			return error;
		int end = len;
		for (int i = 0; i + 3 < len; i++)
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1 && (buf[i + 3] & 0xff) == 0xb6) {
				end = i;
				break;
			}
		MP4MuxerTrack track = muxer.addTrack(new MP4MuxerTrack(muxer.getNextTrackId(), MP4TrackType.VIDEO));
		VideoSampleEntry entry = VideoSampleEntry.videoSampleEntry("mp4v", new Size(width, height), "JCodec");
		entry.add(EsdsBox.createEsdsBox(ByteBuffer.wrap(buf, 0, end).slice(), 0x20, 0, 0, 0, track.getTrackId()));
		track.addSampleEntry(entry);
		video = track;
		return ErrorCode.NO_ERROR;
	}

	/** One MPEG-4 part 2 frame (VOP) of buf[0..len); writeVOL comes first. */
	public synchronized int writeMpeg4(byte[] buf, int len, boolean isKeyFrame) {
		int error = check(videoCodec == MP4Parameter.VCODEC_MPEG4, ErrorCode.MP4_MPEG4_WRONG_CODEC, buf, 0, len);
		if (error != ErrorCode.NO_ERROR)
			return error;
		if (video == null)
			return ErrorCode.MP4_NO_VIDEO_TRACK;
		return addVideo(ByteBuffer.wrap(Arrays.copyOf(buf, len)), isKeyFrame);
	}

	/** PCM samples of buf[0..len) (little-endian when 16-bit), in whole sample frames. */
	public synchronized int writePcm(byte[] buf, int len) {
		int error = check(audioCodec == MP4Parameter.ACODEC_PCM, ErrorCode.MP4_PAU_WRONG_CODEC, buf, 0, len);
		if (error != ErrorCode.NO_ERROR)
			return error;
		if (pcm == null)
			pcm = muxer.addPCMAudioTrack(new AudioFormat(sampleRate, sampleBits, channels, sampleBits > 8, false));
		int frame = sampleBits / 8 * channels;
		return add(() -> pcm.addSamples(ByteBuffer.wrap(Arrays.copyOf(buf, len / frame * frame))));
	}

	/** One ADTS AAC frame of buf[0..len); JCodec strips the header and makes the esds from it. */
	public synchronized int writeAdtsAac(byte[] buf, int len) {
		int error = check(audioCodec == MP4Parameter.ACODEC_AAC, ErrorCode.MP4_AAC_WRONG_CODEC, buf, 0, len);
		if (error != ErrorCode.NO_ERROR)
			return error;
		if (len < 7 || (buf[0] & 0xff) != 0xff || (buf[1] & 0xf0) != 0xf0)
			return ErrorCode.MP4_AAC_WRONG_ADTS;
		if (aac == null)
			aac = muxer.addCompressedAudioTrack(Codec.AAC, new AudioFormat(sampleRate, 16, channels, true, false));
		ByteBuffer data = ByteBuffer.wrap(Arrays.copyOf(buf, len));
		long n = aacFrames++;
		return add(() -> aac.addFrame(Packet.createPacket(data, n * 1024, sampleRate, 1024, n, Packet.FrameType.KEY, null)));
	}

	/** Writes the header (moov) and closes the file. */
	public synchronized int finish() {
		if (muxer == null)
			return ErrorCode.ERR_NULL_OBJECT;
		int result = add(muxer::finish);
		muxer = null;
		try {
			out.close();
		} catch (IOException e) {
			return ErrorCode.MP4_FOPEN_ERR;
		}
		return result;
	}

	/** The error of a write to a closed file, with the wrong codec, or outside buf; else NO_ERROR. */
	private int check(boolean rightCodec, int wrongCodec, byte[] buf, int offset, int length) {
		if (muxer == null)
			return ErrorCode.ERR_NULL_OBJECT;
		if (!rightCodec)
			return wrongCodec;
		if (buf == null || offset < 0 || length <= 0 || offset + length > buf.length)
			return ErrorCode.MP4_INVALID_INPUT_PRAM;
		return ErrorCode.NO_ERROR;
	}

	private int addVideo(ByteBuffer data, boolean key) {
		long n = videoFrames++;
		Packet.FrameType type = key ? Packet.FrameType.KEY : Packet.FrameType.INTER;
		return add(() -> video.addFrame(Packet.createPacket(data, n, fps, 1, n, type, null)));
	}

	private interface Write {
		void run() throws IOException;
	}

	private static int add(Write write) {
		try {
			write.run();
			return ErrorCode.NO_ERROR;
		} catch (IOException e) {
			return ErrorCode.MP4_FOPEN_ERR;
		} catch (RuntimeException e) {
			return ErrorCode.MP4_INVALID_INPUT_PRAM;
		}
	}
}
