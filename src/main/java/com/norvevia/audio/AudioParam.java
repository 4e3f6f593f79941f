package com.norvevia.audio;

/**
 * One enum holds every kind of option; passing an option of the wrong kind makes initial throw
 * IllegalArgumentException.
 */
public enum AudioParam {
    //Sample Rate
    FREQ_8000,
    FREQ_11025,
    FREQ_16000,
    FREQ_44100,
    //Channel Config
    CHANNEL_MONO,
    CHANNEL_STEREO,
    //Audio Format
    FORMAT_PCM_16BIT,
    //Stream Type
    STREAM_HANDSET,
    STREAM_SPEAKER,
    //Audio Source
    SOURCE_DEFAULT,
    SOURCE_MIC,
    //Frame time
    FRAME_TIME_20,
    FRAME_TIME_30,

}
