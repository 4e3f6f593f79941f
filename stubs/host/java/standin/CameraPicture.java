package standin;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

/**
 * Stand-in for a camera's image sensor and H.264 encoder: the simulated camera draws its own
 * picture (a solid background with a small white square moving along the top band, so frames
 * change while the centre keeps the background) and encodes it with JCodec's H264Encoder into
 * Annex-B access units, SPS and PPS in front of each IDR frame, an IDR every keyInterval frames.
 */
public class CameraPicture {
	/** Frame types as the SDK names them (C2CConstant). */
	public static final int FRAME_P = 0, FRAME_IDR = 2;
	/** Side of the moving square, and the top of the band it moves in. */
	private static final int SQUARE = 16, BAND = 8;

	private final int width, height, background;
	private final H264Encoder encoder = H264Encoder.createH264Encoder();
	private final Picture yuv;
	private final ByteBuffer out;
	private int frameNumber = -1, frameType, squareX;

	/**
	 * @param width and height: multiples of 16, e.g. 320x240
	 * @param background RGB of the background
	 * @param keyInterval an IDR frame every keyInterval frames (the fps gives a GOP of 1 s)
	 */
	public CameraPicture(int width, int height, int background, int keyInterval) {
		this.width = width;
		this.height = height;
		this.background = background & 0xffffff;
		encoder.setKeyInterval(Math.max(1, keyInterval));
		// JCodec's encoder takes only YUV420J; the samples are studio range all the same (draw)
		yuv = Picture.create(width, height, ColorSpace.YUV420J);
		out = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
	}

	/** Draws and encodes the next frame; returns one Annex-B access unit (a new array). */
	public synchronized byte[] nextFrame() {
		frameNumber++;
		squareX = frameNumber * 4 % (width - SQUARE);
		draw();
		out.clear();
		VideoEncoder.EncodedFrame frame = encoder.encodeFrame(yuv, out);
		frameType = frame.isKeyFrame() ? FRAME_IDR : FRAME_P;
		ByteBuffer data = frame.getData();
		byte[] au = new byte[data.remaining()];
		data.get(au);
		return au;
	}

	/** Type of the frame nextFrame returned last: FRAME_IDR (2) or FRAME_P (0). */
	public synchronized int frameType() {
		return frameType;
	}

	/** Number of the frame nextFrame returned last, from 0. */
	public synchronized int frameNumber() {
		return frameNumber;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** The background colour, as 0xffRRGGBB; the centre of the picture always has it. */
	public int background() {
		return 0xff000000 | background;
	}

	/** Colour of the picture last drawn at (x, y), as 0xffRRGGBB. */
	public synchronized int argbAt(int x, int y) {
		return colour(x, y);
	}

	private int colour(int x, int y) {
		boolean square = y >= BAND && y < BAND + SQUARE && x >= squareX && x < squareX + SQUARE;
		return square ? 0xffffffff : background();
	}

	/**
	 * Converts the picture to YUV 4:2:0, BT.601 studio range, which is what decoders assume of an
	 * H.264 stream without colour information (JCodec keeps samples as value - 128).
	 */
	private void draw() {
		byte[] py = yuv.getPlaneData(0), pu = yuv.getPlaneData(1), pv = yuv.getPlaneData(2);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				py[y * width + x] = (byte) (luma(colour(x, y)) - 128);
		int cw = width / 2;
		for (int y = 0; y < height / 2; y++)
			for (int x = 0; x < cw; x++) {
				int c = colour(2 * x, 2 * y), r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
				pu[y * cw + x] = (byte) ((-38 * r - 74 * g + 112 * b + 128) >> 8);
				pv[y * cw + x] = (byte) ((112 * r - 94 * g - 18 * b + 128) >> 8);
			}
	}

	private static int luma(int c) {
		return 16 + ((66 * (c >> 16 & 0xff) + 129 * (c >> 8 & 0xff) + 25 * (c & 0xff) + 128) >> 8);
	}
}
