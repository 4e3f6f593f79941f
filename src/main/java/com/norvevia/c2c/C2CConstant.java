package com.norvevia.c2c;

interface C2CConstant
{
    /**
     * VERSION, BUILD and DEV_CODE are independent constants. Nothing here ties one to another.
     */
    public static final String VERSION      = "1.5.1";
    // 根据协议定义
    public static final int BUILD           = 1510002;
    public static final int DEV_CODE        = 1507231;

    /** 传输模式 P2P */
    public static final int TRANS_MODE_P2P          = 0;
    /** 传输模式 TURN服务器中继 */
    public static final int TRANS_MODE_RELAY        = 1;
    /** 传输模式 局域网传输 */
    public static final int TRANS_MODE_LAN          = 2;
    /** 传输模式 未知类型 */
    public static final int TRANS_MODE_NONE         = -1;

    /** RTP命令消息类型 命令消息 */
    public static final int RTP_COMMAND_MESSAGE     = 128;
    /** RTP命令消息类型 应答消息 */
    public static final int RTP_COMMAND_ACK         = 129;
    /** RTP命令消息类型 错误消息 */
    public static final int RTP_COMMAND_ERROR       = 130;
    /** RTP命令消息类型 超时消息 */
    public static final int RTP_COMMAND_TIMEOUT     = 131;

    /** 连接模式 UDP */
    public static final int NETWORK_MODE_UDP        = 0;
    /** 连接模式 TCP */
    public static final int NETWORK_MODE_TCP        = 1;

    /** G711 ULaw压缩方式 */
    public static final int G711_U                  = 0;
    /** G711 ALaw压缩方式 */
    public static final int G711_A                  = 8;
    /** PCM 8K采样方式 */
    public static final int PCM_8K                  = 4;
    /** PCM 11K采样方式 */
    public static final int PCM_11K                 = 6;
    /** PCM 16K采样方式 */
    public static final int PCM_16K                 = 7;
    /** ADPCM 11K采样方式 */
    public static final int ADPCM_11K               = 10;
    /** ADPCM 16K采样方式 */
    public static final int ADPCM_16K               = 11;
    /** G711_16Bit */
    public static final int G711_16                 = 9;
    /** ADPCM压缩方式 */
    public static final int ADPCM                   = 5;
    /** aac声音格式 */
    public static final int AAC                     = 96;
    /** 设备端可提供的特殊声音编码格式 */
    public static final int G729                    = 18;

    /** Mpeg4 视频压缩方式 */
    public static final int MPEG4                   = 30;
    /** H.263 视频压缩方式 */
    public static final int H263                    = 34;
    /** H.264 视频压缩方式 */
    public static final int H264                    = 35;

    /** JPEG 压缩编码的图片 */
    public static final int JPEG                    = 26;
    /** jpg 压缩编码的图片 */
    public static final int JPG                     = 26;

    /** 视频帧类型 P帧 */
    public static final int FRAME_TYPE_P            = 0;
    /** 视频帧类型 I帧 */
    public static final int FRAME_TYPE_I            = 1;
    /** 视频帧类型 IDR帧 */
    public static final int FRAME_TYPE_IDR          = 2;
}
