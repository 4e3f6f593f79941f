package com.norvevia.container;

/**
 * Codec IDs. The MP4VideoInfo and MP4AudioInfo setters check these video and audio values by
 * range, so the order of the constants matters.
 */
public interface MP4Parameter {

    int VCODEC_H263     = 0x00;    // H263
    int VCODEC_H264     = 0x01;    // H264
    int VCODEC_H265     = 0x02;    // H265
    int VCODEC_MPEG4    = 0x03;    // MPEG4
    int VCODEC_JPEG     = 0x04;    // JPEG
    int VCODEC_MJPEGA   = 0x05;    // JPEG
    int VCODEC_MJPEGB   = 0x06;    // JPEG
    int VCODEC_MJPEG200 = 0x07;    // JPEG

    int ACODEC_AAC      = 0x0A;    // AAC
    int ACODEC_PCM      = 0x0B;    // PCM
    int ACODEC_ALAW     = 0x0C;    // G.711 ALAW
    int ACODEC_ULAW     = 0x0D;    // G.711 ULAW
    int ACODEC_SAMR     = 0x0E;    // AMR

    /**
     * Not accepted by either info class's setCodecId.
     */
    int XCODEC_UKNOW    = 0xFF;    // 未知编码格式

}
