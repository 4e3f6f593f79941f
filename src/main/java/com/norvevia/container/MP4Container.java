/*
 * Bridges Java to the native mp4container library through one shared instance. One group of native
 * methods writes an MP4 file: create it, supply codec headers, push video frames and audio, then
 * finish it. Another group reads one: open it, query track info, fetch frames, SPS/PPS or chunks
 * by index, then close it. Every call except encoderRelease and decoderRelease takes an int
 * nativeObject handle first; results come back as ints, with byte arrays and info objects passed
 * in alongside.
 */
package com.norvevia.container;

public final class MP4Container {

    public static final String VERSION = "0.9.1 Beta1";
    private static MP4Container mp4Container;

    private MP4Container() {

    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static MP4Container getInstance() {
        if (mp4Container == null) {
            mp4Container = new MP4Container();
        }
        return mp4Container;
    }

    // create file
    public native int createFile(int nativeObject, String fileName, MP4VideoInfo videoInfo, MP4AudioInfo audioInfo);

    public native int writeVOL (int nativeObject, byte[] buf, int vol_len);    //输入需要封装mp4的VOL数据，vol_len是buf的长度。

    public native int writeJpegConfig (int nativeObject, byte[] buf, int jpeg_header_len);

    /**
     * offset and length select the part of buf that is passed on.
     */
    public native int writeH264 (int nativeObject, byte[] buf, int offset, int length, boolean isKeyFrame);

    /**
     * Both lengths are Java shorts, so each parameter set passed here can be at most 32767 bytes.
     */
    public native int writeAvcC (int nativeObject, byte[] buf_sps, short sps_length, byte[] buf_pps, short pps_length);

    public native int writeAdtsAAC(int nativeObject, byte[] buf, int length, int dwtimestampmsecround);   //写音频文件，dwtimestampmsecround是时间戳。

    public native int writeFrame (int nativeObject, byte[] buf, int pcm_len, int dwTimeStamp, boolean isKeyFrame);

    public native int writeAudio (int nativeObject, byte[] buf, int alaw_len, int dwtimestampmsecround);

    public native int writeDone(int nativeObject);

    public native int getMvhdTimescale(int nativeObject);

    public native int getMvhdDuration(int nativeObject);

    public native int encoderInit(int nativeObject);
    public native void encoderRelease();

    // parse file
    public native int openFile(int nativeObject, String fileName);

    public native int decoderInit(int nativeObject);
    public native void decoderRelease();

    public native boolean readIsKeyFrame(int nativeObject, int frameIndex);
    public native int readH264Frame(int nativeObject, int frameIndex, byte[] buf);
    public native int readH264SPS(int nativeObject, int frameIndex, byte[] sps);
    public native int readH264PPS(int nativeObject, int frameIndex, byte[] pps);

    public native int readAdtsAAC(int nativeObject, int chunkIndex, byte[] buf);

    public native int readRawVideo(int nativeObject, int chunkIndex, byte[] frame);
    public native int readRawAudio(int nativeObject, int chunkIndex, byte[] frame);

    public native int getVideoBasicInfo(int nativeObject, MP4VideoInfo videoInfo);

    public native int getAudioBasicInfo(int nativeObject, MP4AudioInfo audioInfo);

    public native int getVOLHeader(int nativeObject, byte[] volHeader, boolean splitHeader);
    public native int readChunkPau(int nativeObject, int chunkIndex, byte[] buf);

    public native int setVideoParam(int nativeObject, MP4VideoInfo videoInfo);
    public native int setAudioParam(int nativeObject, MP4AudioInfo audioInfo);

    public native int closeFile(int nativeObject);

    // Load native lib
    static {
        // Runs once at class initialization, before any native method can be called; if the
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize.
        System.loadLibrary("mp4container");
    }
}
