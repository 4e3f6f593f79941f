/*
 * Exposes a native AVI writing library to Java through one shared instance. The library is loaded
 * when the class initializes, and every operation is a native method. Callers get the instance
 * from getInstance and then call the open, close, format and write methods. Those methods pass int
 * handles and use the constants to choose media type, file mode and codec.
 */
package com.norvevia.aviconvert;

public final class AviConvert
{
    public static final int MEDIA_VIDEO_TYPE = 0;
    public static final int MEDIA_AUDIO_TYPE = 1;
    public static final int FILE_READ_MODE   = 0;
    public static final int FILE_WRITE_MODE  = 1;
    public static final int AVI_CODEC_MJPEG  = 0;
    public static final int AVI_CODEC_MPEG4  = 1;
    public static final int AVI_CODEC_H264   = 2;
    /**
     * Audio codec values start at 0x1000, so they never equal the video codec values 0 to 2.
     */
    public static final int AVI_CODEC_PCM    = 0x1000;
    public static final int AVI_CODEC_MP3    = 0x1001;
    public static final int AVI_CODEC_AAC    = 0x1002;

    private static AviConvert aviConvert = null;

    static
    {
        // Runs during class initialization, so the native methods are bound before getInstance or
        // any of them can be called. If the library cannot be loaded, class initialization fails.
        System.loadLibrary("aviconvert");
    }

    private AviConvert() {}

    public static AviConvert getInstance()
    {
        if (null == aviConvert)
        {
            // Created on the first call and returned unchanged on every later call.
            aviConvert = new AviConvert();
        }
        return aviConvert;
    }

    public native boolean init();
    public native boolean release();
    public native int open(String fileName, int mode);
    public native int close(int handle);
    public native boolean setFormatVideo(int handle, int codec, int w, int h, int fps, int bitrate);
    public native boolean setFormatAudio(int handle, int codec, int sampleRate, int nChannels, int bitRate);
    public native boolean writeDataVideo(int handle, byte[] buffer, int length);
    public native boolean writeDataAudio(int handle, byte[] buffer, int length);
    public native String getErrorMsg();
}
