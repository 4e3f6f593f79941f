/*
 * Integer result codes: zero means success, -1 to -28 report MP4 writing and reading failures such
 * as a wrong codec, a missing avcC or a bad chunk index, and -101 to -105 report null objects, bad
 * indexes and failed string or stream-info conversion.
 */
package com.norvevia.container;

public interface ErrorCode {

    /**
     * Interface fields are implicitly public static final, so any class can read these codes, or
     * implement the interface to use them unqualified.
     */
    int NO_ERROR = 0;

    int MP4_INVALID_INPUT_PRAM = -1;   //非法输入参数
    int MP4_INVALID_TOTAL_TIME = -2;   //非法的总时间
    int MP4_H264_NO_START_CODE = -3;   //没有检测到起始码
    int MP4_H264_WRONG_CODEC = -4;     //视频不是H264 video
    int MP4_PAU_WRONG_CODEC = -5;      //音频不是g711ulaw g711alaw aac音频编码格式
    int MP4_PAU_WRONG_NOSIZE = -6;     //PAU 没有帧长度 非法

    int MP4_JPEG_WRONG_CODEC = -7;     //视频不是JPEG
    int MP4_MPEG4_WRONG_CODEC = -8;    //视频要求是mpeg4
    int MP4_MPEG4_VOL_TOO_LARGE = -9;
    int MP4_AAC_WRONG_CODEC = -10;     //音频不是aac格式
    int MP4_AAC_WRONG_ADTS = -11;      //AAC音频格式不是adts格式
    int MP4_AVCC_ALREADY_WRITE = -12;  //第二次添加avcC
    int MP4_AVCC_NOT_WRITE_YET = -13;  //第一次写数据，但是却没有avcC
    int MP4_NOT_SPS_TYPE_NALU = -14;
    int MP4_NOT_PPS_TYPE_NALU = -15;
    int MP4_WRONG_SPS_INDEX	= -16;
    int MP4_WRONG_PPS_INDEX	= -17;
    int MP4_NO_VIDEO_TRACK  = -18;
    int MP4_NO_AUDIO_TRACK  = -19;
    int MP4_MVHD_NOT_FOUND  = -20;
    int MP4_TRAK_NOT_FOUND  = -21;
    int MP4_INFO_NOT_FOUND  = -22;
    int MP4_DYNAMIC_FAIL    = -23;
    int MP4_CHUNK_INDEX_ERR = -24;
    int MP4_SAMPLE_INDEX_ERR= -25;
    int MP4_FOPEN_ERR       = -26;
    int MP4_H264_SLICES_TOO_MANY = -27;
    int MP4_NOMEM           = -28;

    int ERR_NULL_OBJECT = -101; // 对象为空
    int ERR_INDEX_OUT_OF_BOUNDS = -102; // 下标越界(函数参数非法)
    int ERR_PARSE_JSTRING_FAIL = -103; // 转换字符串失败
    int ERR_PARSE_VIDEO_INFO_FAIL = -104; // 无法获取视频基本信息
    int ERR_PARSE_AUDIO_INFO_FAIL = -105; // 无法获取音频基本信息
}
