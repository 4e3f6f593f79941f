package standin;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.mjpeg.JpegDecoder;
import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoDecoder;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the decoding work of the native decoder_video / decoder_audio libraries: decodes
 * H.264 (Annex B), MPEG-4 part 2 and JPEG frames with JCodec to tightly packed RGB_565
 * little-endian pixels (what Bitmap.copyPixelsFromBuffer reads), and ADTS AAC frames to 16-bit
 * PCM. Decoder state is kept across frames, so P frames decode after their reference.
 */
public class MediaDecoder {
	/** Payload codes (C2CConstant). */
	public static final int JPEG = 26, MPEG4 = 30, H264 = 35, AAC = 96;

	private VideoDecoder video;
	private int videoPayload = -1;
	private byte[][] planes;
	private int width, height;
	private AACDecoder aac;
	private int sampleRate, channels;

	/**
	 * Decodes one frame of buf[0..len) by payload code; returns RGB_565 pixels (width() *
	 * height() * 2 bytes, a new array), or null if the frame cannot be decoded (yet).
	 */
	public synchronized byte[] decodeVideo(int payload, byte[] buf, int len) {
		if (payload != videoPayload) {
			video = payload == H264 ? new H264Decoder() : payload == MPEG4 ? new MPEG4Decoder()
					: payload == JPEG ? new JpegDecoder() : null;
			videoPayload = payload;
			planes = null;
		}
		if (video == null)
			return null;
		ByteBuffer data = ByteBuffer.wrap(buf, 0, len);
		try {
			if (payload == JPEG || hasHeader(payload, buf, len)) {
				VideoCodecMeta meta = video.getCodecMeta(data.duplicate());
				allocate(meta.getSize().getWidth(), meta.getSize().getHeight());
			}
			if (planes == null)
				return null;
			Picture pic = video.decodeFrame(data, planes);
			return pic == null ? null : toRgb565(pic);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public synchronized int width() {
		return width;
	}

	public synchronized int height() {
		return height;
	}

	/** Decodes one ADTS AAC frame of buf[0..len) to interleaved 16-bit PCM, or null. */
	public synchronized short[] decodeAudio(byte[] buf, int len) {
		try {
			if (aac == null)
				aac = new AACDecoder(ByteBuffer.wrap(buf, 0, len));
			AudioBuffer out = aac.decodeFrame(ByteBuffer.wrap(buf, 0, len), null);
			sampleRate = out.getFormat().getSampleRate();
			channels = out.getFormat().getChannels();
			ByteBuffer pcm = out.getData().order(out.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			short[] samples = new short[pcm.remaining() / 2];
			pcm.asShortBuffer().get(samples);
			return samples;
		} catch (Exception e) {
			return null;
		}
	}

	/** Sample rate and channel count of the AAC frame decoded last. */
	public synchronized int sampleRate() {
		return sampleRate;
	}

	public synchronized int channels() {
		return channels;
	}

	/** Whether the frame carries a sequence header: an H.264 SPS or an MPEG-4 VOL start code. */
	private static boolean hasHeader(int payload, byte[] buf, int len) {
		for (int i = 0; i + 3 < len; i++)
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1)
				if (payload == H264 ? (buf[i + 3] & 0x1f) == 7 : (buf[i + 3] & 0xf0) == 0x20)
					return true;
		return false;
	}

	/** Planes big enough for a w x h picture in any 8-bit layout, macroblock-aligned. */
	private void allocate(int w, int h) {
		int size = (w + 15 & ~15) * (h + 15 & ~15);
		if (planes == null || planes[0].length < size)
			planes = new byte[][] {new byte[size], new byte[size], new byte[size]};
	}

	/** YUV (JCodec keeps samples as value - 128) to RGB_565, BT.601, full range for the J spaces. */
	private byte[] toRgb565(Picture pic) {
		ColorSpace cs = pic.getColor();
		boolean full = cs == ColorSpace.YUV420J || cs == ColorSpace.YUV422J || cs == ColorSpace.YUV444J;
		boolean grey = cs.nComp == 1;
		width = pic.getCroppedWidth();
		height = pic.getCroppedHeight();
		int x0 = pic.getStartX(), y0 = pic.getStartY(), stride = pic.getPlaneWidth(0);
		int sx = grey ? 0 : cs.compWidth[1], sy = grey ? 0 : cs.compHeight[1];
		int cstride = grey ? 0 : pic.getPlaneWidth(1);
		byte[] py = pic.getPlaneData(0), pu = grey ? null : pic.getPlaneData(1), pv = grey ? null : pic.getPlaneData(2);
		byte[] out = new byte[width * height * 2];
		int o = 0;
		for (int y = y0; y < y0 + height; y++)
			for (int x = x0; x < x0 + width; x++) {
				int l = py[y * stride + x] + 128, u = 0, v = 0;
				if (!grey) {
					int c = (y >> sy) * cstride + (x >> sx);
					u = pu[c];
					v = pv[c];
				}
				int yy = full ? l << 10 : (l - 16) * 1192;
				if (!full) {
					u = u * 1166 >> 10;
					v = v * 1166 >> 10;
				}
				int r = clip(yy + 1436 * v >> 10), g = clip(yy - 352 * u - 731 * v >> 10), b = clip(yy + 1815 * u >> 10);
				int p = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
				out[o++] = (byte) p;
				out[o++] = (byte) (p >> 8);
			}
		return out;
	}

	private static int clip(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
